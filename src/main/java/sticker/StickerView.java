/*
 * Keeps an ordered list of stickers and at most one selected sticker, and draws every sticker
 * through its own matrix, with the frame of the selected one on top. onTouchEvent changes that
 * matrix: on touch-down it first checks the selected sticker's delete and flip corners, then picks
 * the topmost sticker under the finger; later moves drag it, or pinch and turn it once a second
 * finger is down. Each step is reported to the StickerOperationListener, and a GestureDetector fed
 * after the switch adds clicks and double taps.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the text stickers over the background editor's picture. A touch picks the sticker under
 * it; one finger drags it, two pinch and turn it; the chosen one shows a frame with a delete corner
 * (top left) and a flip corner (top right). Locked, it takes no touches; constrained, a sticker is
 * kept inside the view.
 */
public class StickerView extends FrameLayout {
    /**
     * List order is draw order: later stickers are drawn on top and are hit first in stickerAt.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    /**
     * 16 dp converted to pixels. It is the reach of the delete and flip corners, which are drawn
     * as circles of half this size.
     */
    private final float corner;
    private Sticker selected;
    private StickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    /**
     * Set when a second finger lands and cleared when any finger lifts; while it is set,
     * one-finger drags are ignored.
     */
    private boolean zooming;
    /**
     * The previous finger position, finger spacing and finger angle; each move applies only the
     * change since the last event.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        // FrameLayout skips onDraw unless this is turned off.
        setWillNotDraw(false);
        corner = 16 * context.getResources().getDisplayMetrics().density;
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3);
        frame.setColor(Color.WHITE);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (selected != null && listener != null) {
                    listener.onStickerClicked(selected);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (selected != null && listener != null) {
                    listener.onStickerDoubleTapped(selected);
                }
                return true;
            }
        });
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(Sticker sticker) {
        // Centres the sticker by the view's current size and replaces its matrix with a plain
        // translation: a 200 x 100 sticker in a 400 x 300 view goes to (100, 100).
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        selected = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void selectSticker(Sticker sticker) {
        selected = sticker;
        invalidate();
    }

    public void clearSelection() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The frame and its corner circles are hidden while the view is locked.
        if (selected != null && !locked) {
            float[] c = selected.corners();
            // Joins each corner to the next; the modulo wraps the bottom-left corner back to the
            // top-left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], frame);
            }
            canvas.drawCircle(c[0], c[1], corner / 2, frame);
            canvas.drawCircle(c[2], c[3], corner / 2, frame);
        }
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Because the down is not claimed, this view receives no more of this gesture.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (selected != null) {
                    float[] c = selected.corners();
                    // The delete corner is tested before the flip corner, so delete wins where
                    // their circles overlap. Both branches return before the gesture detector sees
                    // the event.
                    if (Math.hypot(x - c[0], y - c[1]) <= corner) {
                        Sticker deleted = selected;
                        stickers.remove(deleted);
                        selected = null;
                        invalidate();
                        if (listener != null) {
                            listener.onStickerDeleted(deleted);
                        }
                        return true;
                    }
                    if (Math.hypot(x - c[2], y - c[3]) <= corner) {
                        // The midpoint of the top-left and bottom-right corners is the sticker's
                        // centre on the view.
                        float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                        // Mirrors the sticker across the vertical view line through its centre.
                        selected.matrix.postScale(-1, 1, cx, cy);
                        invalidate();
                        if (listener != null) {
                            listener.onStickerFlipped(selected);
                        }
                        return true;
                    }
                }
                // A touch on empty space clears the selection and returns false, so this view
                // receives no more of this gesture.
                selected = stickerAt(x, y);
                invalidate();
                if (selected == null) {
                    return false;
                }
                if (listener != null) {
                    listener.onStickerTouchedDown(selected);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger leaves the stored values
                // unchanged.
                if (event.getPointerCount() == 2) {
                    zooming = true;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                if (zooming && event.getPointerCount() == 2) {
                    float[] c = selected.corners();
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    float distance = distance(event), angle = angle(event);
                    // Scale and turn are relative to the last move: fingers going from 100 to 150
                    // px apart scale the sticker by 1.5 about its centre.
                    selected.matrix.postScale(distance / lastDistance, distance / lastDistance, cx, cy);
                    selected.matrix.postRotate(angle - lastAngle, cx, cy);
                    lastDistance = distance;
                    lastAngle = angle;
                } else if (!zooming) {
                    // Uses the first pointer's position.
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                    if (constrained) {
                        keepInside(selected);
                    }
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (zooming && selected != null && listener != null) {
                    listener.onStickerZoomFinished(selected);
                }
                zooming = false;
                break;
            case MotionEvent.ACTION_UP:
                // Fires on every final lift while a sticker is selected, whether the gesture was a
                // drag, a pinch or a tap.
                if (selected != null && listener != null) {
                    listener.onStickerDragFinished(selected);
                }
                break;
            default:
                break;
        }
        gestures.onTouchEvent(event);
        // Claims every event that gets this far, so the rest of the gesture keeps coming to this
        // view.
        return true;
    }

    /** Moves the sticker back so that its centre stays on the view. */
    private void keepInside(Sticker sticker) {
        float[] c = sticker.corners();
        float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
        // Clamps the sticker's centre to the view's bounds, so up to half of a sticker can still
        // hang out. In a 400 px wide view, a centre at x 430 is moved 30 px to the left.
        sticker.matrix.postTranslate(Math.max(0, Math.min(getWidth(), cx)) - cx, Math.max(0, Math.min(getHeight(), cy)) - cy);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The angle, in degrees, of the line from the second pointer to the first.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /** What the screen hears of the stickers; each defaults to nothing. */
    public abstract static class StickerOperationListener {
        public void onStickerAdded(Sticker sticker) {
        }

        public void onStickerTouchedDown(Sticker sticker) {
        }

        public void onStickerClicked(Sticker sticker) {
        }

        public void onStickerDragFinished(Sticker sticker) {
        }

        public void onStickerZoomFinished(Sticker sticker) {
        }

        public void onStickerFlipped(Sticker sticker) {
        }

        public void onStickerDoubleTapped(Sticker sticker) {
        }

        public void onStickerDeleted(Sticker sticker) {
        }

        public void onEditClicked() {
        }
    }
}
