/*
 * Wraps ViewPager so that, when its MediaAdapter loops, pager positions become list indices for an
 * IndicatorPageChangeListener, and the extra end pages are swapped for their real pages once a
 * swipe settles. One internal page-change listener does both jobs. The adapter is read again on
 * each callback and must be a MediaAdapter, or the cast throws.
 */
package com.velradex.rose.photo.frames.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import adapter.MediaAdapter;

/**
 * A pager that runs round: past the last picture comes the first again. It reports pages to its
 * indicator by their place in the list.
 */
public class LoopingViewPager extends ViewPager {
    /**
     * Null until set; the indicator callbacks are skipped while it is null.
     */
    private IndicatorPageChangeListener indicatorListener;

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorListener != null) {
                    indicatorListener.onPageSelected(toListIndex(position));
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (indicatorListener != null) {
                    indicatorListener.onPageScrolled(toListIndex(position), offset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                MediaAdapter adapter = (MediaAdapter) getAdapter();
                // Waits for idle so that the jump happens only after the swipe has stopped moving.
                if (state == SCROLL_STATE_IDLE && adapter != null && adapter.isLooping()) {
                    // The added end pages stand for the other end: jump there unseen.
                    if (getCurrentItem() == 0) {
                        // Position 0 is swapped for getRealCount(), which toListIndex maps to the
                        // same last list index. The false argument jumps without animation.
                        setCurrentItem(adapter.getRealCount(), false);
                    } else if (getCurrentItem() == adapter.getCount() - 1) {
                        setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    private int toListIndex(int position) {
        MediaAdapter adapter = (MediaAdapter) getAdapter();
        if (adapter == null || !adapter.isLooping()) {
            return position;
        }
        // Shifts past the leading extra page. Adding getRealCount() keeps the left side
        // non-negative for position 0. With 5 pictures, position 0 gives 4, position 1 gives 0 and
        // position 6 gives 0.
        return (position - 1 + adapter.getRealCount()) % adapter.getRealCount();
    }

    public int getIndicatorCount() {
        // One dot per picture; the extra pages are not counted.
        return getAdapter() == null ? 0 : ((MediaAdapter) getAdapter()).getRealCount();
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        indicatorListener = listener;
    }

    public interface IndicatorPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float offset);
    }
}
