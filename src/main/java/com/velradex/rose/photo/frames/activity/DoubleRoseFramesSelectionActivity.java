/*
 * Shows a two-column grid of double-photo frame thumbnails: the ten bundled frames first, then
 * frames already saved to a hidden folder on storage, then the ones still to download, with either
 * none or four native ad rows at fixed positions. scanLocalFrames sorts the twenty downloadable
 * icons into saved and pending lists by matching the saved PNG file names. populateFrameList then
 * turns those lists, plus any ad slots, into adapterItems, which FrameAdapter renders. The first
 * build waits for the recycler's first layout, so that cell sizes can be taken from its width. A
 * download runs in FrameDownloadTask, writes the PNG, then rescans and rebuilds the list in
 * "latest" mode; when offline, a dialog offers Wi-Fi or data settings, and a gallery result with
 * two photos opens the editing screen.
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
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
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
import com.velradex.rose.photo.frames.helper.AdActionHelper;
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
import app.photo.core.StoragePaths;

public class DoubleRoseFramesSelectionActivity extends AppCompatActivity {
    /**
     * Twenty download URLs, index-aligned with frameIcons; the part after the last slash becomes
     * the saved file name.
     */
    String[] frameUrls;
    /**
     * Maps each frameIcons drawable id to the URL at the same index, so a thumbnail id can be
     * turned into its download address; built once in onCreate.
     */
    HashMap<Integer, String> frameUrlMap;
    /**
     * Backing list of the grid: Integer drawable ids for frame cells, and a UnifiedNativeAd or
     * null for ad slots. It is rebuilt by populateFrameList and patched in place by the ad
     * callbacks and by getItemViewType.
     */
    ArrayList<Object> adapterItems;
    /**
     * Spinner shown while a FrameDownloadTask runs; it is made non-cancelable in onCreate, so it
     * stays until onPostExecute dismisses it.
     */
    private DownloadProgressDialog downloadDialog;
    private RecyclerView framesRecycler;
    private FrameAdapter adapter;
    private FrameLayout backFrame;
    private Dialog noInternetDialog;
    private CardView wifiCardView, dataCardView;
    private Animation clickAnimation, bounceAnimation;
    /**
     * Chooses which settings screen opens when the click animation ends: 5501 for Wi-Fi, 5502 for
     * data usage. It is set by the card click just before the animation starts.
     */
    private int settingsTarget;
    /**
     * Shared ad controller from the application; when it is non-null, ad slots are always inserted
     * and first filled from it.
     */
    private AdController adProvider;
    /**
     * Request code for a gallery result; onActivityResult reads the photo list only when the
     * returned code matches.
     */
    int galleryRequestCode = 3206;
    /**
     * Request code for the settings screens; on return, the no-internet dialog is shown or hidden
     * according to the current connection.
     */
    private int settingsRequestCode = 3208;
    /**
     * Sent as "selected_pos" to SingleDoubleFrameSelectedActivity; starts at -1.
     */
    int selectedPos = -1;
    /**
     * Recycler size captured on its first layout; each frame cell is half the width, so binding
     * before that would give zero-size cells.
     */
    private int recyclerWidth, recyclerHeight;
    /**
     * Drawable ids of frames whose PNG exists in the hidden folder, in the order File.list
     * returned the files.
     */
    private ArrayList<Integer> localFrameIds;
    /**
     * Drawable ids of frames not yet saved; starts as all of frameIcons and loses each id that a
     * file matched.
     */
    private ArrayList<Integer> pendingFrameIds;
    /**
     * frameIcons are the twenty downloadable thumbnails, and defaultIcons are the ten that always
     * lead the list.
     */
    private Integer[] frameIcons, defaultIcons;
    /**
     * Number of ad rows (0 to 3) that fall among the saved frames after the first ad; derived from
     * the saved count in populateFrameList, and left unchanged when nothing is saved.
     */
    private int adCount;
    /**
     * Count of leading positions usable without a download: the defaults, the saved frames and the
     * ad rows among them. Positions at or past it show the download icon.
     */
    int loadedItemCount;

    /**
     * Ad rows sit at positions 6, 13, 20 and 27, seven apart, so each ad follows six frames, which
     * is three grid rows of two.
     */
    int firstAdIndex = 6;
    int secondAdIndex = firstAdIndex + 7;
    int thirdAdIndex = secondAdIndex + 7;
    int fourthAdIndex = thirdAdIndex + 7;
    /**
     * Number of bundled frames. frameUrls.length + headerCount (30) is the list size with no ad
     * slots, and is compared against to tell whether ads were inserted.
     */
    int headerCount = 10;

    /**
     * Counts the first ad at position 6, which always lies among the defaults, when
     * loadedItemCount is computed.
     */
    private int trailingSlots = 1;
    private int spareSlots = 7;

    /**
     * tag: constructor
     */
    public DoubleRoseFramesSelectionActivity() {
        // All three arrays are filled before onCreate runs, because onCreate and scanLocalFrames
        // index into them.
        frameUrls = new String[]{
                "https://cdn.example/double/double_frame_11.png",
                "https://cdn.example/double/double_frame_12.png",
                "https://cdn.example/double/double_frame_13.png",
                "https://cdn.example/double/double_frame_14.png",
                "https://cdn.example/double/double_frame_15.png",
                "https://cdn.example/double/double_frame_16.png",
                "https://cdn.example/double/double_frame_17.png",
                "https://cdn.example/double/double_frame_18.png",
                "https://cdn.example/double/double_frame_19.png",
                "https://cdn.example/double/double_frame_20.png",
                "https://cdn.example/double/double_frame_21.png",
                "https://cdn.example/double/double_frame_22.png",
                "https://cdn.example/double/double_frame_23.png",
                "https://cdn.example/double/double_frame_24.png",
                "https://cdn.example/double/double_frame_25.png",
                "https://cdn.example/double/double_frame_26.png",
                "https://cdn.example/double/double_frame_27.png",
                "https://cdn.example/double/double_frame_28.png",
                "https://cdn.example/double/double_frame_29.png",
                "https://cdn.example/double/double_frame_30.png"};

        defaultIcons = new Integer[]{
                R.drawable.double_frame_icon_1, R.drawable.double_frame_icon_2,
                R.drawable.double_frame_icon_3, R.drawable.double_frame_icon_4,
                R.drawable.double_frame_icon_5, R.drawable.double_frame_icon_6,
                R.drawable.double_frame_icon_7, R.drawable.double_frame_icon_8,
                R.drawable.double_frame_icon_9, R.drawable.double_frame_icon_10
        };

        frameIcons = new Integer[]{
                R.drawable.double_frame_icon_11, R.drawable.double_frame_icon_12,
                R.drawable.double_frame_icon_13, R.drawable.double_frame_icon_14,
                R.drawable.double_frame_icon_15, R.drawable.double_frame_icon_16,
                R.drawable.double_frame_icon_17, R.drawable.double_frame_icon_18,
                R.drawable.double_frame_icon_19, R.drawable.double_frame_icon_20,
                R.drawable.double_frame_icon_21, R.drawable.double_frame_icon_22,
                R.drawable.double_frame_icon_23, R.drawable.double_frame_icon_24,
                R.drawable.double_frame_icon_25, R.drawable.double_frame_icon_26,
                R.drawable.double_frame_icon_27, R.drawable.double_frame_icon_28,
                R.drawable.double_frame_icon_29, R.drawable.double_frame_icon_30
        };
    }

    /**
     * tag: onCreate method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // this is the code to go to full screen mode
        setContentView(R.layout.activity_single_rose_frames_selection); // this method loads the UI of the mentioned file
        adProvider = RosePhotoFrameApplication.getInstance().getAdsManager().getAdController(); // fetch the shared ad manager
        // Same hidden folder path (its name starts with a dot) that FrameDownloadTask writes to
        // and scanLocalFrames reads from.
        File mediaFile = new File(StoragePaths.getRootPath(getApplicationContext()) + "/"
                + getString(R.string.app_name) + "/." + getString(R.string.rose_double_frames_inner));
        if (!mediaFile.exists()) mediaFile.mkdirs();
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        frameUrlMap = new HashMap<>();
        // Relies on frameUrls and frameIcons having equal length (20 each); a longer URL array
        // would index past frameIcons.
        for (int i = 0; i < frameUrls.length; i++) frameUrlMap.put(frameIcons[i], frameUrls[i]);
        adapterItems = new ArrayList<>();
        TextView tvToolBarTitle = findViewById(R.id.tv_tool_bar_title);
        tvToolBarTitle.setText(R.string.double_rose_frames_text);
        backFrame = findViewById(R.id.single_back_frame_lay);
        framesRecycler = findViewById(R.id.single_frames_recycle);
        // Back finishes the screen after a 250 ms delay rather than at once.
        backFrame.setOnClickListener(view -> new Handler().postDelayed(this::finish, 250));
        // One spinner dialog is built here and reused by every download task through
        // downloadDialog.
        DownloadProgressDialog loadingDialog = DownloadProgressDialog.create(this);
        loadingDialog.setProgressStyle(DownloadProgressDialog.ProgressStyle.SPIN_INDETERMINATE);
        loadingDialog.setColor(ContextCompat.getColor(this, R.color.White));
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Downloading Image...");
        loadingDialog.setBorderWidth(2);
        downloadDialog = loadingDialog;
        // The saved and pending lists must exist before populateFrameList runs, since it reads
        // their sizes without a null check.
        scanLocalFrames();
        framesRecycler.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() { // here you can detect the width and height of the view when layout is come to usable state
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener is only available from API 16
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            framesRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            framesRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // The listener removes itself first, so the list is built only once from
                        // this first measurement; populateFrameList and binding use recyclerWidth
                        // for cell sizes.
                        recyclerWidth = framesRecycler.getWidth();
                        recyclerHeight = framesRecycler.getHeight();
                        // "previous" mode shows no new-frame badge, and "to_enable_scroll"
                        // attaches the adapter with the entry animation.
                        populateFrameList("previous", "to_enable_scroll");
                    }
                });
        // dialog shown when there is no internet
        noInternetDialog = new Dialog(this);
        // Only the window feature and cancel rules are fixed here, because requestWindowFeature
        // must come before any content; the content itself is set on each showNoInternetDialog
        // call.
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetDialog.setCancelable(true);
        noInternetDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Tag: this method is to download the frame from the url.
     *
     * @param url frame url
     */
    final void downloadFrame(String url) {
        // The connection is checked before any task starts; when offline, the settings dialog is
        // shown and nothing is downloaded.
        if (isMobileOrWifiConnected()) {
            new FrameDownloadTask(url).execute();
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Tag: downloads a frame image and saves it to external storage
     */
    private class FrameDownloadTask extends AsyncTask<String, String, Bitmap> {
        /**
         * fileDeleted tells onPostExecute whether the save failed; it is reset in onPreExecute and
         * set on any error in doInBackground.
         */
        private Bitmap bitmap;
        private String url;
        private boolean fileDeleted = false;

        FrameDownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            File myImageFile = null;
            try {
                // The URL comes from the constructor; the varargs passed to execute are ignored.
                InputStream in = new URL(url).openStream();
                // If the stream is not a decodable image, bitmap is null, and the compress call
                // below throws; the inner catch turns that into a failed download.
                bitmap = BitmapFactory.decodeStream(in); // here it is decoding the image in url and storing it in the bitmap
                in.close();
                String root = StoragePaths.getRootPath(getApplicationContext());
                File filePath = new File(root + "/" + getString(R.string.app_name)
                        + "/." + getString(R.string.rose_double_frames_inner));
                if (!filePath.exists())
                    filePath.mkdirs();  // creates the hidden frames folder under the app folder
                // Example: ".../double_frame_17.png" is saved as "double_frame_17.png", the name
                // scanLocalFrames later parses.
                myImageFile = new File(filePath, url.substring(url.lastIndexOf("/") + 1)); // file named after the last part of the url
                if (myImageFile.exists())
                    myImageFile.delete(); // if file already exist here it is deleting the file
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(myImageFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); // by using PNG and 100 quality it is compressing to PNG format.
                } catch (Exception exp) { // a failed write leaves no partial file behind
                    if (myImageFile.exists())
                        myImageFile.delete();
                    fileDeleted = true;
                    exp.printStackTrace();
                } finally {
                    try {
                        if (out != null)
                            out.close(); // always close the stream
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            } catch (Exception exp) {
                // Network or folder errors land here; myImageFile is still null if the failure
                // came before the file name was built.
                if (myImageFile != null && myImageFile.exists())
                    myImageFile.delete();
                // No frame was kept, whether or not a file had been started.
                fileDeleted = true;
                exp.printStackTrace();
            }
            // onPostExecute decides success from fileDeleted, not from this value.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap aBitmap) {
            super.onPostExecute(aBitmap);
            // here if loading is done or canceled it is going to dismiss the dialog
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            // On success, the saved list is rescanned and a new adapter is built in "latest" mode,
            // so the new frame moves from the pending block into the saved block and gets the new
            // badge. On failure, the grid is left as it is.
            if (!fileDeleted) {
                scanLocalFrames();
                populateFrameList("latest", "to_disable_scroll");
                // loadedItemCount here still holds the value from the last bind, since the new
                // adapter has not bound any cell yet.
                framesRecycler.scrollToPosition(loadedItemCount);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (downloadDialog != null && !downloadDialog.isShowing()) {
                    downloadDialog.show();
                }
                // Cleared before each run, so only an error in this run marks the download as
                // failed.
                fileDeleted = false;
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    private boolean isMobileOrWifiConnected() {
        boolean status = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Network types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. The result
            // is true if either reports CONNECTED, and false if neither does or the lookup throws.
            if (conMgr.getNetworkInfo(0) != null && conMgr.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||
                    conMgr.getNetworkInfo(1) != null && conMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return status;
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Container that the inflated native ad view is swapped into on each bind.
         */
        private FrameLayout adFrame;

        public AdViewHolder(View itemView) {
            super(itemView);
            adFrame = itemView.findViewById(R.id.ad_frame_layout);
        }
    }

    private int dpToPx(float dp, Context context) {
        // densityDpi / 160 is the scale; for example, 250 dp at 480 dpi gives 250 × 3 = 750 px,
        // truncated to an int.
        float px = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final DoubleRoseFramesSelectionActivity activity = DoubleRoseFramesSelectionActivity.this;
        /**
         * Either "previous" or "latest"; only "latest" shows the new badge on the last saved
         * frame.
         */
        String mode;

        FrameAdapter(String tag) {
            this.mode = tag;
        }

        @Override
        public int getItemCount() {
            return adapterItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 1 for the four ad positions and 0 otherwise. It also has side effects: it
            // may insert ad slots and it updates loadedItemCount, and it is called both from
            // binding and from the span lookup during layout.
            if (adProvider != null) {
                return position == firstAdIndex | position == secondAdIndex | position == thirdAdIndex | position == fourthAdIndex ? 1 : 0;
            } else if (isNetworkActive(getApplicationContext())) {
                if(getItemCount()==(frameUrls.length+headerCount)){
                    // Inserting in ascending order keeps earlier slots in place, so the nulls land
                    // exactly at 6, 13, 20 and 27.
                    adapterItems.add(firstAdIndex, null);
                    adapterItems.add(secondAdIndex, null);
                    adapterItems.add(thirdAdIndex, null);
                    adapterItems.add(fourthAdIndex, null);
                    loadNativeAd(firstAdIndex);
                    loadNativeAd(secondAdIndex);
                    loadNativeAd(thirdAdIndex);
                    loadNativeAd(fourthAdIndex);
                    // The list is told of the inserts once this layout pass is over.
                    new Handler().post(this::notifyDataSetChanged);
                }
                return position == firstAdIndex | position == secondAdIndex | position == thirdAdIndex | position == fourthAdIndex ? 1 : 0;
            } else {
                // Offline branch: if NetworkUtils still reports a connection, every cell is a
                // frame. Otherwise loadedItemCount is recomputed, and when no ad slots are
                // present, every cell is also a frame.
                if (NetworkUtils.isConnected(getApplicationContext())) return 0;
                else {
                    // Without ad slots, loadedItemCount is the 10 defaults plus the saved frames,
                    // so 3 saved gives 13. With slots, adCount and the first ad are added as well,
                    // and the position test below decides the type.
                    if(getItemCount()==(frameUrls.length+headerCount)){
                        loadedItemCount = (localFrameIds !=null)?(headerCount +localFrameIds.size()):headerCount;
                        return 0;
                    }else
                        loadedItemCount = (localFrameIds !=null)?(headerCount+localFrameIds.size())+adCount+trailingSlots:
                                headerCount+adCount+trailingSlots;
                }
            }
            return position == firstAdIndex | position == secondAdIndex | position == thirdAdIndex | position == fourthAdIndex ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            RecyclerView.ViewHolder viewHolder = null;
            try {
                // Ad cells are inflated without a parent, so their size is set on the ad frame at
                // bind time; frame cells use the recycler as parent. A failed inflate returns
                // null.
                if (viewType == 1) {
                    View adCell = inflater.inflate(R.layout.ad_layout, null);
                    viewHolder = new AdViewHolder(adCell);
                } else {
                    View frameCell = inflater.inflate(R.layout.single_double_recycle_item_layout, parent, false);
                    viewHolder = new FrameViewHolder(frameCell);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == 1) {
                try {
                    // Ad rows are 250 dp tall and span both columns through the span lookup.
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            dpToPx(250, getApplicationContext()));
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    try {
                        // A slot that is still null (ad not yet loaded) is left empty; the ad
                        // callback later stores the ad and calls notifyItemChanged to rebind it.
                        UnifiedNativeAd ad = (UnifiedNativeAd) adapterItems.get(position);
                        if (ad != null) {
                            View mainView = getLayoutInflater().inflate(R.layout.ad_unified, null);
                            UnifiedNativeAdView adView = mainView.findViewById(R.id.ad);
                            populateNativeAdView(ad, adView);
                            // The old ad view is removed first, because a recycled holder may
                            // already hold one.
                            adHolder.adFrame.removeAllViews();
                            adHolder.adFrame.addView(mainView);
                            adHolder.adFrame.setLayoutParams(adParams);
                            adHolder.adFrame.invalidate();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                // Cells are half the recycler width with a 225:375 aspect; for example, a width of
                // 1080 gives 540 × 900 px.
                int frameWidth = recyclerWidth / 2;
                int frameHeight = (frameWidth * 375) / 225;
                RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
                frameViewHolder.itemCard.setLayoutParams(frameParams);
                // Same loadedItemCount rule as in getItemViewType. With ads and 3 saved frames,
                // adCount is 1 and the value is 10+3+1+1 = 15, covering positions 0–14: defaults
                // at 0–5 and 7–10, ads at 6 and 13, and saved frames at 11, 12 and 14.
                if(getItemCount()==(frameUrls.length+headerCount)){
                    loadedItemCount = (localFrameIds !=null)?(headerCount +localFrameIds.size()):headerCount;
                }else{
                    loadedItemCount = (localFrameIds !=null)?(headerCount+localFrameIds.size()+adCount)+trailingSlots:
                            headerCount+adCount+trailingSlots;
                }
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.skipMemoryCache(true);
                // A frame cell's item is a drawable resource id, which Glide loads into the
                // thumbnail without using its memory cache.
                RequestBuilder<Drawable> requestBuilder = Glide.with(DoubleRoseFramesSelectionActivity.this)
                        .load(adapterItems.get(position));
                requestBuilder.apply(requestOptions);
                requestBuilder.into(frameViewHolder.frameImage);
                // Saved frames hide the download icon; in "latest" mode, only position
                // loadedItemCount-1, the last saved slot, shows the new badge.
                if (position < loadedItemCount) {
                    frameViewHolder.newTextCard.setVisibility(View.GONE);
                    frameViewHolder.downloadIcon.setVisibility(View.GONE);
                    if(mode.equals("latest")){
                        if(position!=loadedItemCount-1)
                            frameViewHolder.newTextCard.setVisibility(View.GONE);
                        else
                            frameViewHolder.newTextCard.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Pending frames show the download icon and never the badge.
                    frameViewHolder.newTextCard.setVisibility(View.GONE);
                    frameViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                // The single bounce animation object is shared by every cell, so each click
                // replaces its listener; the listener set by the latest click receives the
                // animation end, carrying that cell's position and holder.
                frameViewHolder.itemCard.setOnClickListener(view -> {
                    frameViewHolder.itemCard.startAnimation(bounceAnimation);
                    bounceAnimation.setAnimationListener(new FrameClickAnimationListener(this, position, frameViewHolder));
                });
            }
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            private CardView itemCard;
            /**
             * Badge marking the newest saved frame in "latest" mode.
             */
            CardView newTextCard;
            private ImageView frameImage, downloadIcon;

            FrameViewHolder(View view) {
                super(view);
                itemCard = view.findViewById(R.id.single_double_item_card);
                frameImage = view.findViewById(R.id.iv_sin_dou_item);
                downloadIcon = view.findViewById(R.id.iv_single_double_down_icon);
                newTextCard = view.findViewById(R.id.new_text_card_view);
            }
        }
    }

    private void loadNativeAd(int pos) {
        try {
            // Requests one native ad for slot pos; when the ad arrives, it replaces whatever the
            // slot held and that position is rebound.
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_double));
            builder.forUnifiedNativeAd(unifiedNativeAd -> {
                adapterItems.set(pos, unifiedNativeAd);
                // Uses the adapter current at arrival time, which may be a newer one built by
                // populateFrameList after the request.
                adapter.notifyItemChanged(pos);
            });
            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Each failure asks again for the same slot a minute later, while the screen
                    // is open.
                    new Handler().postDelayed(() -> {
                        // isDestroyed ends the retry chain once the activity is gone.
                        if (!isDestroyed()) {
                            loadNativeAd(pos);
                        }
                    }, 60000);
                }
            }).build();
            // The request carries the test-device id taken from resources.
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        try {
            // Set the media view.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            // The ad layout must hold views with these ids; if one is missing, a later cast or
            // call throws, the outer catch swallows it, and the remaining assets stay unset.
            adView.setMediaView(mediaView);

            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Optional assets are hidden when missing.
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

            // Images added to the media view keep their aspect ratio.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Only image children get adjustViewBounds; other children, such as video, are
                    // left as they are.
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        imageView.setAdjustViewBounds(true);

                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
            // setNativeAd is called last, after every asset view has been registered and filled.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // fills an ad slot with the ad held by the ad manager
    private void fillAdSlot(int position) {
        try {
            // Replaces the null placeholder with the controller's current ad and rebinds that row;
            // a later loadNativeAd result for the same slot overwrites it.
            adapterItems.set(position, adProvider.getNativeAd());
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNetworkActive(Context context) {
        NetworkInfo activeNetworkInfo = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // A null active network, a failed lookup, or a network not yet connected all count as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showNoInternetDialog() {
        if (noInternetDialog.getWindow() != null)
            noInternetDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The content view is inflated anew on each call, so the card fields and listeners always
        // refer to the dialog's current content.
        View noInternetView = LayoutInflater.from(this).inflate(R.layout.no_internet_dialog_layout, null, false);
        noInternetDialog.setContentView(noInternetView);
        wifiCardView = noInternetDialog.findViewById(R.id.wifi_card_view);
        dataCardView = noInternetDialog.findViewById(R.id.data_card_view);
        final ImageButton imageButton = noInternetDialog.findViewById(R.id.img_btn_internet_cancel);
        // One animation is shared by both cards; settingsTarget, set just before it starts,
        // decides which screen opens when it ends.
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        imageButton.setOnClickListener(view -> {
            if (noInternetDialog != null && noInternetDialog.isShowing())
                noInternetDialog.dismiss();
        });
        wifiCardView.setOnClickListener(view -> {
            // Clearing the other card's animation leaves only the tapped card's run in progress.
            dataCardView.clearAnimation();
            settingsTarget = 5501;
            wifiCardView.startAnimation(clickAnimation);
        });
        dataCardView.setOnClickListener(view -> {
            wifiCardView.clearAnimation();
            settingsTarget = 5502;
            dataCardView.startAnimation(clickAnimation);
        });
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent;
                // Wi-Fi opens the system Wi-Fi settings, and data opens the Settings app's data
                // usage screen by component name; if either cannot be found, general Settings
                // opens instead. All of them use settingsRequestCode, so onActivityResult
                // re-checks the connection.
                switch (settingsTarget) {
                    case 5501:
                        try {
                            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivityForResult(intent, settingsRequestCode);
                        } catch (ActivityNotFoundException exp) {
                            intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, settingsRequestCode);
                        }
                        break;
                    case 5502:
                        try {
                            intent = new Intent(Intent.ACTION_MAIN);
                            intent.setComponent(new ComponentName("com.android.settings",
                                    "com.android.settings.Settings$DataUsageSummaryActivity"));
                            startActivityForResult(intent, settingsRequestCode);
                        } catch (ActivityNotFoundException exp) {
                            intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, settingsRequestCode);
                        }
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The isShowing check avoids a second show while the dialog is already visible.
        if (!noInternetDialog.isShowing()) noInternetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery return is handled here; the settings check below runs for any
        // result code, so it does not depend on what the settings screen returns.
        if ((resultCode == RESULT_OK)) {
            if (requestCode == galleryRequestCode) {
                if (data != null) {
                    Bundle dataPacket = data.getExtras();
                    if (dataPacket != null) {
                        // Expects at least two paths under "selected_photos_list", and the first
                        // two fill the two photo slots of the double frame; a missing list or
                        // fewer entries throws here.
                        ArrayList<String> selectedPhotos = dataPacket.getStringArrayList("selected_photos_list");
                        String imagePath = selectedPhotos.get(0);
                        String secondImage = selectedPhotos.get(1);
                        // Starting the editor is handed to AdActionHelper.runAfterAd as a callback
                        // with argument 1, rather than done directly.
                        AdActionHelper.runAfterAd(this, () -> {
                            Intent resultIntent = new Intent(DoubleRoseFramesSelectionActivity.this,
                                    SingleDoubleFrameSelectedActivity.class);
                            resultIntent.putExtra("selected_pos", selectedPos);
                            resultIntent.putExtra("user_selected_frame_type", "double_frames");
                            resultIntent.putExtra("first_gal_path", imagePath);
                            resultIntent.putExtra("second_gal_path", secondImage);
                            startActivity(resultIntent);
                        }, 1);
                    }
                }
            }
        }
        // Back from settings: the dialog is dismissed if a connection now exists, otherwise it is
        // shown again.
        if (requestCode == settingsRequestCode) {
            if (isMobileOrWifiConnected()) {
                if (noInternetDialog != null && noInternetDialog.isShowing())
                    noInternetDialog.dismiss();
            } else {
                if (noInternetDialog != null && !noInternetDialog.isShowing())
                    noInternetDialog.show();
            }
        }
    }

    private void populateFrameList(String mode, String purpose) {
        // The order is fixed: 10 defaults, then saved frames, then pending ones, so saved frames
        // always follow the defaults; ad slots are inserted only after this.
        adapterItems.clear();
        Collections.addAll(adapterItems, defaultIcons);
        if (localFrameIds.size() > 0) adapterItems.addAll(localFrameIds);
        if (pendingFrameIds.size() > 0) adapterItems.addAll(pendingFrameIds);
        // A new adapter is built on each call, carrying the mode that decides the badge.
        adapter = new FrameAdapter(mode);
        // With an ad controller, slots get its ad at once and also request fresh ads that replace
        // it on arrival. Online without a controller, slots stay empty until ads load. Offline, no
        // slots are inserted, and getItemViewType may add them later.
        if (adProvider != null) {
            adapterItems.add(firstAdIndex, null);
            adapterItems.add(secondAdIndex, null);
            adapterItems.add(thirdAdIndex, null);
            adapterItems.add(fourthAdIndex, null);
            fillAdSlot(firstAdIndex);
            fillAdSlot(secondAdIndex);
            fillAdSlot(thirdAdIndex);
            fillAdSlot(fourthAdIndex);
            loadNativeAd(firstAdIndex);
            loadNativeAd(secondAdIndex);
            loadNativeAd(thirdAdIndex);
            loadNativeAd(fourthAdIndex);
        } else if (isNetworkActive(getApplicationContext())) {
            adapterItems.add(firstAdIndex, null);
            adapterItems.add(secondAdIndex, null);
            adapterItems.add(thirdAdIndex, null);
            adapterItems.add(fourthAdIndex, null);
            loadNativeAd(firstAdIndex);
            loadNativeAd(secondAdIndex);
            loadNativeAd(thirdAdIndex);
            loadNativeAd(fourthAdIndex);
        }
        // Saved frames fill positions 11 and 12, then 14–19, 21–26 and 28 onward, so up to 2 end
        // before the ad at 13, up to 8 before the ad at 20, and up to 14 before the ad at 27. For
        // example, 9 saved gives 2.
        if (localFrameIds!=null && localFrameIds.size() > 0) {
            if (localFrameIds.size() <= 2) adCount = 0;
            else if (localFrameIds.size() <= 8) adCount = 1;
            else if (localFrameIds.size() <= 14) adCount = 2;
            else adCount = 3;
        }
        framesRecycler.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ads span both columns and frames take one; the lookup calls getItemViewType, so
                // its side effects also run during layout.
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
        framesRecycler.setLayoutManager(gridLayoutManager);
        // The first build waits 150 ms and attaches with the item-entry animation; rebuilds after
        // a download attach at once, without it.
        if (purpose != null && purpose.equals("to_enable_scroll")) {
            new Handler().postDelayed(() -> {
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this,
                        R.anim.recycler_view_item_anim);
                framesRecycler.setLayoutAnimation(controller);
                framesRecycler.setAdapter(adapter);
            }, 150);
        } else{
            framesRecycler.setAdapter(adapter);
        }
    }

    private void scanLocalFrames() {
        String[] frameFiles;
        // Both lists are replaced with new objects, so references kept from an earlier scan are
        // not changed.
        localFrameIds = new ArrayList<>();
        pendingFrameIds = new ArrayList<>();
        localFrameIds.clear();
        pendingFrameIds.clear();
        File mediaFile = new File(StoragePaths.getRootPath(getApplicationContext()) + "/"
                + getString(R.string.app_name) + "/." + getString(R.string.rose_double_frames_inner));
        if (!mediaFile.exists()) mediaFile.mkdirs();
        // Only names ending in ".png" are considered; a null result leaves every frame pending.
        frameFiles = mediaFile.list((dir, name) -> name.endsWith(".png"));
        // Starts with all twenty icons as pending; each matched file moves its icon to the saved
        // list.
        Collections.addAll(pendingFrameIds, frameIcons);
        if (frameFiles != null && frameFiles.length > 0) {
            for (int i = 0; i < frameFiles.length; i++) {
                // Example: "double_frame_17.png" becomes "double_frame_17", and parts[2] is "17",
                // which is matched against resource entry names such as "double_frame_icon_17". A
                // name with fewer than three underscore parts throws at parts[2].
                String thisName = frameFiles[i].split("\\.")[0];
                String[] parts = thisName.split("_");
                for (int j = 0; j < frameIcons.length; j++) {
                    // The first icon whose entry name contains the number wins and the inner loop
                    // stops, so one file adds at most one id.
                    if (getResources().getResourceEntryName(frameIcons[j]).contains(parts[2])) {
                        localFrameIds.add(frameIcons[j]);
                        if (pendingFrameIds.size() > 0) pendingFrameIds.remove(frameIcons[j]);
                        break;
                    }
                }
            }
        }
    }

}
