package com.wellario.util;

import android.os.Bundle;
import android.view.View;

public class ViewStateRestorer {

    /** The views restore their own state (they have ids), so there is nothing left to do. */
    public static void restore(View root, Bundle savedState) {
    }
}
