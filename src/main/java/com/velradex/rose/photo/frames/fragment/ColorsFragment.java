package com.velradex.rose.photo.frames.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The text screen's colour tab: a swatch sets the text colour, and the slider the shadow's size in
 * the chosen colour's darker tone.
 */
public class ColorsFragment extends Fragment {
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.rgb(255, 152, 0), Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.rgb(194, 24, 91), Color.rgb(121, 85, 72), Color.GRAY};
    private int color = Color.WHITE;
    private int shadow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ColorListener listener = (ColorListener) requireActivity();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GridLayout swatches = new GridLayout(getContext());
        swatches.setColumnCount(6);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int c : COLORS) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(c);
            swatch.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            swatch.setOnClickListener(v -> {
                color = c;
                listener.setPreviewColor(c);
                listener.setPreviewShadow(shadow, shadowColor());
            });
            swatches.addView(swatch);
        }
        root.addView(swatches);
        TextView label = new TextView(getContext());
        label.setText("SHADOW");
        root.addView(label);
        SeekBar shadowBar = new SeekBar(getContext());
        shadowBar.setMax(20);
        shadowBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadow = progress;
                listener.setPreviewShadow(progress, shadowColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(shadowBar);
        return root;
    }

    private int shadowColor() {
        return color == Color.BLACK ? Color.GRAY : Color.rgb(Color.red(color) / 3, Color.green(color) / 3, Color.blue(color) / 3);
    }

    public interface ColorListener {
        void setPreviewColor(int color);

        void setPreviewShadow(int shadowSize, int color);
    }
}
