package com.wellario.modules.sharepoint;

import java.util.Hashtable;

/** Editor settings of the SharePoint page. */
public class SharePointSettings {
    /** Prefill a new item with the values entered last time. */
    public boolean rememberData;
    /** Absolute folder URL, ending in "/", that pictures are uploaded to. */
    public String imageFolder = "";
    /** Field names the form leaves out. */
    public String[] excludedFields = new String[0];
    /** Field name to the value it is always saved with. */
    public Hashtable presetValues = new Hashtable();

    public String[] getExcludedFields() {
        return excludedFields;
    }

    public Hashtable getPresetValues() {
        return presetValues;
    }
}
