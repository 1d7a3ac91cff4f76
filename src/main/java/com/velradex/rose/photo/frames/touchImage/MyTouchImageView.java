package com.velradex.rose.photo.frames.touchImage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.photo.core.PhotoTouchHandler;

/**
 * A photo in a frame slot: one finger moves it, two zoom and turn it (PhotoTouchHandler). A touch
 * tells the screen to end sticker editing; a tap asks it to change the photo, naming the slot by
 * the view's tag.
 */
public class MyTouchImageView extends AppCompatImageView {
    private final PhotoTouchHandler touchHandler = new PhotoTouchHandler();
    private final GestureDetector tapDetector;

    public MyTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (getContext() instanceof OnImageChangeListener) {
                    ((OnImageChangeListener) getContext()).onItemSelected(String.valueOf(getTag()));
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getContext() instanceof OnImageTouchListener) {
            ((OnImageTouchListener) getContext()).clearEditing();
        }
        tapDetector.onTouchEvent(event);
        return touchHandler.onTouch(this, event);
    }

    public interface OnImageTouchListener {
        void clearEditing();
    }

    public interface OnImageChangeListener {
        void onItemSelected(String slot);
    }
}
