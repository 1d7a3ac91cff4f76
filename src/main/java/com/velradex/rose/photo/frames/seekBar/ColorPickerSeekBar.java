/*
 * Maps a seek bar's progress onto eight colours (white, six hues, black) with 100 steps between
 * neighbours. The same colours are drawn as an even left-to-right gradient behind the bar. colorAt
 * does the mapping, and the listener setter wraps it so the caller hears a colour instead of a
 * progress value.
 */
package com.velradex.rose.photo.frames.seekBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A slider along a colour band: white, the hues, black. Its listener hears the colour at the
 * thumb.
 */
public class ColorPickerSeekBar extends AppCompatSeekBar {
    private static final int[] BAND = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.BLACK};
    private static final int STEPS = 100;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seven gaps of 100 steps give a range of 0 to 700.
        setMax((BAND.length - 1) * STEPS);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, BAND));
    }

    /** The colour at a place on the band. */
    public static int colorAt(int progress) {
        // Capping the segment at 6 keeps the end inside the band: progress 700 gives segment 6
        // with fraction 1, which is black.
        int i = Math.min(progress / STEPS, BAND.length - 2);
        float f = (progress - i * STEPS) / (float) STEPS;
        int a = BAND[i], b = BAND[i + 1];
        // Each channel is a linear blend, truncated to an int: progress 150 lies halfway from red
        // to yellow and gives (255, 127, 0).
        return Color.rgb((int) (Color.red(a) + f * (Color.red(b) - Color.red(a))),
                (int) (Color.green(a) + f * (Color.green(b) - Color.green(a))),
                (int) (Color.blue(a) + f * (Color.blue(b) - Color.blue(a))));
    }

    public void setOnColorSeekBarChangeListener(OnColorSeekBarChangeListener listener) {
        // Installs a platform listener, replacing any listener set before.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onColorChanged(seekBar, colorAt(progress), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
