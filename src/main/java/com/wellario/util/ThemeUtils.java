/*
 * Resolves a colour theme attribute for a context to an ARGB int.
 */
package com.wellario.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

public class ThemeUtils {

    public static int resolveColorAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // A resource reference is looked up as a colour; an inline colour leaves resourceId at 0
        // and keeps its ARGB in data.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }
}
