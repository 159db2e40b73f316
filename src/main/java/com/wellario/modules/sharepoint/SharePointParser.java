/*
 * Converts SOAP responses from SharePoint services into lists, fields, list items and webs. Each
 * parser walks the child properties of a response and skips any child that is not a SoapObject.
 * Missing attributes default to empty strings or "0", and numeric attributes are read with
 * Integer.parseInt, so a non-numeric value throws NumberFormatException. parseLists also filters
 * lists against the domain, host and list settings of the shared SharePointClient config, and
 * parseFields returns only visible editable fields, with lookup positions first.
 */
package com.wellario.modules.sharepoint;

import android.util.Log;

import com.wellario.util.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SharePointParser {
	
	/**
	 * Keeps the values at odd positions of a ";#"-separated string. For
	 * "42;#png;#20;#jpg;#54;#mp4" the parts are 42, png, 20, jpg, 54, mp4, and the result is
	 * "png;jpg;mp4".
	 */
	public static String extractValues(String values) {
		// Split these file extension like: 42;#png;#20;#jpg;#54;#mp4
		if (!StringUtil.isEmpty(values)){
			String[] extension = values.split(";#");
			String valuesList = "";
			// keep every second value, joined by ";"
			for(int i = 0; i < extension.length; i++){
				// Odd indices 1, 3, 5 pass; the separator is skipped for index 1, so the result
				// has no leading ";".
				if ((i + 1) % 2 == 0){
					valuesList += (i > 1 ? ";" : "") + extension[i];
				}
			}
	        // Input with no ";#", such as "abc", yields no odd-index part, so the input is
	        // returned unchanged.
	        if (!StringUtil.isEmpty(valuesList)){
	        	values = valuesList;
	        }
		}
		return values;
	}
	
	
	/**
	 * Lists sit under the first child of the response, not directly under it.
	 */
	public static ArrayList parseLists(SoapObject response) {
		
		ArrayList itemList = new ArrayList();
		
		SoapObject lists = (SoapObject) response.getProperty(0);
		for (int i = 0; i < lists.getPropertyCount(); i++) {
			if (!(lists.getProperty(i) instanceof SoapObject)) {
				// otherwise it could be an anyType{}; irrelevant for us
				continue;
			}
			
			SoapObject item = (SoapObject) lists.getProperty(i);
			
			SPList spList = new SPList();
			spList.id = (item.hasAttribute("ID") ? item.getAttribute("ID").toString() : "");
			spList.docTemplateUrl  = (item.hasAttribute("DocTemplateUrl") ? item.getAttribute("DocTemplateUrl").toString() : "");
			spList.defaultViewUrl = (item.hasAttribute("DefaultViewUrl") ? item.getAttribute("DefaultViewUrl").toString() : "");
			spList.title = (item.hasAttribute("Title") ? item.getAttributeAsString("Title").toString() : "");
			spList.description = (item.hasAttribute("Description") ? item.getAttribute("Description").toString() : "");
			spList.imageUrl = (item.hasAttribute("ImageUrl") ? item.getAttribute("ImageUrl").toString() : "");
			spList.name = (item.hasAttribute("Name") ? item.getAttributeAsString("Name").toString() : "");
			// A missing ServerTemplate becomes 0 before it is passed to setServerTemplate.
			spList.setServerTemplate(Integer.parseInt(item.hasAttribute("ServerTemplate") ? item.getAttribute("ServerTemplate").toString() : "0"));
			spList.baseType = Integer.parseInt(item.hasAttribute("BaseType") ? item.getAttribute("BaseType").toString() : "0");
			spList.setCreated((item.hasAttribute("Created") ? item.getAttribute("Created").toString() : ""));
            spList.setModified(item.hasAttribute("Modified") ? item.getAttribute("Modified").toString() : "");
			spList.setLastDeleted(item.hasAttribute("LastDeleted") ? item.getAttribute("LastDeleted").toString() : "");
			spList.version = Integer.parseInt(item.hasAttribute("Version") ? item.getAttribute("Version").toString() : "0");
			spList.itemCount = Integer.parseInt(item.hasAttribute("ItemCount") ? item.getAttribute("ItemCount").toString() : "0");
			spList.webFullUrl = (item.hasAttribute("WebFullUrl") ? item.getAttribute("WebFullUrl").toString() : "");
			
			// A list is kept when no domain and no list filter are configured, when domain is
			// "list" and the entry is a list, or domain is "file" and it is a document library, in
			// either case with no host set or a host equal to its ID ignoring case, or when its
			// server template is among the configured lists.
			if ((StringUtil.isEmpty(SharePointClient.getInstance().config.getDomain()) &&  isEmptyArray(SharePointClient.getInstance().config.getLists())) || 
				(SharePointClient.getInstance().config.getDomain().equals("list") && spList.isList && (StringUtil.isEmpty(SharePointClient.getInstance().config.getHost()) || spList.id.equalsIgnoreCase(SharePointClient.getInstance().config.getHost()))) ||
				(SharePointClient.getInstance().config.getDomain().equals("file") && spList.isDocumentLibrary && (StringUtil.isEmpty(SharePointClient.getInstance().config.getHost()) || spList.id.equalsIgnoreCase(SharePointClient.getInstance().config.getHost()))) ||
				containsString(SharePointClient.getInstance().config.getLists(), spList.getServerTemplate().toString())
		    )	{
				itemList.add(spList);
		    } 
			
		}
		return itemList;
	}

	/**
	 * Treats null and zero-length arrays alike.
	 */
	public static boolean isEmptyArray(String[] array) {
		return array == null || array.length == 0;
	}
	
	/**
	 * Exact, case-sensitive match; a null array gives false.
	 */
	public static boolean containsString(String[] values, String value) {
		boolean found =  false;
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i].equals(value)) {
					found =  true;
					break;
				} 
			}
		}
		return found;
	}
	
	
	/**
	 * Method returns the all fields that belongs to list
	 */
	public static ArrayList parseFields(SoapObject response) {
		
		// Names exempt from read-only handling: a field with one of these names counts as editable
		// even when ReadOnly is "TRUE".
		List deniedColumns = Arrays.asList(
			new String[] {
				"ID", 
				"_Level", 
				"NameOrTitle", 
				"LinkFilename", 
				"LinkTitle", 
				"Title", 
				"FSObjType", 
				"DocIcon", 
				"UniqueId", 
				"FileRef", 
				"Author", 
				"Created", 
				"Editor", 
				"Modified", 
				"FileSizeDisplay", 
				"FileLeafRef", 
				"ImageSize", 
				"_UIVersionString", 
				"Attachments", 
				"ContentType"
			}
		);
		ArrayList lookupFields = new ArrayList();
		ArrayList fieldList = new ArrayList();
		for (int i = 0; i < response.getPropertyCount(); i++) {
			if (!(response.getProperty(i) instanceof SoapObject)) {
				continue;
			}
			
			SoapObject item = (SoapObject) response.getProperty(i);
		
			// field may not be hidden
			boolean showColumn = (item.hasAttribute("Hidden") ? 
					(item.getAttribute("Hidden").toString().equals("TRUE") ? false : true) : true);
			
			// column may not be readonly
			boolean readOnly = ((item.hasAttribute("ReadOnly") ? 
					(item.getAttribute("ReadOnly").toString().equals("TRUE") && 
					(!deniedColumns.contains(item.hasAttribute("Name") ? item.getAttribute("Name").toString() : "")) ? true : false) : false));
			
			// Like Hidden and ReadOnly, only the exact text "TRUE" counts; any other value or a
			// missing attribute means false.
			boolean useRichText = ((item.hasAttribute("RichText") ? 
					(item.getAttribute("RichText").toString().equals("TRUE") ? true : false) : false));
			
			SPField field = new SPField();
			field.id = (item.hasAttribute("ID") ? item.getAttribute("ID").toString() : "");
			field.name = (item.hasAttribute("Name") ? item.getAttribute("Name").toString() : "");
			field.displayName = (item.hasAttribute("DisplayName") ? item.getAttribute("DisplayName").toString() : "");
			field.hidden = !showColumn;
			
			// Format, when present, overrides the "float" chosen for fields that carry Decimals.
			field.format = (item.hasAttribute("Decimals") ? "float" : "");
			field.format = (item.hasAttribute("Format") ? item.getAttribute("Format").toString() : field.format);
			
			field.type = (item.hasAttribute("Type") ? item.getAttribute("Type").toString() : "");
			// True only when ReadOnly is "TRUE" and the name is not in deniedColumns.
			field.readOnly = readOnly;
			field.richText = useRichText;
			
			if (item.hasAttribute("Required") && item.getAttribute("Required").toString().equals("TRUE")) {
				field.required = true;
			}
			
			// check if field is lookup, to fetch correct destination items
			if (field.type.equals("Lookup") || field.type.equals("LookupMulti")) {
				// The lookup target list and the field shown from it are read only for Lookup and
				// LookupMulti fields.
				field.lookupList = item.hasAttribute("List") ? item.getAttribute("List").toString() : "";
				field.showField = (item.hasAttribute("ShowField") ? item.getAttribute("ShowField").toString() : "");
				
				// The size is taken before this field is appended below, so it is the field's own
				// index; the condition matches the one that adds it.
				if (showColumn && !readOnly) // only fields added to the list below have an index
					lookupFields.add(Integer.valueOf(fieldList.size()).toString()); // index of the field in fields array
			}
			// Only SoapPrimitive children become choices; nested objects are skipped.
			if(item.hasProperty("CHOICES")) {
				field.choices = new ArrayList<String>();
				SoapObject choicesContainer = (SoapObject) item.getProperty("CHOICES");
				for (int j=0; j < choicesContainer.getPropertyCount(); j++) {
					if ( choicesContainer.getProperty(j) instanceof SoapPrimitive) {
						SoapPrimitive choice = (SoapPrimitive)choicesContainer.getProperty(j);
						field.choices.add(choice.toString());
					}
				}
			}
			if (item.hasProperty("Default")) {
				String defaultValue = ((SoapPrimitive) item.getProperty("Default")).toString();
				field.defaultValue = defaultValue;
			}
			if (item.hasProperty("MAPPINGS")) {
				field.mappings = new HashMap<String,String>();
				SoapObject mappingsContainer = (SoapObject) item.getProperty("MAPPINGS");
				for (int j=0; j < mappingsContainer.getPropertyCount(); j++) {
					if ( mappingsContainer.getProperty(j) instanceof SoapPrimitive) {
						SoapPrimitive mapping = (SoapPrimitive)mappingsContainer.getProperty(j);
						// Each mapping is stored as its Value attribute mapped to its text.
						String key = (String) mapping.getAttribute("Value");
						
						field.mappings.put(key,mapping.toString());
					}
				}
			}
			
			// Hidden or read-only fields are parsed but left out of the result.
			if (!field.hidden) {
				if (!field.readOnly) {
					fieldList.add(field);
				}
			}
		}
		
		// Putting the index list first shifts every field by one: with lookup fields A and C
		// around B, the result is [["0","2"], A, B, C], so index 0 names the element at position
		// 1.
		if(lookupFields.size() > 0) {
			fieldList.add(0, lookupFields);
		}
		return fieldList;
	}
	
	
	/**
	 * Method returns the items from a list
	 */
	public static ArrayList parseListItems(SoapObject response) {
		
		ArrayList itemList = new ArrayList();
		
		for (int i = 0; i < response.getPropertyCount(); i++) {
			if (!(response.getProperty(i) instanceof SoapObject)) {
				// otherwise it could be an anyType{}; irrelevant for us
				continue;
			}
			
			SoapObject item = (SoapObject) response.getProperty(i);
			
			SPListItem spListItem = new SPListItem();
			// A missing ows_ID or ows__Level gives 0.
			spListItem.id = Integer.parseInt(item.hasAttribute("ows_ID") ? item.getAttribute("ows_ID").toString() : "0");
			spListItem.level = Integer.parseInt(item.hasAttribute("ows__Level") ? item.getAttribute("ows__Level").toString() : "0");
			spListItem.name = (item.hasAttribute("ows_NameOrTitle") ? item.getAttribute("ows_NameOrTitle").toString() : "");
			// An empty NameOrTitle falls back to LinkFilename, just as an empty LinkTitle falls
			// back to Title below.
			if (StringUtil.isEmpty(spListItem.name)) {
				spListItem.name = (item.hasAttribute("ows_LinkFilename") ? item.getAttribute("ows_LinkFilename").toString() : "");
			}
			spListItem.title = (item.hasAttribute("ows_LinkTitle") ? item.getAttribute("ows_LinkTitle").toString() : "");
			
			if (StringUtil.isEmpty(spListItem.title)) {
				spListItem.title = (item.hasAttribute("ows_Title") ? item.getAttribute("ows_Title").toString() : "");
			}
			
			// extractValues keeps only the odd-position parts of ";#"-joined values; docIcon,
			// modified and uiVersion are stored as received.
			spListItem.fsObjType = extractValues((item.hasAttribute("ows_FSObjType") ? item.getAttribute("ows_FSObjType").toString() : ""));
			spListItem.docIcon = (item.hasAttribute("ows_DocIcon") ? item.getAttribute("ows_DocIcon").toString() : ""); 
			spListItem.uniqueId = extractValues((item.hasAttribute("ows_UniqueId") ? item.getAttribute("ows_UniqueId").toString()  : ""));
			spListItem.fileRef = extractValues((item.hasAttribute("ows_FileRef") ? item.getAttribute("ows_FileRef").toString() : ""));
			spListItem.author = extractValues((item.hasAttribute("ows_Author") ? item.getAttribute("ows_Author").toString() : ""));
			spListItem.setCreated(extractValues(item.hasAttribute("ows_Created") ? item.getAttribute("ows_Created").toString() : ""));
			spListItem.editor = extractValues((item.hasAttribute("ows_Editor") ? item.getAttribute("ows_Editor").toString() : ""));
			spListItem.setModified((item.hasAttribute("ows_Modified") ? item.getAttribute("ows_Modified").toString() : ""));
			// FileSizeDisplay must be a plain integer, or parseInt throws.
			spListItem.fileSize = Integer.parseInt((item.hasAttribute("ows_FileSizeDisplay") ? item.getAttribute("ows_FileSizeDisplay").toString() : "0"));
			spListItem.fileLeafRef = extractValues((item.hasAttribute("ows_FileLeafRef") ? item.getAttribute("ows_FileLeafRef").toString() : ""));
			spListItem.hasImageSize = (item.hasAttribute("ows_ImageSize") ? true : false);
			spListItem.uiVersion = (item.hasAttribute("ows__UIVersionString") ? item.getAttribute("ows__UIVersionString").toString() : "");
			spListItem.attachments = Integer.parseInt(item.hasAttribute("ows_Attachments") ? item.getAttribute("ows_Attachments").toString() : "0");
			spListItem.contentType = (item.hasAttribute("ows_ContentType") ? item.getAttribute("ows_ContentType").toString() : "");
			// Every raw attribute is also kept by name, including ones not mapped to fields above.
			HashMap<String, String> attributes = new HashMap<String, String>();
			for (int h = 0; h < item.getAttributeCount(); h++) {
				AttributeInfo at = new AttributeInfo();
				item.getAttributeInfo(h, at);
				if (at != null) {
					attributes.put(at.getName(), at.getValue().toString());
				}
			}
			spListItem.attributes = attributes;
			
			itemList.add(spListItem);
		}
		
		return itemList;
	}
	
	/**
	 * Builds one SPWeb per SoapObject child, with its title and URL.
	 */
	public static ArrayList parseWebs(SoapObject response) {
		
		ArrayList webs = new ArrayList();
		
		for (int i = 0; i < response.getPropertyCount(); i++) {
			if (!(response.getProperty(i) instanceof SoapObject)) {
				continue;
			}
			
			SoapObject item = (SoapObject) response.getProperty(i);
			
			SPWeb web = new SPWeb();
			web.title = (item.hasAttribute("Title") ? item.getAttribute("Title").toString() : "");
			// A malformed Url is logged and URL is not assigned; the web is still added.
			try {
				web.URL = new URI((item.hasAttribute("Url") ? item.getAttribute("Url").toString() : ""));
			} catch (URISyntaxException e) {
				Log.e("SPSOAPParser", e.getMessage());
			}
			webs.add(web);
		}
		
		return webs;
		
	}
	
}
