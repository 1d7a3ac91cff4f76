/*
 * Shows a two-column grid of rose backgrounds that mixes ten bundled drawables, forty remote
 * images and two native-ad rows, and lets the user download one or open one. onCreate builds the
 * shared items list in a fixed order. It swaps any URL whose file is already in the background
 * folder for the local path, then waits for the first layout to size the cards and attach
 * BackgroundAdapter. Tapping a row that needs a download runs ImageDownloadTask, which saves the
 * image and turns the row into a local one; tapping any other row opens
 * RoseBackgroundSelectedActivity. Paths downloaded here collect in downloadedItems, which is
 * passed to the next screen, merged back from its result under request code 123, and returned to
 * the caller on back press.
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
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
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
import app.photo.core.ResourceIdTable;
import app.photo.core.StoragePaths;

import files.FileNameComparator;

import base.BaseActivity;
import base.FrameItem;

import utils.NetworkUtils;

public class RoseBackgroundSelectionActivity extends BaseActivity {
    // region Ads
    private AdController adLoader;
    /**
     * Native ad taken from the shared ad controller in onCreate and placed in both ad rows until
     * this screen loads its own; onBindViewHolder also reassigns it to the ad of the row being
     * bound. onDestroy only drops this reference and does not destroy the ad.
     */
    NativeAd sharedAd;
    /**
     * Native ad loaded by this screen through loadNativeAd; it is owned here, so onDestroy
     * destroys it.
     */
    NativeAd nativeAd;
    // endregion

    // region Downloads
    private int gridWidth;
    /**
     * Hidden folder that holds downloaded backgrounds; onCreate creates it if missing, and both
     * the name match in onCreate and ImageDownloadTask use it.
     */
    private File backgroundDir;
    /**
     * Spinner shown while ImageDownloadTask runs; it is built as not cancellable, so the user
     * waits for the download to finish.
     */
    private DownloadProgressDialog loadingDialog;
    /**
     * Title-less dialog that the user can cancel; onActivityResult shows or hides it for
     * overlayRequestCode depending on network state.
     */
    private Dialog overlayDialog;

    // endregion

    // region UI and adapter
    private BackgroundAdapter adapter;
    /**
     * Two-column grid that is given its layout manager and adapter only after the first global
     * layout has reported its width.
     */
    private RecyclerView recyclerView;
    // endregion
    // region Geometry and animation

    private Animation fadeInAnimation;
    // endregion

    // region Data
    private final ArrayList<FrameItem> items = new ArrayList<>();
    /**
     * Ten bundled drawables placed at the top of the grid; each one's resource id is stored as a
     * path string without a slash, which is how onBindViewHolder tells them from file paths and
     * URLs.
     */
    private final Integer[] placeholderIds =
            {Drawables.default_background_1, Drawables.default_background_2, Drawables.default_background_3, Drawables.default_background_4, Drawables.default_background_5, Drawables.default_background_6, Drawables.default_background_7, Drawables.default_background_8, Drawables.default_background_9, Drawables.default_background_10};

    /**
     * Absolute paths of images saved during this screen's life, plus those reported back from the
     * selected screen; always non-null, because it is assigned once here and never replaced.
     */
    ArrayList<String> downloadedItems = new ArrayList<>();
    /**
     * Folder path for downloaded backgrounds, built once in onCreate from the app root path.
     */
    String backgroundPath;
    /**
     * Forty remote backgrounds in grid order. Each file name (the text after the last slash) is
     * also the name the download is saved under, so renaming a URL breaks the match with files
     * already on disk.
     */
    static String[] backgroundUrls = {
            "https://media.example/assets/backgrounds/rose_background_31.jpg",
            "https://media.example/assets/backgrounds/rose_background_32.jpg",
            "https://media.example/assets/backgrounds/rose_background_33.jpg",
            "https://media.example/assets/backgrounds/rose_background_50.jpg",
            "https://media.example/assets/backgrounds/rose_background_35.jpg",
            "https://media.example/assets/backgrounds/rose_background_37.jpg",
            "https://media.example/assets/backgrounds/rose_background_38.jpg",
            "https://media.example/assets/backgrounds/rose_background_39.jpg",
            "https://media.example/assets/backgrounds/rose_background_40.jpg",
            "https://media.example/assets/backgrounds/rose_background_41.jpg",
            "https://media.example/assets/backgrounds/rose_background_42.jpg",
            "https://media.example/assets/backgrounds/rose_background_43.jpg",
            "https://media.example/assets/backgrounds/rose_background_44.jpg",
            "https://media.example/assets/backgrounds/rose_background_45.jpg",
            "https://media.example/assets/backgrounds/rose_background_46.jpg",
            "https://media.example/assets/backgrounds/rose_background_47.jpg",
            "https://media.example/assets/backgrounds/rose_background_48.jpg",
            "https://media.example/assets/backgrounds/rose_background_49.jpg",
            "https://media.example/assets/backgrounds/rose_background_34.jpg",
            "https://media.example/assets/backgrounds/rose_background_36.jpg",


            "https://media.example/assets/backgrounds/rose_background_11.jpg",
            "https://media.example/assets/backgrounds/rose_background_12.jpg",
            "https://media.example/assets/backgrounds/rose_background_13.jpg",
            "https://media.example/assets/backgrounds/rose_background_14.jpg",
            "https://media.example/assets/backgrounds/rose_background_15.jpg",
            "https://media.example/assets/backgrounds/rose_background_16.jpg",
            "https://media.example/assets/backgrounds/rose_background_17.jpg",
            "https://media.example/assets/backgrounds/rose_background_18.jpg",
            "https://media.example/assets/backgrounds/rose_background_19.jpg",
            "https://media.example/assets/backgrounds/rose_background_20.jpg",
            "https://media.example/assets/backgrounds/rose_background_21.jpg",
            "https://media.example/assets/backgrounds/rose_background_22.jpg",
            "https://media.example/assets/backgrounds/rose_background_23.jpg",
            "https://media.example/assets/backgrounds/rose_background_24.jpg",
            "https://media.example/assets/backgrounds/rose_background_25.jpg",
            "https://media.example/assets/backgrounds/rose_background_26.jpg",
            "https://media.example/assets/backgrounds/rose_background_27.jpg",
            "https://media.example/assets/backgrounds/rose_background_28.jpg",
            "https://media.example/assets/backgrounds/rose_background_29.jpg",
            "https://media.example/assets/backgrounds/rose_background_30.jpg",

    };
    // endregion
    private final int codeFirst = 5507;
    /**
     * Must stay at least the number of placeholders, because onCreate inserts the first ad item at
     * this index before the second; the adapter and the click mapping both assume the ads sit
     * exactly at these two indices.
     */
    private final int codeSecond = 5508;
    private final int overlayRequestCode = 2307;
    /**
     * Set by a tap: the adapter position for a download, or the background index with ad rows
     * skipped for an open; ImageDownloadTask and openSelectedActivity read it after the click
     * animation ends.
     */
    int selectedPosition;

    /**
     * Ad rows sit at adapter positions 8 and 21. The second index is counted after the first ad
     * has been inserted, so the list keeps 8 backgrounds, then an ad, 12 backgrounds, an ad, and
     * the rest.
     */
    private final int firstAdSlot = 8;
    private final int secondAdSlot = 21;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field setup must finish before the layout listener fires, because setupGrid and the
        // adapter read items, gridWidth and fadeInAnimation.
        setContentView(Layouts.activity_background_selection);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), Anims.item_click_animation);
        TextView textView = findViewById(Ids.toolbar_title);
        textView.setText(ResourceIdTable.backgrounds_title);

        FrameLayout closeContainer = findViewById(Ids.back_container);
        recyclerView = findViewById(Ids.background_recycler_view);
        // The back control goes through finishDelayed rather than onBackPressed, so this path sets
        // no result for the caller.
        closeContainer.setOnClickListener(this::finishDelayed);

        // Label text comes from the inherited context field, so that field must be set by the base
        // class before this point.
        loadingDialog = DownloadProgressDialog.create(this).setStyle(DownloadProgressDialog.ProgressStyle.SPIN_INDETERMINATE)
                .setBackgroundColor(ContextCompat.getColor(this, Colors.progress_background)).setCancellable(false)
                .setLabel(context.getResources().getString(ResourceIdTable.downloading_label)).setAnimationSpeed(2);

        backgroundPath = StoragePaths.getRootPath(getApplicationContext()) + "/Rose Photo Frames/.Rose Background Frames";
        backgroundDir = new File(backgroundPath);
        // mkdirs must run before the folder is listed below; on a missing folder File.list returns
        // null, and that case falls into the all-download branch.
        if (!backgroundDir.exists()) backgroundDir.mkdirs();

        // items is final and filled only here, so clearing it keeps onCreate from stacking a
        // second copy of the rows if it runs again on the same instance.
        items.clear();
        // Lists the folder into a sorted list that is local to scanDownloadedFiles; items does not
        // change here.
        scanDownloadedFiles();


        adLoader = RosePhotoFrameApplication.getInstance().getAdsManager().getAdController();
        // adLoader may be null, leaving sharedAd null; the ad rows are then bound without an ad
        // until applyNativeAd supplies one.
        if (null != adLoader) {
            sharedAd = adLoader.getNativeAd();
        }
        // Placeholders go in first, so bundled backgrounds always take positions 0 to 9 before the
        // ad rows are inserted.
        for (Integer placeholderDrawableId : placeholderIds) {
            FrameItem item = new FrameItem();
            item.setPath(String.valueOf(placeholderDrawableId));
            item.setDownloadRequired(false);
            items.add(item);
        }


        // Only .jpg names are listed, which also matches downloads, because ImageDownloadTask
        // keeps the URL's .jpg name even though it writes PNG data.
        backgroundDir = new File(backgroundPath);
        String[] backgroundFolderFilesNames = backgroundDir.list(RoseBackgroundSelectionActivity::isJpgFile);


        // With no local files, every URL becomes a row that needs a download, keeping the 10 + 40
        // order.
        if (backgroundFolderFilesNames == null || backgroundFolderFilesNames.length == 0) {
            for (String backgroundUrl : backgroundUrls) {
                FrameItem item = new FrameItem();
                item.setPath(backgroundUrl);
                item.setDownloadRequired(true);
                items.add(item);
            }//for
        } else {
            // Shared flag reset in the else branch after each URL, so a match on one URL never
            // carries over to the next.
            boolean alreadyDownloaded = false;
            for (String backgroundUrl : backgroundUrls) {
                for (String backgroundFolderFilesName : backgroundFolderFilesNames) {
                    // Segment 5 of the URL is its file name
                    if (backgroundUrl.split("/")[5].endsWith(backgroundFolderFilesName)) {
                        alreadyDownloaded = true;
                        FrameItem item = new FrameItem();
                        // A match stores the local absolute path instead of the URL, so the row
                        // loads from disk and shows neither the download icon nor the badge.
                        item.setPath(backgroundDir.getAbsolutePath() + "/" + backgroundFolderFilesName);
                        item.setDownloadRequired(false);
                        items.add(item);
                        break;
                    }
                }//for
                if (!alreadyDownloaded) {
                    FrameItem item = new FrameItem();
                    item.setPath(backgroundUrl);
                    item.setDownloadRequired(true);
                    items.add(item);
                } else {
                    alreadyDownloaded = false;
                }
            }//for
        }
        // Both ad items start with the shared ad, which may be null. The first insert shifts later
        // rows by one, so with 50 backgrounds the list becomes 51 and then 52 items; list index 20
        // (URL 10) ends at 22.
        FrameItem firstAdItem = new FrameItem();
        firstAdItem.setNativeAd(sharedAd);
        items.add(firstAdSlot, firstAdItem);
        FrameItem secondAdItem = new FrameItem();
        secondAdItem.setNativeAd(sharedAd);
        items.add(secondAdSlot, secondAdItem);

        // A fresh ad is requested only when the network is up; otherwise the rows keep sharedAd.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            loadNativeAd();
        }//if


        // The listener removes itself on its first call, so gridWidth is read once from the
        // laid-out grid and the adapter is built once; card sizes use that width and are 0 before
        // then.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                gridWidth = recyclerView.getWidth();
                // The first argument is ignored by the adapter constructor; the second sends
                // setupGrid down the delayed path that adds the grid layout animation.
                setupGrid("previous", "to_enable_scroll");
            }//onGlobalLayout
        });


        //Overlay dialog
        overlayDialog = new Dialog(this);
        // No content view is set on this dialog here; it is only shown and dismissed from
        // onActivityResult.
        overlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overlayDialog.setCancelable(true);
        overlayDialog.setCanceledOnTouchOutside(true);


    }//onCreate

    @Override
    public void onBackPressed() {
        try {

            // When something was downloaded, the list goes back as RESULT_OK with the key
            // download_item_list and finish closes the screen; otherwise the default back handling
            // runs, and the finish that follows it does nothing more.
            if (downloadedItems != null && downloadedItems.size() > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("download_item_list", downloadedItems);
                setResult(RESULT_OK, intent);

            } else {
                super.onBackPressed();
            }
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from the overlay request, the dialog stays up while the network is down and is
        // dismissed once it is available.
        if (requestCode == overlayRequestCode) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (overlayDialog != null && overlayDialog.isShowing()) {
                    overlayDialog.dismiss();
                }
            } else {
                if (overlayDialog != null && !overlayDialog.isShowing()) {
                    overlayDialog.show();
                }
            }
        } else if (requestCode == 123) {
            try {
                // A null data throws here, and the catch below swallows it, so a return without an
                // Intent changes nothing.
                ArrayList<String> downloadPhotosPaths = data.getStringArrayListExtra("download_item_list");
                // Rows with a null path, such as the two ad rows, are skipped. Each remaining row
                // is matched to a returned path by base name, so a URL row and a local file with
                // the same name are taken as the same background.
                for (int i = 0; i < items.size(); i++) {

                    if (items.get(i).getPath() != null) {
                        // Base name is the text between the last slash and .jpg; for example, the
                        // URL ending rose_background_31.jpg gives rose_background_31, and a
                        // placeholder id string with no slash or .jpg is kept whole.
                        String backgroundImageName =
                                items.get(i).getPath().split(".jpg")[0].substring(items.get(i).getPath().split(".jpg")[0].lastIndexOf("/") + 1);
                        for (int j = 0; j < downloadPhotosPaths.size(); j++) {
                            String downloadPhotoPath = downloadPhotosPaths.get(j);
                            String backgroundDownloadImageName =
                                    downloadPhotoPath.split(".jpg")[0].substring(downloadPhotoPath.split(".jpg")[0].lastIndexOf("/") + 1);

                            if (backgroundImageName.equals(backgroundDownloadImageName)) {
                                // A matched row becomes a local, non-download row and its path
                                // joins downloadedItems so that back press reports it too; the
                                // break stops at the first returned path that matches.
                                items.get(i).setPath(downloadPhotoPath);
                                items.get(i).setDownloadRequired(false);

                                downloadedItems.add(downloadPhotoPath);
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

    private void setupGrid(String type, String actionType) {
        adapter = new BackgroundAdapter(type);
        recyclerView.setHasFixedSize(true);
        // Two columns; photo cards fill one span and ad rows fill both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                 // Ad rows span both columns
                                 @Override
                                 public int getSpanSize(int position) {
                                     // View type 0 is a background card and type 1 an ad row, as
                                     // getItemViewType returns; the default -1 is never reached
                                     // with those two types.
                                     switch (adapter.getItemViewType(position)) {
                                         case 0:
                                             return 1;
                                         case 1:
                                             return 2;
                                         default:
                                             return -1;
                                     }//switch
                                 }//getSpanSize
                             }
        );//spanSizeLookup
        recyclerView.setLayoutManager(gridLayoutManager);

        if (actionType != null && actionType.equals("to_enable_scroll")) {
            // The adapter is attached 150 ms later on this thread's looper by enableScroll, which
            // also applies the grid layout animation; the other path attaches it at once without
            // animation.
            new Handler().postDelayed(this::enableScroll, 150);
        } else {
            recyclerView.setAdapter(adapter);
        }

    }

    private void enableScroll() {
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(RoseBackgroundSelectionActivity.this, Anims.grid_layout_animation);
        // The layout animation must be set before the adapter so that the first batch of items
        // animates in.
        recyclerView.setLayoutAnimation(controller);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Finishes the activity 250 ms after the tap, posted to the main looper; no result is set on
     * this path.
     */
    private void finishDelayed(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            finish();
        }, 250);
    }

    /**
     * Filter for File.list: accepts names ending in .jpg, which covers saved downloads under their
     * URL names.
     */
    private static boolean isJpgFile(File dir, String name) {
        return name.endsWith(".jpg");
    }

    /**
     * Binds the activity's items list directly, so changes to items and the notify calls on this
     * adapter must happen together on the main thread.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter {


        BackgroundAdapter(String type) {
        }

        @Override
        /**
         * Determines the view type for the given position.
         */
        public int getItemViewType(int position) {
            // Decides by index alone: positions 8 and 21 are ads whatever item is stored there, so
            // inserting or removing rows before them would mismatch holders and items.
            return ((position == firstAdSlot || position == secondAdSlot) ? 1 : 0);
        }


        /**
         * Returns the total number of items in the data set held by the adapter.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Called by RecyclerView to display the data at the specified position. This method should
         * update the contents of the ViewHolder to reflect the item at the given position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad row: the container height is 310 dp converted to pixels, and the item's ad is
            // inflated into a fresh ads_view that replaces the container's previous children; with
            // no ad, only the label is set.
            if (getItemViewType(position) == 1) {
                try {
                    // At densityDpi 480, for example, the scale is 480 / 160 = 3, so the ad
                    // container is 930 px tall.
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(310, getApplicationContext()));
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    try {
                        // Rebinding copies this row's ad into the activity field sharedAd.
                        sharedAd = items.get(position).getNativeAd();
                        if (sharedAd != null) {
                            View sharedAdView = getLayoutInflater().inflate(Layouts.ads_view, null);
                            NativeAdView sharedNativeAdView = sharedAdView.findViewById(Ids.id_native_ad_view);
                            RosePhotoFrameApplication.getInstance().getAdsManager().populateNativeAdView(sharedAd, sharedNativeAdView);
                            adHolder.getAdContainer().removeAllViews();
                            adHolder.getAdContainer().addView(sharedAdView);
                            adHolder.getAdContainer().setLayoutParams(adParams);
                            adHolder.getAdContainer().invalidate();
                        }//if
                        adHolder.getAdLabel().setText(context.getResources().getString(ResourceIdTable.advertisement_label));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }//catch
                } catch (Exception e) {
                    e.printStackTrace();
                }//catch
            } else {
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                // Card width is half the grid and height keeps a 225:375 ratio; for example, a
                // 1080 px grid gives 540 by 540 * 375 / 225 = 900 px, in integer maths.
                RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(gridWidth / 2, (gridWidth / 2) * 375 / 225);
                photoViewHolder.getFrameCard().setLayoutParams(cardParams);
                FrameItem item = items.get(position);

                // A path without a slash is a placeholder's drawable id, parsed back to an int
                // resource for Glide; such rows never show the download icon or the badge.
                if (!item.getPath().contains("/")) {
                    Glide.with(getApplicationContext()).load(Integer.parseInt(item.getPath())).into(photoViewHolder.getPhotoImage());
                    photoViewHolder.getCheckIcon().setVisibility(View.GONE);
                    photoViewHolder.getBadgeCard().setVisibility(View.GONE);
                } else {
                    // Glide takes either a URL or an absolute file path here. The download icon
                    // shows only for rows still to download, and the "new" badge only for
                    // downloaded rows flagged as new by ImageDownloadTask.
                    Glide.with(getApplicationContext()).load(item.getPath()).into(photoViewHolder.getPhotoImage());
                    // Show or hide the icon based on whether a download is required
                    if (item.isDownloadRequired()) {
                        photoViewHolder.getCheckIcon().setVisibility(View.VISIBLE);
                        photoViewHolder.getBadgeCard().setVisibility(View.GONE);
                    } else {
                        photoViewHolder.getCheckIcon().setVisibility(View.GONE);
                        // Badge for newly downloaded items
                        if (item.isNewlyDownloaded()) {
                            photoViewHolder.getBadgeCard().setVisibility(View.VISIBLE);
                            photoViewHolder.getLabelText().setText(context.getResources().getString(ResourceIdTable.new_badge_label));
                        } else {
                            photoViewHolder.getBadgeCard().setVisibility(View.GONE);
                        }//else
                    }
                }

                // The lambda captures the position and item from this bind; onItemClicked reads
                // the live adapter position from the holder when it needs it.
                photoViewHolder.getFrameCard().setOnClickListener(view -> {
                    onItemClicked(photoViewHolder, position, item, view);
                });
            }//else
        }//onBindViewHolder


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null if inflation throws, and the exception is swallowed in that case.
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            try {

                switch (viewType) {
                    case 1: {

                        // The ad item is inflated without a parent, so its root layout parameters
                        // are not taken from the grid.
                        View adItemsView = inflater.inflate(Layouts.ad_frame_item, null);
                        holder = new AdViewHolder(adItemsView);
                    }
                    break;
                    default: {
                        // Inflated against the parent without attaching, so the item keeps the
                        // root layout parameters from its XML.
                        View photoItemView = inflater.inflate(Layouts.recycler_item, parent, false);
                        holder = new PhotoViewHolder(photoItemView);
                    }
                }//switch
            } catch (Exception e) {
                e.printStackTrace();
            }

            return holder;
        }//onCreateViewHolder

        /**
         * Holds the card, image, download icon, badge card and badge text looked up once from the
         * recycler_item layout.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {
            private final CardView frameCard;
            private final ImageView photoImage;
            private final ImageView checkIcon;
            private final CardView badgeCard;
            private final TextView labelText;

            PhotoViewHolder(View itemView) {
                super(itemView);
                frameCard = itemView.findViewById(Ids.frame_card);
                photoImage = itemView.findViewById(Ids.photo_image);
                checkIcon = itemView.findViewById(Ids.download_icon);
                badgeCard = itemView.findViewById(Ids.badge_card);
                labelText = itemView.findViewById(Ids.badge_text);
            }

            CardView getFrameCard() {
                return frameCard;
            }

            ImageView getPhotoImage() {
                return photoImage;
            }

            ImageView getCheckIcon() {
                return checkIcon;
            }

            CardView getBadgeCard() {
                return badgeCard;
            }

            TextView getLabelText() {
                return labelText;
            }
        }

        /**
         * Plays the shared click animation on the card and acts only when it ends. The listener is
         * set on the one shared Animation object, so each new tap replaces the listener of the
         * previous one.
         */
        private void onItemClicked(PhotoViewHolder holder, int position, FrameItem item, View view) {
            // The content description combines a fixed label with the adapter position captured at
            // bind time.
            holder.getFrameCard().setContentDescription(context.getResources().getString(ResourceIdTable.background_content_description) + " " + position);
            holder.getFrameCard().startAnimation(fadeInAnimation);

            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }//onAnimationStart

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (item.isDownloadRequired()) {
                        // For a download, selectedPosition is the adapter position, which
                        // onPostExecute later refreshes; without network only a toast is shown.
                        selectedPosition = holder.getAdapterPosition();
                        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                            runImageDownload(item, selectedPosition);
                        } else {
                            Toast.makeText(getApplicationContext(), context.getResources().getString(ResourceIdTable.no_internet_message), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Map the adapter position to the background index by skipping the ad slots
                        if (holder.getAdapterPosition() < firstAdSlot) {
                            selectedPosition = holder.getAdapterPosition();
                        } else if (holder.getAdapterPosition() < secondAdSlot) {
                            selectedPosition = holder.getAdapterPosition() - 1;
                        } else {
                            selectedPosition = holder.getAdapterPosition() - 2;
                        }//else
                        // openSelectedActivity is passed as the callback, so the next screen opens
                        // from the ad manager's callback and not directly from here.
                        RosePhotoFrameApplication.getInstance().getAdsManager().showInterstitialAd(() -> openSelectedActivity(), 1);
                    }//else


                    // Opening or tapping a downloaded row clears its "new" flag, so the badge is
                    // shown only until the first tap.
                    if (item.isNewlyDownloaded()) {
                        holder.getBadgeCard().setVisibility(View.GONE);
                        item.setNewlyDownloaded(false);
                        BackgroundAdapter.this.notifyItemChanged(selectedPosition);
                    }//if
                }//onAnimationEnd

                @Override
                public void onAnimationRepeat(Animation animation) {
                }//onAnimationRepeat

                // Starts the selected-background screen with the background index and the paths
                // downloaded so far, or an empty list, under request 123; onActivityResult merges
                // the paths that come back.
                private void openSelectedActivity() {
                    try {
                        Intent intent = new Intent(getApplicationContext(), RoseBackgroundSelectedActivity.class);
                        intent.putExtra("rose_bg_position", selectedPosition);


                        if (downloadedItems != null && downloadedItems.size() > 0) {
                            intent.putStringArrayListExtra("downloadItemsShare", downloadedItems);

                        } else {
                            intent.putStringArrayListExtra("downloadItemsShare", new ArrayList<String>());

                        }

                        startActivityForResult(intent, 123);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }//catch
                }//openSelectedActivity
            });
        }//onItemClicked

        /**
         * Holds the ad container and label text from the ad_frame_item layout.
         */
        private class AdViewHolder extends RecyclerView.ViewHolder {
            private final FrameLayout adContainer;
            private final TextView adLabel;

            public AdViewHolder(View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(Ids.id_ad_container);
                adLabel = itemView.findViewById(Ids.ad_label_text);
            }

            FrameLayout getAdContainer() {
                return adContainer;
            }

            TextView getAdLabel() {
                return adLabel;
            }
        }
    }


    /**
     * Scales the value by densityDpi / 160, the baseline density, then truncates to int; at 160
     * dpi the value is returned unchanged.
     */
    private int convertDpToPx(float pixel, Context context) {
        int px = 0;

        int density = context.getResources().getDisplayMetrics().densityDpi;
        float dp = density / 160f;

        px = (int) (pixel * dp);
        return px;
    }


    /**
     * Creates the background folder if missing, sorts its files with FileNameComparator, and
     * collects the absolute paths of names ending in png or jpg into a list local to this method.
     */
    private void scanDownloadedFiles() {
        File retrieveFiles = null;
        ArrayList<String> itemsToBeScanned = new ArrayList<>();

        try {

            retrieveFiles = new File(backgroundPath);
            if (!retrieveFiles.exists()) {
                retrieveFiles.mkdirs();
            }

            // get all the files in a directory
            File[] fList = retrieveFiles.listFiles();
            if (fList != null && fList.length > 0) {

                Arrays.sort(fList, FileNameComparator.INSTANCE);
                for (File file : fList) {
                    // The suffix test has no dot, so any name that ends in those letters also
                    // passes.
                    if (file.getName().endsWith("png") || file.getName().endsWith("jpg")) {
                        itemsToBeScanned.add(file.getAbsolutePath());
                    }
                }//for
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Only the ad loaded by this screen is destroyed; the shared ad and the controller are
            // only released, since they came from the application-wide ads manager.
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
            if (sharedAd != null) {
                sharedAd = null;
            }
            if (adLoader != null) {
                adLoader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAd() {
        try {
            // applyNativeAd is the callback and receives the loaded ad.
            RosePhotoFrameApplication.getInstance().getAdsManager().loadNativeAd(getString(ResourceIdTable.native_ad_unit_id), this::applyNativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applyNativeAd(NativeAd ad) {
        try {
            // An ad that arrives after the screen is closing or being recreated is destroyed at
            // once, so it is neither leaked nor bound to a dead grid.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            nativeAd = ad;

            // Both ad rows get the same ad and are rebound one after the other; the adapter must
            // already exist, which it does once the first layout has run.
            items.get(firstAdSlot).setNativeAd(nativeAd);
            adapter.notifyItemChanged(firstAdSlot);
            items.get(secondAdSlot).setNativeAd(nativeAd);
            adapter.notifyItemChanged(secondAdSlot);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runImageDownload(FrameItem item, int selectedPosition) {
        // Each call starts a new task; the non-cancellable spinner keeps the user from tapping
        // again until the task ends.
        new ImageDownloadTask(item, selectedPosition).execute();
    }

    private class ImageDownloadTask extends AsyncTask<String, Void, String> {

        /**
         * Row being downloaded; its path is the URL until onPostExecute replaces it with the saved
         * file's path.
         */
        FrameItem item;
        int position;

        ImageDownloadTask(FrameItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Shows the spinner on the main thread before the background work starts;
                // onPostExecute only applies a result while the spinner is showing.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }//onPreExecute

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Blocking network read on the worker thread; a stream that does not decode gives
                // a null bitmap, and compress then throws into the inner catch.
                InputStream in = new URL(item.getPath()).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // The saved file takes the URL's last segment, so its name stays .jpg although PNG
                // bytes are written; that keeps the later name match and the .jpg filter in
                // onCreate working.
                File background =
                        new File(backgroundDir, item.getPath().substring(item.getPath().lastIndexOf("/") + 1));
                // An older copy is deleted first so the new stream writes a complete file.
                if (background.exists()) background.delete();

                FileOutputStream out = null;
                try {
                    try {
                        out = new FileOutputStream(background);

                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        // PNG is a lossless format, the compression factor (100) is ignored
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed write deletes the partial file and returns null, so the folder
                        // never keeps a broken image that onCreate would match as downloaded.
                        background.delete();
                        return null;
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }//if
                        } catch (IOException e) {
                            e.printStackTrace();
                        }//catch
                    }//finally
                } catch (Exception e) {
                    e.printStackTrace();
                }//catch
                // Reached after a successful write, returning the absolute path that onPostExecute
                // stores in the row.
                return background.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }//catch
            // Null when the URL cannot be opened or read, or the picture not decoded or written.
            // onPostExecute then leaves the item as a download.
            return null;
        }//doInBackground

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            try {

                // The result is applied only when the spinner is still showing and the adapter
                // exists; the row becomes a local "new" item and is refreshed at selectedPosition,
                // the adapter position set before the task started.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    if (path != null && adapter != null) {
                        item.setNewlyDownloaded(true);
                        item.setDownloadRequired(false);
                        item.setPath(path);
                        adapter.notifyItemChanged(selectedPosition);
                        // Recording the path here lets back press and the selected screen see
                        // downloads from this session.
                        downloadedItems.add(path);
                    }
                }//If

            } catch (Exception e) {
                e.printStackTrace();
            }
        }//onPostExecute
    }


}
