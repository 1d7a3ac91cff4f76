package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Caches the width of text drawn with the TextPaint in a. d marks the cached width c as stale, and
 * it starts stale.
 */
public class i_2 {
    private TextAppearance f;
    private final TextPaint a = new TextPaint(1);
    private boolean d = true;
    private float c;

    /**
     * Held weakly so this helper does not keep the delegate alive. Every read may return null and
     * is checked.
     */
    private WeakReference<b_2> e = new WeakReference<>(null);

    /**
     * Font callbacks: a failure, or a font that arrives asynchronously, marks the width stale and
     * calls the delegate's a().
     */
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int errorCode) {
            i_2.this.d = true;
            b_2 delegateReference = (b_2) i_2.this.e.get();

            if (delegateReference != null) {
                delegateReference.a();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            // Synchronously resolved fonts are ignored here, so only late arrivals trigger a
            // re-measure and notification.
            if (fontResolvedSynchronously) {
                return;
            }
            i_2.this.d = true;
            b_2 delegateReference = (b_2) i_2.this.e.get();

            if (delegateReference != null) {
                delegateReference.a();
            }
        }
    };

    public i_2(b_2 textDrawableDelegate) {
        g(textDrawableDelegate);
    }

    private float c(CharSequence text) {
        if (text == null) {
            return 0.0F;
        }
        return a.measureText(text, 0, text.length());
    }

    public TextAppearance d() {
        return f;
    }

    public TextPaint e() {
        return a;
    }

    /**
     * The text is measured only while d is set. Otherwise the cached width is returned whatever
     * text is passed, so callers changing text must call i(true) first.
     */
    public float f(String text) {
        if (d) {
            c = c(text);
            d = false;
        }
        return c;
    }

    public void g(b_2 textDrawableDelegate) {
        this.e = new WeakReference(textDrawableDelegate);
    }

    /**
     * Nothing happens when the same appearance is passed again. A null appearance is stored and
     * the delegate is still notified.
     */
    public void h(TextAppearance appearance, Context context) {
        if (f != appearance) {
            f = appearance;
            if (appearance != null) {
                appearance.updateMeasureState(context, a, b);
                b_2 delegateReference = (b_2) e.get();
                if (delegateReference != null) {
                    // The delegate's drawable state is copied into the paint between the o and n
                    // calls.
                    a.drawableState = delegateReference.getState();
                }
                appearance.updateDrawState(context, a, b);
                d = true;
            }

            b_2 delegateReference = (b_2) e.get();
            if (delegateReference != null) {
                delegateReference.a();
                delegateReference.onStateChange(delegateReference.getState());
            }
        }
    }

    public void i(boolean dirty) {
        d = dirty;
    }

    /**
     * Requires an appearance already set through h, because f is dereferenced without a check.
     */
    public void j(Context context) {
        f.updateDrawState(context, a, b);
    }

    public interface b_2 {
        int[] getState();

        void a();

        boolean onStateChange(int[] stateSet);
    }
}
