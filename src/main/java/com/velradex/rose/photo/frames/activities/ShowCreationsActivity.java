/*
 * Lists the app's saved images in a two-column staggered grid, lets the user select them by
 * long-press and delete them, and opens a share screen on a plain tap. onCreate either rebuilds
 * the grid from SharedListStore after recreation or starts loadGallery, which queries MediaStore
 * on an io thread and then builds MediaGridAdapter and the banner ad on the main thread.
 * mediaList, selectedFlags and selectedMedia are shared by the activity and its inner adapter;
 * selectedFlags holds one Boolean per mediaList position and has to be filled by the adapter's
 * constructor before any flag is set. Deletes either finish at once or go through a system
 * confirmation whose result comes back to onActivityResult, which repeats the same list update.
 */
package com.velradex.rose.photo.frames.activities;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;
import com.velradex.rose.photo.frames.media.Media;

import app.media.MediaStoreHelper;
import app.media.AndroidVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import base.BaseActivity;
import app.photo.core.Anims;
import app.photo.core.Colors;
import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.ResourceIdTable;
import app.photo.core.SharedListStore;
import app.photo.core.FileMediaScanner;
import utils.NetworkUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Saved creations screen.
 * <p>
 * Shows the images saved by the app in a two-column grid read from MediaStore.
 * Supports multi-select (long-press), single and batch delete through
 * MediaStoreHelper, and a banner ad below the grid.
 */
public class ShowCreationsActivity extends BaseActivity {

    /**
     * Media objects the user has selected, taken straight from mediaList, so indexOf and contains
     * on mediaList find these same instances; the list is carried across recreation through
     * SharedListStore.
     */
    private final ArrayList selectedMedia = new ArrayList();
    /**
     * One Boolean per mediaList position, true where the row shows a checkmark; bindItem reads it
     * by position, and the delete paths in onActivityResult and deleteSelected remove the same
     * index from both lists.
     */
    private final ArrayList selectedFlags = new ArrayList();
    /**
     * Items shown by the grid in display order; getItemCount and bindItem read it directly, so
     * each change has to be followed by a matching adapter notification.
     */
    private final ArrayList mediaList = new ArrayList();
    private final int defaultPosition = -1;
    /**
     * Request code for ShareActivity, started from openShare; onActivityResult uses it to tell the
     * share result apart from the two delete confirmation codes.
     */
    private final int shareRequestCode = 1234;
    /**
     * Holds the MediaStore loading subscription so onDestroy can cancel it; it is set to null
     * there, so loadGallery cannot be used after destruction.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private FrameLayout adContainer, closeContainer;
    /**
     * Created anew each time the banner is set up in loadGallery, and destroyed and cleared in
     * onDestroy.
     */
    private AdView adView;
    /**
     * Scroll state of the grid's layout manager, read from the bundle on recreation and written
     * again in onSaveInstanceState.
     */
    private Parcelable layoutState;
    private RecyclerView recyclerView;
    private ImageView emptyImage, deleteIcon, clearIcon;
    private TextView selectedCountText, hintText;
    /**
     * True while long-press selection is active; it changes what a tap on a row does and what the
     * back button does.
     */
    private boolean selectionMode;

    private MediaGridAdapter adapter;
    /**
     * Delete confirmation created anew on each delete-icon tap by showDeleteDialog; the delete
     * paths and removeDeletedItems dismiss it when they finish.
     */
    private Dialog confirmDialog;

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityShowCreations);

        try {
            adContainer = findViewById(Ids.adContainer);
            deleteIcon = findViewById(Ids.deleteIcon);
            clearIcon = findViewById(Ids.clearIcon);
            selectedCountText = findViewById(Ids.selectedCount);
            emptyImage = findViewById(Ids.emptyImage);
            closeContainer = findViewById(Ids.closeContainer);
            recyclerView = findViewById(Ids.recyclerView);
            hintText = findViewById(Ids.hintText);

            // Disable change animations on items replaced after delete
            final SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            // requireNonNull throws if the grid has no item animator; the surrounding catch
            // swallows that and the rest of the setup is skipped.
            Objects.requireNonNull(animator).setSupportsChangeAnimations(false);

            // Ensure SharedListStore singleton is initialized
            SharedListStore.ensureInstance();

            // Tells the RecyclerView that its own size does not change with its contents, so the
            // many notifyItem calls below do not force the parent to be measured again.
            recyclerView.setHasFixedSize(true);
            final StaggeredGridLayoutManager gridLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // 0 is GAP_HANDLING_NONE, so the staggered layout does not move items between columns
            // to fill gaps; every card has the same size anyway.
            gridLayoutManager.setGapStrategy(0);
            recyclerView.setLayoutManager(gridLayoutManager);

            // On recreation the grid is rebuilt from SharedListStore instead of querying
            // MediaStore again, while the store still holds the list. Only the scroll state comes
            // from the bundle, under the key written in onSaveInstanceState.
            if (savedInstanceState != null) {
                // --- State restored ---
                layoutState = savedInstanceState.getParcelable("rPosition");
                // Selection and list are read from the store filled in onSaveInstanceState; null
                // and empty results are treated alike by the checks below.
                final ArrayList prevDeleteMediaList = SharedListStore.getInstance().getSelectedMedia();
                final ArrayList currentMediaList   = SharedListStore.getInstance().getMediaList();

                if (currentMediaList != null && currentMediaList.size() > 0) {
                    mediaList.addAll(currentMediaList);
                }

                // A non-empty restored selection alone puts the screen back into selection mode.
                if (prevDeleteMediaList != null && prevDeleteMediaList.size() > 0) {
                    // Items were selected before rotation — restore selection state
                    selectedMedia.addAll(prevDeleteMediaList);
                    selectionMode = true;
                }

                // An empty restored list, as after the process was killed, is loaded again from
                // MediaStore.
                if (mediaList.size() > 0) {
                    emptyImage.setVisibility(GONE);
                    // Constructing the adapter appends one false flag per mediaList item to
                    // selectedFlags; it has to happen before the loop below, whose set(j, true)
                    // calls need those indices to exist.
                    adapter = new MediaGridAdapter();
                    recyclerView.setAdapter(adapter);

                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        // Re-sync selectedFlags from restored selectedMedia
                        for (int i = 0; i < selectedMedia.size(); i++) {
                            final Media media = (Media) selectedMedia.get(i);
                            for (int j = 0; j < mediaList.size(); j++) {
                                if (((Media) mediaList.get(j)).getPath().equals(media.getPath())) {
                                    selectedFlags.set(j, true);
                                }
                            }
                        }
                        // Restores the selection toolbar: counter, delete and clear icons shown,
                        // hint and close button hidden, the same state onItemLongClick sets when a
                        // first item is selected.
                        selectedCountText.setText(String.valueOf(selectedMedia.size()));
                        deleteIcon.setVisibility(VISIBLE);
                        selectedCountText.setVisibility(VISIBLE);
                        clearIcon.setVisibility(VISIBLE);
                        hintText.setVisibility(GONE);
                        closeContainer.setVisibility(GONE);
                    } else {
                        // No restored selection, so the normal toolbar with hint and close button
                        // is shown.
                        hintText.setVisibility(VISIBLE);
                        closeContainer.setVisibility(VISIBLE);
                    }
                } else {
                    loadGallery();
                }
            } else {
                loadGallery();
            }

            // In the restore path the adapter is already set here; in the loadGallery path the
            // adapter is attached later on the main thread, after this call.
            if (layoutState != null) {
                gridLayoutManager.onRestoreInstanceState(layoutState);
            }

            closeContainer.setOnClickListener(this::onCloseClicked);

            // Elevation-on-scroll for toolbar
            final Toolbar toolbar = findViewById(Ids.toolbar);
            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(
                                @NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            try {
                                // canScrollVertically(-1) is true once the grid can scroll back
                                // up, so the toolbar is raised to 10 while content is scrolled
                                // away from the top and lowered to 1 at the top.
                                if (recyclerView.canScrollVertically(-1)) {
                                    toolbar.setElevation(10f);
                                } else {
                                    toolbar.setElevation(1f);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            // The delete icon only opens the confirmation dialog; the delete itself runs from the
            // dialog's yes button in deleteSelected.
            deleteIcon.setOnClickListener(this::showDeleteDialog);
            clearIcon.setOnClickListener(this::onClearClicked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Disposing cancels a pending MediaStore load, so its observer never touches the views
            // of a destroyed activity; the null check covers a repeated call.
            if (disposables != null) {
                disposables.dispose();
                disposables = null;
            }

            // The banner is detached from its container before AdView.destroy(), so the layout
            // holds no destroyed ad view.
            if (adContainer != null) {
                adContainer.removeAllViews();
            }

            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("longClickApplied", selectionMode);
        outState.putParcelableArrayList("deleteMediaList", selectedMedia);
        // The current scroll state goes into the bundle under rPosition, the key onCreate reads
        // back.
        if (recyclerView.getLayoutManager() != null) {
            layoutState = recyclerView.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("rPosition", layoutState);
        }
        // Store selection and media list in SharedListStore
        SharedListStore.getInstance().setSelectedMedia(selectedMedia);
        SharedListStore.getInstance().setMediaList(mediaList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        // Only a successful return from ShareActivity updates the grid; the items deleted there
        // are read from the returned Intent.
        if (requestCode == shareRequestCode && resultCode == RESULT_OK) {
            // Returned from the share screen — drop the items deleted there
            new Handler().postDelayed(
                    () -> {
                        // Runs 250 ms later on the main thread, through a Handler bound to the
                        // current looper.
                        removeDeletedItems(returnedIntent);
                    }, 250);
        } else {
            // 10036 and 10055 must match the codes passed to startIntentSenderForResult in
            // deleteSelected. Other codes and any non-OK result leave the grid untouched, and a
            // declined confirmation keeps the selection in selection mode.
            if ((requestCode == 10036 || requestCode == 10055) && resultCode != RESULT_OK) {
                selectionMode = true;
            }
            if (requestCode == 10036) {
                // Single-file delete confirmed by the user
                if (resultCode == RESULT_OK) {
                    try {
                        // After the user approved the system prompt, deleteMedia is called again
                        // for the same item; only a null result is treated as a finished delete,
                        // and a second IntentSender leaves list and selection unchanged.
                        IntentSender intentSender =
                                MediaStoreHelper.deleteMedia(
                                        this, (Media) selectedMedia.get(0));

                    if (intentSender == null) {
                        try {
                            // indexOf finds the row of the selected object; its path is kept
                            // before removal so it can be handed to the media scan below.
                            final int mediaIndex = mediaList.indexOf(selectedMedia.get(0));
                            String deletedPicturePath = ((Media) mediaList.get(mediaIndex)).getPath();
                            mediaList.remove(mediaIndex);
                            selectedFlags.remove(mediaIndex);
                            // Rows after the removed one are rebound so their click listeners,
                            // which capture the position at bind time, get the shifted positions.
                            adapter.notifyItemRemoved(mediaIndex);
                            adapter.notifyItemRangeChanged(mediaIndex, mediaList.size());
                            // Clears the selection and returns the toolbar to its normal state, as
                            // after every finished delete.
                            selectedMedia.clear();

                            selectionMode = false;
                            deleteIcon.setVisibility(GONE);
                            selectedCountText.setVisibility(GONE);
                            clearIcon.setVisibility(GONE);
                            hintText.setVisibility(VISIBLE);
                            closeContainer.setVisibility(VISIBLE);
                            if (confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                            if (mediaList.size() == 0) {
                                emptyImage.setVisibility(VISIBLE);
                            }
                            // FileMediaScanner is given the content Uri string of the deleted
                            // image.
                            new FileMediaScanner(this, deletedPicturePath);
                            Toast.makeText(
                                    ShowCreationsActivity.this,
                                    context.getResources().getString(ResourceIdTable.deleteSuccess),
                                    Toast.LENGTH_SHORT
                            ).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 10055) {
                // Batch delete confirmed by the user
                if (resultCode == RESULT_OK) {
                    // After the system approved the batch, no further MediaStoreHelper call is
                    // made; only the list, flags and toolbar are updated, and no media scan is
                    // run.
                    try {
                        // Indices are looked up again for each selected item, so earlier removals
                        // are accounted for. Example: with [A, B, C, D] and B, D selected, B is
                        // found at 1 leaving [A, C, D], then D at 2 leaving [A, C]; selectedFlags
                        // shrinks the same way.
                        for (int i = 0; i < selectedMedia.size(); i++) {
                            final int mediaIndex = mediaList.indexOf(selectedMedia.get(i));
                            mediaList.remove(mediaIndex);
                            selectedFlags.remove(mediaIndex);
                            adapter.notifyItemRemoved(mediaIndex);
                            adapter.notifyItemRangeChanged(mediaIndex, mediaList.size());
                        }

                        selectedMedia.clear();
                        if (confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        selectionMode = false;
                        deleteIcon.setVisibility(GONE);
                        selectedCountText.setVisibility(GONE);
                        clearIcon.setVisibility(GONE);
                        hintText.setVisibility(VISIBLE);
                        closeContainer.setVisibility(VISIBLE);
                        if (mediaList.size() == 0) {
                            emptyImage.setVisibility(VISIBLE);
                        }
                        Toast.makeText(
                                ShowCreationsActivity.this,
                                context.getResources().getString(ResourceIdTable.deleteSuccess),
                                Toast.LENGTH_SHORT
                        ).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first leaves selection mode and clears every checkmark; only a press outside
            // selection mode closes the screen.
            if (selectionMode) {
                deleteIcon.setVisibility(GONE);
                selectedCountText.setVisibility(GONE);
                clearIcon.setVisibility(GONE);
                hintText.setVisibility(VISIBLE);
                closeContainer.setVisibility(VISIBLE);

                // Only flagged rows are reset and rebound, so a selection of 2 out of 100 items
                // redraws 2 rows.
                for (int i = 0; i < selectedFlags.size(); i++) {
                    if ((boolean) selectedFlags.get(i)) {
                        selectedFlags.set(i, false);
                        adapter.notifyItemChanged(i);
                    }
                }
                selectedMedia.clear();
                selectionMode = false;
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    /**
     * Reads the app's saved images from MediaStore into the media list.
     * Runs inside the loading chain started by loadGallery() and touches no views.
     */
    private Boolean loadMedia(String storagePath) {
        // Selects images whose bucket display name equals either of the two names below, passed as
        // the ? arguments.
        final String whereClause = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=? OR "
                + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=? ";
        final String[] bucketNames = {"Rose Photo Frames NL", "Rose Photo Frames"};

        // Only _ID and DISPLAY_NAME are fetched, sorted by DATE_TAKEN with the newest first.
        Cursor cursor =
                getContentResolver()
                        .query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{
                                        MediaStore.Images.Media._ID,
                                        MediaStore.Images.Media.DISPLAY_NAME
                                },
                                whereClause,
                                bucketNames,
                                MediaStore.MediaColumns.DATE_TAKEN + " DESC");
        if (cursor != null) {
            // The list is replaced only when the query returns a cursor; a null cursor leaves the
            // previous contents in place.
            mediaList.clear();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String fileName =
                        cursor.getString(
                                cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                // endsWith is case-sensitive, so a file named IMG.JPG is skipped while img.jpg is
                // kept.
                if (fileName.endsWith(".jpg")
                        || fileName.endsWith(".jpeg")
                        || fileName.endsWith(".png")) {
                    long fileId =
                            cursor.getLong(
                                    cursor.getColumnIndexOrThrow(
                                            MediaStore.Images.Media._ID));
                    // The row id is appended to EXTERNAL_CONTENT_URI; for id 42 the stored path is
                    // that Uri ending in /42, which bindItem later parses back to load the
                    // thumbnail.
                    final Uri contentUri =
                            ContentUris.withAppendedId(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    fileId);
                    Media media = new Media();
                    media.setPath(contentUri.toString());
                    media.setName(fileName);
                    media.setId(fileId);
                    mediaList.add(media);
                }
            }
            cursor.close();
        }

        // On Q and later the newest-first order is reversed, so the grid shows the oldest image
        // first there and the newest first on older versions.
        if (mediaList.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Collections.reverse(mediaList);
        }
        // The result is always false; onMediaLoaded receives it but decides only from the size of
        // mediaList.
        return false;
    }

    // -------------------------------------------------------------------------
    // Gallery loading
    // -------------------------------------------------------------------------

    private void loadGallery() {
        try {
            // One empty string enters the chain, loadMedia runs on an io thread, and its result is
            // delivered on the main thread to the observer below; the subscription is kept in
            // disposables so onDestroy can cancel it.
            disposables.add((Disposable)
                    createEmptyObservable()
                            .map(
                                    given -> {
                                        return loadMedia((String) given);
                                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(
                                    new DisposableObserver()                                     {
                                        @Override
                                        protected void onStart() {
                                            super.onStart();
                                        }

                                        public void onMediaLoaded(Boolean loadCompleted) {
                                            try {
                                                // An empty list shows the placeholder image and
                                                // hides the ad container, so no banner is requested
                                                // for an empty screen.
                                                if (mediaList.size() > 0) {
                                                    emptyImage.setVisibility(GONE);
                                                    // The adapter is created only now, after mediaList
                                                    // is filled, because its constructor sizes
                                                    // selectedFlags from the list.
                                                    adapter = new MediaGridAdapter();
                                                    recyclerView.setAdapter(adapter);
                                                    // A banner is requested only when the consent
                                                    // manager allows ads and a network is available; in
                                                    // every other case the container is hidden.
                                                    if (RosePhotoFrameApplication.getInstance().getConsentManager().canRequestAds()) {
                                                        if (NetworkUtils.isNetworkAvailable(
                                                                getApplicationContext())) {
                                                            // Size the container to the banner, then load it
                                                            adContainer.post(
                                                                    new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // A null banner size from the ads manager hides the
                                                                            // container instead of loading an ad.
                                                                            if (RosePhotoFrameApplication.getInstance().getAdsManager().getBannerAdSize()
                                                                                    != null) {
                                                                                RelativeLayout.LayoutParams
                                                                                        adParams =
                                                                                        (RelativeLayout.LayoutParams)
                                                                                                adContainer.getLayoutParams();
                                                                                adParams.height =
                                                                                        RosePhotoFrameApplication.getInstance().getAdsManager().getBannerAdSize()
                                                                                                .getHeightInPixels(
                                                                                                        getApplicationContext());
                                                                                adContainer.setLayoutParams(
                                                                                        adParams);
                                                                                adContainer.setBackgroundColor(
                                                                                        getResources()
                                                                                                .getColor(
                                                                                                        Colors.adBackground));
                                                                                adView =
                                                                                        new AdView(
                                                                                                ShowCreationsActivity.this);
                                                                                adView.setAdUnitId(
                                                                                        getString(
                                                                                                ResourceIdTable.bannerAdUnitId));
                                                                                adView.setAdSize(
                                                                                        RosePhotoFrameApplication.getInstance()
                                                                                                .getAdsManager()
                                                                                                .getBannerAdSize());
                                                                                // FOCUS_BLOCK_DESCENDANTS keeps focus from moving
                                                                                // into the ad's child views.
                                                                                adView.setDescendantFocusability(
                                                                                        ViewGroup
                                                                                                .FOCUS_BLOCK_DESCENDANTS);
                                                                                adView.setAdListener(
                                                                                        new AdListener() {
                                                                                            @Override
                                                                                            public void
                                                                                            onAdLoaded() {
                                                                                                super
                                                                                                        .onAdLoaded();
                                                                                                // The load callback can arrive after the user leaves
                                                                                                // or rotates the screen; in those states the ad is
                                                                                                // not added.
                                                                                                if (!isFinishing()
                                                                                                        && !isChangingConfigurations()
                                                                                                        && !isDestroyed()) {
                                                                                                    // The container is cleared first, so a repeated
                                                                                                    // onAdLoaded does not add the AdView a second time,
                                                                                                    // which would throw because a view can have only one
                                                                                                    // parent.
                                                                                                    adContainer
                                                                                                            .removeAllViews();
                                                                                                    adView.setVisibility(
                                                                                                            GONE);
                                                                                                    adContainer
                                                                                                            .addView(
                                                                                                                    adView);
                                                                                                    Animation
                                                                                                            animation =
                                                                                                            AnimationUtils
                                                                                                                    .loadAnimation(
                                                                                                                            getBaseContext(),
                                                                                                                            Anims
                                                                                                                                    .adAppear);
                                                                                                    // A zero start offset makes the appear animation
                                                                                                    // begin at once, whatever offset the animation
                                                                                                    // resource sets.
                                                                                                    animation
                                                                                                            .setStartOffset(
                                                                                                                    0L);
                                                                                                    adView
                                                                                                            .startAnimation(
                                                                                                                    animation);
                                                                                                    adView.setVisibility(
                                                                                                            VISIBLE);
                                                                                                }
                                                                                            }
                                                                                        });
                                                                                Bundle extras =
                                                                                        new Bundle();
                                                                                // The collapsible extra with value bottom asks AdMob
                                                                                // for a collapsible banner anchored at the bottom
                                                                                // edge.
                                                                                extras.putString(
                                                                                        "collapsible",
                                                                                        "bottom");
                                                                                AdRequest adRequest =
                                                                                        new AdRequest
                                                                                                .Builder()
                                                                                                .addNetworkExtrasBundle(
                                                                                                        AdMobAdapter
                                                                                                                .class,
                                                                                                        extras)
                                                                                                .build();
                                                                                adView.loadAd(
                                                                                        adRequest);
                                                                            } else {
                                                                                adContainer
                                                                                        .setVisibility(
                                                                                                GONE);
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            adContainer.setVisibility(GONE);
                                                        }
                                                    } else {
                                                        adContainer.setVisibility(GONE);
                                                    }
                                                } else {
                                                    adContainer.setVisibility(GONE);
                                                    emptyImage.setVisibility(VISIBLE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onNext(Object loadCompleted) {
                                            // Forwards the single emitted value; onComplete then
                                            // has nothing left to do.
                                            onMediaLoaded((Boolean) loadCompleted);
                                        }

                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            // An exception thrown in loadMedia, such as from the
                                            // MediaStore query, ends here and shows the empty
                                            // placeholder; the ad container keeps its current
                                            // state.
                                            emptyImage.setVisibility(VISIBLE);
                                        }
                                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item source that starts the media loading chain in loadGallery().
     */
    private static Observable createEmptyObservable() {
        // just emits its one value and completes, so the map step runs loadMedia once per
        // subscription, with this empty string as its argument.
        return Observable.just("");
    }

    /**
     * Removes the items deleted on the share screen from the grid.
     */
    private void removeDeletedItems(Intent returnedIntent) {
        try {
            // The share screen returns the items it deleted under deleted_list; a null or empty
            // list leaves the grid unchanged.
            ArrayList deleteMediaList = returnedIntent.getParcelableArrayListExtra("deleted_list");

            if (deleteMediaList != null) {
                if (deleteMediaList.size() > 0) {
                    int mediaIndex;
                    for (int i = 0; i < deleteMediaList.size(); i++) {
                        final long targetId =
                                ((Media) deleteMediaList.get(i)).getId();

                        // Items are matched by id, not by object, since the returned list is read
                        // from the Intent rather than taken from mediaList. Example: grid ids [5,
                        // 9, 12] and deleted [9] remove row 1 and leave [5, 12]; an id not in the
                        // grid is skipped.
                        mediaIndex = -1;

                        for (int j = 0; j < mediaList.size(); j++) {
                            if (((Media) mediaList.get(j)).getId() == targetId) {
                                mediaIndex = j;
                                break;
                            }
                        }

                        if (mediaIndex > -1) {
                            mediaList.remove(mediaIndex);
                            adapter.notifyItemRemoved(mediaIndex);
                            adapter.notifyItemRangeChanged(mediaIndex, mediaList.size());
                        }
                    }

                    if (mediaList.size() == 0) {
                        emptyImage.setVisibility(VISIBLE);
                    }

                    if (confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }

                    deleteMediaList.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    // Click handlers
    // -------------------------------------------------------------------------

    private void onCloseClicked(View v) {
        // Finishes the activity 100 ms after the tap instead of at once.
        new Handler().postDelayed(this::finish, 100);
    }

    /**
     * Dismisses (hides) the delete confirmation dialog.
     *
     * <p>If the dialog is not visible, this is a no-op.
     *
     * @param v the No button inside the dialog layout
     */
    private void dismissDialog(View v) {
        try {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDeleteDialog(View v) {
        try {
            // A new dialog replaces confirmDialog on every tap; that field is what deleteSelected,
            // onActivityResult and removeDeletedItems later dismiss.
            confirmDialog = new Dialog(this);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(inflater);
            View dialogView = inflater.inflate(Layouts.deleteDialog, null);
            confirmDialog.setContentView(dialogView);
            confirmDialog.setCancelable(true);
            // A transparent window background leaves the inflated layout's own background as the
            // visible shape of the dialog.
            Objects.requireNonNull(confirmDialog.getWindow())
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            confirmDialog.getWindow().setGravity(Gravity.CENTER);

            FrameLayout yes = dialogView.findViewById(Ids.yesButton);
            FrameLayout no = dialogView.findViewById(Ids.noButton);

            yes.setOnClickListener(this::deleteSelected);
            no.setOnClickListener(this::dismissDialog);

            // The dialog is not shown while the activity is finishing, since its window is going
            // away.
            if (!isFinishing()) {
                confirmDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the selected media after the user confirmed the dialog.
     *
     * <p>A single item is deleted through {@code MediaStoreHelper.deleteMedia()}; when it
     * returns an IntentSender, the system confirmation is started with request code 10036.
     * Several items go through {@code MediaStoreHelper.createBatchDeleteRequest()} (request
     * code 10055) where {@code AndroidVersions.isQOrLater()} holds, and are deleted one by
     * one otherwise.
     */
    private void deleteSelected(View v) {
        try {
            // Selection mode is turned off first in every branch, even while a system confirmation
            // is still pending; a declined confirmation turns it back on.
            selectionMode = false;
            if (selectedMedia != null) {
                // Exactly one item: a null result from deleteMedia is treated as done, and a
                // non-null IntentSender starts the system prompt, after which the list update
                // waits for onActivityResult with code 10036.
                if (selectedMedia.size() == 1) {
                    IntentSender requestIntent = MediaStoreHelper.deleteMedia(this, (Media) selectedMedia.get(0));

                    if (requestIntent == null) {
                        try {
                            // Same list update as the 10036 branch of onActivityResult; the dialog
                            // is dismissed at the end of this method instead.
                            final int mediaIndexResult = mediaList.indexOf(selectedMedia.get(0));

                            String deletedPicturePath = ((Media) mediaList.get(mediaIndexResult)).getPath();
                            mediaList.remove(mediaIndexResult);
                            selectedFlags.remove(mediaIndexResult);
                            adapter.notifyItemRemoved(mediaIndexResult);
                            adapter.notifyItemRangeChanged(mediaIndexResult, mediaList.size());
                            selectedMedia.clear();
                            selectionMode = false;
                            deleteIcon.setVisibility(GONE);
                            selectedCountText.setVisibility(GONE);
                            clearIcon.setVisibility(GONE);
                            hintText.setVisibility(VISIBLE);
                            closeContainer.setVisibility(VISIBLE);
                            if (mediaList.size() == 0) {
                                emptyImage.setVisibility(VISIBLE);
                            }
                            new FileMediaScanner(this, deletedPicturePath);
                            Toast.makeText(
                                            ShowCreationsActivity.this,
                                            context.getResources().getString(ResourceIdTable.deleteSuccess),
                                            Toast.LENGTH_SHORT)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Let the system ask the user to confirm the delete.
                        startIntentSenderForResult(requestIntent, 10036, null, 0, 0, 0, null);
                    }
                } else if (selectedMedia.size() > 1) {
                    // On Q and later all selected items go into one request approved once; a null
                    // request starts nothing and the selection stays, while the dialog is still
                    // dismissed below.
                    if (AndroidVersions.isQOrLater()) {
                        IntentSender requestIntent =
                                MediaStoreHelper.createBatchDeleteRequest(this, selectedMedia);
                        if (requestIntent != null) {
                            startIntentSenderForResult(requestIntent, 10055, null, 0, 0, 0, null);
                        }
                    } else {
                        // Older versions delete one item at a time, looking up each index fresh so
                        // earlier removals are accounted for; items whose deleteMedia call returns
                        // an IntentSender stay in the grid, yet the selection is cleared for all
                        // of them.
                        for (int i = 0; i < selectedMedia.size(); i++) {
                            final int mediaIndex = mediaList.indexOf(selectedMedia.get(i));

                            IntentSender requestIntent =
                                    MediaStoreHelper.deleteMedia(this, (Media) selectedMedia.get(i));

                            if (requestIntent == null) {
                                String deletedPicturePath = ((Media) mediaList.get(mediaIndex)).getPath();
                                mediaList.remove(mediaIndex);
                                selectedFlags.remove(mediaIndex);
                                adapter.notifyItemRemoved(mediaIndex);
                                adapter.notifyItemRangeChanged(mediaIndex, mediaList.size());
                                new FileMediaScanner(this, deletedPicturePath);
                            }
                        }
                        selectedMedia.clear();
                        selectionMode = false;
                        deleteIcon.setVisibility(GONE);
                        selectedCountText.setVisibility(GONE);
                        clearIcon.setVisibility(GONE);
                        hintText.setVisibility(VISIBLE);
                        closeContainer.setVisibility(VISIBLE);
                        if (confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        if (mediaList.size() == 0) {
                            emptyImage.setVisibility(VISIBLE);
                        }
                        Toast.makeText(
                                        ShowCreationsActivity.this,
                                        context.getResources().getString(ResourceIdTable.deleteSuccess),
                                        Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
            // Dismisses the dialog on every path, including right after a system prompt was
            // started.
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClearClicked(View v) {
        // Clears the selection 250 ms after the tap.
        new Handler().postDelayed(this::clearSelection, 250);
    }

    /**
     * Clears any remaining selection state, resets all checkmarks and the
     * selection counter, restores action bar UI.
     *
     * <p>Called from the clear icon.
     * Safe to call multiple times (idempotent).
     */
    private void clearSelection() {
        try {
            deleteIcon.setVisibility(GONE);
            selectedCountText.setVisibility(GONE);
            clearIcon.setVisibility(GONE);
            hintText.setVisibility(VISIBLE);
            closeContainer.setVisibility(VISIBLE);

            // Only rows whose flag is set are reset and rebound.
            for (int i = 0; i < selectedFlags.size(); i++) {
                if ((boolean) selectedFlags.get(i)) {
                    selectedFlags.set(i, false);
                    adapter.notifyItemChanged(i);
                }
            }

            if (selectedMedia != null) {
                selectedMedia.clear();
            }

            selectionMode = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    // Inner classes
    // -------------------------------------------------------------------------

    /**
     * RecyclerView adapter for the saved creations grid.
     *
     * <p>Responsibilities:
     * <ul>
     *   <li>Binds each {@link Media} item to an ImageView thumbnail (Glide)</li>
     *   <li>Toggles checkmark visibility on click based on selection state</li>
     *   <li>Handles long-press to enter/exit multi-select mode</li>
     *   <li>On single click (no selection active): goes through the ads manager,
     *       then launches ShareActivity</li>
     * </ul>
     */
    public class MediaGridAdapter extends RecyclerView.Adapter {

        private int itemWidth;
        private int itemHeight;

        MediaGridAdapter() {
            // Compute image dimensions from screen width (2 columns).
            // itemWidth/itemHeight are accessed by bindItem() for image size computation.
            computeItemSize();
        }

        /**
         * Computes the image item dimensions based on screen width.
         * Since we use a 2-column layout, each item width = screenWidth / 2.
         * Item height maintains a 3:5 aspect ratio of the computed width.
         */
        private void computeItemSize() {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                (getWindowManager().getDefaultDisplay()).getMetrics(displayMetrics);

                // Example: a 1080 px wide screen gives a 540 px width and 540 * 5 / 3 = 900 px
                // height; with integer division a width of 541 gives 901.
                itemWidth = (int) (displayMetrics.widthPixels / 2.0f);
                itemHeight = (itemWidth * 5) / 3;

                // Appends one false flag per current item, creating the indices that bindItem and
                // the selection code read and set.
                for (int i = 0; i < mediaList.size(); i++) {
                    selectedFlags.add(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void openShare(MediaViewHolder holder) {
            try {
                // Open the share screen
                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                Bundle bundle = new Bundle();
                // The whole list is passed, with the tapped row as a 1-based position: the third
                // row, adapter position 2, is sent as 3.
                bundle.putParcelableArrayList("share_path_list", mediaList);

                intent.putExtras(bundle);
                intent.putExtra("user_selected_type", "none");
                intent.putExtra("isFrom", true);
                intent.putExtra("imagePosition", holder.getAdapterPosition() + 1);
                // Started for a result with shareRequestCode, so deletions made on the share
                // screen come back through onActivityResult to removeDeletedItems.
                startActivityForResult(intent, shareRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onItemClick(final int position, MediaViewHolder holder, View v) {
            try {
                // position is the one captured when the row was bound, which is why removals
                // rebind the rows that follow.
                if (selectionMode) {
                    // In selection mode — toggle this item's selection state
                    if (selectedMedia.contains(mediaList.get(position))) {
                        selectedMedia.remove(mediaList.get(position));
                        selectedFlags.set(position, false);
                        holder.checkIcon.setVisibility(GONE);

                        // Deselecting the last item leaves selection mode and restores the normal
                        // toolbar.
                        if (selectedMedia.size() == 0) {
                            selectionMode = false;
                            deleteIcon.setVisibility(GONE);
                            selectedCountText.setVisibility(GONE);
                            clearIcon.setVisibility(GONE);
                            hintText.setVisibility(VISIBLE);
                            closeContainer.setVisibility(VISIBLE);
                        }
                    } else {
                        selectedMedia.add(mediaList.get(position));
                        selectedFlags.set(position, true);
                        holder.checkIcon.setVisibility(VISIBLE);
                    }
                    selectedCountText.setText(String.valueOf(selectedMedia.size()));
                } else {
                    // Not in selection mode — open ShareActivity through the ads manager
                    RosePhotoFrameApplication.getInstance()
                            .getAdsManager()
                            .showInterstitialAd(() -> {
                                        openShare(holder);
                                    },
                                    1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private boolean onItemLongClick(final int position, MediaViewHolder holder, View v) {
            try {
                // A long press toggles the row like a tap in selection mode, but can also start
                // selection mode: selecting the first item shows the counter, delete and clear
                // icons and hides the hint and close button.
                if (selectedMedia.contains(mediaList.get(position))) {
                    selectedMedia.remove(mediaList.get(position));
                    selectedFlags.set(position, false);
                    holder.checkIcon.setVisibility(GONE);

                    if (selectedMedia.size() == 0) {
                        selectionMode = false;
                        deleteIcon.setVisibility(GONE);
                        selectedCountText.setVisibility(GONE);
                        clearIcon.setVisibility(GONE);
                        hintText.setVisibility(VISIBLE);
                        closeContainer.setVisibility(VISIBLE);
                    }
                } else {
                    if (selectedMedia.size() == 0) {
                        selectionMode = true;
                        deleteIcon.setVisibility(VISIBLE);
                        selectedCountText.setVisibility(VISIBLE);
                        clearIcon.setVisibility(VISIBLE);
                        hintText.setVisibility(GONE);
                        closeContainer.setVisibility(GONE);
                    }
                    selectedMedia.add(mediaList.get(position));
                    selectedFlags.set(position, true);
                    holder.checkIcon.setVisibility(VISIBLE);
                }

                selectedCountText.setText(String.valueOf(selectedMedia.size()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        public void bindItem(MediaViewHolder holder, int position) {
            try {
                // Every card gets the same fixed size from computeItemSize, centered in its cell.
                RelativeLayout.LayoutParams itemParams =
                        new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                itemParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.card.setLayoutParams(itemParams);
                // The content description carries the position, e.g. Saved Image 0 for the first
                // row.
                holder.card.setContentDescription("Saved Image " + position);
                // Glide loads the thumbnail from the content Uri string built by loadMedia, tied
                // to this activity's lifecycle.
                com.bumptech.glide.Glide.with(ShowCreationsActivity.this)
                        .load(Uri.parse(((Media) mediaList.get(position)).getPath()))
                        .into(holder.thumbnail);

                // The checkmark is set from selectedFlags on every bind, since a recycled holder
                // keeps the visibility of the row it showed before.
                if ((boolean) selectedFlags.get(position)) {
                    holder.checkIcon.setVisibility(VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(GONE);
                }

                // Both listeners capture position at bind time; this is why removals call
                // notifyItemRangeChanged for the rows after them.
                holder.card.setOnClickListener(v -> {
                    onItemClick(position, holder, v);
                });
                holder.itemView.setOnLongClickListener(v -> {
                    onItemLongClick(position, holder, v);
                    // The listener's own true decides the event; the value returned by
                    // onItemLongClick is not used.
                    return true;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

        @NonNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, because RecyclerView attaches
            // the item view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(Layouts.creationItem, parent, false);
            return new MediaViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((MediaViewHolder) viewHolder, position);
        }

        /**
         * Holds the thumbnail, the checkmark overlay and the card that receives taps and is
         * resized in bindItem.
         */
        class MediaViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail, checkIcon;
            CardView card;

            MediaViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(Ids.thumbnail);
                card = view.findViewById(Ids.card);
                checkIcon = view.findViewById(Ids.checkIcon);
            }
        }
    }
}
