/*
 * Two entry points that both pass the same arguments straight to PageStyleUtil.apply.
 */
package com.wellario.util;

import android.os.Bundle;
import android.view.View;

public class StyleUtils {

    public static void applyStyle(View view, Bundle pageStyle) {
        PageStyleUtil.apply(view, pageStyle);
    }

    public static void applyPageStyle(View view, Bundle pageStyle) {
        PageStyleUtil.apply(view, pageStyle);
    }
}
