package com.velradex.rose.photo.frames.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.velradex.rose.photo.frames.helper.AdActionHelper;

/**
 * Runs when the shared click animation of the background grid ends. A local background opens in
 * the background editor after the ad; a remote one is downloaded.
 */
class BackgroundItemClickListener implements Animation.AnimationListener {
    private final RoseBackgroundSelectionActivity.BackgroundAdapter adapter;
    private final int position;
    private final RoseBackgroundSelectionActivity.BackgroundAdapter.BackgroundViewHolder holder;

    BackgroundItemClickListener(RoseBackgroundSelectionActivity.BackgroundAdapter adapter, int position,
                                RoseBackgroundSelectionActivity.BackgroundAdapter.BackgroundViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        RoseBackgroundSelectionActivity activity = adapter.activity;
        if (position < activity.loadedItemBoundary) {
            // The editor's index skips the ad slots before this position.
            int index = 0;
            for (int i = 0; i < position; i++) if (activity.items.get(i) instanceof Integer) index++;
            Intent intent = new Intent(activity, RoseBackgroundSelectedActivity.class);
            intent.putExtra("rose_bg_position", index);
            AdActionHelper.runAction(activity, () -> activity.startActivity(intent), 0);
        } else {
            activity.startDownload(activity.imageUrlMap.get(activity.items.get(position)));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
