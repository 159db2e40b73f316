/*
 * An EditText that offers each pre-IME key event to an optional listener first, and falls back to
 * the normal handling when the listener returns false or none is set.
 */
package com.wellario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** An EditText that lets a listener see keys (e.g. Back) before the input method does. */
public class NotifyingEditText extends EditText {

    private OnKeyPreImeListener onKeyPreImeListener;

    public NotifyingEditText(Context context) {
        super(context);
    }

    public NotifyingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        onKeyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A true result consumes the event, so neither the input method nor EditText sees it; for
        // example, Back then does not close the keyboard.
        if (onKeyPreImeListener != null && onKeyPreImeListener.onKeyPreIme(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
