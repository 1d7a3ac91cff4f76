/*
 * Dialog entrance effect: the view swings in from a 90-degree Y rotation while sliding in from 300
 * px left, and its fade runs 1.5 times the base duration, so it ends after the motion.
 */
package com.velradex.rose.photo.frames.dialogAnimation;

import android.animation.ObjectAnimator;
import android.view.View;

public class RotateLeft extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "translationX", -300, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(3 * mDuration / 2)
        );
    }
}
