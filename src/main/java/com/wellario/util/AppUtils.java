/*
 * Small device helpers: connectivity of the active network, a manufacturer check and dp-to-pixel
 * conversion.
 */
package com.wellario.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, and that counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isKindle() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int dpToPx(Context context, float dp) {
        // Scales by display density and rounds; for example, 16 dp at density 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
