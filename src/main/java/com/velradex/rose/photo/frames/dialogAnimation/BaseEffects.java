package com.velradex.rose.photo.frames.dialogAnimation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * A dialog's entry or exit animation: subclasses add their animators to the set.
 */
public abstract class BaseEffects {
    protected long mDuration = 700;
    private final AnimatorSet animatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public BaseEffects setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public void start(View view) {
        setupAnimation(view);
        animatorSet.start();
    }
}
