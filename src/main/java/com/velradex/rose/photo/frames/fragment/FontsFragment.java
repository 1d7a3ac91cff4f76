/*
 * Builds the font tab's views in code and sends each choice to the host activity. The host must be
 * a MyNormalTextActivity, and because it is assigned to a FontListener it must also implement that
 * interface. A slider sets the preview text size. Two options replace the preview with bold or
 * plain text, both read back from the activity. A scrolling column lists one sample row per file
 * in the fonts assets folder, each drawn in its own typeface. Nothing is kept in fields; each
 * listener captures the activity and values it needs when the view is created.
 */
package com.velradex.rose.photo.frames.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velradex.rose.photo.frames.activity.MyNormalTextActivity;

import java.io.IOException;

/**
 * The text screen's font tab: the fonts in assets/fonts, the text size, and bold or plain text.
 */
public class FontsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws at once if the fragment is hosted by any other activity.
        MyNormalTextActivity activity = (MyNormalTextActivity) requireActivity();
        FontListener listener = activity;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        SeekBar size = new SeekBar(getContext());
        size.setMax(60);
        // The range is 0 to 60, starting at 30. The progress is set before a listener exists, so
        // no size is sent for the starting value.
        size.setProgress(30);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values under 12 are raised to 12: progress 5 sends 12, progress 40 sends 40.
                listener.setPreviewTextSize(Math.max(12, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(size);
        LinearLayout styles = new LinearLayout(getContext());
        TextView bold = option("BOLD", Typeface.DEFAULT_BOLD);
        bold.setOnClickListener(v -> {
            Spannable text = new SpannableString(activity.getPreviewContent());
            // The span covers the whole text, and INCLUSIVE_INCLUSIVE lets characters inserted at
            // either end take the bold style too.
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            listener.setPreviewSpannable(text);
        });
        TextView plain = option("PLAIN", Typeface.DEFAULT);
        plain.setOnClickListener(v -> listener.setPreviewText(activity.getPreviewString()));
        styles.addView(bold);
        styles.addView(plain);
        root.addView(styles);
        LinearLayout fonts = new LinearLayout(getContext());
        fonts.setOrientation(LinearLayout.VERTICAL);
        try {
            // Each file name under fonts gives one row. The listing runs before any row is added,
            // so if it throws IOException the column stays empty.
            for (String name : requireContext().getAssets().list("fonts")) {
                Typeface typeface = Typeface.createFromAsset(requireContext().getAssets(), "fonts/" + name);
                TextView font = option(name, typeface);
                // The lambda captures this row's typeface, so a tap sends the font the row is
                // drawn in.
                font.setOnClickListener(v -> listener.setPreviewTypeface(typeface));
                fonts.addView(font);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(fonts);
        root.addView(scroll);
        return root;
    }

    private TextView option(String text, Typeface typeface) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTypeface(typeface);
        // Converts 10 density-independent pixels to pixels: at density 2.0 this is 20.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public interface FontListener {
        void setPreviewTypeface(Typeface typeface);

        void setPreviewTextSize(int size);

        void setPreviewText(String preview);

        void setPreviewSpannable(Spannable spannable);
    }
}
