/*
 * Shows a two-column grid of rose backgrounds: ten bundled drawables, then remote images already
 * saved on external storage, then images not yet downloaded, with full-width native ad rows at
 * fixed indices. Everything reads one shared items list of drawable ids and ad objects, which
 * populateGrid rebuilds along with a fresh BackgroundAdapter. loadLocalBackgrounds must run first,
 * because its saved/remaining split sets the item order and the boundary past which rows show a
 * download icon. A successful download rescans storage and rebuilds the grid. Without a
 * connection, a dialog offers Wi-Fi or data settings and rechecks the network on return.
 */
package com.velradex.rose.photo.frames.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.core.content.ContextCompat;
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
import utils.NetworkUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import com.bumptech.glide.Glide;

public class RoseBackgroundSelectionActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private BackgroundAdapter adapter;
    /**
     * Index of the first row that still needs a download; rows before it are bundled or already
     * saved. It is set during binding and view-type lookup. Without ads it is headerCount plus the
     * saved count, e.g. 10 + 3 = 13. With ad slots it adds localAdSlots and extraItemCount, e.g.
     * 10 + 3 + 1 + 1 = 15, because the ads at 6 and 13 push the third saved row to index 14.
     */
    int loadedItemBoundary;
    /**
     * Remote full-size images, paired by index with iconResIds, so entry i is the download for
     * icon i. The last path segment becomes the saved file name, which loadLocalBackgrounds parses
     * back to match an icon.
     */
    String[] backgroundUrls = new String[]{
            "https://images.example/backgrounds/rose_background_11.jpg",
            "https://images.example/backgrounds/rose_background_12.jpg",
            "https://images.example/backgrounds/rose_background_13.jpg",
            "https://images.example/backgrounds/rose_background_14.jpg",
            "https://images.example/backgrounds/rose_background_15.jpg",
            "https://images.example/backgrounds/rose_background_16.jpg",
            "https://images.example/backgrounds/rose_background_17.jpg",
            "https://images.example/backgrounds/rose_background_18.jpg",
            "https://images.example/backgrounds/rose_background_19.jpg",
            "https://images.example/backgrounds/rose_background_20.jpg",
            "https://images.example/backgrounds/rose_background_21.jpg",
            "https://images.example/backgrounds/rose_background_22.jpg",
            "https://images.example/backgrounds/rose_background_23.jpg",
            "https://images.example/backgrounds/rose_background_24.jpg",
            "https://images.example/backgrounds/rose_background_25.jpg",
            "https://images.example/backgrounds/rose_background_26.jpg",
            "https://images.example/backgrounds/rose_background_27.jpg",
            "https://images.example/backgrounds/rose_background_28.jpg",
            "https://images.example/backgrounds/rose_background_29.jpg",
            "https://images.example/backgrounds/rose_background_30.jpg",
    };
    /**
     * Maps each icon resource id to its download URL; filled in onCreate.
     */
    HashMap<Integer, String> imageUrlMap;
    /**
     * Grid contents by position: Integer drawable ids for backgrounds, and a UnifiedNativeAd or
     * null in each ad slot. The adapter and the ad callbacks index into it directly, so any insert
     * shifts every later position.
     */
    ArrayList<Object> items;
    private DownloadProgressDialog progressDialog;
    private int screenWidth;
    private int screenHeight;
    private Animation itemClickAnimation;
    /**
     * Thumbnails for the remote backgrounds, in the same order as backgroundUrls. Each resource
     * entry name must contain the number used in the matching saved file name.
     */
    private Integer[] iconResIds = {
            R.drawable.rose_background_icon_11,
            R.drawable.rose_background_icon_12,
            R.drawable.rose_background_icon_13,
            R.drawable.rose_background_icon_14,
            R.drawable.rose_background_icon_15,
            R.drawable.rose_background_icon_16,
            R.drawable.rose_background_icon_17,
            R.drawable.rose_background_icon_18,
            R.drawable.rose_background_icon_19,
            R.drawable.rose_background_icon_20,
            R.drawable.rose_background_icon_21,
            R.drawable.rose_background_icon_22,
            R.drawable.rose_background_icon_23,
            R.drawable.rose_background_icon_24,
            R.drawable.rose_background_icon_25,
            R.drawable.rose_background_icon_26,
            R.drawable.rose_background_icon_27,
            R.drawable.rose_background_icon_28,
            R.drawable.rose_background_icon_29,
            R.drawable.rose_background_icon_30
    };
    /**
     * Icons whose image file is present on storage, in the order the directory listing returned
     * them.
     */
    private ArrayList<Integer> localBackgroundIcons;
    /**
     * Icons with no saved file yet; they follow the saved ones in the grid and show a download
     * icon.
     */
    private ArrayList<Integer> remainingIcons;
    /**
     * Bundled backgrounds that need no download; they fill positions 0 to 9 before any ad slot is
     * inserted.
     */
    private Integer[] backgroundResIds = {
            R.drawable.rose_background_1,
            R.drawable.rose_background_2,
            R.drawable.rose_background_3,
            R.drawable.rose_background_4,
            R.drawable.rose_background_5,
            R.drawable.rose_background_6,
            R.drawable.rose_background_7,
            R.drawable.rose_background_8,
            R.drawable.rose_background_9,
            R.drawable.rose_background_10
    };
    /**
     * Created once in onCreate; showNoInternetDialog replaces its content each time it is shown.
     */
    private Dialog noInternetDialog;
    /**
     * Selects the settings screen opened when the bounce animation ends: 5507 for Wi-Fi, 5508 for
     * mobile data.
     */
    private int pendingSettingsTarget;

    private CardView wifiCardView;
    private CardView dataCardView;
    private Animation settingsCardAnimation;
    /**
     * Both settings launches share this request code, so onActivityResult rechecks the network
     * after either one.
     */
    private int settingsRequestCode = 2307;
    /**
     * Ad controller from the application. When it is non-null, ad slots are always inserted and
     * prefilled from it; otherwise slots exist only while a network is connected.
     */
    private AdController adManager;
    /**
     * Counts the ad slots after the first one that fall among saved icons. It is set in
     * populateGrid from the saved count and added into loadedItemBoundary.
     */
    private int localAdSlots;
    /**
     * Accounts for the ad slot at index 6, which always sits inside the bundled rows when ads are
     * present.
     */
    private int extraItemCount = 1;
    /**
     * Gap between ad slots: six background rows, i.e. three grid rows of two, separate consecutive
     * ads.
     */
    private int extraSlotCount = 7;

    /**
     * Scales dp by densityDpi/160 and truncates the result; e.g. 250 dp on a 480 dpi screen gives
     * 250 * 3 = 750 px.
     */
    private int dpToPx(float dp, Context context) {
        return (int) ((dp * ((float) context.getResources().getDisplayMetrics().densityDpi / 160f)));
    }

    /**
     * Splits iconResIds into saved and remaining lists by scanning the hidden backgrounds
     * directory for .jpg files. A name such as rose_background_11.jpg is cut at the dots, then at
     * the underscores, and its third piece, 11, is matched against each icon's resource entry name
     * with contains. The first icon that matches is recorded as saved and dropped from
     * remainingIcons. Both lists are rebuilt from scratch on every call.
     */
    private void loadLocalBackgrounds() {
        localBackgroundIcons = new ArrayList<>();
        remainingIcons = new ArrayList<>();
        localBackgroundIcons.clear();
        remainingIcons.clear();
        // This is the directory that BackgroundDownloadTask writes to; it is created here so the
        // listing below has a directory to read.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/." + getString(R.string.rose_backgrounds_frames_inner));
        if (!file.exists()) {
            file.mkdirs();
        }
        // Only names ending in .jpg are considered; other files in the directory are ignored.
        String[] listOfFiles = file.list((File dir, String name1) -> name1.endsWith(".jpg"));
        // Every icon starts as remaining, and the loop below removes those found on storage.
        Collections.addAll(remainingIcons, iconResIds);
        if (listOfFiles.length > 0) {
            for (int i = 0; i < listOfFiles.length; i++) {
                String[] removeExtension = listOfFiles[i].split("\\.");
                String[] removeExtensionAndSplit = removeExtension[0].split("_");
                for (int j = 0; j < iconResIds.length; j++) {
                    // The test uses contains rather than equals, so the number only has to appear
                    // somewhere within the entry name.
                    if (getResources().getResourceEntryName(iconResIds[j]).contains(removeExtensionAndSplit[2])) {
                        localBackgroundIcons.add(iconResIds[j]);
                        if (remainingIcons.size() > 0) {
                            remainingIcons.remove(iconResIds[j]);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reports whether the active network is connected. Any exception while querying it is printed
     * and treated as no connection.
     */
    private boolean isNetworkConnected(Context context) {
        NetworkInfo ni = null;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ni != null && ni.isConnected();
    }

    /**
     * Ad slot indices 6, 13, 20 and 27, each extraSlotCount apart. They are indices in the final
     * list: inserting in ascending order puts each slot exactly there, because every earlier
     * insert has already shifted the rest.
     */
    int adPosition1 = 6;
    int adPosition2 = adPosition1 + extraSlotCount;
    int adPosition3 = adPosition2 + extraSlotCount;
    int adPosition4 = adPosition3 + extraSlotCount;
    /**
     * Number of bundled backgrounds ahead of the downloadable ones. The size checks compare items
     * against backgroundUrls.length + headerCount = 30 to detect a list that has no ad slots yet.
     */
    int headerCount = 10;

    /**
     * Requests one native ad for the given slot index. When the ad loads, it is stored in items at
     * that index and that row is rebound. The index is captured, not the item, so the ad lands at
     * whatever position that number names when it arrives.
     */
    private void loadNativeAdAt(int position) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_bg));
            builder.forUnifiedNativeAd(
                    nativeAd -> {
                        items.set(position, nativeAd);
                        adapter.notifyItemChanged(position);
                    });
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Keeps requesting, once a minute while the screen is open, until an ad fills
                    // this slot
                    new Handler().postDelayed(() -> {
                        if (!isDestroyed()) {
                            loadNativeAdAt(position);
                        }
                    }, 60000);
                }
            }).build();
            // Each request is tagged with a test device id read from resources.
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers each asset view with the ad view, fills in text, icon and rating from the ad, and
     * hides any optional asset the ad lacks so the layout collapses around it. setNativeAd is
     * called last, after every view has been registered and filled.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Body, call to action, icon and star rating are each set explicitly: a null asset
            // hides its view, and a present one makes it visible.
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
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            // Images that the media view adds as children get adjustViewBounds, so they keep their
            // aspect ratio inside the view.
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
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a slot at once with whatever the shared ad controller returns, so the row need not
     * wait for a network request. Exceptions are printed and leave the slot unchanged.
     */
    private void loadAdFromManager(int position) {
        try {
            items.set(position, adManager.getNativeAd());
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the frame that a bound ad layout is placed into.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adFrameLayout;

        public AdViewHolder(View itemView) {
            super(itemView);
            adFrameLayout = itemView.findViewById(R.id.ad_frame_layout);
        }
    }

    /**
     * Binds items as two row kinds: type 1 for ad slots, which span both columns, and type 0 for
     * backgrounds. sourceTag decides whether the last row before loadedItemBoundary gets the new
     * badge.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final RoseBackgroundSelectionActivity activity = RoseBackgroundSelectionActivity.this;
        String sourceTag;

        BackgroundAdapter(String sourceTag) {
            this.sourceTag = sourceTag;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            RecyclerView.ViewHolder viewHolder = null;
            try {
                if (viewType == 1) {
                    // The ad container is inflated without a parent, so its root layout attributes
                    // are not applied; binding sets the frame's height instead.
                    View nativeAdContainer = inflater.inflate(R.layout.ad_layout, null);
                    viewHolder = new AdViewHolder(nativeAdContainer);
                } else {
                    View bitmapView = inflater.inflate(R.layout.single_double_recycle_item_layout, parent, false);
                    viewHolder = new BackgroundViewHolder(bitmapView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null is returned if inflation throws.
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewtype = getItemViewType(position);
            if (viewtype == 1) {
                try {
                    // Ad rows are full width and 250 dp tall.
                    int adHeight = 250;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(adHeight, getApplicationContext()));
                    final AdViewHolder nativeAdHolder = (AdViewHolder) holder;
                    try {
                        UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) items.get(position);
                        // A slot still waiting for its ad is null and is left alone until
                        // loadNativeAdAt or loadAdFromManager sets it and calls notifyItemChanged.
                        if (unifiedNativeAd != null) {
                            View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
                            UnifiedNativeAdView unifiedNativeAdView = adLayout.findViewById(R.id.ad);
                            populateNativeAd(unifiedNativeAd, unifiedNativeAdView);
                            // Old children are removed first, so a reused holder never stacks two
                            // ad layouts.
                            nativeAdHolder.adFrameLayout.removeAllViews();
                            nativeAdHolder.adFrameLayout.addView(adLayout);
                            nativeAdHolder.adFrameLayout.setLayoutParams(layoutParams);
                            nativeAdHolder.adFrameLayout.invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                final BackgroundViewHolder viewHolder = (BackgroundViewHolder) holder;
                // Each background card is half the grid width, with a 225:375 width-to-height
                // ratio; e.g. a 1080 px grid gives 540 x 900.
                int width = screenWidth / 2;
                int photoRatio = (width * 375) / 225;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, photoRatio);
                viewHolder.itemCard.setLayoutParams(layoutParams);
                // A size of 30 means no ad slots were inserted, so the boundary is just the
                // bundled and saved counts; otherwise the ad slots in front of it are added too.
                if (getItemCount() == backgroundUrls.length + headerCount) {
                    if (localBackgroundIcons == null) {
                        loadedItemBoundary = headerCount;
                    } else {
                        loadedItemBoundary = headerCount + localBackgroundIcons.size();
                    }
                } else {
                    if (localBackgroundIcons == null) {
                        loadedItemBoundary = headerCount + localAdSlots + extraItemCount;
                    } else {
                        loadedItemBoundary = headerCount + localBackgroundIcons.size() + localAdSlots + extraItemCount;
                    }
                }
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.skipMemoryCache(true);
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(RoseBackgroundSelectionActivity.this)
                        .load(items.get(position));
                thumbnailRequest.apply(requestOptions);
                thumbnailRequest.into(viewHolder.itemImage);
                // Rows before the boundary hide the download icon. With sourceTag latest, only the
                // row just before the boundary shows the new badge. Rows from the boundary onward
                // show the download icon.
                if (position < loadedItemBoundary) {
                    viewHolder.newTextCard.setVisibility(View.GONE);
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    if (sourceTag.equals("latest")) {
                        if (position != (loadedItemBoundary - 1)) {
                            viewHolder.newTextCard.setVisibility(View.GONE);
                        } else {
                            viewHolder.newTextCard.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    viewHolder.newTextCard.setVisibility(View.GONE);
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                // All rows share one itemClickAnimation, so each tap replaces its listener with a
                // BackgroundItemClickListener for the tapped position and holder, and the last
                // tapped row wins.
                viewHolder.itemCard.setOnClickListener(v -> {
                    viewHolder.itemCard.startAnimation(itemClickAnimation);
                    itemClickAnimation.setAnimationListener(new BackgroundItemClickListener(this, position, viewHolder));
                });
            }
        }

        /**
         * Returns 1 for the four ad slot indices and 0 otherwise, but it has side effects. With no
         * ad controller and a connected network, a list of exactly 30 items gets its four ad slots
         * inserted and requested here, and the adapter is refreshed afterwards. When NetworkUtils
         * also reports no connection, it recomputes loadedItemBoundary, and a 30-item list reports
         * no ad rows at all.
         */
        @Override
        public int getItemViewType(int position) {
            if (adManager != null) {
                if ((position == adPosition1) || (position == adPosition2) || (position == adPosition3) || (position == adPosition4)) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                // Ads are added on the first lookup that sees the 30-item list, so a grid built
                // while offline gains ad slots once a network appears.
                if (isNetworkConnected(getApplicationContext())) {
                    if (getItemCount() == backgroundUrls.length + headerCount) {
                        items.add(adPosition1, null);
                        items.add(adPosition2, null);
                        items.add(adPosition3, null);
                        items.add(adPosition4, null);
                        loadNativeAdAt(adPosition1);
                        loadNativeAdAt(adPosition2);
                        loadNativeAdAt(adPosition3);
                        loadNativeAdAt(adPosition4);
                        // The list is told of the inserts once this layout pass is over.
                        new Handler().post(this::notifyDataSetChanged);
                    }
                    if ((position == adPosition1) || (position == adPosition2) || (position == adPosition3) || (position == adPosition4)) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    // This branch is reached only when isNetworkConnected said no; this second
                    // check uses NetworkUtils.
                    if (!NetworkUtils.isConnected(getApplicationContext())) {
                        if (getItemCount() == backgroundUrls.length + headerCount) {
                            if (localBackgroundIcons == null) {
                                loadedItemBoundary = headerCount;
                            } else {
                                loadedItemBoundary = headerCount + localBackgroundIcons.size();
                            }
                            // A list without slots has no ad rows, so every position is a
                            // background.
                            return 0;
                        } else {
                            if (localBackgroundIcons == null) {
                                loadedItemBoundary = headerCount + localAdSlots + extraItemCount;
                            } else {
                                loadedItemBoundary = headerCount + localBackgroundIcons.size() + localAdSlots + extraItemCount;
                            }
                        }
                        if ((position == adPosition1) || (position == adPosition2) || (position == adPosition3) || (position == adPosition4)) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                    // If NetworkUtils still reports a connection, every row is treated as a
                    // background.
                    return 0;
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The card is sized in onBindViewHolder; newTextCard is the new badge, and downloadIcon
         * marks rows not yet saved.
         */
        class BackgroundViewHolder extends RecyclerView.ViewHolder {
            private CardView itemCard;
            private ImageView itemImage;
            CardView newTextCard;
            private ImageView downloadIcon;

            BackgroundViewHolder(View itemView) {
                super(itemView);
                itemCard = itemView.findViewById(R.id.single_double_item_card);
                itemImage = itemView.findViewById(R.id.iv_sin_dou_item);
                downloadIcon = itemView.findViewById(R.id.iv_single_double_down_icon);
                newTextCard = itemView.findViewById(R.id.new_text_card_view);
            }
        }
    }

    /**
     * Downloads one remote background, saves it as a JPEG in the backgrounds directory and, on
     * success, rebuilds the grid so the image moves into the saved section. The URL comes from the
     * constructor; arguments passed to execute are not read.
     */
    private class BackgroundDownloadTask extends AsyncTask<String, String, Bitmap> {
        private Bitmap downloadedBitmap;
        private boolean downloadFailed = false;
        private String imageUrl;

        BackgroundDownloadTask(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /**
         * Runs off the main thread. The file name is the last URL segment, e.g.
         * rose_background_11.jpg, which loadLocalBackgrounds later maps back to
         * rose_background_icon_11. An existing file with that name is deleted first, and the
         * bitmap is written at quality 100.
         */
        @Override
        protected Bitmap doInBackground(String... args) {
            FileOutputStream outputStream = null;
            File destFile = null;
            try {
                URL imageUrl = new URL(this.imageUrl);
                InputStream in = imageUrl.openStream();
                // decodeStream returns null for data it cannot decode; compress then throws, and
                // the catch below marks the download as failed.
                downloadedBitmap = BitmapFactory.decodeStream(in);
                in.close();
                File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/." + getString(R.string.rose_backgrounds_frames_inner));
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                String fileUrl = this.imageUrl;
                String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                destFile = new File(myDir, fileName);
                if (destFile.exists()) {
                    destFile.delete();
                }
                outputStream = new FileOutputStream(destFile);
                downloadedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (Exception e) {
                // Any failure sets downloadFailed, and a partial file is deleted.
                if (destFile != null && destFile.exists()) {
                    destFile.delete();
                }
                this.downloadFailed = true;
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is returned even after a failure; onPostExecute goes by downloadFailed,
            // not by this value.
            return downloadedBitmap;
        }

        /**
         * Shows the progress dialog unless it is already up, and clears the failure flag before
         * the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if ((progressDialog != null) && (!progressDialog.isShowing())) {
                    progressDialog.show();
                }
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Dismisses the dialog and, on success, rescans storage before rebuilding, because
         * populateGrid orders items by the saved and remaining lists. The rebuild uses latest for
         * the badge and no layout animation, then scrolls to loadedItemBoundary. On failure the
         * grid is left as it was.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if ((progressDialog != null) && (progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
            if (!downloadFailed) {
                loadLocalBackgrounds();
                populateGrid("latest", "to_disable_scroll");
                recyclerView.scrollToPosition(loadedItemBoundary);
            }
        }
    }

    /**
     * Rebuilds items and a new adapter: bundled ids, then saved icons, then remaining icons, then
     * ad slots at 6, 13, 20 and 27. With an ad controller, the slots are prefilled from it and
     * also requested from the network; without one, they exist only while connected. Requires
     * loadLocalBackgrounds to have run, since both lists are read here, and screenWidth to be set,
     * since binding sizes the cards from it.
     */
    private void populateGrid(String sourceTag, String animState) {
        items.clear();
        Collections.addAll(items, backgroundResIds);
        if (localBackgroundIcons.size() > 0) {
            items.addAll(localBackgroundIcons);
        }
        if (remainingIcons.size() > 0) {
            items.addAll(remainingIcons);
        }
        adapter = new BackgroundAdapter(sourceTag);
        if (adManager != null) {
            items.add(adPosition1, null);
            items.add(adPosition2, null);
            items.add(adPosition3, null);
            items.add(adPosition4, null);
            loadAdFromManager(adPosition1);
            loadAdFromManager(adPosition2);
            loadAdFromManager(adPosition3);
            loadAdFromManager(adPosition4);
            // Fresh network ads are requested for the same slots as well
            loadNativeAdAt(adPosition1);
            loadNativeAdAt(adPosition2);
            loadNativeAdAt(adPosition3);
            loadNativeAdAt(adPosition4);
        } else {
            if (isNetworkConnected(getApplicationContext())) {
                items.add(adPosition1, null);
                items.add(adPosition2, null);
                items.add(adPosition3, null);
                items.add(adPosition4, null);
                loadNativeAdAt(adPosition1);
                loadNativeAdAt(adPosition2);
                loadNativeAdAt(adPosition3);
                loadNativeAdAt(adPosition4);
            }
        }
        // Counts the ad slots among saved icons. Saved icons start at index 11, so the slot at 13
        // falls among them with 3 or more saved, 20 with 9 or more, and 27 with 15 or more; e.g. 3
        // saved gives 1. When none are saved, the previous value is kept.
        if (localBackgroundIcons != null && localBackgroundIcons.size() > 0) {
            if (localBackgroundIcons.size() <= 2) {
                localAdSlots = 0;
            } else if (localBackgroundIcons.size() <= 8) {
                localAdSlots = 1;
            } else if (localBackgroundIcons.size() <= 14) {
                localAdSlots = 2;
            } else {
                localAdSlots = 3;
            }
        }
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Ad rows take both columns and background rows take one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // to_enable_scroll sets the adapter after 150 ms with the item layout animation; any other
        // value, or null, sets it at once without one.
        if (animState != null) {
            if (animState.equals("to_enable_scroll")) {
                new Handler().postDelayed(() -> {
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(RoseBackgroundSelectionActivity.this, R.anim.recycler_view_item_anim);
                    recyclerView.setLayoutAnimation(controller);
                    recyclerView.setAdapter(adapter);
                }, 150);
            } else {
                recyclerView.setAdapter(adapter);
            }
        } else {
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Checks network types 0 and 1, mobile and Wi-Fi, directly rather than the active network. An
     * exception while querying is printed and counted as offline.
     */
    private boolean hasInternetConnection() {
        boolean networkFlag = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (((connectivityManager.getNetworkInfo(0) != null && connectivityManager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) || (connectivityManager.getNetworkInfo(1) != null && connectivityManager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED))) {
                networkFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkFlag;
    }

    /**
     * Starts a BackgroundDownloadTask for the URL when mobile or Wi-Fi is connected, and otherwise
     * shows the no-internet dialog.
     */
    final void startDownload(String imageUrl) {
        if (hasInternetConnection()) {
            new BackgroundDownloadTask(imageUrl).execute();
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Rebuilds the dialog's content and rewires its buttons on each call. Both settings cards
     * share one bounce animation, so a tap clears the other card's animation and records its
     * choice in pendingSettingsTarget. The shared listener then opens the matching settings screen
     * when the animation ends. Requires noInternetDialog to have been created in onCreate.
     */
    private void showNoInternetDialog() {
        if (noInternetDialog.getWindow() != null) {
            noInternetDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        view = layoutInflater.inflate(R.layout.no_internet_dialog_layout, null, false);
        noInternetDialog.setContentView(view);
        wifiCardView = noInternetDialog.findViewById(R.id.wifi_card_view);
        dataCardView = noInternetDialog.findViewById(R.id.data_card_view);
        ImageButton cancelImageButton = noInternetDialog.findViewById(R.id.img_btn_internet_cancel);
        settingsCardAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        cancelImageButton.setOnClickListener(view1 -> {
            if ((noInternetDialog != null) && (noInternetDialog.isShowing())) {
                noInternetDialog.dismiss();
            }
        });
        wifiCardView.setOnClickListener(view12 -> {
            dataCardView.clearAnimation();
            pendingSettingsTarget = 5507;
            wifiCardView.startAnimation(settingsCardAnimation);
        });
        dataCardView.setOnClickListener(view13 -> {
            wifiCardView.clearAnimation();
            pendingSettingsTarget = 5508;
            dataCardView.startAnimation(settingsCardAnimation);
        });
        settingsCardAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (pendingSettingsTarget) {
                    case 5507:
                        try {
                            Intent intent_setting_wifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            // Both launches use settingsRequestCode, so onActivityResult runs its
                            // network check on return. If no activity handles the specific screen,
                            // general settings open instead.
                            startActivityForResult(intent_setting_wifi, settingsRequestCode);
                        } catch (ActivityNotFoundException e) {
                            Intent intent_wireless_setting = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent_wireless_setting, settingsRequestCode);
                        }
                        break;
                    case 5508:
                        try {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            // Explicit component for the system's data usage screen; devices
                            // without it throw ActivityNotFoundException and fall back to general
                            // settings.
                            intent.setComponent(new ComponentName("com.android.settings",
                                    "com.android.settings.Settings$DataUsageSummaryActivity"));
                            startActivityForResult(intent, settingsRequestCode);
                        } catch (ActivityNotFoundException e) {
                            Intent intent_wireless_setting = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent_wireless_setting, settingsRequestCode);
                        }
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (!noInternetDialog.isShowing()) {
            noInternetDialog.show();
        }
    }

    /**
     * On return from either settings screen, dismisses the dialog if a network is now up, and
     * shows it again otherwise.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == settingsRequestCode) {
            if (hasInternetConnection()) {
                if ((noInternetDialog != null) && (noInternetDialog.isShowing())) {
                    noInternetDialog.dismiss();
                }
            } else {
                if ((noInternetDialog != null) && (!noInternetDialog.isShowing())) {
                    noInternetDialog.show();
                }
            }
        }
    }

    /**
     * Sets up state in this order: ad controller, storage directory, animations, the icon-to-URL
     * map, views, the progress dialog and the saved/remaining split. The grid itself is built only
     * after the first layout, when the RecyclerView's width is known for sizing the cards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_rose_frames_selection);
        adManager = RosePhotoFrameApplication.getInstance().getAdsManager().getAdController();
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/." + getString(R.string.rose_backgrounds_frames_inner));
        if (!file.exists()) {
            file.mkdirs();
        }
        itemClickAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        imageUrlMap = new HashMap<>();
        for (int i = 0; i < backgroundUrls.length; i++) {
            // Relies on iconResIds having at least as many entries as backgroundUrls; both hold
            // 20.
            imageUrlMap.put(iconResIds[i], backgroundUrls[i]);
        }
        items = new ArrayList<>();
        TextView textView = findViewById(R.id.tv_tool_bar_title);
        textView.setText(R.string.rose_bgs_text);
        FrameLayout backLayout = findViewById(R.id.single_back_frame_lay);
        recyclerView = findViewById(R.id.single_frames_recycle);
        // Back finishes the activity after a 250 ms delay.
        backLayout.setOnClickListener(view -> new Handler().postDelayed(() -> finish(), 250));
        DownloadProgressDialog fx = DownloadProgressDialog.create(this);
        fx.setStyle(DownloadProgressDialog.ProgressStyle.SPIN_INDETERMINATE);
        fx.setBackgroundColor(ContextCompat.getColor(this, R.color.White));
        fx.setCancellable(false);
        fx.setLabel("Downloading Image...");
        fx.setAnimationSpeed(2);
        progressDialog = fx;
        loadLocalBackgrounds();
        // Runs once: the listener removes itself first, using the older method name below Jelly
        // Bean, then records the grid size and builds the grid with the layout animation.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                screenWidth = recyclerView.getWidth();
                screenHeight = recyclerView.getHeight();
                populateGrid("previous", "to_enable_scroll");
            }
        });
        // The dialog is only configured here; its content is set each time showNoInternetDialog
        // runs.
        noInternetDialog = new Dialog(this);
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetDialog.setCancelable(true);
        noInternetDialog.setCanceledOnTouchOutside(true);
    }
}
