/*
 * Passes view styling unchanged to PageStyleUtil.apply.
 */
package com.wellario.util;

import android.os.Bundle;
import android.view.View;

public class ViewStyler {

    public static void apply(View view, Bundle pageStyle) {
        PageStyleUtil.apply(view, pageStyle);
    }
}
