/*
 * Formats dates either as a phrase relative to now or in the user's short date format.
 */
package com.wellario.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Date;

public class DateUtil {

    /** E.g. "5 minutes ago". */
    public static CharSequence formatRelativeDate(Context context, Date date) {
        // Minute resolution: differences smaller than a minute are not shown in seconds.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    public static CharSequence formatDate(Context context, Date date) {
        return DateFormat.getDateFormat(context).format(date);
    }
}
