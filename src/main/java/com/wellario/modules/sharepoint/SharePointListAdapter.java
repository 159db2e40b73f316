/*
 * Feeds a ListView with SharePoint objects and turns a tapped row into a FragmentInfo for
 * navigation. The three-argument constructor groups sites and lists into titled sections through
 * setItems. The four-argument one shows one list item's fields framed by header, "Properties"
 * section and footer rows drawn from that item. getView picks a layout by element type and fills
 * it, and buildFragmentInfo maps the element at a position to the next screen, writing a temporary
 * HTML page for text fields. Both constructors change the ArrayList they receive.
 */
package com.wellario.modules.sharepoint;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.R;
import com.wellario.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

@SuppressWarnings("rawtypes")
public class SharePointListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * Decides how list items are titled and opened (document library or not); it stays null unless
     * a constructor sets it.
     */
    private SPList list = null;
    /**
     * Set only in item-detail mode; the header, footer and field rows read their values from it.
     */
    private SPListItem listItem = null;

    /**
     * Grouping happens at once through setItems, which rebuilds the given list in place.
     */
    public SharePointListAdapter(Context context, ArrayList items, SPList list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.setItems(items);
    }

    public SharePointListAdapter(Context context, ArrayList items, SPList list, SPListItem listItem) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.list = list;
        this.listItem = listItem;

        // Inserting at index 0 twice gives the order header, "Properties" section, fields, footer;
        // [f1, f2] becomes [Item_detail_header, Properties, f1, f2, Item_detail_footer].
        this.items.add(0, "Properties");
        this.items.add(0, "Item_detail_header");
        this.items.add("Item_detail_footer");
    }

    @Override
    public int getCount() {
        // Section titles and marker strings are rows too, so they are counted.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; no element carries an id of its own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListRowHolder holder = null;

        final Object currentItem = this.getItem(position);

        if (row != null) {
            holder = (ListRowHolder) row.getTag();
        }

        // A recycled row is reused only when it was built for the same kind of element. Strings
        // must also match exactly, because header, footer and section titles use different
        // layouts, so a row made for "Others" is not reused for "Item_detail_footer".
        if (row == null || (holder != null && !holder.data.getClass().equals(currentItem.getClass()))
                || (holder != null && holder.data.getClass().equals(currentItem.getClass()) && currentItem instanceof String && !holder.data.equals(currentItem))) {

            holder = new ListRowHolder();
            // Lists, list items and webs share one layout with a title, a subtitle and an icon.
            if (currentItem instanceof SPList || currentItem instanceof SPListItem || currentItem instanceof SPWeb) {
                row = (RelativeLayout) inflater.inflate(R.layout.sharepoint_item_view, null);
                holder.titleView = (TextView) row.findViewById(R.id.title);
                holder.subtitleView = (TextView) row.findViewById(R.id.subtitle);
                holder.iconView = (ImageView) row.findViewById(R.id.image);
            } else if (currentItem instanceof String) {
                if (currentItem.equals("Item_detail_header")) {
                    row = inflater.inflate(R.layout.sharepoint_spitem_header, null);
                    holder.titleView = (TextView) row.findViewById(R.id.title);
                    holder.subtitleView = (TextView) row.findViewById(R.id.version);
                } else if (currentItem.equals("Item_detail_footer")) {
                    row = inflater.inflate(R.layout.sharepoint_spitem_footer, null);
                    holder.titleView = (TextView) row.findViewById(R.id.created);
                    holder.subtitleView = (TextView) row.findViewById(R.id.modified);
                } else { // list header section
                    row = inflater.inflate(R.layout.sharepoint_item_header, null);
                    // Section rows hold only a title view, so subtitleView stays null for them.
                    holder.titleView = (TextView) row.findViewById(R.id.section);
                }
            } else if (currentItem instanceof SPField) {
                row = inflater.inflate(R.layout.sharepoint_spitem_two_titles, null);
                holder.titleView = (TextView) row.findViewById(R.id.title1);
                holder.subtitleView = (TextView) row.findViewById(R.id.title2);
            }


            // The holder keeps the element so the next recycle check can compare against it.
            holder.data = currentItem;
            row.setTag(holder);
        }

        if (currentItem instanceof SPList) {
            SPList list = (SPList) currentItem;
            holder.iconView.setVisibility(View.GONE);

            holder.titleView.setText(list.title);
            holder.subtitleView.setText("Item count: " + list.itemCount);
        } else if (currentItem instanceof SPListItem) {
            SPListItem item = (SPListItem) currentItem;
            String title = null;

            // In a document library the file name wins: fileLeafRef "a.docx" with title "Report"
            // shows "a.docx". The title is used only when there is no file name, and the id when
            // both are empty.
            if (list.isDocumentLibrary) {
                if(StringUtil.isEmpty(item.fileLeafRef) && !StringUtil.isEmpty(item.title))
                    title = item.title;
                else if (!StringUtil.isEmpty(item.fileLeafRef) && StringUtil.isEmpty(item.title))
                    title = item.fileLeafRef;
                else if(!StringUtil.isEmpty(item.fileLeafRef) && !StringUtil.isEmpty(item.title))
                    title = item.fileLeafRef;
                else if(StringUtil.isEmpty(item.fileLeafRef) && StringUtil.isEmpty(item.title))
                    title = String.valueOf(item.id);
            } else {
                // Outside libraries the order is the title, then a non-zero id, then fileLeafRef;
                // an empty title with id 5 shows "5".
                if (!StringUtil.isEmpty(item.title))
                    title = item.title;
                else if (item.id != 0)
                    title = String.valueOf(item.id);
                else
                    title = item.fileLeafRef;
            }

            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setText(title);
            holder.subtitleView.setText(item.editor + " + " + item.getModified());
        } else if (currentItem instanceof SPWeb) {
            SPWeb web = (SPWeb) currentItem;

            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setText(web.title);
            holder.subtitleView.setText(web.URL.toString());
        } else if (currentItem instanceof String) {
            // These marker strings are added only by the four-argument constructor, which also
            // sets listItem.
            if (currentItem.equals("Item_detail_header")) {
                holder.titleView.setText(listItem.title);
                holder.subtitleView.setText("Version: " + listItem.uiVersion);
            } else if (currentItem.equals("Item_detail_footer")) {
                holder.titleView.setText("Created: " + listItem.getCreated() + " by " + listItem.author);
                holder.subtitleView.setText("Modified: " + listItem.getModified() + " by " + listItem.editor);
            } else {
                holder.titleView.setText((String) currentItem);
            }
        } else if (currentItem instanceof SPField) {
            SPField field = (SPField) currentItem;
            holder.titleView.setText(field.displayName);

            // The value is the item attribute keyed "ows_" plus the field's internal name, so
            // field Title reads "ows_Title". A missing map or key shows an empty string.
            String value = listItem.attributes == null || !(listItem.attributes.containsKey("ows_" + field.name)) ? "" : (String) listItem.attributes.get("ows_" + field.name);

            holder.subtitleView.setText(value);
            holder.subtitleView.setTextColor(Color.YELLOW);
        }

        return row;
    }

    /**
     * The target depends only on the element at position. A null result means no navigation, as
     * for section titles, marker strings and fields that match no rule.
     */
    public FragmentInfo buildFragmentInfo(AdapterView parent, View view, int position, long id) {
        FragmentInfo fragmentInfo = null;
        Bundle args = new Bundle();
        Object item = this.getItem(position);

        if (item instanceof SPList) {
            args.putParcelable("listSelected", (SPList) item);
            fragmentInfo = new FragmentInfo(SharePointFragment.class.getName(), args);
        } else if (item instanceof SPListItem) {
            SPListItem listItem = (SPListItem) item;
            // A document-library entry whose fsObjType is not "1" opens as a file. Every other
            // list item goes to SharePointFragment together with its list.
            if (list.isDocumentLibrary && !listItem.fsObjType.equals("1")) {
                try {
                    URI uri = new URI((SharePointClient.getInstance().config.getSiteUri().getScheme() + "://"
                            + SharePointClient.getInstance().config.getSiteUri().getHost() + "/" + listItem.fileRef).replaceAll(" ", "%20"));
                    args.putSerializable("urlResource", uri);
                    fragmentInfo = new FragmentInfo(SharePointFileFragment.class.getName(), args);
                } catch (URISyntaxException e) {
                    Log.e("SPTableViewAdapter", e.getMessage());
                }
            } else {
                args.putParcelable("listSelected", list);
                args.putParcelable("listItemSelected", listItem);
                fragmentInfo = new FragmentInfo(SharePointFragment.class.getName(), args);
            }
        } else if (item instanceof SPWeb) {
            args.putSerializable("webSelected", (SPWeb) item);
            fragmentInfo = new FragmentInfo(SharePointFragment.class.getName(), args);
        } else if (item instanceof SPField) {
            SharePointClient client = SharePointClient.getInstance();
            SPField spField = (SPField) item;
            String value = "";
            // Uses the same "ows_" lookup as getView, and the result then goes through
            // SharePointParser.extractValues.
            if (listItem.attributes != null && listItem.attributes.containsKey("ows_" + spField.name))
                value = (String) listItem.attributes.get("ows_" + spField.name);
            value = SharePointParser.extractValues(value);

            List<String> supportedSchemes = Arrays.asList(client.config.getSupportedSchemes());

            // The rules are tried in this order and the first match wins. Name tests are
            // case-sensitive substrings, so "EmailAddress" takes the email rule before the address
            // rule. Each rule applies only when its key is absent from the configured supported
            // schemes.
            if (spField.name.indexOf("Phone") != -1 && !supportedSchemes.contains("tel")) {
                args.putString("scheme", "tel:" + value);
                fragmentInfo = new FragmentInfo(SharePointFragment.class.getName(), args);
            } else if (spField.name.indexOf("Email") != -1 && !supportedSchemes.contains("email")) {
                args.putString("scheme", "sendmail://" + value);
                fragmentInfo = new FragmentInfo(SharePointFragment.class.getName(), args);
            }
            else if ((spField.name.indexOf("City") != -1 || spField.name.indexOf("State") != -1
                    || spField.name.indexOf("Address") != -1 || spField.name.indexOf("Country") != -1)
                    && !supportedSchemes.contains("map")) {
                // Only the map scheme URI-encodes the value; tel and sendmail get it as it is.
                args.putString("scheme", "map://" + Uri.encode(value));
                fragmentInfo = new FragmentInfo(SharePointFragment.class.getName(), args);

            } else if (spField.name.indexOf("WebPage") != -1 && !supportedSchemes.contains("webpage")) {
                // Only the part before the first comma is kept, so "a,b" becomes "a".
                if (value.indexOf(",") != -1)
                    value = value.substring(0, value.indexOf(","));
                args.putString("scheme", value);
                fragmentInfo = new FragmentInfo(SharePointFragment.class.getName(), args);

            } else if (spField.type.equals("URL") && !supportedSchemes.contains("URL")) {
                // This branch matches on field type rather than name; the comma cut is the same as
                // for WebPage.
                if (value.indexOf(",") != -1)
                    value = value.substring(0, value.indexOf(","));
                args.putString("scheme", value);
                fragmentInfo = new FragmentInfo(SharePointFragment.class.getName(), args);

            } else if (spField.type.equals("Note") || spField.type.equals("Text") || spField.type.equals("MsDListLinkerML")) {
                // The field's display name and value are wrapped in styled divs, written to a
                // cache file and opened in SharePointFileFragment.
                if (!supportedSchemes.contains("text")) {
                    String htmlCode = "<div style=\"display: block;margin-top: 20pt;margin-left: auto; margin-right: auto; margin-bottom: 20pt;height: auto;width: 80%; \">";
                    htmlCode += "<div style=\"color: #404040; padding-left: 10pt;\">" + "<b>" + spField.displayName + "</b>" + "</div>";
                    htmlCode += "<div style=\"word-wrap: break-word;display: block;color: black;font-weight: normal;text-decoration: none;background-color: white;border: 1pt solid grey;border-radius: 5pt;margin: auto;padding: 10pt;max-width: 100%;\">" + value + "</div></div>";

                    String html = "<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\"><html><head><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=3.0;\">" +
                            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head><body style=\"width:100%;display: block;margin: 8px; background-color:#E0E0E0\">" + htmlCode + "</body></html>";
                    byte[] buffer = html.getBytes();

                    File file;

                    String cache_folder = this.context.getCacheDir().getAbsolutePath() + "/SharePointData/";
                    file = new File(cache_folder);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Every text field reuses this one file name, so each tap overwrites the
                    // previous page.
                    String temp_file_name = cache_folder + "dynamic_temp.html";
                    File temp = new File(temp_file_name);

                    FileOutputStream fout;

                    try {
                        fout = new FileOutputStream(temp, false);
                    } catch (FileNotFoundException e) {
                        Log.e("SPTableViewAdapter", e.getMessage());
                        // Opening the file failed, so fragmentInfo is still null and no screen
                        // opens.
                        return fragmentInfo;
                    }
                    try {
                        fout.write(buffer);
                        fout.flush();
                        fout.close();
                    } catch (IOException e) {
                        Log.e("SPTableViewAdapter", e.getMessage());
                    }

                    try {
                        // The URI holds the bare absolute path, with no scheme.
                        args.putSerializable("urlResource", new URI(temp_file_name));
                        fragmentInfo = new FragmentInfo(SharePointFileFragment.class.getName(), args);
                    } catch (URISyntaxException e) {
                        Log.e("SPTableViewAdapter", e.getMessage());
                    }
                }
            } else if (spField.type.equals("DateTime")) {
                if (!supportedSchemes.contains("datetime")) {
                }
            }
        }

        return fragmentInfo;
    }

    /**
     * Refills the given list, which it clears, with a sectioned version of itself. Lists are
     * grouped by server template, webs by web template and everything else under key "0". The
     * default SPWeb template group comes first, then the other keys in ascending string order,
     * each under its template name, then an "Others" section.
     */
    public void setItems(ArrayList items) {
        this.items = items;

        Hashtable groups = new Hashtable();

        for (Object o : this.items) {
            // Any SPListItem ends the method at once, and because nothing has been cleared yet the
            // list stays exactly as given, without sections.
            if (o instanceof SPListItem)
                return;
            if (o instanceof SPList) {
                SPList l = (SPList) o;
                if (groups.containsKey(l.getServerTemplate().toString())) {
                    ArrayList tmp = (ArrayList) groups.get(l.getServerTemplate().toString());
                    tmp.add(l);
                    groups.put(l.getServerTemplate().toString(), tmp);
                } else {
                    ArrayList tmp = new ArrayList();
                    tmp.add(l);
                    groups.put(l.getServerTemplate().toString(), tmp);

                }
            } else if (o instanceof SPWeb) {
                SPWeb w = (SPWeb) o;
                if (groups.containsKey(w.webTemplate)) {
                    ArrayList tmp = (ArrayList) groups.get(w.webTemplate);
                    tmp.add(w);
                    groups.put(w.webTemplate, tmp);
                } else {
                    ArrayList tmp = new ArrayList();
                    tmp.add(w);
                    groups.put(w.webTemplate, tmp);
                }

            } else {
                // Key "0" gathers every element that is neither a list nor a web; it is placed
                // last, under "Others".
                if (groups.containsKey("0")) { // others
                    ArrayList tmp = (ArrayList) groups.get("0");
                    tmp.add(o);
                    groups.put("0", tmp);
                } else {
                    ArrayList tmp = new ArrayList();
                    tmp.add(o);
                    groups.put("0", tmp);
                }
            }
        }

        // sort by key
        ArrayList keys = Collections.list(groups.keys());
        // This is a string sort, so "109" comes before "11".
        Collections.sort(keys);

        this.items.clear();
        // The key of a fresh SPWeb's template goes first, and its section title is the key itself.
        // It is removed from groups so that the sorted loop skips it.
        if (groups.containsKey(new SPWeb().webTemplate)) {
            this.items.add(new SPWeb().webTemplate); //add section
            ArrayList c = (ArrayList) groups.get(new SPWeb().webTemplate);
            this.items.addAll(c);
            groups.remove(new SPWeb().webTemplate);
        }
        for (String key : (ArrayList<String>) keys) {
            if (key.equals("0"))
                continue;
            // This check skips the removed web group, because keys was collected before the
            // removal.
            if (groups.containsKey(key)) {
                // The section row is the template's display name from a fresh SPList's
                // templateNames map.
                this.items.add(new SPList().templateNames.get(key)); // add section
                ArrayList c = (ArrayList) groups.get(key);
                this.items.addAll(c);
            }
        }
        if (groups.containsKey("0")) { // others
            this.items.add("Others"); // add section

            ArrayList tmp = (ArrayList) groups.get("0");
            this.items.addAll(tmp);
        }
    }

}
