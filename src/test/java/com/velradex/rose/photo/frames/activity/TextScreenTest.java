/*
 * Checks the text screen in Robolectric. One test types a word, picks a colour from the pager's
 * first page and a font from its second, then taps done and expects an OK result and a finishing
 * activity. The other taps done on an empty field and expects a toast and no finish.
 */
package com.velradex.rose.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velradex.rose.photo.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The text screen: typed text, a colour from its tab, a font from the other, and done. */
@RunWith(RobolectricTestRunner.class)
public class TextScreenTest {

    @Test
    public void theTextTakesTheColourAndFontChosenAndDoneHandsItsPictureBack() {
        MyNormalTextActivity text = Robolectric.buildActivity(MyNormalTextActivity.class).setup().get();
        // Runs the work that setup queued on the main looper, so it has finished before the
        // screen's views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) text.findViewById(R.id.text_enter)).setText("Love");
        TextView preview = text.findViewById(R.id.preview_text);
        assertEquals("Love", preview.getText().toString());

        ViewPager pager = text.findViewById(R.id.pager);
        // The first page's first child holds the colour choices; the one at index 2 is expected to
        // turn the preview red.
        ViewGroup colors = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        colors.getChildAt(2).performClick();
        assertEquals(Color.RED, preview.getCurrentTextColor());

        pager.setCurrentItem(1);
        // Idles again so work posted by the page change runs before the second page's views are
        // walked.
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Typeface before = preview.getTypeface();
        ViewGroup fonts = (ViewGroup) ((ViewGroup) ((ViewGroup) pager.getChildAt(1)).getChildAt(2)).getChildAt(0);
        fonts.getChildAt(3).performClick();
        // Compares references only, so any newly set Typeface passes, not one particular font.
        assertTrue(before != preview.getTypeface());

        text.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertTrue(text.isFinishing());
    }

    @Test
    public void doneWithNothingTypedAsksForTextAndHandsNothingBack() {
        MyNormalTextActivity text = Robolectric.buildActivity(MyNormalTextActivity.class).setup().get();
        text.findViewById(R.id.done).performClick();
        assertEquals("Please enter some Text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
    }
}
