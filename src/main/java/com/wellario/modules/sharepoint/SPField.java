/*
 * Serializable holder for one column's description and, for lookup and choice columns, its
 * options. The id, name, display and type strings start empty, while lookupList, showField,
 * defaultValue, value and mappings start null. It has no logic of its own; its public fields are
 * set directly.
 */
package com.wellario.modules.sharepoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** A column of a SharePoint list, as GetListAndView describes it. */
public class SPField implements Serializable {
    public String id = "";
    public String name = "";
    public String displayName = "";
    public String format = "";
    public String type = "";
    public String lookupList;
    public String showField;
    public String defaultValue;
    public String value;
    public boolean hidden;
    public boolean readOnly;
    public boolean richText;
    public boolean required;
    public ArrayList<String> choices = new ArrayList<String>();
    public HashMap<String, String> mappings;
    /**
     * SPListItem is Serializable, so these lookup rows serialize together with the column.
     */
    public ArrayList<SPListItem> lookupItems = new ArrayList<SPListItem>();

    public SPField() {
    }

    public SPField(String name) {
        this.name = name;
    }
}
