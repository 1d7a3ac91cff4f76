/*
 * Draws five stars as filled paths and keeps one clamped rating that decides how many are gold.
 * Lifting a finger maps its x position to a whole-star rating. An AnimationBuilder drives the same
 * setter frame by frame. Each change, from touch, code or animation, is reported to the listener
 * if one is set.
 */
package com.velradex.rose.photo.frames.rating_bar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Five stars; a touch sets the rating to the star under the finger, and an animation can sweep
 * the rating to a target.
 */
public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;
    private RatingChangeListener listener;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        // Clamped to 0–5; for example, 7 becomes 5 and -1 becomes 0. The listener is told on every
        // call, even when the value did not change.
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, fromUser);
        }
    }

    public void setOnRatingBarChangeListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift counts; returning true for every event keeps the gesture coming so
        // ACTION_UP arrives. The ceiling picks the star under the finger: width 500 and x 230 give
        // 2.3, so 3.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            setRating((float) Math.ceil(event.getX() * STARS / getWidth()), true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star gets a square cell a fifth of the view wide but no taller than the view. The
        // cells are packed from the left edge.
        float size = Math.min(getWidth() / (float) STARS, getHeight());
        for (int i = 0; i < STARS; i++) {
            star.reset();
            float cx = size * (i + 0.5f), cy = getHeight() / 2f;
            for (int p = 0; p < 10; p++) {
                // Ten points, 36° apart and starting straight up, alternate between an outer
                // radius of 0.45 and an inner radius of 0.2 of the cell, giving a five-pointed
                // star.
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float radius = (p % 2 == 0 ? 0.45f : 0.2f) * size;
                float x = cx + (float) (radius * Math.cos(angle)), y = cy + (float) (radius * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            // A fractional rating fills the whole next star: rating 2.3 colours stars 0, 1 and 2.
            paint.setColor(i < rating ? Color.rgb(255, 193, 7) : Color.LTGRAY);
            canvas.drawPath(star, paint);
        }
    }

    public AnimationBuilder getAnimationBuilder() {
        return new AnimationBuilder();
    }

    public interface RatingChangeListener {
        void onRatingChanged(SimpleRatingBar bar, float newRating, boolean fromUser);
    }

    /** Sweeps the rating from 0 to the target. */
    public class AnimationBuilder {
        /**
         * Sweeps 0 to 5 unless setRatingTarget changes the end value.
         */
        private final ValueAnimator animator = ValueAnimator.ofFloat(0, STARS);

        public AnimationBuilder setRepeatCount(int count) {
            animator.setRepeatCount(count);
            return this;
        }

        public AnimationBuilder setInterpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
            return this;
        }

        public AnimationBuilder setRatingTarget(float target) {
            animator.setFloatValues(0, target);
            return this;
        }

        public void start() {
            // Each frame goes through the public setter, so the listener hears every step with
            // fromUser false.
            animator.addUpdateListener(a -> setRating((float) a.getAnimatedValue()));
            animator.start();
        }
    }
}
