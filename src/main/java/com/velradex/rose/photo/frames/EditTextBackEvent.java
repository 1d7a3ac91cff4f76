/*
 * An edit text that reports a released back key to its listener before the input method sees it,
 * then passes the event to normal key dispatch and returns that result.
 */
package com.velradex.rose.photo.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextBackEvent
        extends AppCompatEditText {
    /**
     * Must be set through setKeyEvent before a back key is released, since onKeyPreIme calls it
     * without a null check; the listener always receives false.
     */
    KeyPreImeListener keyPreImeListener;

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            keyPreImeListener.onBackKeyPressed(false);
        }
        return super.dispatchKeyEvent(event);
    }

    public void setKeyEvent(KeyPreImeListener keyPreImeListener) {
        this.keyPreImeListener = keyPreImeListener;
    }

    public static interface KeyPreImeListener {
        void onBackKeyPressed(boolean hasBackPressed);
    }
}
