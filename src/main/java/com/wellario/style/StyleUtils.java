package com.wellario.style;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class StyleUtils {

    /** Tints the icons of an action-mode menu with the accent colour. */
    public static void styleMenu(Style style, AppCompatActivity activity, Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = DrawableCompat.wrap(icon.mutate());
                DrawableCompat.setTint(icon, style.accentColor);
                item.setIcon(icon);
            }
        }
    }

    /** Primary background, accent indicator, text colour for the selected tab and a faded one for the others. */
    public static void styleTabLayout(Style style, TabLayout tabLayout) {
        int text = style.textColor;
        tabLayout.setBackgroundColor(style.primaryColor);
        tabLayout.setSelectedTabIndicatorColor(style.accentColor);
        tabLayout.setTabTextColors(Color.argb(Color.alpha(text) * 70 / 100, Color.red(text), Color.green(text), Color.blue(text)), text);
    }
}
