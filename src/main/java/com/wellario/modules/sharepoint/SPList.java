/*
 * Holds one list's description and marks document libraries from the server template number.
 * Parceling writes the whole object as one Serializable, so fields, listInfo and templateNames
 * must hold only serializable values, and reading it back builds a new object from that stream.
 * TEMPLATE_NAMES maps template numbers, written as strings, to section titles, and falls back to
 * "Lists" for any number it does not know.
 */
package com.wellario.modules.sharepoint;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A SharePoint list or library, as GetListCollection describes it; fields come from GetListAndView. */
public class SPList implements Parcelable, Serializable {
    public String id = "";
    public String docTemplateUrl = "";
    public String defaultViewUrl = "";
    public String title = "";
    public String description = "";
    public String imageUrl = "";
    public String name = "";
    public String webFullUrl = "";
    public int baseType;
    public int version;
    public int itemCount;
    public boolean isList = true;
    public boolean isDocumentLibrary;
    public boolean sortByTitle = true;
    public Object rowLimit = "100";
    public ArrayList fields;
    public ArrayList listInfo;
    /** Section titles by ServerTemplate number. */
    public Map<String, String> templateNames = TEMPLATE_NAMES;
    private Integer serverTemplate = 0;
    private String created = "";
    private String modified = "";
    private String lastDeleted = "";

    static final TemplateNames TEMPLATE_NAMES = new TemplateNames();

    static class TemplateNames extends HashMap<String, String> {
        TemplateNames() {
            put("100", "Lists");
            put("101", "Document Libraries");
            put("102", "Surveys");
            put("103", "Links");
            put("104", "Announcements");
            put("105", "Contacts");
            put("106", "Calendars");
            put("107", "Tasks");
            put("108", "Discussion Boards");
            put("109", "Picture Libraries");
            put("115", "Form Libraries");
            put("119", "Wiki Page Libraries");
            put("120", "Custom Grids");
            put("171", "Tasks");
        }

        @Override
        public String get(Object key) {
            String title = super.get(key);
            // Only get falls back: get("999") returns "Lists", while containsKey("999") stays
            // false.
            return title != null ? title : "Lists";
        }
    }

    public SPList() {
    }

    public SPList(String name) {
        this.name = name;
    }

    public void setServerTemplate(int template) {
        serverTemplate = template;
        // libraries hold documents: document, picture, form, wiki page and asset libraries
        isDocumentLibrary = template == 101 || template == 109 || template == 115 || template == 119 || template == 851;
        isList = !isDocumentLibrary;
        sortByTitle = !isDocumentLibrary;
    }

    public Integer getServerTemplate() {
        return serverTemplate;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setLastDeleted(String lastDeleted) {
        this.lastDeleted = lastDeleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<SPList> CREATOR = new Creator<SPList>() {
        public SPList createFromParcel(Parcel in) {
            return (SPList) in.readSerializable();
        }

        public SPList[] newArray(int size) {
            return new SPList[size];
        }
    };
}
