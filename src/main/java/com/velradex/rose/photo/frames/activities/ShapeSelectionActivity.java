/*
 * Lets the user cut a photo into one of several shapes and returns the result to the calling
 * screen. The photo is decoded and rotated on an io thread, shown in the preview view, and a
 * movable shape outline is overlaid on the mask view. Picking a grid cell swaps the outline, and a
 * photo-pick button opens the gallery for a new photo. Both buttons share one click animation, and
 * its end runs whichever action the field pendingAction names. Applying swaps in the matching
 * alpha mask, composites it over the preview, crops the result to its opaque bounds, writes a PNG
 * to the cache directory, and returns its path as the result before finishing.
 */
package com.velradex.rose.photo.frames.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import com.velradex.rose.photo.frames.image_down_loading.DownloadProgressDialog;

import base.BaseActivity;
import base.ImageUtils;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.photo.core.Anims;
import app.photo.core.Colors;
import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.PhotoTouchHandler;
import app.photo.core.ResourceIdTable;
import app.photo.core.Strings;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

/**
 * Screen state is kept in fields shared between the io-thread loaders, main-thread callbacks and
 * touch and click handlers, so call order matters: the photo must be loaded and the container
 * measured before a shape is placed.
 */
public class ShapeSelectionActivity extends BaseActivity {

    /**
     * Index into both resource arrays; it starts at the first shape and is changed by grid clicks
     * and by each fresh photo load.
     */
    private int selectedIndex = 0;
    private ImageView previewImageView;
    private RelativeLayout containerLayout;
    private int screenWidth;
    /**
     * Initial scale of a newly placed outline, so it first covers 80 percent of its own width and
     * height.
     */
    private final float scaleFactor = 0.8f;
    private ImageButton applyButton;
    private Animation fadeAnimation;
    /**
     * Tags for which button started the shared animation; onAnimationEnd switches on them.
     */
    private final int ACTION_APPLY = 5800;
    private final int ACTION_PICK_PHOTO = 5801;
    /**
     * Holds the last tapped button's tag; it is read only when the animation ends, so a later tap
     * overwrites an earlier one.
     */
    private int pendingAction;
    private ImageView maskImageView;
    private CardView pickPhotoCard;
    /**
     * Filled by composeCutout on the main thread and replaced by its cropped copy inside
     * saveCutoutToFile on the io thread.
     */
    private Bitmap cutoutBitmap;
    private final int REQUEST_PICK_PHOTO = 5400;
    private Bitmap sourceBitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private int containerWidth;

    private int containerHeight;

    /**
     * Outline drawables shown in the grid and on the mask view while editing; entry i pairs with
     * entry i of imageResIds, and the adapter's item count is this array's length.
     */
    private final Integer[] maskResIds = {ResourceIdTable.shape_1,
            ResourceIdTable.shape_2, ResourceIdTable.shape_3, ResourceIdTable.shape_4, ResourceIdTable.shape_5,
            ResourceIdTable.shape_6, ResourceIdTable.shape_7,
            ResourceIdTable.shape_8, ResourceIdTable.shape_9, ResourceIdTable.shape_10, ResourceIdTable.shape_11,
            ResourceIdTable.shape_12, ResourceIdTable.shape_13, ResourceIdTable.shape_14, ResourceIdTable.shape_15,
            ResourceIdTable.shape_16, ResourceIdTable.shape_17, ResourceIdTable.shape_18, ResourceIdTable.shape_19,
            ResourceIdTable.shape_20, ResourceIdTable.shape_21, ResourceIdTable.shape_22, ResourceIdTable.shape_23,
            ResourceIdTable.shape_24, ResourceIdTable.shape_25, ResourceIdTable.shape_26, ResourceIdTable.shape_27,
            ResourceIdTable.shape_28, ResourceIdTable.shape_29, ResourceIdTable.shape_30};
    private DownloadProgressDialog loadingDialog;
    private String bgImagePath;
    /**
     * Alpha masks used only when applying; both arrays hold 30 entries, so every grid position has
     * a mask at the same index.
     */
    public Integer[] imageResIds = {ResourceIdTable.shape_1_mask, ResourceIdTable.shape_2_mask,
            ResourceIdTable.shape_3_mask, ResourceIdTable.shape_4_mask,
            ResourceIdTable.shape_5_mask, ResourceIdTable.shape_6_mask, ResourceIdTable.shape_7_mask,
            ResourceIdTable.shape_8_mask, ResourceIdTable.shape_9_mask, ResourceIdTable.shape_10_mask,
            ResourceIdTable.shape_11_mask, ResourceIdTable.shape_12_mask, ResourceIdTable.shape_13_mask,
            ResourceIdTable.shape_14_mask, ResourceIdTable.shape_15_mask, ResourceIdTable.shape_16_mask,
            ResourceIdTable.shape_17_mask, ResourceIdTable.shape_18_mask, ResourceIdTable.shape_19_mask,
            ResourceIdTable.shape_20_mask, ResourceIdTable.shape_21_mask, ResourceIdTable.shape_22_mask,
            ResourceIdTable.shape_23_mask, ResourceIdTable.shape_24_mask, ResourceIdTable.shape_25_mask,
            ResourceIdTable.shape_26_mask, ResourceIdTable.shape_27_mask, ResourceIdTable.shape_28_mask,
            ResourceIdTable.shape_29_mask, ResourceIdTable.shape_30_mask};

    /**
     * Runs inside the save chain on an io thread; the imageName argument is not read. It returns
     * the file path, or an empty string when there is no cutout or no opaque pixel, and
     * onImageSaved treats the empty string as failure.
     */
    private String saveCutoutToFile(String imageName) {
        if (cutoutBitmap != null) {
            // Cropping first drops the transparent border left around the shape, so the PNG holds
            // only the shape's bounding box.
            cutoutBitmap = cropToAlpha(cutoutBitmap);
            if (cutoutBitmap != null) {
                // A fixed name in the app cache directory, so each apply overwrites the previous
                // cutout file.
                File file = new File(getApplicationContext().getCacheDir(), "shape_image.png");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // PNG keeps the alpha channel that gives the shape its edges; the quality
                    // value does not matter for this lossless format.
                    cutoutBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (file != null) {
                    return file.getAbsolutePath();
                }
            }
        }
        return "";
    }

    /**
     * Runs in map on an io thread and leaves its result in sourceBitmap, not in the return value.
     * A normal run returns false; running out of memory twice returns null, and a null value from
     * an RxJava 2 map reaches onError instead of onNext, so the onNext handlers do not run.
     */
    private Boolean loadSourceBitmap(String ignored) {
        // *********** RESIZING BITMAPS IMAGES ******************//
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            // ImageUtils.maxSize is static shared state; 512 is the first decode limit, and
            // screenWidth set just above is read later by the grid thumbnails.
            ImageUtils.maxSize = 512;
            sourceBitmap = ImageUtils.decodeBitmap(getApplicationContext(), Uri.parse(bgImagePath));
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            try {
                // After running out of memory, decoding is retried once with the lower limit of
                // 256.
                ImageUtils.maxSize = 256;
                sourceBitmap = ImageUtils.decodeBitmap(getApplicationContext(), Uri.parse(bgImagePath));
            } catch (OutOfMemoryError oe2) {
                oe2.printStackTrace();
                // The limit is put back to 512 on each way out of the fallback, so later decodes
                // anywhere start from the larger value.
                ImageUtils.maxSize = 512;
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageUtils.maxSize = 512;
        }
        if (sourceBitmap != null) {
            // Only the right angles 90, 180 and 270 are handled; any other value leaves the bitmap
            // as decoded.
            int rotation = ImageUtils.getRotation(getApplicationContext(), Uri.parse(bgImagePath));
            if (rotation == 270 || rotation == 180 || rotation == 90) {
                Matrix mtx = new Matrix();
                mtx.setRotate(rotation);
                try {
                    sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                            sourceBitmap.getHeight(), mtx, true);
                } catch (OutOfMemoryError oe) {
                    oe.printStackTrace();
                    try {
                        // The retry passes half the width and height as the source region, so it
                        // reads the top-left quarter of the bitmap with the same rotation.
                        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth() / 2,
                                sourceBitmap.getHeight() / 2, mtx, true);
                    } catch (OutOfMemoryError oee) {
                        oee.printStackTrace();
                        return null;
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
        // Callers ignore this value; the observers read sourceBitmap directly.
        return false;
    }

    /**
     * Emits one empty string and completes, so each chain built on it calls onNext once and then
     * onComplete.
     */
    private static Observable createLoadTask() {
        return Observable.just("");
    }

    /**
     * The apply work starts only when the animation ends; clearing the other button's animation
     * leaves the one shared animation running on this view alone.
     */
    private void onApplyClick(View view) {
        pickPhotoCard.clearAnimation();
        pendingAction = ACTION_APPLY;
        applyButton.startAnimation(fadeAnimation);
    }

    /**
     * Same pattern as onApplyClick, but the animation end opens the gallery.
     */
    private void onPickPhotoClick(View view) {
        applyButton.clearAnimation();
        pendingAction = ACTION_PICK_PHOTO;
        pickPhotoCard.startAnimation(fadeAnimation);
    }

    /**
     * Places outline maskResIds[index] on the mask view. On the first placement, when the view's
     * matrix is still identity, scaleMatrix is scaled and centred inside the container and a
     * PhotoTouchHandler is attached with it; later calls keep the view's current matrix, so the
     * user's position and zoom carry over to the new shape.
     */
    private void applyShapeMask(int index) {
        Bitmap originalBitmap = ImageUtils.decodeResource(getResources(), maskResIds[index]);
        if (originalBitmap != null) {
            int bitmapWidth = originalBitmap.getWidth();
            int bitmapHeight = originalBitmap.getHeight();

            if (bitmapWidth > 0 && bitmapHeight > 0) {
                // Scaling to the bitmap's own width and height gives a bitmap of the same size.
                Bitmap bitmap1 = Bitmap.createScaledBitmap(originalBitmap, bitmapWidth, bitmapHeight, true);
                Matrix maskMatrix = maskImageView.getImageMatrix();
                if (maskMatrix.isIdentity()) {
                    scaleMatrix.postScale(scaleFactor, scaleFactor);
                    // Centring: container 1000 by 800 and outline 500 by 400 give a scaled size of
                    // 400 by 320 and a translation of 300, 240. The post calls add onto whatever
                    // scaleMatrix already holds, and containerWidth and containerHeight must be
                    // measured first.
                    scaleMatrix.postTranslate(containerWidth / 2f - bitmapWidth * scaleFactor / 2f, containerHeight / 2f - bitmapHeight * scaleFactor / 2f);
                    maskImageView.setImageMatrix(scaleMatrix);
                    PhotoTouchHandler photoTouchHandler = new PhotoTouchHandler();
                    maskImageView.setOnTouchListener(photoTouchHandler);
                    photoTouchHandler.setMatrix(scaleMatrix);
                } else {
                    maskImageView.setImageMatrix(maskMatrix);
                    PhotoTouchHandler photoTouchHandler = new PhotoTouchHandler();
                    photoTouchHandler.setMatrix(maskMatrix);
                }
                // The bitmap is set after the matrix, so the new outline appears where the old one
                // was placed.
                maskImageView.setImageBitmap(bitmap1);
            }
        }
    }

    /**
     * Grid of shape thumbnails; each cell shows one outline and applies it to the mask view when
     * tapped.
     */
    private class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = getLayoutInflater().inflate(Layouts.item_shape, viewGroup, false);
            return new ShapeViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder viewHolder, int position) {
            // The holder binds its own views, using its adapter position to look up the drawable.
            viewHolder.bindThumbnail(viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return maskResIds.length;
        }

        class ShapeViewHolder extends RecyclerView.ViewHolder {
            private final CardView cardView;
            private final ImageView thumbnailImage;

            ShapeViewHolder(View view) {
                super(view);
                cardView = view.findViewById(Ids.shape_card);
                thumbnailImage = view.findViewById(Ids.shape_thumbnail);
            }

            /**
             * The position argument is not used; the drawable and the click handler both read
             * getAdapterPosition from the holder.
             */
            void bindThumbnail(ShapeViewHolder viewHolder, final int position) {
                // Square cards sized from the screen width, for example 1080 / 3.8 = 284.2, cast
                // down to 284 pixels.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        (int) (screenWidth / 3.8),
                        (int) (screenWidth / 3.8));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                cardView.setLayoutParams(layoutParams);

                RequestOptions options = new RequestOptions();
                // Glide's memory cache is skipped for the thumbnails, so each bind decodes the
                // drawable through Glide again.
                options.skipMemoryCache(true);
                Glide.with(getApplicationContext())
                        .load(maskResIds[viewHolder.getAdapterPosition()])
                        .apply(options)
                        .into(viewHolder.thumbnailImage);


                cardView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The position is read when the tap happens, not when the cell was bound,
                        // so it follows the cell after any rebinding.
                        selectedIndex = viewHolder.getAdapterPosition();
                        applyShapeMask(selectedIndex);
                    }
                });
            }
        }
    }

    /**
     * Shared with the first PhotoTouchHandler, which is given this same matrix for drag and zoom
     * of the outline.
     */
    private final Matrix scaleMatrix = new Matrix();

    /**
     * Photo size fitted inside the container, computed after each first load; they are only
     * assigned in this class.
     */
    private int fittedWidth;
    private int fittedHeight;

    /**
     * Scans every pixel for the bounding box of pixels with alpha above zero and returns that
     * region. For example, in a 4 by 3 bitmap whose only opaque pixels are at (1,1) and (2,1),
     * left 1, right 2, top 1 and bottom 1 give a 2 by 1 crop. Cost grows with width times height
     * through getPixel calls.
     */
    private Bitmap cropToAlpha(Bitmap bitmap) {
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = -1;
        int bottom = -1;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // The mask is needed because the shift carries the sign bit: pixel 0x80FF0000
                // becomes 0xFFFFFF80 after the shift, and masking leaves 0x80, which is 128.
                int alpha = (pixel >> 24) & 0xFF; // Get alpha channel

                if (alpha > 0) { // If pixel is not fully transparent
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }

        // If no non-transparent pixels found, return null
        if (right < left || bottom < top) {
            return null;
        }

        // Create a new bitmap with the detected bounds
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Runs on the main thread when the apply animation ends. The preview cache is taken as the
     * base, the outline is swapped for its alpha mask via setPreviewImage, and the mask view's
     * cache is composited onto the base. Saving then goes to an io thread, and the result is
     * delivered and the screen finished back on the main thread.
     */
    private void composeCutout() {
        previewImageView.buildDrawingCache(true);
        // Despite its name, setPreviewImage puts the mask drawable for selectedIndex into the mask
        // view, keeping that view's current matrix.
        setPreviewImage(selectedIndex);
        // The mask view is hidden so the screen no longer shows the outline.
        maskImageView.setVisibility(View.INVISIBLE);
        previewImageView.setDrawingCacheEnabled(true);
        Bitmap baseBitmap = previewImageView.getDrawingCache(true);

        maskImageView.buildDrawingCache(true);
        maskImageView.setDrawingCacheEnabled(true);
        Bitmap maskBitmap = maskImageView.getDrawingCache(true);

        if (maskBitmap != null && maskBitmap.getWidth() > 0 && maskBitmap.getHeight() > 0) {
            // The output takes the mask view's size, not the preview's, and ARGB_8888 gives it an
            // alpha channel for the transparent areas.
            cutoutBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cutoutBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            paint.setAntiAlias(true);
            paint.setDither(true);

            // Window positions of both views give the mask's offset from the preview, since each
            // drawing cache starts at its own view's corner.
            int[] previewLocation = new int[2];
            previewImageView.getLocationInWindow(previewLocation);
            int[] maskLocation = new int[2];
            maskImageView.getLocationInWindow(maskLocation);

            float drawX = previewLocation[0];
            float drawY = previewLocation[1];

            // Keep only the photo pixels covered by the shape mask
            canvas.drawBitmap(baseBitmap, 0, 0, null);
            // DST_IN keeps the photo already on the canvas only where the mask has alpha, scaled
            // by that alpha, so areas outside the shape turn transparent. The mask is shifted by
            // its window position less the preview's before it is applied.
            canvas.drawBitmap(maskBitmap, maskLocation[0] - drawX, maskLocation[1] - drawY, paint);

            // The cutout is cropped and written on an io thread; the dialog is shown in onStart,
            // and onImageSaved runs on the main thread.
            disposables.add((Disposable) createLoadTask()
                    .map(imageName -> saveCutoutToFile((String) imageName))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        public void onComplete() {

                        }

                        // onStart runs on subscription, before the save starts, so the
                        // non-cancellable dialog covers the whole save.
                        @Override
                        protected void onStart() {
                            super.onStart();
                            try {
                                if (loadingDialog != null && !loadingDialog.isShowing()) {
                                    loadingDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs once with the path from saveCutoutToFile and finishes the screen in
                        // either case.
                        public void onImageSaved(String imageName) {
                            try {
                                // A non-empty path becomes the result under "final_shape_image";
                                // an empty one only shows a toast, so the caller gets no
                                // RESULT_OK.
                                if (imageName.length() > 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("final_shape_image", imageName);
                                    setResult(RESULT_OK, intent);

                                } else {
                                    Toast.makeText(getApplicationContext(), context.getResources().getString(Strings.image_save_failed), Toast.LENGTH_SHORT).show();

                                }
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();

                                }
                                // The result set above is what the calling screen receives.
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(Object result) {
                            onImageSaved((String) result);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }));
        }
    }

    /**
     * Shares indexes with maskResIds, so the mask always matches the outline the user last picked.
     */
    public void setPreviewImage(int index) {
        Bitmap bgBitmap = ImageUtils.decodeResource(getResources(), imageResIds[index]);
        maskImageView.setImageBitmap(bgBitmap);
    }

    /**
     * Gathers the three loader and saver subscriptions so onDestroy can dispose of them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Handles the gallery's reply. Only a successful reply with request code REQUEST_PICK_PHOTO
     * and non-null data is used; the new path replaces bgImagePath, so it is also what
     * onSaveInstanceState keeps.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_PHOTO && data != null) {
            Bundle fgData = data.getExtras();
            if (fgData != null) {
                bgImagePath = fgData.getString("single_gallery_image");

                // Reloads through loadSourceBitmap, but the fitted size, selectedIndex and the
                // outline are not recomputed here.
                disposables.add((Disposable) createLoadTask()
                        .map(ignored -> loadSourceBitmap((String) ignored))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                            }

                            // Shows whatever sourceBitmap holds once loading ends; the loaded flag
                            // is not read.
                            public void onBitmapLoaded(Boolean loaded) {
                                previewImageView.setImageBitmap(sourceBitmap);
                            }

                            @Override
                            public void onNext(Object result) {
                                onBitmapLoaded((Boolean) result);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }));

            }
        }

    }

    /**
     * Binds the views, reads the photo path, builds the progress dialog, starts the first photo
     * load and wires the shared animation to the two buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_shape_selection);
        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), Anims.button_click);
        previewImageView = (findViewById(Ids.preview_image));
        maskImageView = (findViewById(Ids.mask_image));
        applyButton = (findViewById(Ids.apply_button));
        containerLayout = findViewById(Ids.image_container);
        pickPhotoCard = (findViewById(Ids.pick_photo_card));
        RecyclerView shapesRecycler = (findViewById(Ids.shapes_recycler));
        // A fresh start reads the path from the intent; a recreated screen reads it from the saved
        // state, stored under the same key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                bgImagePath = extras.getString("bg_add_photo_path");
            }
        } else {
            bgImagePath = savedInstanceState.getString("bg_add_photo_path");
        }
        // Built once here and shown later only by the save chain.
        loadingDialog = DownloadProgressDialog.create(ShapeSelectionActivity.this)
                .setStyle(DownloadProgressDialog.ProgressStyle.SPIN_INDETERMINATE)
                .setWindowColor(ContextCompat.getColor(getApplicationContext(), Colors.progress_background))
                .setCancellable(false).setLabel(context.getResources().getString(Strings.progress_label)).setAnimationSpeed(2);

        // The first load: onNext measures the container and places the first outline, and
        // onComplete sets up the grid afterwards.
        disposables.add((Disposable) createLoadTask()
                .map(ignored -> loadSourceBitmap((String) ignored))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    // A three-column vertical grid; it is created after loadSourceBitmap has set
                    // screenWidth, which the thumbnails use.
                    @Override
                    public void onComplete() {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, RecyclerView.VERTICAL, false);
                        shapesRecycler.setLayoutManager(gridLayoutManager);
                        ShapeAdapter shapeAdapter = new ShapeAdapter();
                        shapesRecycler.setAdapter(shapeAdapter);
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    // Work is posted to the container so it runs after layout, when getWidth and
                    // getHeight give the real size used for fitting and centring.
                    public void onSourceLoaded(Boolean loaded) {
                        try {
                            containerLayout.post(() -> {
                                containerWidth = containerLayout.getWidth();
                                containerHeight = containerLayout.getHeight();
                                if (sourceBitmap != null) {
                                    bitmapWidth = sourceBitmap.getWidth();
                                    bitmapHeight = sourceBitmap.getHeight();
                                    // Fit the photo inside the container, keeping its aspect ratio
                                    if (bitmapWidth < bitmapHeight) {
                                        // Portrait: container 1080 by 900 and photo 300 by 600
                                        // give 900 * 300 / 600 = 450 wide by 900 high, which fits,
                                        // so the width cap is not used.
                                        fittedWidth = (containerHeight * bitmapWidth) / bitmapHeight;
                                        fittedHeight = containerHeight;
                                        if (fittedWidth > containerWidth) {
                                            fittedWidth = containerWidth;
                                            fittedHeight = (containerWidth * bitmapHeight) / bitmapWidth;
                                        }
                                    } else if (bitmapWidth > bitmapHeight) {
                                        // Landscape: the same container and a 600 by 300 photo
                                        // give 1080 wide by 1080 * 300 / 600 = 540 high.
                                        fittedWidth = containerWidth;
                                        fittedHeight = (containerWidth * bitmapHeight) / bitmapWidth;
                                    } else {
                                        // Square photos take the container width for both sides.
                                        fittedHeight = containerWidth;
                                        fittedWidth = containerWidth;
                                    }
                                    previewImageView.setImageBitmap(sourceBitmap);
                                    containerLayout.invalidate();
                                    // A new photo resets the selection to the first shape,
                                    // matching the outline placed below.
                                    selectedIndex = 0;
                                }
                                // Runs even when the photo failed to load, so an outline still
                                // appears on an empty preview.
                                applyShapeMask(0);
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        onSourceLoaded((Boolean) result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));


        applyButton.setOnClickListener((View view) -> onApplyClick(view));
        pickPhotoCard.setOnClickListener((View view) -> onPickPhotoClick(view));
        // One animation instance serves both buttons; pendingAction, set just before it starts,
        // picks what its end does.
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // Any other value, including the initial 0, does nothing.
                switch (pendingAction) {
                    case ACTION_APPLY:
                        composeCutout();
                        break;

                     case ACTION_PICK_PHOTO:
                        Intent i = new Intent(getApplicationContext(), GalleryActivity.class);
                        // The flag tells the gallery which screen opened it; the chosen path comes
                        // back in onActivityResult under "single_gallery_image".
                        i.putExtra("isFromShapeChangeActivity", true);
                        startActivityForResult(i, REQUEST_PICK_PHOTO);
                        break;
                }
            }

            public void onAnimationRepeat(Animation anim) {
            }
        });
    }

    /**
     * Keeps the current path, including one picked from the gallery, so onCreate can reload it
     * after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bg_add_photo_path", bgImagePath);
    }

    /**
     * Disposing stops pending loads and saves from calling back into the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }
}
