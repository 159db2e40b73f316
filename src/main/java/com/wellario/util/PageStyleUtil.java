/*
 * Applies a page style bundle to a view in three steps: background colour, then a background
 * image, then text colour for text views; a missing or empty key leaves its property as it was.
 */
package com.wellario.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import com.wellario.seattleclouds.App;

public class PageStyleUtil {

    // PAGE_STYLE keys: "backgroundColor" and "textColor" ("#RRGGBB"), "backgroundImage" (an asset name, over the colour).
    public static void apply(View view, Bundle pageStyle) {
        if (view == null || pageStyle == null) {
            return;
        }
        String backgroundColor = pageStyle.getString("backgroundColor");
        if (!StringUtil.isEmpty(backgroundColor)) {
            // A value Color.parseColor cannot read, such as "#12", throws IllegalArgumentException
            // and stops the remaining styling.
            view.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        // Applied after the colour, so when App.loadDrawable returns an image it replaces the
        // colour background.
        Drawable background = App.loadDrawable(pageStyle.getString("backgroundImage"));
        if (background != null) {
            ViewCompat.setBackground(view, background);
        }
        String textColor = pageStyle.getString("textColor");
        // Only TextView and its subclasses, such as Button or EditText, take the text colour;
        // other views ignore it.
        if (view instanceof TextView && !StringUtil.isEmpty(textColor)) {
            ((TextView) view).setTextColor(Color.parseColor(textColor));
        }
    }
}
