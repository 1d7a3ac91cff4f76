/*
 * Shows a two-column grid of single rose frames mixed with native ad cards, and lets the user
 * either use a frame or download it first. onCreate builds the URL map and, after the recycler's
 * first layout, calls setupFrameGrid. That method fills adapterItems with the bundled icons, then
 * frames already saved as PNG files, then frames still to download, and inserts null ad slots at
 * four fixed positions. FrameAdapter reads the shared adapterItems and newFramesEnd to decide
 * whether a tapped card opens GalleryActivity or starts a FrameDownloadTask. A finished download
 * rescans the folder with loadLocalFrames and rebuilds the grid, while ad slots are filled in
 * place by loadAdFromManager and loadNativeAds.
 */
package com.velradex.rose.photo.frames.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velradex.rose.photo.frames.R;
import ads.AdController;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;
import com.velradex.rose.photo.frames.image_down_loading.DownloadProgressDialog;
import com.velradex.rose.photo.frames.helper.AdActionHelper;
import utils.NetworkUtils;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import com.bumptech.glide.Glide;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import app.photo.core.StoragePaths;

public class SingleRoseFramesSelectionActivity extends AppCompatActivity {
    /**
     * Replaced by a new instance on every setupFrameGrid call, so callbacks that reach it later
     * act on the current adapter.
     */
    private FrameAdapter framesAdapter;
    /**
     * Mixed list shared by the adapter, the span lookup and the ad callbacks. Frames are Integer
     * drawable ids, an ad slot starts as null and later holds a loaded ad. Indices must stay
     * aligned with the four ad positions.
     */
    ArrayList<Object> adapterItems;
    private RecyclerView framesRecycler;

    private DownloadProgressDialog loadingDialog;
    private FrameLayout backFrameLayout;
    private AdController adManager;
    /**
     * Set from the number of saved downloadable frames in setupFrameGrid and added to newFramesEnd
     * when the list carries ad slots. It is left unchanged when no saved frames exist.
     */
    private int adSlotCount;
    /**
     * Index in adapterItems where frames still to download begin. Cards below it are usable and
     * cards at or above it show the download icon. It is recomputed in getItemViewType and
     * onBindViewHolder.
     */
    int newFramesEnd;
    private Animation itemClickAnimation;
    /**
     * Downloadable icon ids whose PNG is already on disk, in directory listing order.
     */
    private ArrayList<Integer> localFrameIds;
    /**
     * Downloadable icon ids with no saved PNG, kept in frameIconIds order.
     */
    private ArrayList<Integer> remainingFrameIds;
    /**
     * Maps each downloadable icon id to its download URL, built in onCreate.
     */
    HashMap<Integer, String> frameUrlMap;

    private Dialog noInternetDialog;
    private CardView wifiCard, dataCard;
    private Animation settingsCardAnimation;

    /**
     * Captured once after the first layout and used to size every frame card.
     */
    private int recyclerWidth;
    private int recyclerHeight;


    /**
     * Rebuilds both lists from scratch on every call, so it can run again after a download to pick
     * up the new file.
     */
    private void loadLocalFrames() {
        localFrameIds = new ArrayList<>();
        remainingFrameIds = new ArrayList<>();
        localFrameIds.clear();
        remainingFrameIds.clear();

        // The folder is created first so the listing below has a directory to read. File.list
        // returns null if the path is not a directory, and that case is handled below.
        File mediaStorageDir = new File(StoragePaths.getRootPath(getApplicationContext()) + "/" + getString(R.string.app_name) + "/."+getString(R.string.rose_single_frames_inner));        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        // Only PNG files count as saved frames.
        FilenameFilter filenameFilter = (dir, name) -> name.endsWith(".png");
        String[] files = mediaStorageDir.list(filenameFilter);

        // Starts with every downloadable id as remaining. Each matched file moves one id into
        // localFrameIds.
        Collections.addAll(remainingFrameIds, frameIconIds);

        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                // A saved name such as single_frame_14.png becomes single_frame_14, then splits on
                // underscores into single, frame and 14. The third piece, 14, is then searched for
                // in the resource entry names.
                String FileName = files[i].split("\\.")[0];
                String arr[] = FileName.split("_");
                for (int j = 0; j < frameIconIds.length; j++) {
                    // The match is a substring test against names such as single_frame_icon_14.
                    // The break below keeps only the first id in frameIconIds order whose name
                    // contains the piece.
                    if (getResources().getResourceEntryName(frameIconIds[j]).contains(arr[2])) {
                        localFrameIds.add(frameIconIds[j]);
                        if (remainingFrameIds.size() > 0) {
                            // frameIconIds[j] is an Integer, so this calls remove(Object) and
                            // drops the value, not the element at that index.
                            remainingFrameIds.remove(frameIconIds[j]);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. Any exception
     * while asking leaves networkInfo null, so the result is false.
     */
    private boolean hasActiveNetwork(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Requests one native ad for a single slot index. On success the ad replaces whatever the slot
     * holds and only that item is redrawn. The index is captured, so the ad lands at that position
     * even if the list was rebuilt in the meantime.
     */
    private void loadNativeAds(final int adIndex) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_single));
            builder.forUnifiedNativeAd(unifiedNativeAd -> {
                // This also overwrites an ad that loadAdFromManager placed in the same slot
                // earlier.
                adapterItems.set(adIndex, unifiedNativeAd);
                framesAdapter.notifyItemChanged(adIndex);
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            // Only failures are handled here. A successful load is handled by the
            // forUnifiedNativeAd callback above.
            AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Each failure starts a new load for the same slot a minute later, while the
                    // screen is open.
                    new Handler().postDelayed(() -> {
                        if (!isDestroyed()) {
                            loadNativeAds(adIndex);
                        }
                    }, 60000);
                }
            }).build();
            // The request names a test device read from resources. Any exception during setup is
            // printed and the slot keeps its current content.
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds one loaded native ad to the inflated template. The five asset views are registered
     * first, then optional assets that are null are hidden, and each present one is filled and
     * shown.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {
            // Set the media view.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Any ImageView the media view adds is set to adjust its bounds, so a static image
            // keeps its aspect ratio inside the card.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        imageView.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });

            // The ad is attached only after every asset view has been registered and filled.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes an ad synchronously from the shared AdController and puts it in the slot. Any
     * exception is printed and the slot keeps its null.
     */
    private void loadAdFromManager(final int adIndex) {
        try{
            adapterItems.set(adIndex, adManager.getNativeAd());
            framesAdapter.notifyItemChanged(adIndex);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scales dp by densityDpi over the 160 dpi baseline and truncates. For example, 250 dp at 480
     * dpi gives 250 * 3 = 750 px.
     */
    private int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Checks the legacy network type indices 0 and 1, which are mobile and Wi-Fi in
     * ConnectivityManager. The result is true if either is connected. Any exception gives false.
     */
    private boolean isConnectedToNetwork() {
        boolean isConnectedToNetwork = false;
        try {
            ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((connect.getNetworkInfo(0) == null)
                    || (connect.getNetworkInfo(0).getState() != NetworkInfo.State.CONNECTED)) {
                if ((connect.getNetworkInfo(1) != null)
                        && (connect.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)) {
                    isConnectedToNetwork = true;
                }
            } else {
                isConnectedToNetwork = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnectedToNetwork;
    }

    /**
     * Request code for the settings screens the dialog opens. onActivityResult uses it to recheck
     * the connection on return.
     */
    private int settingsRequestCode = 2306;
    /**
     * Set by the card the user tapped and read when the bounce animation ends. Before any tap it
     * matches neither case, so nothing opens.
     */
    private int settingsTarget;

    /**
     * Rebuilds the dialog content on every call. It relies on noInternetDialog having been created
     * in onCreate.
     */
    private void showNoInternetDialog() {
        if (noInternetDialog.getWindow() != null) {
            noInternetDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        View view = LayoutInflater.from(SingleRoseFramesSelectionActivity.this).inflate(R.layout.no_internet_dialog_layout, null, false);
        noInternetDialog.setContentView(view);

        wifiCard = noInternetDialog.findViewById(R.id.wifi_card_view);
        dataCard = noInternetDialog.findViewById(R.id.data_card_view);
        ImageButton imgBtnInternetCancel = noInternetDialog.findViewById(R.id.img_btn_internet_cancel);
        // Both cards share this one animation and the single listener set below. settingsTarget
        // decides which settings screen opens when the bounce ends.
        settingsCardAnimation = AnimationUtils.loadAnimation(SingleRoseFramesSelectionActivity.this, R.anim.bounce);

        imgBtnInternetCancel.setOnClickListener(view1 -> {
            if (noInternetDialog != null && noInternetDialog.isShowing()) {
                noInternetDialog.dismiss();
            }
        });

        wifiCard.setOnClickListener(view1 -> {
            // Stopping the other card's bounce first means only the tapped card animates, and its
            // target value is the one read at the end.
            dataCard.clearAnimation();
            settingsTarget = 5504;
            wifiCard.startAnimation(settingsCardAnimation);
        });

        dataCard.setOnClickListener(view1 -> {
            wifiCard.clearAnimation();
            settingsTarget = 5505;
            dataCard.startAnimation(settingsCardAnimation);
        });

        settingsCardAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent settingsIntent = null;
                // The screen opens only after the bounce finishes.
                switch (settingsTarget) {
                    case 5504:
                        try {
                            settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivityForResult(settingsIntent, settingsRequestCode);
                        } catch (ActivityNotFoundException e) {
                            // Falls back to the general settings screen when no activity handles
                            // the Wi-Fi settings action.
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), settingsRequestCode);
                        }
                        break;
                    case 5505:
                        try {
                            // Targets the data usage screen of the system settings package by
                            // explicit component. If no such activity exists, general settings
                            // opens instead.
                            String settingsCode = "com.android.settings.Settings$DataUsageSummaryActivity";
                            settingsIntent = new Intent(Intent.ACTION_MAIN);
                            settingsIntent.setComponent(new ComponentName("com.android.settings", settingsCode));
                            startActivityForResult(settingsIntent, settingsRequestCode);
                        } catch (ActivityNotFoundException ex) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), settingsRequestCode);
                        }
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Showing is skipped when the dialog is already up, since each call here only rebuilds the
        // content.
        if (!noInternetDialog.isShowing()) {
            noInternetDialog.show();
        }

    }

    /**
     * Index of the tapped frame counted over frame entries only, skipping ad slots. It stays -1
     * until a usable frame is tapped and is forwarded after GalleryActivity returns.
     */
    int selectedPosition = -1;


    /**
     * Rebuilds the whole list and a new adapter. frameIsFrom is passed to the adapter, where
     * "latest" marks the newest usable frame. With no saved frames the list holds 10 bundled plus
     * 20 remaining, 30 items, and after the ad inserts 34.
     */
    private void setupFrameGrid(String frameIsFrom, String isToEnableScrollOrDisableScroll) {
            adapterItems.clear();
            Collections.addAll(adapterItems, frameIcons);

            if (localFrameIds.size() > 0) {
                adapterItems.addAll(localFrameIds);
            }

            if (remainingFrameIds.size() > 0) {
                adapterItems.addAll(remainingFrameIds);
            }

            framesAdapter = new FrameAdapter(frameIsFrom);
            if (adManager != null) {
                // Inserts run in ascending order, so each later position is counted in the list
                // that already holds the earlier slots. The slots end at 6, 13, 20 and 27.
                adapterItems.add(firstAdPosition, null);
                adapterItems.add(secondAdPosition, null);
                adapterItems.add(thirdAdPosition, null);
                adapterItems.add(fourthAdPosition, null);
                // Manager ads fill the slots at once. The network requests made next replace them
                // whenever they succeed.
                loadAdFromManager(firstAdPosition);
                loadAdFromManager(secondAdPosition);
                loadAdFromManager(thirdAdPosition);
                loadAdFromManager(fourthAdPosition);
                loadNativeAds(firstAdPosition);
                loadNativeAds(secondAdPosition);
                loadNativeAds(thirdAdPosition);
                loadNativeAds(fourthAdPosition);
            } else {
                // Without a manager, slots are inserted only while a network is active. Otherwise
                // the list keeps its 30 frame entries and getItemViewType may add the slots later.
                if (hasActiveNetwork(getApplicationContext())) {
                    adapterItems.add(firstAdPosition, null);
                    adapterItems.add(secondAdPosition, null);
                    adapterItems.add(thirdAdPosition, null);
                    adapterItems.add(fourthAdPosition, null);
                    loadNativeAds(firstAdPosition);
                    loadNativeAds(secondAdPosition);
                    loadNativeAds(thirdAdPosition);
                    loadNativeAds(fourthAdPosition);
                }
            }

        // Counts how many ad slots fall among the usable frames past the first one. For example, 5
        // saved frames give 1, 10 give 2, 15 give 3, and 1 or 2 give 0.
        if (localFrameIds!=null && localFrameIds.size() > 0) {
            if (localFrameIds.size() > 2 && localFrameIds.size() <= 8) {
                adSlotCount = 1;
            } else if (localFrameIds.size() > 8 && localFrameIds.size() <= 14) {
                adSlotCount = 2;
            } else if (localFrameIds.size() > 14) {
                adSlotCount = 3;
            }else {
                adSlotCount = 0;
            }
        }

        framesRecycler.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SingleRoseFramesSelectionActivity.this, 2);
        // Frame cards take one of the two columns and ad cards span both.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = framesAdapter.getItemViewType(position);
                switch (type) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        framesRecycler.setLayoutManager(gridLayoutManager);

        // Only "to_enable_scroll", used on first display, delays the adapter by 150 ms and adds
        // the item entrance animation. The post-download rebuild sets the adapter at once.
        if(isToEnableScrollOrDisableScroll!=null && isToEnableScrollOrDisableScroll.equals("to_enable_scroll")) {
            new Handler().postDelayed(() -> {
                LayoutAnimationController controller =
                        AnimationUtils.loadLayoutAnimation(SingleRoseFramesSelectionActivity.this, R.anim.recycler_view_item_anim);
                framesRecycler.setLayoutAnimation(controller);
                framesRecycler.setAdapter(framesAdapter);
            }, 150);
        }else {
            framesRecycler.setAdapter(framesAdapter);
        }

    }

    /**
     * Uses isConnectedToNetwork, the mobile and Wi-Fi check, and offers the settings dialog
     * instead of downloading when neither is connected.
     */
    final void downloadFrame(String imgUrl) {
        if (isConnectedToNetwork()) {
            new FrameDownloadTask(imgUrl).execute();
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 2305 is the request code used when a usable frame opens
            // GalleryActivity. The image it returns is forwarded together with the
            // selected grid position.
            if (requestCode == 2305 && data != null) {
                Bundle b = data.getExtras();
                if (b != null) {
                    String singleCameraImg = b.getString("single_gallery_image");

                    // The next screen receives the frame index, the frame type and the image path
                    // returned by the gallery, and AdActionHelper decides when it starts.
                    AdActionHelper.runAction(SingleRoseFramesSelectionActivity.this, () -> {
                        Intent frameActivityIntent = new Intent(SingleRoseFramesSelectionActivity.this, SingleDoubleFrameSelectedActivity.class);
                        frameActivityIntent.putExtra("selected_pos", selectedPosition);
                        frameActivityIntent.putExtra("user_selected_frame_type", "single_frames");
                        frameActivityIntent.putExtra("first_gal_path", singleCameraImg);
                        startActivity(frameActivityIntent);

                    },0);
                }
            }
        }

        // Checked regardless of resultCode, because returning from a settings screen is what
        // matters. The dialog closes if a connection now exists and is shown again otherwise.
        if (requestCode == settingsRequestCode) {
            if (isConnectedToNetwork()) {
                if (noInternetDialog != null && noInternetDialog.isShowing()) {
                    noInternetDialog.dismiss();
                }
            } else {
                if (noInternetDialog != null && !noInternetDialog.isShowing()) {
                    noInternetDialog.show();
                }
            }
        }
    }

    /**
     * Entry i is the download URL for frameIconIds[i], so both arrays must keep the same order and
     * length. Their 20 entries plus the 10 bundled frames give 30, the list size with no ad slots.
     */
    String[] frameUrls = {
            "https://frames.example/single/single_frame_11.png",
            "https://frames.example/single/single_frame_12.png",
            "https://frames.example/single/single_frame_13.png",
            "https://frames.example/single/single_frame_14.png",
            "https://frames.example/single/single_frame_15.png",
            "https://frames.example/single/single_frame_16.png",
            "https://frames.example/single/single_frame_17.png",
            "https://frames.example/single/single_frame_18.png",
            "https://frames.example/single/single_frame_19.png",
            "https://frames.example/single/single_frame_20.png",
            "https://frames.example/single/single_frame_21.png",
            "https://frames.example/single/single_frame_22.png",
            "https://frames.example/single/single_frame_23.png",
            "https://frames.example/single/single_frame_24.png",
            "https://frames.example/single/single_frame_25.png",
            "https://frames.example/single/single_frame_26.png",
            "https://frames.example/single/single_frame_27.png",
            "https://frames.example/single/single_frame_28.png",
            "https://frames.example/single/single_frame_29.png",
            "https://frames.example/single/single_frame_30.png",
    };

    /**
     * Bundled frames that are always usable and always form the first ten frame entries of the
     * grid.
     */
    private Integer[] frameIcons = {
            R.drawable.single_frame_icon_1,
            R.drawable.single_frame_icon_2,
            R.drawable.single_frame_icon_3,
            R.drawable.single_frame_icon_4,
            R.drawable.single_frame_icon_5,
            R.drawable.single_frame_icon_6,
            R.drawable.single_frame_icon_7,
            R.drawable.single_frame_icon_8,
            R.drawable.single_frame_icon_9,
            R.drawable.single_frame_icon_10,
    };

    /**
     * Frames that need a download. Their resource entry names are matched against saved file names
     * in loadLocalFrames.
     */
    private Integer[] frameIconIds = {
            R.drawable.single_frame_icon_11,
            R.drawable.single_frame_icon_12,
            R.drawable.single_frame_icon_13,
            R.drawable.single_frame_icon_14,
            R.drawable.single_frame_icon_15,
            R.drawable.single_frame_icon_16,
            R.drawable.single_frame_icon_17,
            R.drawable.single_frame_icon_18,
            R.drawable.single_frame_icon_19,
            R.drawable.single_frame_icon_20,
            R.drawable.single_frame_icon_21,
            R.drawable.single_frame_icon_22,
            R.drawable.single_frame_icon_23,
            R.drawable.single_frame_icon_24,
            R.drawable.single_frame_icon_25,
            R.drawable.single_frame_icon_26,
            R.drawable.single_frame_icon_27,
            R.drawable.single_frame_icon_28,
            R.drawable.single_frame_icon_29,
            R.drawable.single_frame_icon_30,

    };

    /**
     * Field initializers run in textual order, so the positions below come out as 6, 13, 20 and
     * 27, each seven apart.
     */
    private int trailingSlots = 1, reserveSlots = 7;
    /**
     * trailingSlots counts this first slot, which always falls among the bundled frames, when
     * newFramesEnd is computed.
     */
    int firstAdPosition = 6;
    int secondAdPosition = firstAdPosition + reserveSlots;
    int thirdAdPosition = secondAdPosition + reserveSlots;
    int fourthAdPosition = thirdAdPosition + reserveSlots;
    /**
     * Matches the ten entries of frameIcons.
     */
    int bundledFrameCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is shown fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_rose_frames_selection);

        // May be null. That choice switches how ad slots are created in setupFrameGrid and how
        // getItemViewType classifies positions.
        adManager = RosePhotoFrameApplication.getInstance().getAdsManager().getAdController();

        File mediaStorageDir = new File(StoragePaths.getRootPath(getApplicationContext()) + "/" + getString(R.string.app_name) + "/."+getString(R.string.rose_single_frames_inner));        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        itemClickAnimation = AnimationUtils.loadAnimation(SingleRoseFramesSelectionActivity.this, R.anim.bounce);

        // Built before any grid exists, so a tap on a downloadable card can always look up its
        // URL.
        frameUrlMap = new HashMap<>();
        for (int i = 0; i < frameUrls.length; i++) {
            frameUrlMap.put(frameIconIds[i], frameUrls[i]);
        }

        adapterItems = new ArrayList<>();
        TextView toolHeading = findViewById(R.id.tv_tool_bar_title);
        toolHeading.setText(R.string.single_rose_frames_text);

        backFrameLayout = findViewById(R.id.single_back_frame_lay);
        framesRecycler = findViewById(R.id.single_frames_recycle);

        // Closing is delayed by 250 ms after the back tap.
        backFrameLayout.setOnClickListener(v -> new Handler().postDelayed(() -> finish(), 250));

        // One reusable dialog that cannot be cancelled by the user. FrameDownloadTask shows it
        // before fetching and dismisses it afterwards.
        DownloadProgressDialog ld = DownloadProgressDialog.create(SingleRoseFramesSelectionActivity.this);
        ld.setStyle(DownloadProgressDialog.ProgressStyle.SPIN_INDETERMINATE);
        ld.setBackgroundColor(androidx.core.content.ContextCompat.getColor(SingleRoseFramesSelectionActivity.this, R.color.White));
        ld.setCancellable(false);
        ld.setLabel("Downloading Image...");
        ld.setAnimationSpeed(2);
        loadingDialog = ld;

        loadLocalFrames();

        // The grid is built only after the recycler has a measured width, which the card size
        // needs. The listener removes itself first so the build runs once. Versions before Jelly
        // Bean need the older removal method.
        framesRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    framesRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    framesRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                recyclerWidth = framesRecycler.getWidth();
                recyclerHeight = framesRecycler.getHeight();

                setupFrameGrid("previous","to_enable_scroll");
            }
        });

        // Created once here. showNoInternetDialog only replaces its content and shows it.
        noInternetDialog = new Dialog(SingleRoseFramesSelectionActivity.this);
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetDialog.setCancelable(true);
        noInternetDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Holds the container that a bound ad view is swapped into.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_frame_layout);
        }
    }

    /**
     * newFrameSetType "latest" shows the new badge on the last usable frame. Any other value never
     * shows it.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        String newFrameSetType;
        FrameAdapter(String newFrameSetType){
            this.newFrameSetType = newFrameSetType;
        }
        @Override
        public int getItemCount() {
            return adapterItems.size();
        }

        /**
         * Returns 1 for an ad slot and 0 for a frame, using three branches for three network
         * states. In the second branch, asking for a type can also insert the slots.
         */
        @Override
        public int getItemViewType(int position) {
            int resultType = 0;
            if (adManager != null) {
                if (position == firstAdPosition ||
                        position == secondAdPosition ||
                        position == thirdAdPosition ||
                        position == fourthAdPosition) {
                    resultType = 1;
                } else {
                    resultType = 0;
                }
            } else if (hasActiveNetwork(getApplicationContext())) {
                if (getItemCount() == (frameUrls.length + bundledFrameCount)) {
                    adapterItems.add(firstAdPosition, null);
                    adapterItems.add(secondAdPosition, null);
                    adapterItems.add(thirdAdPosition, null);
                    adapterItems.add(fourthAdPosition, null);
                    loadNativeAds(firstAdPosition);
                    loadNativeAds(secondAdPosition);
                    loadNativeAds(thirdAdPosition);
                    loadNativeAds(fourthAdPosition);
                    // The list is told of the inserts once this layout pass is over.
                    new Handler().post(this::notifyDataSetChanged);
                }

                if (position == firstAdPosition ||
                        position == secondAdPosition ||
                        position == thirdAdPosition ||
                        position == fourthAdPosition) {
                    resultType = 1;
                } else {
                    resultType = 0;
                }
            } else if (!NetworkUtils.isConnected(getApplicationContext())) {
                if (getItemCount() == (frameUrls.length + bundledFrameCount)) {
                    newFramesEnd = localFrameIds != null ? (bundledFrameCount + localFrameIds.size()) : bundledFrameCount;
                    resultType = 0;
                } else {
                    // Example with 5 saved frames: the bundled frames sit at 0-5 and 7-10 around
                    // the slot at 6, and the saved ones at 11, 12 and 14-16 around the slot at 13.
                    // That gives 10 + 5 + 1 + 1 = 17.
                    newFramesEnd = (localFrameIds != null ? (bundledFrameCount + localFrameIds.size()) : bundledFrameCount) + adSlotCount + trailingSlots;
                    if (position == firstAdPosition ||
                            position == secondAdPosition ||
                            position == thirdAdPosition ||
                            position == fourthAdPosition) {
                        resultType = 1;
                    } else {
                        resultType = 0;
                    }
                }
            } else {
                resultType = 0;
            }

            return resultType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0: {
                    FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                    // Cards are half the recycler width with height at 375 per 225 of width. For
                    // example, 1080 px gives 540 by 900 using integer math.
                    int cardWidth = recyclerWidth / 2;
                    int cardHeight = (cardWidth * 375) / 225;
                    RelativeLayout.LayoutParams itemCardParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
                    frameViewHolder.itemCard.setLayoutParams(itemCardParams);

                    // The same rule as in getItemViewType, repeated so the value is current for
                    // this bind.
                    if (getItemCount() == (frameUrls.length + bundledFrameCount)) {
                        newFramesEnd = localFrameIds == null ? bundledFrameCount : (bundledFrameCount + localFrameIds.size());
                    } else {
                        newFramesEnd = (localFrameIds == null ? bundledFrameCount : (bundledFrameCount + localFrameIds.size())) + adSlotCount + trailingSlots;
                    }

                    RequestOptions requestOptions = new RequestOptions();
                    // Frame images bypass Glide's memory cache on every bind.
                    requestOptions.skipMemoryCache(true);

                    Glide.with(SingleRoseFramesSelectionActivity.this).load(adapterItems.get(position)).apply(requestOptions).into(frameViewHolder.frameImage);
                    // A usable frame hides the download icon. With "latest" only position
                    // newFramesEnd - 1 shows the badge, for example 16 when newFramesEnd is 17.
                    if (position < newFramesEnd) {
                        frameViewHolder.newTextCard.setVisibility(View.GONE);
                        frameViewHolder.downloadIcon.setVisibility(View.GONE);
                        if(newFrameSetType.equals("latest")) {
                            if(position != newFramesEnd-1) {
                                frameViewHolder.newTextCard.setVisibility(View.GONE);
                            }else {
                                frameViewHolder.newTextCard.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        frameViewHolder.newTextCard.setVisibility(View.GONE);
                        frameViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    frameViewHolder.itemCard.setOnClickListener(view -> {
                        frameViewHolder.itemCard.startAnimation(itemClickAnimation);
                        // The listener is attached to the shared click animation on every tap, so
                        // the card tapped last handles the end of the bounce.
                        itemClickAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (position < newFramesEnd) {
                                    // The frame index skips the ad slots before this position.
                                    selectedPosition = 0;
                                    // Example: tapping position 8 with a slot at 6 counts the
                                    // frames at 0-5 and 7, giving index 7.
                                    for (int i = 0; i < position; i++) if (adapterItems.get(i) instanceof Integer) selectedPosition++;
                                    AdActionHelper.runAction(SingleRoseFramesSelectionActivity.this,
                                            () -> startActivityForResult(new Intent(SingleRoseFramesSelectionActivity.this, GalleryActivity.class).putExtra("isFromShapeChangeActivity", true), 2305), 0);

                                } else {
                                    // A frame past newFramesEnd is downloaded from the URL mapped
                                    // to its icon id.
                                    downloadFrame(frameUrlMap.get(adapterItems.get(position)));
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    });
                    break;
                }
                case 1: {
                    try {
                        // Ad cards fill the width at a height of 250 dp.
                        RelativeLayout.LayoutParams itemCardParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(250, getApplicationContext()));

                        AdViewHolder adViewHolder = (AdViewHolder) holder;
                        try {
                            // A slot still holding null leaves the container unchanged. Any
                            // exception from the cast or the binding is printed and the card stays
                            // as it was.
                            UnifiedNativeAd nativeAd = (UnifiedNativeAd) adapterItems.get(position);
                            if (nativeAd != null) {
                                View adView = getLayoutInflater()
                                        .inflate(R.layout.ad_unified, null);

                                UnifiedNativeAdView templateView = adView.findViewById(R.id.ad);
                                populateAdView(nativeAd, templateView);

                                // Old children are removed first so a recycled holder shows only
                                // the current ad.
                                adViewHolder.adContainer.removeAllViews();
                                adViewHolder.adContainer.addView(adView);
                                adViewHolder.adContainer.setLayoutParams(itemCardParams);
                                adViewHolder.adContainer.invalidate();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            RecyclerView.ViewHolder viewHolder = null;
            try {
                switch (viewType) {
                    case 0:
                        viewHolder = new FrameViewHolder(inflater.inflate(R.layout.single_double_recycle_item_layout, viewGroup, false));
                        break;
                    case 1:
                        viewHolder = new AdViewHolder(inflater.inflate(R.layout.ad_layout, null));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return viewHolder;
        }


        /**
         * Caches the card, image, download icon and new-badge views of one frame card.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {
            private CardView itemCard;
            private ImageView frameImage;
            private ImageView downloadIcon;
            CardView newTextCard;

            FrameViewHolder(View itemView) {
                super(itemView);
                itemCard = itemView.findViewById(R.id.single_double_item_card);
                frameImage = itemView.findViewById(R.id.iv_sin_dou_item);
                downloadIcon = itemView.findViewById(R.id.iv_single_double_down_icon);
                newTextCard = itemView.findViewById(R.id.new_text_card_view);
            }
        }
    }

    /**
     * Shows the dialog, fetches and decodes the image in the background, writes it as a PNG into
     * the frames folder, then rebuilds the grid on success.
     */
    private class FrameDownloadTask extends AsyncTask<String, String, Bitmap> {
        private String selectedImagePath;
        private Bitmap bitmap;
        private boolean isDownloaded = false;

        FrameDownloadTask(String path) {
            selectedImagePath = path;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            File fileNameStr = null;
            FileOutputStream fileOutputStream = null;
            try {
                InputStream in = new URL(selectedImagePath).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                File galleryDir = new File(StoragePaths.getRootPath(getApplicationContext()) + "/" + getString(R.string.app_name) + "/."+getString(R.string.rose_single_frames_inner));

                if (!galleryDir.exists()) {
                    galleryDir.mkdirs();
                }

                // The file takes the last URL segment as its name, for example
                // single_frame_14.png. loadLocalFrames later parses that name back to 14.
                fileNameStr = new File(galleryDir, selectedImagePath.substring(selectedImagePath.lastIndexOf("/") + 1));
                // An existing file with that name is replaced.
                if (fileNameStr.exists()) {
                    fileNameStr.delete();
                }

                fileOutputStream = new FileOutputStream(fileNameStr);

                // If decoding returned null, this call throws and the catch below handles it like
                // any other failure.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            } catch (Exception e) {
                // Any failure sets isDownloaded, and a file that a failed write left is deleted.
                // onPostExecute skips the grid refresh in exactly that case.
                if (fileNameStr != null && fileNameStr.exists()) {
                    fileNameStr.delete();
                }
                isDownloaded = true;
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The returned bitmap is passed to onPostExecute, which decides on the isDownloaded
            // flag instead.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (!isDownloaded) {
                loadLocalFrames();
                setupFrameGrid("latest","to_disable_scroll");
                framesRecycler.scrollToPosition(newFramesEnd);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // The flag is cleared before each fetch, so only a failure during this run skips
                // the refresh.
                isDownloaded = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
