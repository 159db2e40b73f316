/*
 * Holder for one list row's title, subtitle and icon views plus its data object.
 */
package com.wellario.modules.sharepoint;

import android.widget.ImageView;
import android.widget.TextView;

class ListRowHolder {
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    Object data;
}
