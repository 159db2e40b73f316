package com.wellario.graphics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

public class ColorStateUtils {

    /** The colour for enabled states, a faded one (38% opacity) for disabled ones. */
    public static ColorStateList createTintList(Context context, int color) {
        int faded = Color.argb(Color.alpha(color) * 38 / 100, Color.red(color), Color.green(color), Color.blue(color));
        return new ColorStateList(
                new int[][] { { -android.R.attr.state_enabled }, {} },
                new int[] { faded, color });
    }
}
