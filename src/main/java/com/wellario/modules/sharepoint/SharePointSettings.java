package com.wellario.modules.sharepoint;

import java.util.Hashtable;

/** The item editor's page settings. */
public class SharePointSettings {
    public boolean rememberData;
    /** Absolute folder URL, ending in "/", where the editor uploads images. */
    public String imageFolder = "";
    String[] excludedFields = new String[0];
    Hashtable presetValues = new Hashtable();

    public String[] getExcludedFields() {
        return excludedFields;
    }

    public Hashtable getPresetValues() {
        return presetValues;
    }
}
