package com.velradex.rose.photo.frames.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import com.velradex.rose.photo.frames.helper.AdActionHelper;

/**
 * Runs when the shared click animation of the double grid ends. A local frame is recorded and
 * the gallery opens after the ad; a remote one is downloaded.
 */
class FrameClickAnimationListener implements Animation.AnimationListener {
    private final DoubleRoseFramesSelectionActivity.FrameAdapter adapter;
    private final int position;
    private final DoubleRoseFramesSelectionActivity.FrameAdapter.FrameViewHolder holder;

    FrameClickAnimationListener(DoubleRoseFramesSelectionActivity.FrameAdapter adapter, int position,
                                DoubleRoseFramesSelectionActivity.FrameAdapter.FrameViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        DoubleRoseFramesSelectionActivity activity = adapter.activity;
        if (position < activity.loadedItemCount) {
            // The frame index skips the ad slots before this position.
            int index = 0;
            for (int i = 0; i < position; i++) if (activity.adapterItems.get(i) instanceof Integer) index++;
            activity.selectedPos = index;
            AdActionHelper.runAction(activity, () -> activity.startActivityForResult(
                    new Intent(activity, GalleryActivity.class), activity.galleryRequestCode), 0);
        } else {
            activity.downloadFrame(activity.frameUrlMap.get(activity.adapterItems.get(position)));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
