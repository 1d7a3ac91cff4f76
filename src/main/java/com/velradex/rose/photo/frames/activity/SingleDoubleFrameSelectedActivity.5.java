package com.velradex.rose.photo.frames.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.animation.DialogAnimation;
import com.velradex.rose.photo.frames.animation.DialogAnimator;
import com.velradex.rose.photo.frames.multi_imagepicker.DeletedImageActivity;
import com.velradex.rose.photo.frames.selection.FrameOptionsAdapter;
import com.velradex.rose.photo.frames.sticker.EditableOverlayView;
import com.velradex.rose.photo.frames.tooltip.ToolTip;
import com.velradex.rose.photo.frames.touchImage.MyTouchImageView;
import com.velradex.rose.photo.frames.utils.AdActionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SingleDoubleFrameSelectedActivity extends AppCompatActivity implements FrameOptionsAdapter.FrameSelectionListener,
        FrameOptionsAdapter.ChangeListener, MyTouchImageView.OnImageTouchListener, MyTouchImageView.OnImageChangeListener {
    private Animation animation;
    private RelativeLayout bottomLayout2;
    private TextView changeCardText;
    private Dialog changeImageDialog;
    private RelativeLayout changeFramesLayout;
    private RelativeLayout captureFrameLayout;
    private ArrayList<Integer> frameIds;
    private ArrayList<Integer> frameResIds;
    private File frameDir;
    private String frameFolderPath;
    private MyTouchImageView bottomImage;
    private ImageView previewImage;
    private int pendingAction;
    private MyTouchImageView firstImage;
    private TextView noCardText;
    private Integer[] stickerResIds;
    private String cachedFramePath, cachedStickerPath;
    private String activeTouchKey;
    private int imageSize;
    private SharedPreferences.Editor prefsEditor;
    private String firstCategory, doubleFrameType;
    private CoordinatorLayout coordinatorLayout;
    private View[] framePanels;
    private String[] framePaths;
    private boolean isFirst;
    private int currentPanel;
    private int[] frameOffsets;
    private FrameLayout bottomSheetContainer;
    private BottomSheetBehavior bottomSheetBehavior;
    private int lastStickerIndex;
    public EditableOverlayView activeEditable;
    private int galleryRequestCode;
    private int textRequestCode;
    private ArrayList<String> galleryPaths;
    public String frameType;

    private void showChangeImageDialog(String str) {
        try {
            this.activeTouchKey = str;
            if (this.changeImageDialog.getWindow() != null) {
                this.changeImageDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                // 1024 is the window fullscreen flag, so the dialog hides the status bar.
                this.changeImageDialog.getWindow().setFlags(1024, 1024);
            }
            // A fresh bounce animation is loaded on every call, so the listener set further down
            // replaces the one from any earlier opening of the dialog.
            this.animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            this.changeImageDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.change_frame_image_dialog_layout, null, false));
            CardView cardView = (CardView) this.changeImageDialog.findViewById(R.id.current_image_card);
            ImageView imageView = (ImageView) this.changeImageDialog.findViewById(R.id.iv_user_changing_img);
            this.noCardText = (TextView) this.changeImageDialog.findViewById(R.id.no_card_view);
            this.changeCardText = (TextView) this.changeImageDialog.findViewById(R.id.change_card_view);
            ImageButton imageButton = (ImageButton) this.changeImageDialog.findViewById(R.id.img_btn_img_cancel);
            this.bottomLayout2 = (RelativeLayout) this.changeImageDialog.findViewById(R.id.root_dialog_rel);
            // The preview card is a square of imageSize / 2.3; for example, an imageSize of 1080
            // gives a card of 469 by 469 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (((double) this.imageSize) / 2.3d), (int) (((double) this.imageSize) / 2.3d));
            // Rule 14 centres the card horizontally, and rule 3 places it below the cancel row.
            layoutParams.addRule(14);
            layoutParams.addRule(3, R.id.dialog_cancel_rel);
            cardView.setLayoutParams(layoutParams);
            String imagePath = null;
            // The key records which slot is being changed. onActivityResult reads it later to
            // decide which image receives the picked file.
            if (str.equals("touch_image_1")) {
                imagePath = this.cachedFramePath;
            } else if (str.equals("touch_image_2")) {
                imagePath = this.cachedStickerPath;
            }
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.e0(true);
            RequestBuilder<Drawable> applyDefaultRequestOptions = Glide.with(this).load(imagePath).apply(requestOptions);
            applyDefaultRequestOptions.into(imageView);

            // 6600: just close the dialog, 6601: close it and pick a new image
            this.changeCardText.setOnClickListener(v -> {
                this.noCardText.clearAnimation();
                this.pendingAction = 6601;
                this.changeCardText.startAnimation(this.animation);
            });
            this.noCardText.setOnClickListener(v -> {
                this.changeCardText.clearAnimation();
                this.pendingAction = 6600;
                this.noCardText.startAnimation(this.animation);
            });
            imageButton.setOnClickListener(v -> {
                if (this.changeImageDialog != null && this.changeImageDialog.isShowing()) {
                    onFrameLoaded(DialogAnimation.RotateRight);
                }
            });
            this.animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (pendingAction == 6600) {
                        if (changeImageDialog != null && changeImageDialog.isShowing()) {
                            onFrameLoaded(DialogAnimation.RotateRight);
                        }
                    } else if (pendingAction == 6601) {
                        if (changeImageDialog != null && changeImageDialog.isShowing()) {
                            onFrameLoaded(DialogAnimation.RotateRight);
                        }
                        // The 400 ms wait matches the 400 ms dismiss animation in animateDialog,
                        // so the picker opens after the dialog has rotated out.
                        new Handler().postDelayed(() -> {
                            AdActionHelper.showAd(SingleDoubleFrameSelectedActivity.this, () -> {
                                Intent photoAlbumIntent = new Intent(SingleDoubleFrameSelectedActivity.this, DeletedImageActivity.class);
                                startActivityForResult(photoAlbumIntent, galleryRequestCode);
                            }, frameType.equals(firstCategory) ? 0 : 1);
                        }, 400);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationStart(Animation arg0) {
                }
            });
            this.changeImageDialog.setOnShowListener(dialog -> animateDialog(DialogAnimation.RotateLeft));
            this.changeImageDialog.setOnDismissListener(dialog -> animateDialog(DialogAnimation.RotateRight));
            if (this.changeImageDialog != null && !this.changeImageDialog.isShowing()) {
                this.changeImageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indices past the built-in frame array point into galleryPaths. For example, with 10 built-in
     * frames, i = 12 loads galleryPaths.get(2).
     */
    @Override
    public void onFrameChanged(int i) {
        try {
            lastStickerIndex = i;
            if (frameType.equals(firstCategory)) {
                if (i < this.singleFrameIds.length) {
                    this.previewImage.setImageResource(this.singleFrameIds[i]);
                    setFrameLayout(i);
                } else {
                    this.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.galleryPaths.get(i - this.singleFrameIds.length)));
                    applyCustomFrame(this.galleryPaths.get(i - this.singleFrameIds.length));
                }
            } else if (frameType.equals(doubleFrameType)) {
                if (i < this.doubleFrameIds.length) {
                    this.previewImage.setImageResource(this.doubleFrameIds[i]);
                    arrangeImages(i);
                } else {
                    this.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.galleryPaths.get(i - this.doubleFrameIds.length)));
                    applyFrameMargins(this.galleryPaths.get(i - this.doubleFrameIds.length));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStickerChosen(int i) {
        addSticker(stickerResIds[i], null);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * This steps through framePanels, framePaths and frameOffsets with one shared index, so the
     * three arrays must have the same length.
     */
    private void showToolTipTour(View view, String str, int i) {
        ToolTip.ToolTipBuilder toolTipBuilder = new ToolTip.ToolTipBuilder(this);
        toolTipBuilder.setAnchor(view);
        toolTipBuilder.setText(str);
        toolTipBuilder.setOnNextListener(view2 -> {
            currentPanel++;
            if (currentPanel != framePanels.length) {
                showToolTipTour(framePanels[currentPanel], framePaths[currentPanel], frameOffsets[currentPanel]);
            } else {
                new Handler().postDelayed(() -> {
                    setViewsEnabled(coordinatorLayout, true);
                    if (frameType.equals(firstCategory)) {
                        prefsEditor.putBoolean("single_frames", false).apply();
                    } else if (frameType.equals(doubleFrameType)) {
                        prefsEditor.putBoolean("double_frames", false).apply();
                    }
                }, 200);
            }
        });
        toolTipBuilder.setGravity(i);
        toolTipBuilder.setDismissOnTouch(true);
        toolTipBuilder.setShowArrow(false);
        toolTipBuilder.setRoundedCorners(true);
        toolTipBuilder.setTextColor(getResources().getColor(R.color.White));
        toolTipBuilder.setBackgroundColor(getResources().getColor(R.color.tool_tip_color));
        toolTipBuilder.setShadowColor(ViewCompat.MEASURED_STATE_MASK);
        toolTipBuilder.build().show();
    }

    private void animateDialog(DialogAnimation dialogAnimation) {
        DialogAnimator createAnimator = dialogAnimation.createAnimator();
        // Math.abs(400) is just 400 ms.
        createAnimator.setDuration(Math.abs(400));
        createAnimator.start(this.bottomLayout2);
    }

    private void loadGalleryPaths() {
        try {
            // The list is cleared first, so repeated calls do not pile up duplicates.
            this.galleryPaths.clear();
            if (!this.frameDir.exists()) {
                this.frameDir.mkdirs();
            }
            // Only .png files count. The paths are built from frameFolderPath rather than from
            // frameDir, and nothing is added while frameFolderPath is null.
            String[] list = this.frameDir.list((file, str) -> str.endsWith(".png"));
            if (frameFolderPath != null) {
                for (int i = 0; i < list.length; i++) {
                    String str = list[i];
                    this.galleryPaths.add(frameFolderPath + "/" + str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGalleryIds() {
        try {
            if (!frameDir.exists()) {
                frameDir.mkdirs();
            }
            frameResIds.clear();
            frameIds.clear();
            String[] list = frameDir.list((file, str) -> str.endsWith(".png"));
            if (frameType.equals(SingleDoubleFrameSelectedActivity.this.firstCategory)) {
                if (list.length > 0) {
                    for (int j = 0; j < list.length; j++) {
                        // For a name like a_b_c.png, the part before the first dot is split on
                        // underscores and the third part ("c") is taken. It is matched as a
                        // substring of the page-2 icon resource names, and the first match wins. A
                        // name with fewer than three parts throws, the catch below swallows it,
                        // and the lists stay only partly filled.
                        String[] split = list[j].split("\\.")[0].split("_");
                        int i = 0;
                        while (true) {
                            if (i >= singleFrameIconsPage2.length) {
                                break;
                            } else if (getResources().getResourceEntryName(singleFrameIconsPage2[i]).contains(split[2])) {
                                frameResIds.add(singleFrameIconsPage2[i]);
                                break;
                            } else {
                                i++;
                            }
                        }
                    }
                }
                // Page-1 icons always come first, and the matched downloaded icons are appended
                // after them in directory-listing order.
                Collections.addAll(frameIds, singleFrameIconsPage1);
                if (frameResIds.size() > 0) {
                    frameIds.addAll(frameResIds);
                }
            } else if (frameType.equals(doubleFrameType)) {
                if (list.length > 0) {
                    for (int i2 = 0; i2 < list.length; i2++) {
                        String[] split2 = list[i2].split("\\.")[0].split("_");
                        int i3 = 0;
                        while (true) {
                            if (i3 >= doubleFrameIconsPage2.length) {
                                break;
                            } else if (getResources().getResourceEntryName(doubleFrameIconsPage2[i3]).contains(split2[2])) {
                                frameResIds.add(doubleFrameIconsPage2[i3]);
                                break;
                            } else {
                                i3++;
                            }
                        }
                    }
                }
                Collections.addAll(frameIds, doubleFrameIconsPage1);
                if (frameResIds.size() > 0) {
                    frameIds.addAll(frameResIds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A resource id of 0 means no resource and a null bitmap means no bitmap. Text stickers pass 0
     * together with a bitmap.
     */
    private void addSticker(int i, Bitmap bitmap) {
        try {
            EditableOverlayView editableOverlayView = new EditableOverlayView(this);
            if (i != 0) {
                editableOverlayView.setImageResource(i);
            }
            if (bitmap != null) {
                editableOverlayView.setBitmap(bitmap);
            }
            editableOverlayView.setOperationListener(new EditableOverlayView.StickerListener() {
                @Override
                public void onStickerSelected(EditableOverlayView editableOverlayView) {
                    // Tapping a sticker moves edit mode to it, so at most one overlay shows its
                    // handles at a time.
                    activeEditable.setInEdit(false);
                    activeEditable = editableOverlayView;
                    activeEditable.setInEdit(true);
                }

                @Override
                public void onFlipRequested(Bitmap bitmap) {
                    Bitmap flipBitmapHorizontally = flipBitmapHorizontally(bitmap);
                    editableOverlayView.setFlipBitmap(flipBitmapHorizontally);
                }

                @Override
                public void onStickerDeleted() {
                    captureFrameLayout.removeView(editableOverlayView);
                }

                @Override
                public void onStickerDeselected(EditableOverlayView editableOverlayView) {
                    if (activeEditable != null) {
                        activeEditable.setInEdit(false);
                    }
                }
            });
            // The overlay fills the whole capture layout with match_parent on both sides, so it
            // can be dragged anywhere over the frame.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            captureFrameLayout.addView(editableOverlayView, layoutParams);
            captureFrameLayout.invalidate();
            editableOverlayView.invalidate();
            // The new sticker becomes the active one as soon as it is added.
            setActiveEditable(editableOverlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap captureView(View view) {
        // Edit mode is turned off first, so the sticker handles are not drawn into the captured
        // image.
        EditableOverlayView eov = activeEditable;
        if (eov != null) eov.setInEdit(false);

        Bitmap bitmap = null;
        if (view != null) {
            try {
                try {
                    Bitmap.Config cfg = Bitmap.Config.ARGB_8888;
                    // ARGB_8888 takes 4 bytes per pixel and RGB_565 takes 2. For example, 1080 x
                    // 1080 needs about 4.7 MB versus 2.3 MB.
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), cfg);
                } catch (OutOfMemoryError oom) {
                    // Fall back to a smaller pixel format when memory runs out
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                }
                // A view with zero width or height makes createBitmap throw. That is logged, and
                // null is returned, the same as for a null view.
                Canvas c = new Canvas(bitmap);
                view.draw(c);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
        return bitmap;
    }

    private void hideCoverWithReveal() {
        try {
            // Circular reveal exists only from API 21. Older devices skip to hiding the layout at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[] revealPoint = new int[2];
                bottomSheetContainer.getLocationOnScreen(revealPoint);
                // The circle is centred horizontally on the bottom sheet and vertically half a
                // sheet height above the layout's bottom edge. Its radius shrinks from twice the
                // layout width to 0.
                int x = revealPoint[0] + (bottomSheetContainer.getWidth() / 2);
                int y = (changeFramesLayout.getHeight() - (bottomSheetContainer.getHeight() / 2));
                int radius = changeFramesLayout.getWidth() * 2;
                Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(changeFramesLayout, x, y, radius, 0);
                createCircularReveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // The reveal only clips the view, so the layout must be made invisible at
                        // the end or it would show again.
                        changeFramesLayout.setVisibility(View.INVISIBLE);
                    }
                });
                createCircularReveal.start();
                // This return stops the fallback hide below from also running on newer devices.
                return;
            }
            this.changeFramesLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This walks the view tree depth-first and applies the same enabled state to every descendant.
     */
    private void setViewsEnabled(View view, boolean z) {
        try {
            view.setEnabled(z);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    setViewsEnabled(viewGroup.getChildAt(i), z);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == textRequestCode) {
                try {
                    // The text screen hands back its result through the static capturedBitmap
                    // field, not through the intent.
                    addSticker(0, MyNormalTextActivity.capturedBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == galleryRequestCode && data != null) {
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String singleGalleryImage = extras.getString("single_gallery_image");
                        // The cached path is overwritten before the null check, so a result
                        // without the extra clears the path but leaves the displayed image
                        // unchanged.
                        if (this.activeTouchKey.equals("touch_image_1")) {
                            this.cachedFramePath = singleGalleryImage;
                            if (this.cachedFramePath == null) {
                                return;
                            }
                            this.firstImage.setImageBitmap(loadRotatedBitmap(this.cachedFramePath));
                        } else if (this.activeTouchKey.equals("touch_image_2")) {
                            this.cachedStickerPath = singleGalleryImage;
                            if (this.cachedStickerPath == null) {
                                return;
                            }
                            this.bottomImage.setImageBitmap(loadRotatedBitmap(this.cachedStickerPath));
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the three pure rotations are mapped. Flipped or transposed orientations, a missing tag,
     * or a read failure all give 0.
     */
    private int getExifRotation(String str) {
        int rotationInDegrees = 0;
        try {
            File imgFile = new File(str);
            ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
            int orientation = exif.getAttributeInt("Orientation",ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationInDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationInDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationInDegrees = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotationInDegrees;
    }
}
