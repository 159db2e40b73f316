/*
 * Callback interface that receives three int values when a value changes.
 */
package com.wellario.modules.sharepoint;

public interface OnValueChangedListener {

    void onValueChanged(int first, int second, int third);

}
