/*
 * Draws one bitmap through a Matrix that holds its place, scale and turn, and reads touches
 * through the same matrix. A down event picks a mode from the point touched: a corner circle in
 * edit mode, or the picture body. Move events then drag or resize by changing the matrix, and the
 * up event reports delete or flip. The StickerListener hears selection, deselection, deletion and
 * flip requests. No touch is handled until both a bitmap and a listener are set.
 */
package com.velradex.rose.photo.frames.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture laid over the editor's canvas: dragged with one finger, turned and sized with the
 * corner handle. In edit mode it shows its border, a delete corner (top left) and a flip corner
 * (top right). A touch outside it leaves it for the views below.
 */
public class EditableOverlayView extends View {
    /**
     * Touch modes chosen on the down event; 0 means the touch was not for this view.
     */
    private static final int DELETE = 1, FLIP = 2, RESIZE = 3, MOVE = 4;
    private final Matrix matrix = new Matrix();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the corner circles in pixels (14 dp). It also sets the hit margin and the starting
     * offset.
     */
    private final float handle;
    private Bitmap bitmap;
    private boolean inEdit;
    private StickerListener listener;
    private int mode;
    private float lastX, lastY;

    public EditableOverlayView(Context context) {
        super(context);
        handle = 14 * context.getResources().getDisplayMetrics().density;
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        // A new picture starts shifted by one handle radius so the top-left circle is not cut off
        // by the view edge.
        matrix.postTranslate(handle, handle);
        invalidate();
    }

    /** Replaces the picture with its mirror image, keeping its place. */
    public void setFlipBitmap(Bitmap flipped) {
        bitmap = flipped;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    private float[] corners() {
        // The bitmap's corners in the order top left, top right, bottom right, bottom left, mapped
        // into view coordinates.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean near(float x, float y, float px, float py) {
        // A square hit area of 1.5 handle radii each way: at density 2 the handle is 28 px, so
        // touches within 42 px count.
        return Math.abs(x - px) <= handle * 1.5f && Math.abs(y - py) <= handle * 1.5f;
    }

    private boolean inside(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back through the inverse matrix lets a plain rectangle test work even
        // when the picture is turned or scaled.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(p[0], p[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // Each corner is joined to the next, with the index wrapping at 8, which closes
                // the outline.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], border);
            }
            // Circles mark delete (top left), flip (top right) and resize (bottom right); bottom
            // left has none.
            canvas.drawCircle(c[0], c[1], handle, border);
            canvas.drawCircle(c[2], c[3], handle, border);
            canvas.drawCircle(c[4], c[5], handle, border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to the views below.
        if (bitmap == null || listener == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The order sets priority: a handle wins over the body where they overlap, and
                // handles count only in edit mode.
                mode = inEdit && near(x, y, c[0], c[1]) ? DELETE
                        : inEdit && near(x, y, c[2], c[3]) ? FLIP
                        : inEdit && near(x, y, c[4], c[5]) ? RESIZE
                        : inside(x, y) ? MOVE : 0;
                if (mode == 0) {
                    listener.onStickerDeselected(this);
                    // Returning false on the down event means no later events of this gesture come
                    // here.
                    return false;
                }
                if (mode == MOVE) {
                    listener.onStickerSelected(this);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    float[] p = corners();
                    // The centre is the midpoint of the top-left to bottom-right diagonal, so it
                    // stays correct under rotation.
                    float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
                    // Scale is the ratio of the finger's new and old distances from the centre:
                    // 100 px before and 150 px now gives 1.5. The turn is the change in the
                    // finger's angle around that centre.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float turn = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(turn, cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Delete and flip fire only on lift, wherever the finger has moved since the down
                // event.
                if (mode == DELETE) {
                    listener.onStickerDeleted();
                } else if (mode == FLIP) {
                    listener.onFlipRequested(bitmap);
                }
                mode = 0;
                return true;
            default:
                return true;
        }
    }

    /** What the screen does when the overlay is touched; each defaults to nothing. */
    public abstract static class StickerListener {
        public void onStickerSelected(EditableOverlayView view) {
        }

        public void onStickerDeselected(EditableOverlayView view) {
        }

        public void onFlipRequested(Bitmap bitmap) {
        }

        public void onStickerDeleted() {
        }
    }
}
