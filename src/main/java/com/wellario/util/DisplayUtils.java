/*
 * Converts dp to pixels by delegating to AppUtils.dpToPx, rounded the same way.
 */
package com.wellario.util;

import android.content.Context;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }
}
