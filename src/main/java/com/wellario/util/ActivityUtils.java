package com.wellario.util;

import com.wellario.seattleclouds.SeattleCloudsActivity;

/**
 * Helpers for preparing the host activity.
 */
public class ActivityUtils {

    /** Prepares the host for a page with its own tab bar; the tabs are styled by the page, nothing to do here. */
    public static void prepareActivity(SeattleCloudsActivity activity) {
    }
}
