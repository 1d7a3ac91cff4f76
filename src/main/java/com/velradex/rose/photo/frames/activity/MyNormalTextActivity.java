/*
 * Text editor screen: the typed text is copied into a preview TextView, while a colors tab and a
 * fonts tab, each a fragment, style that preview through the listener methods this activity
 * implements. The tab strip and the pager stay in step through a page listener on the pager and
 * onTabSelected on the tabs. Pressing done with non-empty input draws the preview into a bitmap,
 * trims its transparent border, and stores the result in the static capturedBitmap before
 * finishing with RESULT_OK.
 */
package com.velradex.rose.photo.frames.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.adapter.TabPagerAdapter;
import com.velradex.rose.photo.frames.fragment.ColorsFragment;
import com.velradex.rose.photo.frames.fragment.FontsFragment;

public class MyNormalTextActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, FontsFragment.FontListener, ColorsFragment.ColorListener {
    /**
     * Output of the done button, passed as a static field and not as an intent extra; it is null
     * when the capture or the crop produced nothing.
     */
    public static Bitmap capturedBitmap;
    private ViewPager pager;
    private TextView previewView;
    private CharSequence previewContent;
    private String previewString;
    /**
     * Titles of the two pager pages, in the same order the fragments are added in onCreate.
     */
    private String[] tabTitles = new String[]{"COLORS", "FONTS"};
    private CharSequence defaultPreview = "PREVIEW";
    private EditText textInput;
    private String enteredText;
    private ScrollView previewScroll;

    // Trims the fully transparent border around the drawn content
    private Bitmap cropToContent(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // The bounds start inverted, with left at width and right at -1, so the first visible
        // pixel sets all four; for example, in a 100 by 50 bitmap with visible pixels only in
        // columns 10 to 89 and rows 5 to 44, the crop is 80 by 40, starting at (10, 5).
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        // Every pixel is read once with getPixel, row by row.
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                if (Color.alpha(bmp.getPixel(x, y)) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        // Bounds that are still inverted mean no pixel had any alpha, so null is returned and no
        // zero-size bitmap is made.
        if (right < left || bottom < top) {
            return null;
        }
        return Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);
    }

    public Bitmap captureView(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                // An ARGB_8888 bitmap starts fully transparent, so areas the view leaves undrawn
                // keep alpha 0 for cropToContent to trim; a view with zero width or height makes
                // createBitmap throw, which is logged and gives null.
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
        return bitmap;
    }

    /**
     * Holds the placeholder PREVIEW while the input is empty; the text watcher in onCreate keeps
     * it in step with the field.
     */
    public String getPreviewString() {
        return previewString;
    }

    public CharSequence getPreviewContent() {
        return previewContent;
    }

    @Override
    public void setPreviewColor(int color) {
        if (previewView != null) {
            previewView.setTextColor(color);
            previewView.invalidate();
        }
    }

    @Override
    public void setPreviewShadow(int shadowSize, int color) {
        if (previewView != null) {
            // The blur radius is fixed at 1.5 and both offsets equal shadowSize, so a size of 3
            // casts the shadow 3 px right and 3 px down.
            previewView.setShadowLayer(1.5f, (float) shadowSize, (float) shadowSize, color);
            previewView.invalidate();
        }
    }

    @Override
    public void setPreviewSpannable(Spannable spannable) {
        previewView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void setPreviewText(String preview) {
        previewView.setText(preview);
    }

    @Override
    public void setPreviewTextSize(int size) {
        // This float overload takes the size in scaled pixels (sp).
        previewView.setTextSize((float) size);
        previewView.invalidate();
    }

    public void setPreviewContent(CharSequence content) {
        previewContent = content;
    }

    public void setPreviewString(String content) {
        previewString = content;
    }

    @Override
    public void setPreviewTypeface(Typeface typeface) {
        if (previewView != null) {
            previewView.setTypeface(typeface);
            previewView.invalidate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before super.onCreate and setContentView.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_normal_text);
        textInput = findViewById(R.id.text_enter);
        previewView = findViewById(R.id.preview_text);
        ImageButton done = findViewById(R.id.done);
        previewScroll = findViewById(R.id.scroll);
        // Preview state starts at the placeholder text, the same state an empty input restores.
        setPreviewContent(defaultPreview);
        setPreviewString("PREVIEW");
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field instead of using s; an empty field puts the placeholder
                // back in both the view and the stored preview values.
                enteredText = textInput.getText().toString();
                if (TextUtils.isEmpty(enteredText)) {
                    previewView.setText("PREVIEW");
                    setPreviewContent(defaultPreview);
                    setPreviewString("PREVIEW");
                    return;
                }
                previewView.setText(enteredText);
                previewView.invalidate();
                setPreviewContent(previewView.getText());
                setPreviewString(enteredText);
            }

            @Override
            public void afterTextChanged(Editable s) {
                previewView.requestLayout();
                // Scrolling to the view's own height moves toward the bottom, and ScrollView
                // clamps the offset to its content, which keeps the newest line in sight.
                previewScroll.scrollTo(0, previewScroll.getHeight());
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        pager = findViewById(R.id.pager);
        ColorsFragment colorsFragment = new ColorsFragment();
        FontsFragment fontsFragment = new FontsFragment();
        // The two fragments are added in the same order as tabTitles, colors first and fonts
        // second.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), 2, tabTitles);
        adapter.addFragment(colorsFragment);
        adapter.addFragment(fontsFragment);
        pager.setAdapter(adapter);
        // The page listener moves the tab indicator on a swipe, and onTabSelected below moves the
        // pager on a tap.
        TabLayout.TabLayoutOnPageChangeListener onPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        pager.addOnPageChangeListener(onPageChangeListener);
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(this);
        done.setOnClickListener(v -> {
            // Only empty input is refused; text made only of spaces is still captured.
            if (textInput.getText().length() == 0) {
                Toast.makeText(getApplicationContext(), "Please enter some Text", Toast.LENGTH_SHORT).show();
            } else {
                // The whole preview view is drawn and then trimmed, so the stored bitmap holds
                // only the area with visible pixels.
                capturedBitmap = cropToContent(captureView(previewView));
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Pages match tab positions one to one, because both follow the same adapter order.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
