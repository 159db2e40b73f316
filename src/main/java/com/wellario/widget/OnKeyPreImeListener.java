/*
 * Callback for NotifyingEditText; returning true consumes the key before the input method sees it.
 */
package com.wellario.widget;

import android.view.KeyEvent;

public interface OnKeyPreImeListener {

    boolean onKeyPreIme(int keyCode, KeyEvent event);
}
