/*
 * Lists photo frames in a two-column grid, downloads remote frames on demand, and passes the
 * chosen frame on through a gallery screen to an editor screen. On creation it fills the shared
 * items list in this order: built-in placeholder drawables, then one entry per remote URL (using a
 * stored PNG when its file name matches), then two native-ad rows inserted at fixed positions.
 * FrameAdapter renders that list. A tap plays a click animation, and AnimationEndListener then
 * either starts an ImageDownloadTask or opens the gallery after an interstitial. Results from the
 * gallery and the editor feed back into items and downloadedPaths, which are returned to the
 * caller on back press.
 */
package com.velradex.rose.photo.frames.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.rose.photo.frames.activity.SingleDoubleFrameSelectedActivity;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import com.velradex.rose.photo.frames.image_down_loading.DownloadProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import ads.AdController;

import app.photo.core.Anims;
import app.photo.core.Colors;
import app.photo.core.Drawables;
import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.ResourceIdTable;
import app.photo.core.StoragePaths;

import files.FileNameComparator;

import base.BaseActivity;
import base.FrameItem;

import utils.NetworkUtils;

/**
 * The items list, the ad positions and downloadedPaths are shared by the adapter, the download
 * task and the result handlers, so a change to the list layout has to be matched in all of them.
 */
public class SingleRoseFramesSelectionActivity extends BaseActivity {

    /**
     * Remote frames appear in the grid in array order, after the placeholders. The last path
     * segment of each URL is the file name used both to find a stored copy and to save a download
     * into framesDir.
     */
    static String[] frameUrls = {  "https://storage.googleapis.com/sample-bucket/single/single_frame_31.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_32.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_33.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_34.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_35.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_36.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_37.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_38.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_39.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_40.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_41.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_42.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_43.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_44.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_45.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_46.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_47.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_48.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_49.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_50.png",

                "https://storage.googleapis.com/sample-bucket/single/single_frame_11.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_12.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_13.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_14.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_15.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_16.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_17.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_18.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_19.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_20.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_21.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_22.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_23.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_24.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_25.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_26.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_27.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_28.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_29.png",
                "https://storage.googleapis.com/sample-bucket/single/single_frame_30.png"

    };
    /**
     * Both ad positions are indices into the final items list, counted after the ads are inserted.
     * The adapter, the selection mapping in AnimationEndListener and onNativeAdLoaded all rely on
     * these two values.
     */
    private final int galleryRequestCode = 2305, firstAdPosition = 8, secondAdPosition = 21;
    /**
     * Holds placeholders, frames and ad rows in display order; adapter positions index straight
     * into it.
     */
    private final ArrayList<FrameItem> items = new ArrayList<>();
    /**
     * The placeholders come first in the grid and never need a download.
     */
    private final Integer[] placeholderResIds = {Drawables.PLACEHOLDER_1, Drawables.PLACEHOLDER_2, Drawables.PLACEHOLDER_3, Drawables.PLACEHOLDER_4, Drawables.PLACEHOLDER_5,
            Drawables.PLACEHOLDER_6, Drawables.PLACEHOLDER_7, Drawables.PLACEHOLDER_8, Drawables.PLACEHOLDER_9,
            Drawables.PLACEHOLDER_10};
    private RecyclerView frameRecycler;
    private DownloadProgressDialog progressDialog;
    private FrameAdapter adapter;
    /**
     * Width of the RecyclerView in pixels, captured once after the first layout. Until then it is
     * 0, and a bound cell gets width and height 0.
     */
    private int frameWidth;
    private File framesDir;
    private Animation animation;
    /**
     * initialAd is the ad taken from the controller at startup and is later overwritten with each
     * bound ad row's ad; loadedAd is the one delivered asynchronously by loadNativeAd.
     */
    private NativeAd initialAd, loadedAd;
    private AdController adController;

    /**
     * Index of the tapped frame with the ad rows removed, used by openFrameEditor.
     */
    int selectedPosition;
    String framesPath;

    /**
     * Absolute paths of frames stored during this screen's life, from downloads and from editor
     * results. They are sent to the gallery and returned on back press.
     */
    ArrayList downloadedPaths = new ArrayList<>();





    /**
     * The task reads its URL from item.getPath(), so the empty argument array carries nothing.
     */
    public void startDownload(FrameItem item, int position) {
        new ImageDownloadTask(item, position).execute(new String[0]);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.SINGLE_FRAMES_ACTIVITY);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), Anims.ITEM_CLICK_ANIMATION);

        TextView title = findViewById(Ids.TITLE_TEXT);
        title.setText(ResourceIdTable.SINGLE_FRAMES_TITLE);
        FrameLayout backbtnll = findViewById(Ids.BACK_BUTTON);

        frameRecycler = findViewById(Ids.FRAME_RECYCLER);

        backbtnll.setOnClickListener(v -> onBackClicked(v));

        // Not cancelable, so the user waits until onPostExecute dismisses it.
        progressDialog = DownloadProgressDialog.create(SingleRoseFramesSelectionActivity.this)
                .setProgressStyle(DownloadProgressDialog.ProgressStyle.SPIN_INDETERMINATE)
                .setColor(ContextCompat.getColor(this, Colors.ACCENT))
                .setCancelable(false)
                .setMessage(context.getResources().getString(ResourceIdTable.PROGRESS_MESSAGE))
                .setMaxProgress(2);

        // Fixed subfolder under the app's storage root; downloads are saved here and later
        // listings read from here.
        framesPath = StoragePaths.getRootPath(getApplicationContext()) + "/Rose Photo Frames/.Rose Single Frames";
        framesDir = new File(framesPath);
        if (!framesDir.exists()) {
            framesDir.mkdirs();
        }

        // Clearing first keeps the list from holding entries twice if onCreate runs again on the
        // same instance.
        items.clear();

        loadExistingFrames();

        adController = RosePhotoFrameApplication.getInstance().getAdsManager().getAdController();
        if(adController!=null)
            initialAd = adController.getNativeAd();

        // The drawable id is stored as a decimal string. Because it contains no "/",
        // onBindViewHolder tells it apart from file paths and URLs.
        for(Integer resId : placeholderResIds) {
            FrameItem placeholderItem = new FrameItem();
            placeholderItem.setPath(String.valueOf(resId));
            placeholderItem.setNeedsDownload(false);
            items.add(placeholderItem);
        }

        framesDir = new File(framesPath);

        // Only names ending in ".png" are listed, which matches what downloadImage writes.
        String[] files = framesDir.list((dir, filename) -> isPngFile(dir, filename));
        // With no stored PNGs, every remote frame starts in the needs-download state.
        if (files == null || files.length == 0) {
            for (String frameUrl : frameUrls) {
                FrameItem item = new FrameItem();
                item.setPath(frameUrl);
                item.setNeedsDownload(true);
                items.add(item);
            }

        } else {
            // Use the stored copy of a frame if it was downloaded before
            boolean frameExist = false;
            for(String frameUrl: frameUrls){
                for(String fileName: files){
                    // Splitting these URLs on "/" gives "https:", an empty string, the host, two
                    // folder segments and then the file name, so index 5 is the file name. This
                    // index depends on every URL having that exact depth.
                    if(frameUrl.split("/")[5].endsWith(fileName)){
                        FrameItem item = new FrameItem();
                        item.setPath(framesDir.getAbsolutePath() + "/" + fileName);
                        item.setNeedsDownload(false);

                        items.add(item);

                        frameExist = true;
                        break;
                    }
                }
                // Without a match the URL is kept for download; after a match the flag is reset
                // for the next URL.
                if(!frameExist){
                    FrameItem item = new FrameItem();
                    item.setPath(frameUrl);
                    item.setNeedsDownload(true);
                    items.add(item);
                }
                else
                    frameExist = false;
            }
        }


        // With 10 placeholders and 40 frames, inserting at 8 shifts placeholders 8 and 9 to 9 and
        // 10. Inserting at 21 then takes that slot in a 51-entry list, for 52 rows in total. Each
        // run of grid items before an ad has an even count (8, then 12), so every ad starts a
        // fresh row.
        FrameItem firstAdItem = new FrameItem();
        firstAdItem.setNativeAd(initialAd);
        items.add(firstAdPosition, firstAdItem);

        FrameItem secondAdItem = new FrameItem();
        secondAdItem.setNativeAd(initialAd);
        items.add(secondAdPosition, secondAdItem);

        FrameItem thirdAdItem = new FrameItem();
        thirdAdItem.setNativeAd(initialAd);

        // When offline, the ad rows keep initialAd, which is null if the controller was missing or
        // had no ad; such rows then show only the label.
        if (NetworkUtils.isOnline(getApplicationContext())) {
            loadNativeAd();
        }

        // The listener removes itself so the width is read only once.
        frameRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                frameRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                frameWidth = frameRecycler.getWidth();
            }
        });
        // The "to_enable_scroll" value makes the adapter attach later, through
        // applyLayoutAnimation, instead of at once.
        setupRecyclerView("previous", "to_enable_scroll");
    }


    /**
     * Creates the frames folder if needed, then gathers the PNG and JPG files in it, sorted by
     * FileNameComparator, into a local list. Exceptions are printed and ignored.
     */
    private void loadExistingFrames() {
        ArrayList<String> framePaths = new ArrayList<>();
        try {
            File framesDir = new File(framesPath);
            if(!framesDir.exists()) {
                framesDir.mkdirs();
            }
            File[] files = framesDir.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, FileNameComparator.INSTANCE);
                for (File f : files) {
                    String filename = f.getName();
                    // The suffix check has no dot, so any name ending in those three letters is
                    // accepted.
                    if(filename.endsWith("png") || filename.endsWith("jpg"))
                        framePaths.add(f.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the adapter and the two-column grid. The adapter is attached either immediately or
     * after a 150 ms delay together with a layout animation.
     */
    private void setupRecyclerView(String loadvalue, String loadSpec) {
        adapter = new FrameAdapter(loadvalue);
        adapter.setItems(items);
        frameRecycler.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        // Frame cells take one column and ad rows take both, so an ad fills its row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case FrameAdapter.VIEW_TYPE_ITEM:
                        return 1;
                    case FrameAdapter.VIEW_TYPE_AD:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        frameRecycler.setLayoutManager(gridLayoutManager);
        frameRecycler.setHasFixedSize(false);
        // Posting the call delays attaching the adapter, so the layout animation set in
        // applyLayoutAnimation runs as the items first appear.
        if (loadSpec != null && loadSpec.equals("to_enable_scroll")) {
            new Handler(Looper.getMainLooper()).postDelayed(SingleRoseFramesSelectionActivity.this::applyLayoutAnimation, 150);
        } else {
            frameRecycler.setAdapter(adapter);
        }
    }


    /**
     * Reads the activity's items list directly, so notifications must follow any change made to
     * that list elsewhere.
     */
    class FrameAdapter extends RecyclerView.Adapter {
        private static final int VIEW_TYPE_ITEM = 0;
        private static final int VIEW_TYPE_AD = 1;

        FrameAdapter(String loadValue){

        }

        /**
         * Rejects null. Only when animAdd is true does it refresh everything; setItems passes
         * false, so setting items does not notify.
         */
        private void setItemsInternal(ArrayList items, boolean animAdd) {
            if (items == null) {
                throw new IllegalArgumentException("Cannot set `null` item to the Recycler adapter");
            }

            if (animAdd) {
                notifyDataSetChanged();
            }
        }

        public void setItems(ArrayList items) {
            setItemsInternal(items, false);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type depends only on position, so the ad rows must stay at exactly these
            // indices in items.
            if (position == firstAdPosition || position == secondAdPosition) {
                return VIEW_TYPE_AD;
            } else {
                return VIEW_TYPE_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecyclerView.ViewHolder boundHolder;
            int viewType = getItemViewType(position);

            if (viewType == VIEW_TYPE_AD) {
                try {
                    // Ad rows are 310 dp tall; at densityDpi 480 this is 310 × 3 = 930 px.
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(310, getApplicationContext()));

                    boundHolder = holder;
                    AdViewHolder adViewHolder = (AdViewHolder) boundHolder;
                    try {
                        // The item's ad replaces the activity-level initialAd field on each bind.
                        initialAd = items.get(position).getNativeAd();
                        if (initialAd != null) {
                            View adLayout = getLayoutInflater().inflate(Layouts.NATIVE_AD_VIEW, null);
                            NativeAdView nativeAdView = adLayout.findViewById(Ids.NATIVE_AD_VIEW);

                            RosePhotoFrameApplication.getInstance().getAdsManager().populateNativeAd(initialAd, nativeAdView);
                            // A recycled holder may already hold an earlier ad view, so it is
                            // cleared before the new one is added.
                            adViewHolder.adContainer.removeAllViews();
                            adViewHolder.adContainer.addView(adLayout);

                            adViewHolder.adContainer.setLayoutParams(adParams);
                            adViewHolder.adContainer.invalidate();
                        }
                        adViewHolder.adText.setText(context.getResources().getString(ResourceIdTable.AD_LABEL));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                boundHolder = holder;
                FrameViewHolder itemViewHolder = (FrameViewHolder) boundHolder;
                // Cells are half the recycler width, with a 225:375 width-to-height ratio. For
                // frameWidth 1080 this gives 540 × (540 × 375 / 225) = 540 × 900. The multiply
                // happens before the integer divide.
                int imageHeight = frameWidth / 2;
                RelativeLayout.LayoutParams frameContlayoutParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight * 375/225);
                itemViewHolder.imageCard.setLayoutParams(frameContlayoutParams);

                FrameItem item = items.get(position);
                // Built-in frames hold a drawable id instead of a path
                if(!item.getPath().contains("/")){
                    // The stored string is parsed back into the drawable resource id.
                    Glide.with(getApplicationContext())
                            .load(Integer.parseInt(item.getPath()))
                            .into(itemViewHolder.frameImage);
                    itemViewHolder.downloadIcon.setVisibility(View.GONE);
                    itemViewHolder.loadingCard.setVisibility(View.GONE);
                }
                else {
                    Glide.with(getApplicationContext())
                            .load(item.getPath())
                            .into(itemViewHolder.frameImage);

                    // Three states: needs download shows the download icon; loading shows the
                    // loading card; otherwise both are hidden.
                    if (item.isNeedsDownload()) {
                        itemViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        itemViewHolder.loadingCard.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.downloadIcon.setVisibility(View.GONE);
                        if (item.isLoading()) {
                            itemViewHolder.loadingCard.setVisibility(View.VISIBLE);
                            itemViewHolder.loadingText.setText(context.getResources().getString(ResourceIdTable.LOADING_LABEL));
                        }
                        else
                            itemViewHolder.loadingCard.setVisibility(View.GONE);
                    }
                }

                // The position captured here is the bind-time position; AnimationEndListener reads
                // the holder's current adapter position instead.
                itemViewHolder.imageCard.setOnClickListener(v -> {
                    onItemClick(itemViewHolder, position, item, v);
                });
            }
        }

        private void onItemClick(FrameViewHolder itemViewHolder, int position, FrameItem item, View v) {
            // The click animation is a single shared instance, so the listener set next replaces
            // the one left by any earlier tap. Only the last tapped item acts when the animation
            // ends.
            itemViewHolder.imageCard.startAnimation(animation);
            itemViewHolder.imageCard.setContentDescription(context.getResources().getString(ResourceIdTable.FRAME_CONTENT_DESCRIPTION) + " " + position);
            animation.setAnimationListener(new AnimationEndListener(FrameAdapter.this, item, itemViewHolder));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            try {
                if (viewType == VIEW_TYPE_AD) {
                    // Ad rows are inflated without a parent, unlike frame cells.
                    View view = layoutInflater.inflate(Layouts.AD_ITEM, null);
                    viewHolder = new AdViewHolder(view);
                } else {
                    View view = layoutInflater.inflate(Layouts.FRAME_ITEM, parent, false);
                    viewHolder = new FrameViewHolder(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;



        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            private final CardView loadingCard, imageCard;
            private final ImageView frameImage, downloadIcon;

            private final TextView loadingText;

            FrameViewHolder(View itemView) {
                super(itemView);

                imageCard = itemView.findViewById(Ids.FRAME_IMAGE_CARD);
                frameImage = itemView.findViewById(Ids.FRAME_IMAGE);
                downloadIcon = itemView.findViewById(Ids.DOWNLOAD_ICON);
                loadingCard = itemView.findViewById(Ids.LOADING_CARD);
                loadingText =  itemView.findViewById(Ids.LOADING_TEXT);
            }
        }
    }

    /**
     * Runs the tap's action after the click animation ends: a download when the frame is remote,
     * otherwise navigation to the gallery. It also clears a pending loading state.
     */
    private class AnimationEndListener implements Animation.AnimationListener {
        final FrameItem item;
        final FrameAdapter adapter;

        final FrameAdapter.FrameViewHolder holder;

        AnimationEndListener(FrameAdapter adapter, FrameItem item, FrameAdapter.FrameViewHolder viewHolder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = viewHolder;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (item.isNeedsDownload()) {
                if (NetworkUtils.isOnline(SingleRoseFramesSelectionActivity.this.getApplicationContext())) {
                    // The current adapter position is passed so that onPostExecute refreshes the
                    // row where the holder now sits.
                    SingleRoseFramesSelectionActivity.this.startDownload(item, holder.getAdapterPosition());
                } else {
                    Toast.makeText(SingleRoseFramesSelectionActivity.this.getApplicationContext(), SingleRoseFramesSelectionActivity.this.context.getResources().getString(ResourceIdTable.NO_INTERNET_MESSAGE), Toast.LENGTH_SHORT).show();
                }

            } else {
                // The ad slots shift the adapter positions of the frames after them
                int selPosition = holder.getAdapterPosition();
                // For example, adapter position 5 stays 5, position 12 becomes 11 and position 22
                // becomes 20.
                if (selPosition < firstAdPosition) {
                    SingleRoseFramesSelectionActivity.this.selectedPosition = selPosition;
                } else if (selPosition < secondAdPosition) {
                    SingleRoseFramesSelectionActivity.this.selectedPosition = selPosition -1;
                } else {
                    SingleRoseFramesSelectionActivity.this.selectedPosition = selPosition -2;
                }

                // The gallery opens inside the interstitial's callback, so it starts after the ad
                // flow finishes.
                RosePhotoFrameApplication.getInstance().getAdsManager().showInterstitial(() -> {
                    try {
                        Intent intent = new Intent(SingleRoseFramesSelectionActivity.this.getApplicationContext(), GalleryActivity.class);
                        intent.putExtra("single", true);
                        // An empty list is sent instead of an empty downloadedPaths, so the extra
                        // is present either way.
                        intent.putStringArrayListExtra("downloadItemsShare", (SingleRoseFramesSelectionActivity.this.downloadedPaths != null && SingleRoseFramesSelectionActivity.this.downloadedPaths.size()>0) ? SingleRoseFramesSelectionActivity.this.downloadedPaths : new ArrayList<>());
                        SingleRoseFramesSelectionActivity.this.startActivityForResult(intent, galleryRequestCode);                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 1);
            }
            // After a download the frame shows the loading card until its next tap. This clears it
            // and rebinds the row.
            if(item.isLoading()){
                holder.loadingCard.setVisibility(View.GONE);
                item.setLoading(false);
                adapter.notifyItemChanged(holder.getAdapterPosition());
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Scales by densityDpi relative to the default 160 dpi and truncates toward zero.
     */
    private int dpToPx(float dp, Context context) {
        float px = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    /**
     * Setting the layout animation before the adapter makes the items animate in on their first
     * layout.
     */
    private void applyLayoutAnimation() {
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, Anims.LAYOUT_ANIMATION);
        frameRecycler.setLayoutAnimation(controller);
        frameRecycler.setAdapter(adapter);
    }

    /**
     * Opens the editor with the selected frame's editor position, worked out from
     * selectedPosition, the URL list and the folder, plus the gallery image path and the
     * downloaded list. Its result returns with request code 123.
     */
    private void openFrameEditor(ArrayList downloadItems, String sharable_gal_path) {
        try {
            Intent downloadedFrameIntent = new Intent(getApplicationContext(), SingleDoubleFrameSelectedActivity.class);

            downloadedFrameIntent.putExtra("selected_pos", SingleDoubleFrameSelectedActivity.editorPosition(selectedPosition, frameUrls, framesPath));
            downloadedFrameIntent.putExtra("user_selected_frame_type", "single_frames");
            downloadedFrameIntent.putStringArrayListExtra("downloadItemsShare", downloadItems);
            downloadedFrameIntent.putExtra("first_gal_path", sharable_gal_path);

            startActivityForResult(downloadedFrameIntent, 123);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The 250 ms delay lets the button's press feedback show before the screen closes.
     */
    private void onBackClicked(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 250);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        // The gallery returns the picked image and its own download list. Both go
                        // to the editor after an interstitial.
                        String sharable_gal_path = data.getStringExtra("image_uri");
                        ArrayList downloadItems = data.getStringArrayListExtra("downloadItemsShare");

                        RosePhotoFrameApplication.getInstance().getAdsManager().showInterstitial(() -> openFrameEditor(downloadItems, sharable_gal_path), 1);

                    }
                }
            } else if (requestCode == 123) {
                // The editor returns paths of frames it stored. Each one is matched to a grid
                // entry by file name without its extension.
                ArrayList<String> successItems = data.getStringArrayListExtra("download_item_list");
                try {
                    // Match the returned files to the frames by file name
                    for (int k = 0; k < items.size(); k++) {
                        if (items.get(k).getPath() != null) {
                            // For example, "/x/single_frame_31.png" and the URL
                            // ".../single_frame_31.png" both reduce to "single_frame_31".
                            // Placeholder ids contain no "/", so lastIndexOf gives -1 and the
                            // whole number string is kept.
                            String frameName = items.get(k).getPath().split(".png")[0];
                            frameName = frameName.substring(frameName.lastIndexOf("/") + 1);

                            for (int i = 0; i < successItems.size(); i++) {
                                String downloadedName = (String) successItems.get(i);
                                downloadedName = downloadedName.split(".png")[0];
                                downloadedName = downloadedName.substring(downloadedName.lastIndexOf("/") + 1);
                                if (frameName.equals(downloadedName)) {
                                    items.get(k).setPath((String) successItems.get(i));
                                    items.get(k).setNeedsDownload(false);
                                    // Each match is also added to downloadedPaths so that it is
                                    // returned on back press.
                                    downloadedPaths.add(successItems.get(i));
                                    adapter.notifyItemChanged(k);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When frames were stored, the list goes back to the caller as RESULT_OK before finishing.
     * Otherwise the default back handling runs, followed by finish.
     */
    @Override
    public void onBackPressed() {
        try {
            if (downloadedPaths != null && downloadedPaths.size() > 0) {
                Intent i = new Intent();
                i.putStringArrayListExtra("download_item_list", downloadedPaths);
                setResult(RESULT_OK, i);
            } else
                super.onBackPressed();
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dir argument is required by the FilenameFilter signature but not used.
     */
    private static boolean isPngFile(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Puts a freshly loaded ad into both ad rows and rebinds them.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            // The ad may arrive after the screen has closed or while it is being recreated. In
            // that case it is destroyed rather than shown.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }

            loadedAd = nativeAd;
            items.get(firstAdPosition).setNativeAd(loadedAd);
            adapter.notifyItemChanged(firstAdPosition);

            items.get(secondAdPosition).setNativeAd(loadedAd);
            adapter.notifyItemChanged(secondAdPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result arrives through a callback, which calls onNativeAdLoaded.
     */
    private void loadNativeAd() {
        try {
                RosePhotoFrameApplication.getInstance().getAdsManager()
                        .loadNativeAd(getString(ResourceIdTable.NATIVE_AD_UNIT_ID),
                                nativeAd -> onNativeAdLoaded(nativeAd));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Drop the references to the native ads
            if (loadedAd != null) {
                loadedAd = null;
            }
            if (initialAd != null) {
                initialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the container that receives the inflated native ad view and the label text.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout adContainer;
        private final TextView adText;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(Ids.AD_CONTAINER);
            adText = itemView.findViewById(Ids.AD_TEXT);
        }
    }

    /**
     * Downloads one remote frame on a background thread into framesDir, showing the shared
     * progress dialog meanwhile and updating the item on the main thread afterwards.
     */
    private class ImageDownloadTask extends AsyncTask {
        private final FrameItem item;
        int position;

        ImageDownloadTask(FrameItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // The shared dialog is shown only if it is not already visible, so tasks that
                // overlap share one dialog.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The arguments are ignored by downloadImage, which uses the item's URL.
            return downloadImage((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The item is updated only while the dialog is still showing. If an overlapping task
            // dismissed it first, this result is not applied to the item.
            String filePath = (String) result;
            super.onPostExecute(filePath);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    if (filePath != null) {
                        if (adapter != null) {
                            // Loading is set to true so the next bind shows the loading card; the
                            // next tap on the frame clears it.
                            item.setLoading(true);
                            item.setNeedsDownload(false);
                            item.setPath(filePath);
                            adapter.notifyItemChanged(position);
                            downloadedPaths.add(filePath);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Decodes the image from the URL, then writes it again as PNG at quality 100. It returns
         * the saved file's absolute path, or null on any failure.
         */
        public String downloadImage(String... params) {

            Bitmap bitmap = null;
            File mediaFile;
            try {
                URL url = new URL(item.getPath());
                InputStream input = url.openStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();

                // The file name is the URL's last path segment, the same name onCreate matches
                // against on the next launch.
                mediaFile = new File(framesDir, item.getPath().substring(item.getPath().lastIndexOf("/") + 1));
                // Any earlier copy is deleted so the new write replaces it.
                if (mediaFile.exists())
                    mediaFile.delete();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(mediaFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
                mediaFile.delete();
                return null;
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A picture that did not decode or write was removed above, and null returned.
            return mediaFile.getAbsolutePath();
        }

    }
}
