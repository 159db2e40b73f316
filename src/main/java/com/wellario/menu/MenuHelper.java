/*
 * Applies a Style's accent colour to a text editor and passes menu styling on to StyleUtils.
 */
package com.wellario.menu;

import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.TextView;

import com.wellario.style.Style;
import com.wellario.style.StyleUtils;

public class MenuHelper {

    /** Tints the editor (its underline and selection) with the accent colour. */
    public static void apply(Style style, TextView editor) {
        ViewCompat.setBackgroundTintList(editor, ColorStateList.valueOf(style.accentColor));
        // Keeps the accent's RGB and sets the alpha to 0x66 (about 40%). An accent of 0xFF2196F3
        // gives a selection colour of 0x662196F3.
        editor.setHighlightColor((style.accentColor & 0x00FFFFFF) | 0x66000000);
    }

    public static void apply(Style style, AppCompatActivity activity, Menu menu) {
        StyleUtils.styleMenu(style, activity, menu);
    }
}
