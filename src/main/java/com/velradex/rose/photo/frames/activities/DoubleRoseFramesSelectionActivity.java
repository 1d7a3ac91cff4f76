/*
 * Shows a two-column grid of double photo frames: ten bundled drawables, then one cell per remote
 * frame URL, with two full-width native ad rows inserted at fixed positions. onCreate builds the
 * shared frames list, using already-saved PNGs in place of remote entries where they match. It
 * waits to create the adapter until the RecyclerView has a measured width. Tapping a cell plays a
 * click animation whose FrameAnimationListener either downloads the frame through
 * ImageDownloadTask or opens the gallery. The gallery result opens the editor, and the editor's
 * result swaps downloaded paths into matching cells. Paths downloaded during the visit are
 * collected and returned to the caller on back press.
 */
package com.velradex.rose.photo.frames.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.rose.photo.frames.activity.SingleDoubleFrameSelectedActivity;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;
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
import app.photo.core.StoragePaths;
import app.photo.core.Strings;

import base.BaseActivity;
import base.FrameItem;

import files.FileNameComparator;

import utils.NetworkUtils;

public class DoubleRoseFramesSelectionActivity extends BaseActivity {

    /**
     * Shared list of FrameItem cells in display order, ad rows included, so indexes here are
     * adapter positions. FrameAnimationListener, ImageDownloadTask and onActivityResult update
     * entries in place, then notify the adapter for that index.
     */
    private final ArrayList frames = new ArrayList<>();
    /**
     * Absolute paths of frames downloaded here or reported back by the editor. They are handed to
     * the gallery and returned as download_item_list on back press; duplicates are not filtered.
     */
    ArrayList downloadedItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private Animation clickAnimation;
    private File saveDir;
    private DownloadProgressDialog progressDialog;
    private Dialog settingsDialog;
    /**
     * Measured RecyclerView width in pixels, set once on first layout; each frame cell takes half
     * of it.
     */
    private int recyclerWidth;
    /**
     * Bundled drawable resource ids, shown first. Each is stored in a FrameItem as its decimal
     * string, so onBindViewHolder can tell it from a file path or URL by the missing '/'.
     */
    private final Integer[] itemIds = {Drawables.double_frame_1,
            Drawables.double_frame_2,
            Drawables.double_frame_3,
            Drawables.double_frame_4,
            Drawables.double_frame_5,
            Drawables.double_frame_6,
            Drawables.double_frame_7,
            Drawables.double_frame_8,
            Drawables.double_frame_9,
            Drawables.double_frame_10

    };

    /**
     * Request code for the gallery picker. FrameAnimationListener starts the gallery with the
     * literal 3206, so the two must change together.
     */
    private final int galleryRequestCode = 3206;
    /**
     * A result for this code shows or dismisses settingsDialog by network state, whatever the
     * result code.
     */
    private final int settingsRequestCode = 3208;

    private final int firstRequestCode = 5501;
    private final int secondRequestCode = 5502;

    /**
     * Adapter positions of the two ad rows, made real by inserting placeholders into frames in
     * this order. 8 must be inserted before 21 so the second index already counts the first ad.
     * FrameAnimationListener hardcodes the same two values.
     */
    private final int firstAdPosition = 8;
    private final int secondAdPosition = 21;
    private FrameAdapter adapter;
    private AdController adController;
    /**
     * Starts as the ad controller's cached ad, used for both placeholders. It is overwritten with
     * each ad row's ad during binding.
     */
    NativeAd nativeAd;
    /**
     * Frame index with ad rows removed, set by FrameAnimationListener before the gallery opens and
     * passed on to the editor.
     */
    int selectedPosition;
    String savePath;
    /**
     * Ad delivered by loadNativeAd; it is the only ad this activity destroys, in onDestroy.
     */
    NativeAd loadedNativeAd;

    /**
     * Creates the save folder when absent and lists its files sorted by FileNameComparator,
     * keeping names ending in png or jpg. listFiles returns null for an unreadable folder, which
     * adds nothing; other failures are only logged.
     */
    private void scanSavedFiles() {
        ArrayList<String> mn = new ArrayList<>();
        try {
            File f = new File(savePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            File[] fa = f.listFiles();
            if (fa != null && fa.length > 0) {
                Arrays.sort(fa, FileNameComparator.INSTANCE);
                for (File ff : fa) {
                    String p_ = ff.getName();
                    if (p_.endsWith("png") || p_.endsWith("jpg"))
                        mn.add(ff.getAbsolutePath());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remote frames in display order. Each URL yields exactly one cell after the bundled ones:
     * either the saved local copy or a download-required entry. Saved files are matched against
     * their file names.
     */
    static String[] defaultUrls = {
            "https://storage.googleapis.com/sample-bucket/double/double_frame_31.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_35.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_40.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_43.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_48.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_50.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_46.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_34.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_36.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_37.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_38.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_39.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_41.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_42.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_44.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_45.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_47.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_49.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_32.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_33.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_11.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_12.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_13.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_14.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_15.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_16.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_17.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_18.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_19.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_20.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_21.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_22.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_23.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_24.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_25.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_26.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_27.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_28.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_29.png",
            "https://storage.googleapis.com/sample-bucket/double/double_frame_30.png"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_double_frames_selection);


        // One shared Animation instance is reused for every cell click; onItemClicked swaps its
        // listener each time.
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), Anims.click_animation);
        final TextView tv = findViewById(Ids.title_text);
        tv.setText(Strings.double_frames_title);
        FrameLayout closeButton = findViewById(Ids.back_button);
        recyclerView = findViewById(Ids.frames_recycler_view);

        closeButton.setOnClickListener(v -> onBackClicked(v));


        // Indeterminate, non-cancellable spinner that ImageDownloadTask shows while a frame
        // downloads and dismisses on completion.
        progressDialog = DownloadProgressDialog.create(this)
                .setStyle(DownloadProgressDialog.ProgressStyle.SPIN_INDETERMINATE)
                .setBackgroundColor(ContextCompat.getColor(this, Colors.progress_color))
                .setCancellable(false)
                .setLabel((context.getResources().getString(Strings.downloading_message)))
                .setAnimationSpeed(2);

        // Folder for downloaded frames. It is created here so the directory listing below and
        // later downloads have a target.
        savePath = StoragePaths.getRootPath(getApplicationContext()) + "/Rose Photo Frames/.Rose Double Frames";
        saveDir = new File(savePath);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        // Cells are appended in a fixed order: bundled ids, then remote entries, then the two ad
        // inserts that depend on that count.
        frames.clear();
        scanSavedFiles();

        // Takes the controller's cached native ad, if any, as the first ad for both ad rows. It
        // may be null, in which case ad rows bind only their label until loadNativeAd delivers.
        adController = RosePhotoFrameApplication.getInstance().getAdsManager().getAdController();
        if (adController != null) {
            nativeAd = adController.getNativeAd();
        }

        for (Integer itemId : itemIds) {
            FrameItem frameItem = new FrameItem();
            frameItem.setPath(itemId.toString());
            frameItem.setDownloadRequired(false);
            frames.add(frameItem);
        }

        saveDir = new File(savePath);
        // Only names ending in .png count as saved frames. A null listing is treated like an empty
        // one, so every remote frame then requires download.
        String[] fileNames = saveDir.list((dir, name) -> isPngFile(dir, name));
        if (fileNames == null || fileNames.length == 0) {
            for (String url : defaultUrls) {
                FrameItem frameItem = new FrameItem();
                frameItem.setPath(url);
                frameItem.setDownloadRequired(true);
                frames.add(frameItem);
            }
        } else {
            // done records whether the current URL found a saved file. It is reset after each
            // match, so every URL adds exactly one cell (40 in total), which keeps the ad
            // positions valid.
            boolean done = false;
            for (String url : defaultUrls) {
                for (String fileName : fileNames) {
                    // Split on '/', these URLs give scheme, an empty piece, host, two folders and
                    // the file name, so index 5 is a name such as double_frame_31.png. endsWith
                    // also accepts a saved name that is only a suffix of it.
                    String lastItem = url.split("/")[5];
                    if (lastItem.endsWith(fileName)) {
                        FrameItem frameItem = new FrameItem();
                        // A matched frame points at the local file, so it binds without the
                        // download badge.
                        frameItem.setPath(saveDir.getAbsolutePath() + "/" + fileName);
                        frameItem.setDownloadRequired(false);
                        frames.add(frameItem);
                        done = true;
                        break;
                    }
                }
                if (!done) {
                    FrameItem frameItem = new FrameItem();
                    frameItem.setPath(url);
                    frameItem.setDownloadRequired(true);
                    frames.add(frameItem);
                } else {
                    done = false;
                }
            }
        }

        // With 50 frame cells, inserting at 8 shifts later frames by one and inserting at 21
        // shifts again. Frames 0–7 sit at 0–7, frames 8–19 at 9–20 and frames 20 on at 22 on, 52
        // cells in all.
        FrameItem firstAdItem = new FrameItem();
        firstAdItem.setNativeAd(nativeAd);
        frames.add(firstAdPosition, firstAdItem);

        FrameItem secondAdItem = new FrameItem();
        secondAdItem.setNativeAd(nativeAd);
        frames.add(secondAdPosition, secondAdItem);

        // A fresh ad is requested only when online; onNativeAdLoaded then replaces the ad on both
        // placeholders.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadNativeAd();
        }

        // The adapter needs recyclerWidth to size cells, and the width is zero before layout, so
        // the adapter is built on the first global layout. The listener removes itself so this
        // runs once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        recyclerWidth = recyclerView.getWidth();
                        setupAdapter("previous", "to_enable_scroll");
                    }
                });

        // Shown or dismissed by onActivityResult for settingsRequestCode; no content view is set
        // on it here.
        settingsDialog = new Dialog(this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(true);
        settingsDialog.setCanceledOnTouchOutside(true);

    }

    private static boolean isPngFile(File dir, String name) {
        return name.endsWith(".png");
    }

    /**
     * Builds a two-column grid where ad rows (view type 1) span both columns and frame cells span
     * one. When scroll is to_enable_scroll, the adapter is attached 150 ms later through
     * applyLayoutAnimation so the grid animation plays on the first fill; otherwise it is attached
     * at once.
     */
    private void setupAdapter(final String pos, final String scroll) {
        adapter = new FrameAdapter(pos);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        recyclerView.setLayoutManager(manager);
        if (scroll != null && scroll.equals("to_enable_scroll")) {
            new Handler(Looper.getMainLooper()).postDelayed(this::applyLayoutAnimation, 150);
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    void downloadImage(FrameItem item, int pos) {
        // Starts one task per tap. The empty array is ignored because the task reads its URL from
        // item.
        new ImageDownloadTask(item, pos).execute(new String[0]);
    }

    /**
     * Downloads item's URL off the main thread and saves it under saveDir. Back on the main
     * thread, it turns the cell at pos into a local frame with the new label.
     */
    private class ImageDownloadTask extends AsyncTask {

        FrameItem item;
        int pos;

        ImageDownloadTask(FrameItem item, int pos) {
            this.item = item;
            this.pos = pos;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleResult((String) object);
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The cell changes only if the dialog is still showing at completion and a path came back.
         * The new path is also added to downloadedItems so it reaches the gallery and the caller.
         * pos is the adapter position captured at tap time.
         */
        protected void handleResult(String p) {
            super.onPostExecute(p);
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (p != null) {
                            if (adapter != null) {
                                item.setNew(true);
                                item.setDownloadRequired(false);
                                item.setPath(p);
                                adapter.notifyItemChanged(pos);
                                downloadedItems.add(p);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null if opening the URL, decoding, setting up or writing the target file fails,
         * which leaves the item unchanged. An existing file of the same name is deleted, then
         * rewritten as PNG at quality 100.
         */
        protected String saveImage(String... params) {
            Bitmap myBitmap = null;
            File file = null;
            try {
                // item's path must still be the remote URL here; a local path or resource id fails
                // to open and returns null.
                InputStream in = new URL(item.getPath()).openStream();
                myBitmap = BitmapFactory.decodeStream(in);
                in.close();
                // The file name is the text after the last '/', e.g. double_frame_31.png, which is
                // the name onCreate matches on the next launch.
                String name1 = item.getPath().substring(item
                        .getPath()
                        .lastIndexOf("/") + 1);

                file = new File(saveDir, name1);

                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                // If decodeStream returned null, this call throws; the catch deletes the empty
                // file and returns null.
                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                return null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
            return file.getAbsolutePath();
        }
    }

    /**
     * Converts dp with densityDpi / 160; e.g. 310 dp at 480 dpi gives 310 × 3 = 930 px, truncated
     * to int.
     */
    private int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float pixels = dp * (density / 160);
        return (int) pixels;
    }

    /**
     * Sets the layout animation before attaching the adapter, so the first set of children
     * animates in.
     */
    private void applyLayoutAnimation() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getApplicationContext(), Anims.grid_layout_animation);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds frames by position: view type 1 at the two ad positions and 0 elsewhere. It exposes
     * the activity so FrameAnimationListener can reach its fields.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

        /**
         * Outer activity, read by FrameAnimationListener for downloads, selectedPosition,
         * downloadedItems and startActivityForResult.
         */
        final DoubleRoseFramesSelectionActivity activity = DoubleRoseFramesSelectionActivity.this;

        FrameAdapter(String f) {

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            RecyclerView.ViewHolder holder = null;
            try {

                // Any type other than 1 gets a frame cell. The ad layout is inflated without a
                // parent, so its size comes from the params set on its container during binding.
                switch (viewType) {
                    default:
                        View itemView = inflater.inflate(Layouts.item_frame, parent, false);
                        holder = new FrameViewHolder(itemView);
                        break;
                    case 1:
                        itemView = inflater.inflate(Layouts.item_native_ad, null);
                        holder = new NativeAdViewHolder(itemView);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final int pos = position;
            if (getItemViewType(pos) == 1) {
                try {
                    RelativeLayout.LayoutParams params = null;
                    // -1 is MATCH_PARENT: the ad container spans the row and is 310 dp tall.
                    params = new RelativeLayout.LayoutParams(-1, dpToPx(310, getApplicationContext()));


                    NativeAdViewHolder nHolder = (NativeAdViewHolder) holder;
                    try {
                        // Reuses the nativeAd field for the ad stored on this row, so after
                        // binding the field holds the last bound ad.
                        nativeAd = ((FrameItem) frames.get(pos)).getNativeAd();

                        // With no ad yet only the label is set, and the container keeps the views
                        // it already had.
                        if (nativeAd != null) {
                            LayoutInflater inflater = getLayoutInflater();
                            final View adView;
                            adView = inflater.inflate(Layouts.native_ad_layout, null);
                            NativeAdView adViewUnified = adView.findViewById(Ids.native_ad_view);

                            RosePhotoFrameApplication
                                    .getInstance()
                                    .getAdsManager()
                                    .populateNativeAdView(nativeAd, adViewUnified);

                            nHolder.getAdContainer().removeAllViews();
                            nHolder.getAdContainer().addView(adView);
                            nHolder.getAdContainer().setLayoutParams(params);
                            nHolder.getAdContainer().invalidate();
                        }
                        final String adString = (context.getResources().getString(Strings.ad_label));
                        nHolder.getLabel().setText(adString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                RelativeLayout.LayoutParams params;
                FrameViewHolder fvHolder = (FrameViewHolder) holder;
                // Cells are half the grid width with a 225:375 aspect, and multiplying before
                // dividing keeps precision. E.g. a width of 1080 gives 540 wide and 540 × 375 /
                // 225 = 900 tall.
                final int width = recyclerWidth / 2;
                final int height = width * 375 / 225;
                params = new RelativeLayout.LayoutParams(width, height);
                fvHolder.getCardView().setLayoutParams(params);

                fvHolder.getCardView().setLayoutParams(params);


                final FrameItem item = (FrameItem) frames.get(pos);

                // bundled frames are stored as drawable resource ids, downloaded/remote ones as paths
                if (!item.getPath().contains("/")) {
                    Glide.with(getApplicationContext())
                            .load(Integer.parseInt(item.getPath()))
                            .into(fvHolder.getImageView());

                    fvHolder.getBadgeView().setVisibility(View.GONE);
                    fvHolder.getTextCard().setVisibility(View.GONE);
                } else {
                    Glide.with(getApplicationContext())
                            .load(item.getPath())
                            .into(fvHolder.getImageView());

                    // Remote entries still to download show the download badge. Downloaded ones
                    // show the new label only while isNew is set, which FrameAnimationListener
                    // clears on the next tap.
                    if (item.isDownloadRequired()) {
                        fvHolder.getBadgeView().setVisibility(View.VISIBLE);
                        fvHolder.getTextCard().setVisibility(View.GONE);
                    } else {
                        fvHolder.getBadgeView().setVisibility(View.GONE);
                        if (item.isNew()) {
                            fvHolder.getTextCard().setVisibility(View.VISIBLE);
                            fvHolder.getLabelView().setText(context.getResources().getString(Strings.new_label));
                        } else {
                            fvHolder.getTextCard().setVisibility(View.GONE);
                        }
                    }
                }

                // pos and item are captured at bind time; the listener later rereads the live
                // adapter position from the holder.
                fvHolder.getCardView().setOnClickListener(v -> onItemClicked(fvHolder, pos, item, v));
            }
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public int getItemViewType(int position) {
            // These positions stay correct because frames is never reordered, and cells are only
            // replaced in place.
            if ((position == firstAdPosition) || position == secondAdPosition) {
                return 1;
            } else
                return 0;
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            private final CardView cardView;
            private final ImageView imageView;
            private final ImageView badgeView;
            private final CardView textCard;
            private final TextView labelView;

            FrameViewHolder(View _v) {
                super(_v);

                cardView = _v.findViewById(Ids.frame_card);
                imageView = _v.findViewById(Ids.frame_image);
                badgeView = _v.findViewById(Ids.download_icon);
                textCard = _v.findViewById(Ids.new_label_card);
                labelView = _v.findViewById(Ids.new_label_text);
            }

            public ImageView getImageView() {
                return imageView;
            }

            public ImageView getBadgeView() {
                return badgeView;
            }

            public TextView getLabelView() {
                return labelView;
            }

            public CardView getTextCard() {
                return textCard;
            }

            public CardView getCardView() {
                return cardView;
            }
        }

        /**
         * Plays the click animation on this cell and attaches a listener for it; the follow-up
         * action runs in FrameAnimationListener.onAnimationEnd. Because clickAnimation is one
         * instance, each click replaces the previous cell's listener.
         */
        private void onItemClicked(FrameViewHolder viewHolder, int pos, FrameItem item, View v) {
            viewHolder.getCardView().startAnimation(clickAnimation);

            viewHolder.getCardView().setContentDescription(context.getResources().getString(Strings.frame_description) + " "+ pos);

            clickAnimation.setAnimationListener(new FrameAnimationListener(this, item, viewHolder));
        }


    }

    private class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout adContainer;
        private final TextView label;

        public NativeAdViewHolder(View v_) {
            super(v_);
            adContainer = v_.findViewById(Ids.ad_container);
            label = v_.findViewById(Ids.ad_label_text);
        }

        public FrameLayout getAdContainer() {
            return adContainer;
        }

        public TextView getLabel() {
            return label;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the gallery branch requires RESULT_OK; settings and editor results are handled for
        // any result code.
        if (resultCode == RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Selected photo paths come from the extras bundle, and the downloaded
                        // list is echoed back by the gallery. The editor opens through the ads
                        // manager's interstitial step.
                        ArrayList<String> selectedPhotosList = extras.getStringArrayList("selected_photos_list");
                        final ArrayList<String> downLoadedList = data.getStringArrayListExtra("downloadItemsShare");
                        RosePhotoFrameApplication
                                .getInstance()
                                .getAdsManager()
                                .runWithInterstitial(()->
                                        openSingleDoubleActivity(downLoadedList, selectedPhotosList), 1);
                    }
                }
            }
        }
        // On return from settings, the dialog is dismissed when the network is back and shown
        // again otherwise.
        if (requestCode == settingsRequestCode) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (settingsDialog != null) {
                    if (settingsDialog.isShowing()) {
                        settingsDialog.dismiss();
                    }
                }
            } else {
                if (settingsDialog != null) {
                    if (!settingsDialog.isShowing()) {
                        settingsDialog.show();
                    }
                }
            }
        } else if (requestCode == 123) {
            // Code 123 is the editor started by openSingleDoubleActivity; its download_item_list
            // holds frames downloaded there.
            if (data != null) {
                Bundle extras = data.getExtras();
                if ((extras != null)) {
                    ArrayList<String> downLoadedList = extras.getStringArrayList("download_item_list");
                    if (downLoadedList != null) {
                        if (downLoadedList.size() > 0) {
                            try {
                                for (int i = 0; i < frames.size(); i++) {
                                    if (((FrameItem) frames.get(i)).getPath() != null) {
                                        // Cells and returned paths are compared by base name, with
                                        // the folder and the part from .png on removed; e.g.
                                        // .../double_frame_31.png becomes double_frame_31. The
                                        // split argument is a regex, so its '.' matches any
                                        // character. Bundled ids contain no png and compare as the
                                        // whole id.
                                        String split1 = ((FrameItem) frames.get(i)).getPath().split(".png")[0];
                                        String nameOne = split1.substring(split1.lastIndexOf("/") + 1);
                                        for (int j = 0; j < downLoadedList.size(); j++) {
                                            String split2 = downLoadedList.get(j);
                                            String nameSecond = split2.split(".png")[0];
                                            String nameFileTwo = nameSecond.substring(nameSecond.lastIndexOf("/") + 1);

                                            // The first match wins: the cell switches to the local
                                            // path, the path is recorded for the caller, and the
                                            // row is rebound.
                                            if (nameOne.equals(nameFileTwo)) {
                                                ((FrameItem) frames.get(i)).setPath(split2);
                                                ((FrameItem) frames.get(i)).setDownloadRequired(false);
                                                downloadedItems.add(split2);
                                                adapter.notifyItemChanged(i);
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
            }
        }


    }

    /**
     * The request uses the native ad unit id string; a failure to start it is only logged.
     */
    private void loadNativeAd() {
        try {
            RosePhotoFrameApplication
                    .getInstance()
                    .getAdsManager()
                    .loadNativeAd(getString(Strings.native_ad_unit_id), nativeAd -> onNativeAdLoaded(nativeAd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the activity is going away, the ad is destroyed instead of kept. Otherwise both ad rows
     * get it and are rebound; any exception is logged.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            } else {
                loadedNativeAd = nativeAd;

                ((FrameItem) frames.get(firstAdPosition)).setNativeAd(loadedNativeAd);
                adapter.notifyItemChanged(firstAdPosition);

                ((FrameItem) frames.get(secondAdPosition)).setNativeAd(loadedNativeAd);
                adapter.notifyItemChanged(secondAdPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only loadedNativeAd is destroyed; the controller's ad and the controller itself are only
     * dereferenced.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (loadedNativeAd != null) {
                loadedNativeAd.destroy();
                loadedNativeAd = null;
            }
            if (nativeAd != null) {
                nativeAd = null;
            }
            if (adController != null) {
                adController = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When there are downloads to report, sets RESULT_OK with download_item_list and finishes
     * without the default back handling. Otherwise it runs the default handling, then finish().
     */
    @Override
    public void onBackPressed() {
        try {
            if (downloadedItems != null) {
                if (downloadedItems.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("download_item_list", downloadedItems);
                    setResult(RESULT_OK, intent);

                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes after 250 ms. Unlike the back key it sets no result, so downloadedItems is not
     * returned.
     */
    private void onBackClicked(View v) {
        new Handler().postDelayed(this::finish, 250);
    }

    /**
     * Requires at least two selected photo paths; the first and second become first_gal_path and
     * second_gal_path. Fewer paths, or a null list, throw and are logged, and the editor does not
     * open. Its result comes back as code 123.
     */
    private void openSingleDoubleActivity(ArrayList<String> downLoadedList, ArrayList<String> mArrayUri) {
        try {
            Intent intent = new Intent(getApplicationContext(), SingleDoubleFrameSelectedActivity.class);
            intent.putExtra("selected_pos", SingleDoubleFrameSelectedActivity.editorPosition(selectedPosition, defaultUrls, savePath));
            intent.putExtra("user_selected_frame_type", "double_frames");
            intent.putStringArrayListExtra("downloadItemsShare", downLoadedList);
            intent.putExtra("first_gal_path", mArrayUri.get(0));
            intent.putExtra("second_gal_path", mArrayUri.get(1));
            startActivityForResult(intent, 123);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
