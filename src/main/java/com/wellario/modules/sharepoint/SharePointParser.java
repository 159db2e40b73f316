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
	
	public static String extractValues(String values) {
		// Split these file extension like: 42;#png;#20;#jpg;#54;#mp4
		if (!StringUtil.isEmpty(values)){
			String[] extension = values.split(";#");
			String valuesList = "";
			// keep every second value, joined by ";"
			for(int i = 0; i < extension.length; i++){
				if ((i + 1) % 2 == 0){
					valuesList += (i > 1 ? ";" : "") + extension[i];
				}
			}
	        if (!StringUtil.isEmpty(valuesList)){
	        	values = valuesList;
	        }
		}
		return values;
	}
	
	
	public static ArrayList parseLists(SoapObject response) {
		
		ArrayList itemList = new ArrayList();
		
		SoapObject responseParser = (SoapObject) response.b_(0);
		for (int i = 0; i < responseParser.j_(); i++) {
			if (!(responseParser.b_(i) instanceof SoapObject)) {
				// otherwise it could be an anyType{}; irrelevant for us
				continue;
			}
			
			SoapObject item = (SoapObject) responseParser.b_(i);
			
			SPList spList = new SPList();
			spList.id = (item.c("ID") ? item.a("ID").toString() : "");
			spList.docTemplateUrl  = (item.c("DocTemplateUrl") ? item.a("DocTemplateUrl").toString() : "");
			spList.defaultViewUrl = (item.c("DefaultViewUrl") ? item.a("DefaultViewUrl").toString() : "");
			spList.title = (item.c("Title") ? item.b("Title").toString() : "");
			spList.description = (item.c("Description") ? item.a("Description").toString() : "");
			spList.imageUrl = (item.c("ImageUrl") ? item.a("ImageUrl").toString() : "");
			spList.name = (item.c("Name") ? item.b("Name").toString() : "");
			spList.setServerTemplate(Integer.parseInt(item.c("ServerTemplate") ? item.a("ServerTemplate").toString() : "0"));
			spList.baseType = Integer.parseInt(item.c("BaseType") ? item.a("BaseType").toString() : "0");
			spList.setCreated((item.c("Created") ? item.a("Created").toString() : ""));
            spList.setModified(item.c("Modified") ? item.a("Modified").toString() : "");
			spList.setLastDeleted(item.c("LastDeleted") ? item.a("LastDeleted").toString() : "");
			spList.version = Integer.parseInt(item.c("Version") ? item.a("Version").toString() : "0");
			spList.itemCount = Integer.parseInt(item.c("ItemCount") ? item.a("ItemCount").toString() : "0");
			spList.webFullUrl = (item.c("WebFullUrl") ? item.a("WebFullUrl").toString() : "");
			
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

	public static boolean isEmptyArray(String[] array) {
		return array == null || array.length == 0;
	}
	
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
		for (int i = 0; i < response.j_(); i++) {
			if (!(response.b_(i) instanceof SoapObject)) {
				continue;
			}
			
			SoapObject item = (SoapObject) response.b_(i);
		
			// field may not be hidden
			boolean showColumn = (item.c("Hidden") ? 
					(item.a("Hidden").toString().equals("TRUE") ? false : true) : true);
			
			// column may not be readonly
			boolean readOnly = ((item.c("ReadOnly") ? 
					(item.a("ReadOnly").toString().equals("TRUE") && 
					(!deniedColumns.contains(item.c("Name") ? item.a("Name").toString() : "")) ? true : false) : false));
			
			boolean useRichText = ((item.c("RichText") ? 
					(item.a("RichText").toString().equals("TRUE") ? true : false) : false));
			
			SPField field = new SPField();
			field.id = (item.c("ID") ? item.a("ID").toString() : "");
			field.name = (item.c("Name") ? item.a("Name").toString() : "");
			field.displayName = (item.c("DisplayName") ? item.a("DisplayName").toString() : "");
			field.hidden = !showColumn;
			
			field.format = (item.c("Decimals") ? "float" : "");
			field.format = (item.c("Format") ? item.a("Format").toString() : field.format);
			
			field.type = (item.c("Type") ? item.a("Type").toString() : "");
			field.readOnly = readOnly;
			field.richText = useRichText;
			
			if (item.c("Required") && item.a("Required").toString().equals("TRUE")) {
				field.required = true;
			}
			
			// check if field is lookup, to fetch correct destination items
			if (field.type.equals("Lookup") || field.type.equals("LookupMulti")) {
				field.lookupList = item.c("List") ? item.a("List").toString() : "";
				field.showField = (item.c("ShowField") ? item.a("ShowField").toString() : "");
				
				if (showColumn && !readOnly) // only fields added to the list below have an index
					lookupFields.add(Integer.valueOf(fieldList.size()).toString()); // index of the field in fields array
			}
			if(item.f("CHOICES")) {
				field.choices = new ArrayList<String>();
				SoapObject mappingsContainer = (SoapObject) item.e("CHOICES");
				for (int j=0; j < mappingsContainer.j_(); j++) {
					if ( mappingsContainer.b_(j) instanceof SoapPrimitive) {
						SoapPrimitive user = (SoapPrimitive)mappingsContainer.b_(j);
						field.choices.add(user.toString());
					}
				}
			}
			if (item.f("Default")) {
				String defaultValue = ((SoapPrimitive) item.e("Default")).toString();
				field.defaultValue = defaultValue;
			}
			if (item.f("MAPPINGS")) {
				field.mappings = new HashMap<String,String>();
				SoapObject mappingsContainer = (SoapObject) item.e("MAPPINGS");
				for (int j=0; j < mappingsContainer.j_(); j++) {
					if ( mappingsContainer.b_(j) instanceof SoapPrimitive) {
						SoapPrimitive user = (SoapPrimitive)mappingsContainer.b_(j);
						String key = (String) user.a("Value");
						
						field.mappings.put(key,user.toString());
					}
				}
			}
			
			if (!field.hidden) {
				if (!field.readOnly) {
					fieldList.add(field);
				}
			}
		}
		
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
		
		for (int i = 0; i < response.j_(); i++) {
			if (!(response.b_(i) instanceof SoapObject)) {
				// otherwise it could be an anyType{}; irrelevant for us
				continue;
			}
			
			SoapObject item = (SoapObject) response.b_(i);
			
			SPListItem spListItem = new SPListItem();
			spListItem.id = Integer.parseInt(item.c("ows_ID") ? item.a("ows_ID").toString() : "0");
			spListItem.level = Integer.parseInt(item.c("ows__Level") ? item.a("ows__Level").toString() : "0");
			spListItem.name = (item.c("ows_NameOrTitle") ? item.a("ows_NameOrTitle").toString() : "");
			if (StringUtil.isEmpty(spListItem.name)) {
				spListItem.name = (item.c("ows_LinkFilename") ? item.a("ows_LinkFilename").toString() : "");
			}
			spListItem.title = (item.c("ows_LinkTitle") ? item.a("ows_LinkTitle").toString() : "");
			
			if (StringUtil.isEmpty(spListItem.title)) {
				spListItem.title = (item.c("ows_Title") ? item.a("ows_Title").toString() : "");
			}
			
			spListItem.fsObjType = extractValues((item.c("ows_FSObjType") ? item.a("ows_FSObjType").toString() : ""));
			spListItem.docIcon = (item.c("ows_DocIcon") ? item.a("ows_DocIcon").toString() : ""); 
			spListItem.uniqueId = extractValues((item.c("ows_UniqueId") ? item.a("ows_UniqueId").toString()  : ""));
			spListItem.fileRef = extractValues((item.c("ows_FileRef") ? item.a("ows_FileRef").toString() : ""));
			spListItem.author = extractValues((item.c("ows_Author") ? item.a("ows_Author").toString() : ""));
			spListItem.setCreated(extractValues(item.c("ows_Created") ? item.a("ows_Created").toString() : ""));
			spListItem.editor = extractValues((item.c("ows_Editor") ? item.a("ows_Editor").toString() : ""));
			spListItem.setModified((item.c("ows_Modified") ? item.a("ows_Modified").toString() : ""));
			spListItem.fileSize = Integer.parseInt((item.c("ows_FileSizeDisplay") ? item.a("ows_FileSizeDisplay").toString() : "0"));
			spListItem.fileLeafRef = extractValues((item.c("ows_FileLeafRef") ? item.a("ows_FileLeafRef").toString() : ""));
			spListItem.hasImageSize = (item.c("ows_ImageSize") ? true : false);
			spListItem.uiVersion = (item.c("ows__UIVersionString") ? item.a("ows__UIVersionString").toString() : "");
			spListItem.attachments = Integer.parseInt(item.c("ows_Attachments") ? item.a("ows_Attachments").toString() : "0");
			spListItem.contentType = (item.c("ows_ContentType") ? item.a("ows_ContentType").toString() : "");
			HashMap<String, String> attributes = new HashMap<String, String>();
			for (int h = 0; h < item.a(); h++) {
				AttributeInfo at = new AttributeInfo();
				item.a(h, at);
				if (at != null) {
					attributes.put(at.getName(), at.getValue().toString());
				}
			}
			spListItem.attributes = attributes;
			
			itemList.add(spListItem);
		}
		
		return itemList;
	}
	
	public static ArrayList parseWebs(SoapObject response) {
		
		ArrayList webs = new ArrayList();
		
		for (int i = 0; i < response.j_(); i++) {
			if (!(response.b_(i) instanceof SoapObject)) {
				continue;
			}
			
			SoapObject item = (SoapObject) response.b_(i);
			
			SPWeb web = new SPWeb();
			web.title = (item.c("Title") ? item.a("Title").toString() : "");
			try {
				web.URL = new URI((item.c("Url") ? item.a("Url").toString() : ""));
			} catch (URISyntaxException e) {
				Log.e("SPSOAPParser", e.getMessage());
			}
			webs.add(web);
		}
		
		return webs;
		
	}
	
}
