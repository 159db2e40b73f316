/*
 * Removes a global layout listener; ViewTreeObserver.removeOnGlobalLayoutListener requires API 16
 * or later.
 */
package com.wellario.util;

import android.view.ViewTreeObserver;

public class ViewUtils {

    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeOnGlobalLayoutListener(listener);
    }
}
