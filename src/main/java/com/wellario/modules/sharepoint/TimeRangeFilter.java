package com.wellario.modules.sharepoint;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops typed characters that would leave a numeric time field outside the configured bounds.
 */
class TimeRangeFilter implements InputFilter {

    final TimePicker picker;
    private int minValue;
    private int maxValue;

    public TimeRangeFilter(TimePicker timePicker, int min, int max) {
        picker = timePicker;
        minValue = min;
        maxValue = max;
    }


    /**
     * Checks if the input is in the range of minValue AND maxValue or maxValue AND minValue
     *
     * @param minValue minValue
     * @param maxValue maxValue
     * @param input input
     *
     * @return true if the input is in the range
     */
    private boolean isInRange(int minValue, int maxValue, int input) {
        boolean isInRange;

        // Bounds may be given in either order. Equal bounds take the else branch and accept only
        // that single value.
        if (maxValue > minValue) {
            isInRange = (input >= minValue) && (input <= maxValue);
        }
        else {
            isInRange = (input >= maxValue) && (input <= minValue);
        }
        return isInRange;
    }


    /* (non-Javadoc)
     * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int, android.text.Spanned, int, int)
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Builds the text as it would read after the edit. For example, dest "2" with the
            // cursor at 1 and source "3" gives 23.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));

            if (isInRange(minValue, maxValue, input)) {
                return null;
            }

        }
        catch (NumberFormatException nfe) {
            // An empty replacement drops inserted characters. A deletion has none to drop, so it
            // still goes through, even when it empties the field.
            return "";
        }

        return "";
    }

}
