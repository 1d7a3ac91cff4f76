/*
 * Draws one grey dot per page, then a coloured dot at the selection, which can sit between two
 * dots while a scroll is in progress.
 */
package com.velradex.rose.photo.frames.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page; the current page's dot is filled, and moves with a scroll.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    /**
     * A float so that setScrollProgress can place the coloured dot part way: 1 plus an offset of
     * 0.5 puts it midway between the second and third dots.
     */
    private float selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    public void setScrollProgress(int position, float offset) {
        selection = position + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot is half the height across, and dot centres are three radii apart, centred in
        // the width. With height 20, width 200 and three dots, the radius is 5, the step is 15 and
        // the centres are at 85, 100 and 115.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(Color.LTGRAY);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
        if (count > 0) {
            paint.setColor(Color.rgb(194, 24, 91));
            canvas.drawCircle(start + selection * step, getHeight() / 2f, radius, paint);
        }
    }
}
