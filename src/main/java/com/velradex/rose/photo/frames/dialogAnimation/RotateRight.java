/*
 * Dialog exit effect: the view turns to -90 degrees on Y and slides 350 px right over the base
 * duration, while the fade to transparent runs a fixed 1000 ms whatever that duration is.
 */
package com.velradex.rose.photo.frames.dialogAnimation;

import android.animation.ObjectAnimator;
import android.view.View;

public class RotateRight extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 0, -90).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "translationX", 0, 350).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(1000)
        );
    }
}
