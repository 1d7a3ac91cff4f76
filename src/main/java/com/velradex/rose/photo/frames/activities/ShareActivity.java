/*
 * Shows a saved image in one of two modes and lets the user share it, go home, set it as a live
 * wallpaper or delete it. In single mode the image is a "media_object" extra. In list mode
 * (isFrom) a looping pager shows a "share_path_list" of Media. Each button click stores an action
 * code in pendingAction and starts the shared clickAnimation, and the animation's end listener
 * performs that action. Deleting goes through an options dialog: a null IntentSender from
 * MediaStoreHelper.deleteMedia counts as done, and a non-null one is launched for confirmation and
 * finished in onActivityResult under request code 10063. Removed items collect in deletedPaths and
 * go back to the caller as "deleted_list". A native ad is shown from a cached ad or loaded through
 * NativeAdListener.
 */
package com.velradex.rose.photo.frames.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.rose.photo.frames.SunsetClock;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;
import com.velradex.rose.photo.frames.dialogAnimation.BaseEffects;
import com.velradex.rose.photo.frames.dialogAnimation.DialogAnimation;
import com.velradex.rose.photo.frames.media.Media;
import com.velradex.rose.photo.frames.view.LoopingViewPager;
import com.velradex.rose.photo.frames.view.PageIndicatorView;

import adapter.MediaAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Objects;

import app.photo.core.Anims;
import app.photo.core.Colors;
import app.photo.core.FileMediaScanner;
import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.ResourceIdTable;
import app.photo.core.StoragePaths;
import app.photo.core.ThemeIds;

import app.media.FilePathResolver;
import app.media.MediaStoreHelper;

import ads.AdController;

import base.BaseActivity;

import utils.NetworkUtils;

public class ShareActivity extends BaseActivity {
    /**
     * Action codes written to pendingAction by the click handlers and switched on in
     * onAnimationEnd. Being final ints with constant initializers makes them usable as case
     * labels, and they only need to differ from each other.
     */
    private final int facebookAction = 7100;
    private final int whatsappAction = 7101;
    private final int twitterAction = 7102;
    private final int instagramAction = 7103;
    private final int emailAction = 7105;
    private final int homeAction = 7106;
    private final int wallpaperAction = 7107;
    private final int deleteAction = 7108;
    /**
     * Preference key under which setAsWallpaper saves the path of the copied wallpaper image.
     */
    private final String backgroundPrefKey = "bgImagePref";
    /**
     * Holds the Media objects removed during this visit. An item is added before deletion is
     * confirmed and taken out again if the user declines.
     */
    private final ArrayList deletedPaths = new ArrayList();
    /**
     * Set by setAsWallpaper from the resolved path of mediaUri. If a later resolve fails, the
     * earlier value is reused.
     */
    File mediaFile;
    /**
     * In list mode this is a pager index, one above the list index. For example, pager item 3 is
     * sharePaths.get(2).
     */
    int imagePosition;
    private ImageView previewImage;
    private ImageButton homeButton;
    private ImageButton wallpaperButton;
    private ImageButton deleteButton;
    private CardView facebookCard;
    private CardView whatsappCard;
    private CardView twitterCard;
    private CardView instagramCard;
    private CardView emailCard;
    private Dialog optionsDialog;
    private RelativeLayout dialogLayout;
    private MediaAdapter mediaAdapter;
    private LoopingViewPager viewPager;
    private PageIndicatorView pageIndicator;
    private Media selectedMedia;
    private Animation clickAnimation;
    /**
     * Media list from the "share_path_list" extra, set only in list mode. Deletions shrink it in
     * place, and the adapter is refreshed from it.
     */
    private ArrayList sharePaths;
    /**
     * Set only in single mode, from the media object's path. In list mode it stays null.
     */
    private Uri mediaUri;
    private Media mediaObject;
    private String userSelectedType;
    private ArrayList downloadItemList = new ArrayList();
    /**
     * Action of the last clicked view. The shared animation's end listener reads it, so a second
     * click before the animation ends replaces the first action.
     */
    private int pendingAction;
    /**
     * Ad taken from the ad controller in onCreate. When present, it is shown without a network
     * load.
     */
    private NativeAd cachedNativeAd;
    private FrameLayout adWrapper;
    /**
     * Package-private, like adView and loadedAd, so NativeAdListener can fill these from its
     * callback.
     */
    FrameLayout adContainer;
    private AdController adCache;
    NativeAdView adView;
    NativeAd loadedAd;

    /**
     * Any exception from getPackageInfo, including the not-found case, is reported as not
     * installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = this.getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * All eight clickable views share one Animation object and one listener. Clearing it
     * everywhere before it starts on the clicked view keeps it running on only one view at a time.
     */
    private void clearCardAnimations() {
        for (View view : new View[]{
                facebookCard,
                whatsappCard,
                twitterCard,
                instagramCard,
                emailCard,
                homeButton,
                deleteButton,
                wallpaperButton
        }) {
            view.clearAnimation();
        }
    }

    /**
     * Creates dst if it is missing, then streams the whole source into it through file channels.
     * Returns true on success. Any exception during the copy is printed and gives false. An
     * IOException from createNewFile or from the closes in finally still propagates. Closing an
     * already closed channel has no effect, so the second close in finally is harmless.
     */
    public static boolean copyFile(File src, File dst) throws IOException {
        if (dst != null && !dst.exists()) {
            dst.createNewFile();
        }
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        try {
            srcChannel = new FileInputStream(src).getChannel();
            dstChannel = new FileOutputStream(dst).getChannel();
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            srcChannel.close();
            dstChannel.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (srcChannel != null) {
                srcChannel.close();
            }
            if (dstChannel != null) {
                dstChannel.close();
            }
        }
        return false;
    }

    /**
     * Used as the delayed step of playEffectThenDismiss, after the closing effect has run.
     */
    private void dismissOptionsDialog() {
        optionsDialog.dismiss();
    }

    /**
     * Runs after the delete confirmation returns. The pager moves, to the pager index one above
     * the list index, only when the removed item was last in the list.
     */
    private void updateAfterDeletion(boolean isEmpty, int position) {
        try {
            // The adapter gets the shortened list before the pager is moved or the indicator
            // recounted, so both see the new item count.
            mediaAdapter.updateItems(sharePaths);
            if (isEmpty) {
                viewPager.setCurrentItem(position + 1);
            }
            pageIndicator.setCount(viewPager.getIndicatorCount());
            // Deleting the last remaining image leaves nothing to show, so the screen closes and
            // returns the deleted list.
            if (sharePaths.size() == 0) {
                finishWithDeletedList();
            }
            Toast.makeText(getApplicationContext(), getResources().getString(ResourceIdTable.imageDeleted), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cached ad at once if there is one. Otherwise it starts a load only when a network
     * is available, and NativeAdListener fills the same container later. With no network, the
     * whole ad area is hidden.
     */
    private void showNativeAd() {
        if (cachedNativeAd != null) {
            View adLayout = getLayoutInflater().inflate(Layouts.nativeAdLayout, null);
            adView = adLayout.findViewById(Ids.adViewId);
            RosePhotoFrameApplication.getInstance().getAdsManager().populateNativeAd(cachedNativeAd, adView);
            adContainer.removeAllViews();
            adContainer.addView(adLayout);
            adContainer.invalidate();
        } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            RosePhotoFrameApplication.getInstance().getAdsManager().loadNativeAd(
                    getString(ResourceIdTable.nativeAdUnitId),
                    new NativeAdListener(this)
            );
        } else {
            adWrapper.setVisibility(View.GONE);
        }
    }

    private void scheduleAdDisplay() {
        // Posted on the container's message queue, so showNativeAd runs after the current layout
        // pass. onCreate posts this method again, so the ad work starts two queue turns after
        // creation.
        adContainer.post(this::showNativeAd);
    }

    /**
     * Like every click handler below, this only records the action and starts the click animation.
     * The share itself runs in onAnimationEnd, and any error is printed and ignored.
     */
    private void onFacebookClick(View view) {
        try {
            clearCardAnimations();
            pendingAction = facebookAction;
            facebookCard.startAnimation(clickAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onWhatsappClick(View view) {
        try {
            clearCardAnimations();
            pendingAction = whatsappAction;
            whatsappCard.startAnimation(clickAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTwitterClick(View view) {
        try {
            clearCardAnimations();
            pendingAction = twitterAction;
            twitterCard.startAnimation(clickAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onInstagramClick(View view) {
        try {
            clearCardAnimations();
            pendingAction = instagramAction;
            instagramCard.startAnimation(clickAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onEmailClick(View view) {
        try {
            clearCardAnimations();
            pendingAction = emailAction;
            emailCard.startAnimation(clickAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onHomeClick(View view) {
        try {
            clearCardAnimations();
            pendingAction = homeAction;
            homeButton.startAnimation(clickAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onWallpaperClick(View view) {
        try {
            clearCardAnimations();
            pendingAction = wallpaperAction;
            wallpaperButton.startAnimation(clickAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting opens the options dialog when the animation ends. The button is visible only in
     * list mode.
     */
    private void onDeleteClick(View view) {
        try {
            clearCardAnimations();
            pendingAction = deleteAction;
            deleteButton.startAnimation(clickAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the dialog is on screen. Otherwise it plays the rotate-out effect and
     * dismisses about 500 ms later.
     */
    private void hideOptionsDialog() {
        if (optionsDialog != null && optionsDialog.isShowing()) {
            playEffectThenDismiss(DialogAnimation.RotateRight);
        }
    }


    private void hideOptionsDialogDelayed(View v) {
        // Adds 250 ms before the close starts, so from the tap on the dismiss area to the actual
        // dismiss takes about 750 ms.
        new Handler().postDelayed(this::hideOptionsDialog, 250);
    }

    private void onOptionsDialogShown(DialogInterface dialog) {
        playDialogEffect(DialogAnimation.RotateLeft);
    }

    private void onOptionsDialogDismissed(DialogInterface dialog) {
        // Plays the same rotate-right effect again at the moment of dismissal, on the layout being
        // removed.
        playDialogEffect(DialogAnimation.RotateRight);
    }

    /**
     * Works only where mediaUri is set, which is single mode, the only mode that shows the
     * wallpaper button. It copies the image to a fixed file, saves that path and a position in
     * default preferences, and opens the system live-wallpaper preview for the SunsetClock
     * component.
     */
    private void setAsWallpaper() {
        File wallpaperFile;
        String filePath = null;
        if (mediaUri != null) {
            filePath = FilePathResolver.getPath(getApplicationContext(), mediaUri);
        }
        if (filePath != null) {
            mediaFile = new File(filePath);
        }
        // With no resolved path and no file from an earlier call, there is nothing to copy.
        if ((mediaFile == null) || (!mediaFile.exists())) {
            return;
        }

        // Always the same target file, so each use overwrites the previous wallpaper copy.
        wallpaperFile = new File(StoragePaths.getRootPath(getApplicationContext()) + "/" + getString(ResourceIdTable.appFolderName) + "/.wallpaper/wallpaper.png");
        // Creates the hidden folder first, because the copy cannot create missing parent
        // directories.
        Objects.requireNonNull(wallpaperFile.getParentFile()).mkdirs();
        try {
            if (wallpaperFile.exists()) {
                wallpaperFile.createNewFile();
            }
            boolean copied = ShareActivity.copyFile(mediaFile, wallpaperFile);
            if (!copied) {
                return;
            } else if (mediaUri == null) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            String filepath = wallpaperFile.getAbsolutePath();
            editor.putString(backgroundPrefKey, filepath);
            // Stores imagePosition - 1. In single mode imagePosition comes from
            // "mediaImagePosition", so an extra of 3 is stored as 2, and the default 0 is stored
            // as -1.
            editor.putInt("position", imagePosition - 1);
            editor.apply();
            Intent intent = new Intent();
            // Asks the system to preview one specific live wallpaper, named by the component built
            // from SunsetClock's package and class name.
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            String pkg = SunsetClock.class.getPackage().getName();
            String cls = SunsetClock.class.getCanonicalName();
            ComponentName cn = new ComponentName(pkg, cls);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An ArrayList is Serializable, so the list travels as a serializable extra. The caller gets
     * it with RESULT_OK.
     */
    private void finishWithDeletedList() {
        try {
            Intent result = new Intent();
            result.putExtra("deleted_list", deletedPaths);
            setResult(Activity.RESULT_OK, result);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog's content again on every call, replacing the view, click listeners and
     * show/dismiss listeners. The Dialog object itself is created once, in onCreate.
     */
    private void showOptionsDialog() {
        // Set dialog window background color and flags
        if (optionsDialog.getWindow() != null) {
            optionsDialog.getWindow().setBackgroundDrawableResource(Colors.dialogBackground);
            optionsDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        // Inflate dialog layout and attach to dialog
        View dialogView = LayoutInflater.from(this).inflate(Layouts.dialogLayout, null, false);
        optionsDialog.setContentView(dialogView);

        // Get references to dialog views
        FrameLayout dismissArea = optionsDialog.findViewById(Ids.dismissAreaId);
        FrameLayout nextButton = optionsDialog.findViewById(Ids.dialogNextId);
        // dialogLayout is the view that playDialogEffect animates. The effects need it, so this
        // runs before any show or dismiss.
        dialogLayout = optionsDialog.findViewById(Ids.dialogLayoutId);

        // Dismiss dialog with delay when dismiss area is clicked
        dismissArea.setOnClickListener(this::hideOptionsDialogDelayed);

        // Delete the currently shown media when the button is clicked
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // List position of the current pager item
                    int position = viewPager.getCurrentItem() - 1;
                    if (position < 0) {
                        position = 0;
                    }
                    // Select media at current position
                    selectedMedia = (Media) sharePaths.get(position);
                    // Add to deleted paths
                    deletedPaths.add(selectedMedia);

                    // Try to delete media using helper
                    IntentSender sender = MediaStoreHelper.deleteMedia(ShareActivity.this, selectedMedia);
                    if (sender == null) {
                        try {
                            // Remove media from list and update UI
                            int index = sharePaths.indexOf(selectedMedia);
                            String deletedPath = ((Media) sharePaths.get(index)).getPath();
                            sharePaths.remove(index);
                            // Tells the media scanner about the removed path, so the gallery index
                            // drops the deleted file.
                            new FileMediaScanner(getApplicationContext(), deletedPath);
                            selectedMedia = null;
                            // Update the view pager's current item
                            if (position >= sharePaths.size()) {
                                position = 0;
                            }
                            mediaAdapter.updateItems(sharePaths);
                            viewPager.setCurrentItem(position + 1);
                            pageIndicator.setCount(viewPager.getIndicatorCount());

                            // If no more items, finish activity with deleted list
                            if (sharePaths.size() == 0) {
                                finishWithDeletedList();
                            }
                            // Show toast confirmation
                            Toast.makeText(
                                    ShareActivity.this,
                                    ShareActivity.this.context.getResources().getString(ResourceIdTable.imageDeleted),
                                    Toast.LENGTH_SHORT
                            ).show();
                            // Dismiss dialog
                            if (optionsDialog != null) {
                                optionsDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Dismiss dialog before launching intent sender
                        if (optionsDialog != null) {
                            optionsDialog.dismiss();
                        }
                        // Start intent sender for deletion
                        ShareActivity.this.startIntentSenderForResult(sender, 10063, null, 0, 0, 0, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Set listeners for show and dismiss events
        optionsDialog.setOnShowListener(this::onOptionsDialogShown);
        optionsDialog.setOnDismissListener(this::onOptionsDialogDismissed);

        // Show dialog if not already shown
        if (optionsDialog != null && !optionsDialog.isShowing()) {
            optionsDialog.show();
        }
    }

    private void playDialogEffect(DialogAnimation animationType) {
        // Each call gets the effect from the animation type and runs it for 400 ms on the dialog's
        // root layout.
        BaseEffects effect = animationType.getEffects();
        effect.setDuration(Math.abs(400));
        effect.start(dialogLayout);
    }

    public void playEffectThenDismiss(DialogAnimation animationType) {
        playDialogEffect(animationType);
        // The 500 ms delay outlasts the 400 ms effect, so the dialog is dismissed only after the
        // animation finishes.
        new Handler().postDelayed(this::dismissOptionsDialog, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed delete continues. A declined or cancelled one takes the item back off
        // the deleted list.
        if (requestCode == 10063 && resultCode != Activity.RESULT_OK) {
            deletedPaths.remove(selectedMedia);
        } else if (requestCode == 10063) {
            try {
                // Calls the helper again after the user approves. A null sender removes the item.
                // A non-null one leaves the list and deletedPaths unchanged.
                IntentSender sender = MediaStoreHelper.deleteMedia(getApplicationContext(), selectedMedia);
                if (sender == null) {
                    try {
                        int index = sharePaths.indexOf(selectedMedia);
                        Media deletedMedia = (Media) sharePaths.get(index);
                        String deletedPath = deletedMedia.getPath();
                        sharePaths.remove(index);
                        new FileMediaScanner(this, deletedPath);
                        selectedMedia = null;
                        // The pager still points at the removed item, so its index minus one is
                        // that item's old list position.
                        int currentPosition = viewPager.getCurrentItem() - 1;
                        boolean isEmpty = false;
                        if (currentPosition < 0) {
                            currentPosition = 0;
                        }
                        // A position past the new end means the removed item was last. It wraps to
                        // 0 and sets isEmpty, so updateAfterDeletion moves the pager. For example,
                        // with 3 items and list index 2 removed, the pager goes to item 1.
                        // Removing index 1 of 3 keeps the pager where it is.
                        if (currentPosition >= sharePaths.size()) {
                            currentPosition = 0;
                            isEmpty = true;
                        }
                        // currentPosition and isEmpty are reassigned above, so effectively final
                        // copies are needed for the anonymous Runnable to capture them.
                        int targetPosition = currentPosition;
                        boolean finalIsEmpty = isEmpty;
                        // The list refresh runs 700 ms later, after control returns from the
                        // confirmation screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateAfterDeletion(finalIsEmpty, targetPosition);
                            }
                        }, 700);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When something was deleted, back returns RESULT_OK with the list so the caller can drop
        // those items. Otherwise back behaves as usual.
        if (deletedPaths.size() > 0) {
            try {
                finishWithDeletedList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.shareLayout);
        // All setup is inside one try. An exception here is printed and leaves the rest unset. For
        // example, the extras and "user_selected_type" must be present, or every later step is
        // skipped.
        try {
            // Initialize ad containers and views
            adContainer = findViewById(Ids.adContainerId);
            adWrapper = findViewById(Ids.adWrapperId);

            // Load cached native ad if available
            adCache = RosePhotoFrameApplication.getInstance().getAdsManager().getAdController();
            // The ad controller can be null. In that case no cached ad exists and showNativeAd
            // will try a network load.
            if (adCache != null) {
                cachedNativeAd = adCache.getNativeAd();
            }

            // Schedule ad display logic
            adWrapper.postDelayed(this::scheduleAdDisplay, 0);

            // Initialize UI elements
            facebookCard = findViewById(Ids.facebookCardId);
            whatsappCard = findViewById(Ids.whatsappCardId);
            twitterCard = findViewById(Ids.twitterCardId);
            instagramCard = findViewById(Ids.instagramCardId);
            emailCard = findViewById(Ids.emailCardId);
            previewImage = findViewById(Ids.previewImageId);
            homeButton = findViewById(Ids.homeButtonId);
            deleteButton = findViewById(Ids.deleteButtonId);
            wallpaperButton = findViewById(Ids.wallpaperButtonId);

            // Load click animation
            clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), Anims.clickAnimation);
            viewPager = findViewById(Ids.viewPagerId);
            pageIndicator = findViewById(Ids.pageIndicatorId);

            // Handle intent extras
            Bundle extras = getIntent().getExtras();
            boolean isFrom = extras.getBoolean("isFrom", false);
            userSelectedType = extras.getString("user_selected_type");
            // Only these three types carry a download list. The home action sends it back for the
            // same three types.
            if (userSelectedType.equals("single_frames") || userSelectedType.equals("double_frames") || userSelectedType.equals("roseBackgrounds")) {
                downloadItemList = getIntent().getExtras().getStringArrayList("download_item_list");
            }
            // List mode shows the pager and the delete button and hides the wallpaper button.
            // Single mode does the reverse.
            if (isFrom) {
                deleteButton.setVisibility(View.VISIBLE);
                wallpaperButton.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                pageIndicator.setVisibility(View.VISIBLE);

                // Setup media adapter and pager
                sharePaths = getIntent().getParcelableArrayListExtra("share_path_list");
                imagePosition = getIntent().getExtras().getInt("imagePosition");
                mediaAdapter = new MediaAdapter(this, sharePaths, true);
                viewPager.setAdapter(mediaAdapter);
                // imagePosition arrives as a pager index, so the indicator is given the list index
                // imagePosition - 1.
                viewPager.setCurrentItem(imagePosition);
                pageIndicator.setCount(viewPager.getIndicatorCount());
                pageIndicator.setSelection(imagePosition - 1);

                viewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // The listener reports a list index. imagePosition is kept as a pager
                        // index by adding one, which the share actions undo with imagePosition -
                        // 1.
                        pageIndicator.setSelection(position);
                        ShareActivity.this.imagePosition = position + 1;
                    }

                    @Override
                    public void onPageScrolled(int position, float offset) {
                        pageIndicator.setScrollProgress(position, offset);
                        // With a single image the indicator is hidden once the first scroll event
                        // arrives.
                        if (sharePaths.size() == 1) {
                            pageIndicator.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Single media preview
                imagePosition = extras.getInt("mediaImagePosition", 0);
                deleteButton.setVisibility(View.GONE);
                wallpaperButton.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.INVISIBLE);
                pageIndicator.setVisibility(View.INVISIBLE);
                mediaObject = extras.getParcelable("media_object");
                if (mediaObject != null) {
                    // The Media path string is parsed directly as a Uri. This one value drives the
                    // preview, the shares and the wallpaper copy in single mode.
                    mediaUri = Uri.parse(mediaObject.getPath());
                }
            }

            // Load image into preview
            Glide.with(this).load(mediaUri).into(previewImage);

            // Set click listeners
            facebookCard.setOnClickListener(this::onFacebookClick);
            whatsappCard.setOnClickListener(this::onWhatsappClick);
            twitterCard.setOnClickListener(this::onTwitterClick);
            instagramCard.setOnClickListener(this::onInstagramClick);
            emailCard.setOnClickListener(this::onEmailClick);
            homeButton.setOnClickListener(this::onHomeClick);
            wallpaperButton.setOnClickListener(this::onWallpaperClick);
            deleteButton.setOnClickListener(this::onDeleteClick);

            // Handle animations and actions for each card
            clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Handle actions after animation ends
                    switch (pendingAction) {
                        case facebookAction:
                            // Facebook share
                            try {
                                // Checks that the app is installed before targeting it, so a
                                // missing app gives a toast instead of a failed launch.
                                if (isPackageInstalled("com.facebook.katana")) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("image/*");
                                    intent.setPackage("com.facebook.katana");
                                    // Single mode shares mediaUri. List mode shares the current
                                    // list item, found through imagePosition - 1.
                                    Uri uri = !isFrom ? mediaUri : Uri.parse(((Media) sharePaths.get(imagePosition - 1)).getPath());
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), ShareActivity.this.context.getResources().getString(ResourceIdTable.facebookNotInstalled), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case whatsappAction:
                            // WhatsApp share
                            try {
                                if (isPackageInstalled("com.whatsapp")) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.setPackage("com.whatsapp");
                                        intent.setType("image/*");
                                        // Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION,
                                        // which lets the receiving app read the shared Uri.
                                        intent.addFlags(1);
                                        Uri uri = !isFrom ? mediaUri : Uri.parse(((Media) sharePaths.get(imagePosition - 1)).getPath());
                                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), ShareActivity.this.context.getResources().getString(ResourceIdTable.whatsappNotInstalled), Toast.LENGTH_LONG).show();
                                }
                            } catch (ActivityNotFoundException e2) {
                                Toast.makeText(getApplicationContext(), ShareActivity.this.context.getResources().getString(ResourceIdTable.whatsappShareFailed), Toast.LENGTH_LONG).show();
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            break;

                        case twitterAction:
                            // Twitter share
                            try {
                                if (isPackageInstalled("com.twitter.android")) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("image/*");
                                    intent.setPackage("com.twitter.android");
                                    Uri uri = !isFrom ? mediaUri : Uri.parse(((Media) sharePaths.get(imagePosition - 1)).getPath());
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), ShareActivity.this.context.getResources().getString(ResourceIdTable.twitterNotInstalled), Toast.LENGTH_LONG).show();
                                }
                            } catch (ActivityNotFoundException e4) {
                                Toast.makeText(getApplicationContext(), ShareActivity.this.context.getResources().getString(ResourceIdTable.twitterShareFailed), Toast.LENGTH_LONG).show();
                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }
                            break;

                        case instagramAction:
                            // Instagram share
                            try {
                                if (isPackageInstalled("com.instagram.android")) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.setPackage("com.instagram.android");
                                        intent.setType("image/*");
                                        intent.addFlags(1);
                                        Uri uri = !isFrom ? mediaUri : Uri.parse(((Media) sharePaths.get(imagePosition - 1)).getPath());
                                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), ShareActivity.this.context.getResources().getString(ResourceIdTable.instagramNotInstalled), Toast.LENGTH_LONG).show();
                                }
                            } catch (ActivityNotFoundException e6) {
                                Toast.makeText(getApplicationContext(), ShareActivity.this.context.getResources().getString(ResourceIdTable.instagramShareFailed), Toast.LENGTH_LONG).show();
                            } catch (Exception e7) {
                                e7.printStackTrace();
                            }
                            break;

                        case emailAction:
                            // Email share
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                Uri uri = !isFrom ? mediaUri : Uri.parse(((Media) sharePaths.get(imagePosition - 1)).getPath());
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.setType("image/*");
                                intent.addFlags(1);
                                // Email is not tied to one package. A chooser lets the user pick
                                // any app that accepts the image.
                                startActivity(Intent.createChooser(intent, "Sending email..."));
                            } catch (Exception e8) {
                                e8.printStackTrace();
                            }
                            break;

                        case homeAction:
                            // Home navigation
                            try {
                                Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
                                // 603979776 is 0x24000000, which is FLAG_ACTIVITY_CLEAR_TOP plus
                                // FLAG_ACTIVITY_SINGLE_TOP. An existing LauncherActivity is reused
                                // and the screens above it are cleared.
                                intent.addFlags(603979776);
                                intent.putExtra("user_selected_type", userSelectedType);
                                if (userSelectedType.equals("single_frames") || userSelectedType.equals("double_frames") || userSelectedType.equals("roseBackgrounds")) {
                                    intent.putStringArrayListExtra("download_item_list", downloadItemList);
                                }
                                startActivity(intent);
                                // Finishing after the start keeps this screen from staying on the
                                // back stack, and no deleted list is returned on this path.
                                finish();
                            } catch (Exception e9) {
                                e9.printStackTrace();
                            }
                            break;

                        case wallpaperAction:
                            // Set as wallpaper
                            setAsWallpaper();
                            break;

                        case deleteAction:
                            // Show delete options dialog
                            showOptionsDialog();
                            break;

                        default:
                            // No action
                            break;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Initialize options dialog
            optionsDialog = new Dialog(this, ThemeIds.themeRes);
            optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            optionsDialog.setCancelable(false);
            optionsDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e11) {
            e11.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The cached ad is only dereferenced, not destroyed. The ad and view this screen
            // loaded itself are destroyed.
            if (cachedNativeAd != null) {
                cachedNativeAd = null;
            }
            if (adCache != null) {
                adCache = null;
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
