/*
 * Handles the end of a frame cell's click animation. A cell that still needs downloading is
 * fetched through the activity when online, or a toast reports no connection. A ready cell records
 * its frame index and, through the interstitial step, opens the gallery for two photos. A shown
 * new label is cleared afterwards.
 */
package com.velradex.rose.photo.frames.activities;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;

import java.util.ArrayList;

import app.photo.core.Strings;

import base.FrameItem;

import utils.NetworkUtils;

class FrameAnimationListener implements Animation.AnimationListener {
    final DoubleRoseFramesSelectionActivity.FrameAdapter adapter;
    final FrameItem item;
    final DoubleRoseFramesSelectionActivity.FrameAdapter.FrameViewHolder holder;

    FrameAnimationListener(DoubleRoseFramesSelectionActivity.FrameAdapter frameAdapter, FrameItem frameItem, DoubleRoseFramesSelectionActivity.FrameAdapter.FrameViewHolder frameViewHolder) {
        this.adapter = frameAdapter;
        this.item = frameItem;
        this.holder = frameViewHolder;
    }

    @Override
    public void onAnimationStart(Animation p1) {
    }

    @Override
    public void onAnimationRepeat(Animation p1) {

    }

    /**
     * Request code 3206 must equal the activity's galleryRequestCode for onActivityResult to
     * handle the pick. The gallery gets the downloaded paths, or an empty list when there are
     * none.
     */
    private void openGallery() {
        Intent intent;
        try {
            intent = new Intent(adapter.activity.getApplicationContext(), GalleryActivity.class);
            intent.putExtra("single", false);
            ArrayList<String> list = new ArrayList<>();
            if (adapter.activity.downloadedItems != null) {
                if (adapter.activity.downloadedItems.size() > 0) {
                    list = adapter.activity.downloadedItems;
                }
            }
            intent.putStringArrayListExtra("downloadItemsShare", list);
            adapter.activity.startActivityForResult(intent, 3206);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation p1) {
        if (item.isDownloadRequired()) {
            if (NetworkUtils.isNetworkAvailable(adapter.activity.getApplicationContext())) {
                adapter.activity.downloadImage(item, holder.getAdapterPosition());
            } else {
                Toast.makeText(
                                adapter.activity.getApplicationContext(),
                                adapter.activity.context.getResources().getString(Strings.no_internet_message),
                                Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // convert the adapter position to a frame index by skipping the ad rows at 8 and 21
            int p = holder.getAdapterPosition();
            // E.g. p = 5 stays 5, p = 12 becomes 11 and p = 22 becomes 20. A holder no longer
            // bound reports -1 and lands in the first branch.
            if (p < 8) {
                adapter.activity.selectedPosition = p;
            } else if (p < 21) {
                adapter.activity.selectedPosition = p - 1;
            } else {
                adapter.activity.selectedPosition = p - 2;
            }

            RosePhotoFrameApplication
                    .getInstance()
                    .getAdsManager()
                    .runWithInterstitial(
                            () -> openGallery(),
                            1);
        }


        // Clears the new label on the first tap after a download and rebinds the row so the label
        // stays hidden.
        if (item.isNew()) {
            holder.getTextCard().setVisibility(View.GONE);
            item.setNew(false);
            adapter.notifyItemChanged(holder.getAdapterPosition());
        }
    }
}
