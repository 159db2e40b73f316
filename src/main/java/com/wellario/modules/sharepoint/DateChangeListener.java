package com.wellario.modules.sharepoint;

import java.util.Calendar;

/**
 * Listener that is notified when a date changes.
 */
public interface DateChangeListener {

    /**
     * Receives the calendar that holds the newly chosen date.
     */
    void onDateChanged(Calendar cal);

}
