/*
 * Activity hosting the photo picker: it reads mode flags and any earlier selection from the
 * launching intent or saved state, builds an AlbumGallery presenter over its views, and returns
 * the chosen path or list to the caller with setResult. Media access is handled by a helper
 * request that gets retryPresenter as its callback, by an in-page prompt asking for partial and
 * full image access, and by a trip to app settings whose return reloads the gallery. Selection,
 * scroll positions and the pending-settings flag survive recreation and are fed into each new
 * presenter. A collapsible banner ad is added when consent and connectivity allow.
 */
package com.velradex.rose.photo.frames.gallery;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.photo.core.Anims;
import app.photo.core.Colors;
import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.ResourceIdTable;

import app.media.AndroidVersions;

import base.BaseActivity;

import utils.NetworkUtils;

import config.GalleryConfig;

import media.MediaCache;
import media.MediaLoader;

import app.permission.PermissionHelper;

public class GalleryActivity extends BaseActivity implements AlbumGallery.OnSelectListener {
    private boolean single;
    private boolean singleImage;
    private ConstraintLayout mainLayout;
    private RecyclerView folderRecyclerView;
    private ConstraintLayout bottomLayout;
    /**
     * Weak handle to this activity, used in createPresenter as the presenter's selection listener;
     * onDestroy clears and nulls it.
     */
    private WeakReference activityRef;
    /**
     * Read from the "max" extra (default 15) only in multi-select mode; it stays 0 when single or
     * singleImage is set.
     */
    private int maxSelection;
    private Parcelable gridPositionState;
    private Parcelable selectedRecyclerViewState;
    /**
     * Stays null until it is restored from saved state or copied from the presenter's selected
     * album name in loadSelectedPhotos.
     */
    private String albumId = null;
    private Parcelable folderRecyclerViewState;
    /**
     * selectedList holds path strings carried between presenters; downloadItems comes from the
     * intent and is passed back out on every result.
     */
    private ArrayList selectedList, downloadItems;
    private FrameLayout adContainer;
    private int albumPosition;
    private ImageView imageView;
    private ConstraintLayout permissionLayout;
    private AdView adView;
    /**
     * Set when the settings screen is opened, saved with the state, and reset when the settings
     * result returns.
     */
    private boolean isResultProcessStarted;
    private boolean isActivityResult;
    private AlbumGallery presenter;
    private boolean isFromRoseBackGround;
    boolean isFromSingleDoubleActivity;
    boolean isFromShapeChangeActivity;
    private CardView allowAccessCard, settingsCard;
    private void onBackClicked(View v) {
        try {
            GalleryActivity.this.onBackPressed();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Callback handed to PermissionHelper; any failure while building the presenter is only
     * printed.
     */
    private void retryPresenter() {
        try{
            createPresenter();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Asks for partial (user-selected) access and full image access under request code 3498;
     * onRequestPermissionsResult reads the answers by the order of this array.
     */
    private void requestMediaPermission(View v) {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                        android.Manifest.permission.READ_MEDIA_IMAGES},
                3498
        );
    }
    private void openAppSettings(View v) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 3548);
            // Set only after the launch succeeds, so a throwing startActivityForResult leaves no
            // pending settings round trip.
            isResultProcessStarted = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a fresh presenter from the current fields every time, so whatever selection, album id
     * and scroll states they hold is what the new gallery starts with; the shared loader and cache
     * configuration is applied first.
     */
    private void createPresenter() {
        GalleryConfig.apply(MediaLoader.getLoader(), MediaCache.getCache());
        presenter = new AlbumGallery(
                context,
                mainLayout,
                folderRecyclerView,
                bottomLayout,
                maxSelection,
                gridPositionState,
                folderRecyclerViewState,
                albumPosition,
                selectedRecyclerViewState,
                selectedList,
                single,
                imageView,
                singleImage,
                isFromSingleDoubleActivity,
                isFromRoseBackGround,
                isFromShapeChangeActivity,
                this,
                albumId,downloadItems);
        // activityRef.get() returns this activity, which implements OnSelectListener, so
        // selections arrive at onSelectionDone or onImageChosen.
        presenter.setListener((AlbumGallery.OnSelectListener) activityRef.get());

    }
    /**
     * Reloads the gallery after a permission change while keeping what the user had picked: it
     * reads the current presenter's selection and album, then builds a new presenter from them.
     */
    private void loadSelectedPhotos() {
        try {
            if (presenter == null) {
                createPresenter();
            }

            ArrayList<String> selectedPaths = presenter.getSelectedPathStrings();
            // A null or empty selection becomes a new empty list, so the new presenter never
            // receives null.
            if (selectedPaths != null && !selectedPaths.isEmpty()) {
                selectedList = selectedPaths;
            } else {
                selectedList = new ArrayList<>();
            }
            albumId = presenter.getSelectedAlbumName();
            // The second build is the one that uses the selection and album id captured above.
            createPresenter();  // refresh presenter

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectionDone(ArrayList imageUris, ArrayList downloadedItems) {
        try {
            Intent intent = new Intent();
            intent.putExtra("selected_photos_list", imageUris);
            intent.putStringArrayListExtra("downloadItemsShare", downloadedItems);

            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageChosen(String imagePath, ArrayList downloadedItems) {
        try {
            Intent intent = new Intent();
            intent.putExtra("image_uri", imagePath);
            intent.putStringArrayListExtra("downloadItemsShare", downloadedItems);

            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The return from openAppSettings is recognised by request code 3548 together with a
        // cancelled result code; any other result is ignored here.
        if (resultCode == RESULT_CANCELED && requestCode == 3548) {
            // isActivityResult is true only when this activity was recreated from state saved
            // while the settings round trip was pending. In that case the reload is skipped once.
            if (!isActivityResult && ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                try{
                    permissionLayout.setVisibility(View.GONE);
                    loadSelectedPhotos();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Both flags are reset whether or not access was granted, so a later state save no
            // longer marks a pending settings trip.
            isResultProcessStarted = false;
            isActivityResult = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: intent extras and saved state fill the fields that createPresenter
        // later reads, and the views must be found before the done button and permission prompt
        // are configured.
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_gallery);

        adContainer = findViewById(Ids.ad_container);
        allowAccessCard = findViewById(Ids.allow_access_card);
        settingsCard = findViewById(Ids.settings_card);
        permissionLayout = findViewById(Ids.permission_layout);
        activityRef = new WeakReference(GalleryActivity.this);

        single = getIntent().getBooleanExtra("single", false);
        singleImage = getIntent().getBooleanExtra("singleImage", false);
        // A missing list becomes an empty one, so results always carry a non-null
        // "downloadItemsShare" list.
        if (getIntent().getStringArrayListExtra("downloadItemsShare") != null) {
            downloadItems = getIntent().getStringArrayListExtra("downloadItemsShare");
        } else {
            downloadItems = new ArrayList<>();
        }
        isFromSingleDoubleActivity = getIntent().getBooleanExtra("isFromSingleDoubleActivity", false);
        isFromRoseBackGround = getIntent().getBooleanExtra("isFromRoseBackGround", false);
        isFromShapeChangeActivity = getIntent().getBooleanExtra("isFromShapeChangeActivity", false);

        try {
            ((ImageButton) findViewById(Ids.back_button)).setOnClickListener(GalleryActivity.this::onBackClicked);
            // Only present after recreation; each key matches one written in onSaveInstanceState,
            // and missing keys leave the field at its default.
            if (savedInstanceState != null) {
                gridPositionState = savedInstanceState.getParcelable("gridPosition");
                folderRecyclerViewState = savedInstanceState.getParcelable("folderRecyclerViewState");
                isResultProcessStarted = savedInstanceState.getBoolean("isResultProcessStarted");
                isActivityResult = savedInstanceState.getBoolean("isActivityResult");
                albumId = savedInstanceState.getString("albumId");
                albumPosition = savedInstanceState.getInt("albumPosition");
                selectedRecyclerViewState = savedInstanceState.getParcelable("SelectedRecyclerViewState");
                selectedList = savedInstanceState.getStringArrayList("selectedList");
            }
            // An empty selection is never saved, so the restored value can be null and is replaced
            // here.
            if (selectedList == null) {
                selectedList = new ArrayList<>();
            }

            mainLayout = findViewById(Ids.main_layout);
            folderRecyclerView = findViewById(Ids.folder_recycler_view);
            LinearLayout doneButtonLayout = findViewById(Ids.done_button_layout);
            bottomLayout = findViewById(Ids.bottom_layout);
            imageView = findViewById(Ids.image_view);

            // The done button shows only in multi-select mode when the screen was not opened from
            // the single/double, rose background or shape change screens; for example single false
            // with isFromRoseBackGround true still reads maxSelection but hides the button.
            if (single || singleImage) {
                doneButtonLayout.setVisibility(View.GONE);
            } else {
                if (isFromSingleDoubleActivity) {
                    doneButtonLayout.setVisibility(View.GONE);
                } else {
                    doneButtonLayout.setVisibility(View.VISIBLE);
                }
                maxSelection = getIntent().getIntExtra("max", 15);
            }
            if (isFromRoseBackGround) {
                doneButtonLayout.setVisibility(View.GONE);
            }
            if (isFromShapeChangeActivity) {
                doneButtonLayout.setVisibility(View.GONE);
            }
            // The presenter is not built here; it comes from the retryPresenter callback, or later
            // from loadSelectedPhotos or onRequestPermissionsResult.
            PermissionHelper.requestStoragePermission(GalleryActivity.this, GalleryActivity.this::retryPresenter);
            if (RosePhotoFrameApplication.getInstance().getConsentManager().canShowAds()) {
                if (NetworkUtils.isOnline(getApplicationContext())) {
                    // Deferred to the container's message queue; if the ads manager has no banner
                    // size yet the container is hidden instead of showing an empty strip.
                    adContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            if (RosePhotoFrameApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                                // The container takes the banner's pixel height before loading, so
                                // its space is set before the ad arrives.
                                ConstraintLayout.LayoutParams adContainerParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
                                adContainerParams.height = RosePhotoFrameApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                                adContainer.setLayoutParams(adContainerParams);
                                adContainer.setBackgroundColor(getResources().getColor(Colors.ad_background));

                                adView = new AdView(GalleryActivity.this);
                                adView.setAdUnitId(getString(ResourceIdTable.banner_ad_unit_id));
                                adView.setAdSize(RosePhotoFrameApplication.getInstance().getAdsManager().getBannerAdSize());
                                adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        // The load callback can come after the screen is closing
                                        // or rotating, and in that case the view is not attached.
                                        if (!isFinishing() && !isChangingConfigurations() && !isDestroyed()) {
                                            adContainer.removeAllViews();
                                            // Added while hidden, then made visible as the enter
                                            // animation starts, so the ad never appears before its
                                            // animation.
                                            adView.setVisibility(View.GONE);
                                            adContainer.addView(adView);
                                            Animation animation = AnimationUtils.loadAnimation(
                                                    getBaseContext(),
                                                    Anims.ad_enter
                                            );
                                            animation.setStartOffset(0);
                                            adView.startAnimation(animation);
                                            adView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                                Bundle extras = new Bundle();
                                // Asks AdMob for a collapsible banner anchored at the bottom edge.
                                extras.putString("collapsible", "bottom");
                                AdRequest adRequest = new AdRequest.Builder()
                                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                        .build();
                                adView.loadAd(adRequest);
                            }else {
                                adContainer.setVisibility(View.GONE);
                            }
                        }
                    });

                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }

            // On Android 13 and later the in-page prompt stays until full image access is granted;
            // older versions always hide it.
            if (AndroidVersions.isAtLeastTiramisu()) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    permissionLayout.setVisibility(View.GONE);
                }
            } else {
                permissionLayout.setVisibility(View.GONE);
            }
            allowAccessCard.setOnClickListener(GalleryActivity.this::requestMediaPermission);
            settingsCard.setOnClickListener(GalleryActivity.this::openAppSettings);
        }catch (Exception e){
         e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (presenter != null) {
                presenter.clearContext();
            }
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A presenter must exist before any reload, whatever the request code.
        if(presenter == null){
            createPresenter();
        }
        // An empty result array, such as from an interrupted request, changes nothing.
        if (grantResults.length == 0) {
        } else {
            if (requestCode == 3498) {
                // With a single result, its grant alone reloads the gallery and the prompt stays
                // visible.
                if (grantResults.length == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        loadSelectedPhotos();
                    }

                } else if (grantResults.length == 2) {
                    // With two results, index 0 is partial access and index 1 is full image
                    // access, matching the request order; either grant reloads, but only full
                    // access hides the prompt.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        loadSelectedPhotos();
                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            if (permissionLayout != null) {
                                permissionLayout.setVisibility(View.GONE);
                            }
                        }
                    } else if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        if (permissionLayout != null) {
                            permissionLayout.setVisibility(View.GONE);
                        }
                        loadSelectedPhotos();
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every presenter value is read here, so a null presenter throws, the exception is caught,
        // and only albumId is kept beyond the superclass state.
        super.onSaveInstanceState(outState);
        try {
            outState.putString("albumId", albumId);
            // Null scroll states are left out, so the restore in onCreate leaves those fields
            // null.
            if (presenter.saveGridState() != null) {
                outState.putParcelable("gridPosition", presenter.saveGridState());
            }
            if (presenter.saveAlbumState() != null) {
                outState.putParcelable("folderRecyclerViewState", presenter.saveAlbumState());
            }
            outState.putInt("albumPosition", presenter.getAlbumPosition());
            // An empty selection is not written; onCreate treats the missing key as an empty list.
            if (!presenter.getSelectedPathStrings().isEmpty()) {
                outState.putStringArrayList("selectedList", presenter.getSelectedPathStrings());
            }
            outState.putBoolean("isResultProcessStarted", this.isResultProcessStarted);
            // The true value is written only while a settings round trip is pending, so a
            // recreated activity skips its reload once.
            if (this.isResultProcessStarted) {
                outState.putBoolean("isActivityResult", true);
            }
            if (presenter.saveSelectedState() != null) {

                outState.putParcelable("SelectedRecyclerViewState", presenter.saveSelectedState());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
