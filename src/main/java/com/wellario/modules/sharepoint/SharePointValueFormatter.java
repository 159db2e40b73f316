package com.wellario.modules.sharepoint;

class SharePointValueFormatter {

    /** "3;#Title" gives "Title"; a value without ";#" stays as it is. */
    static String formatLookupValue(String value) {
        return SharePointParser.extractValues(value);
    }
}
