/*
 * Tints an ImageView's current drawable with a colour state list, and does nothing when the view
 * has no drawable.
 */
package com.wellario.graphics;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

public class TintUtils {

    public static void applyTint(ColorStateList tint, ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return;
        }
        // mutate keeps the tint off other users of the same drawable state, and wrap lets the tint
        // take effect on older platform levels.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(drawable, tint);
        view.setImageDrawable(drawable);
    }
}
