/*
 * Holds the theme's primary, accent and text colours as public fields with built-in defaults that
 * callers may overwrite.
 */
package com.wellario.style;

import android.content.Context;
import android.graphics.Color;

/** The app's theme colours, from the app config. */
public class Style {

    public int primaryColor = Color.parseColor("#3F51B5");
    public int accentColor = Color.parseColor("#FF4081");
    public int textColor = Color.parseColor("#212121");

    /**
     * Accent first, then primary; the context is not used.
     */
    public int[] getAccentColors(Context context) {
        return new int[] { accentColor, primaryColor };
    }
}
