/*
 * Lets the user lay a chosen shape over a photo and cut the photo to that shape. The photo path
 * comes from the launching intent or from GalleryActivity's result, and decodeScaledBitmap
 * downsamples it and rotates it to match its EXIF orientation. Once the container has a size and a
 * photo exists, the first outline is centred at scale 0.8. Tapping a grid cell swaps the outline,
 * and the cells share selectedIndex and the placement matrix. Both buttons play one bounce
 * animation, and its end reads pendingAction to either save or reopen the gallery. Saving replaces
 * the outline with the matching mask, keeps the photo pixels under it, trims clear edges in the
 * background, writes a PNG to the cache and returns its path.
 */
package com.velradex.rose.photo.frames.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.rose.photo.frames.R;
import app.photo.core.PhotoTouchHandler;
import com.velradex.rose.photo.frames.image_down_loading.DownloadProgressDialog;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import com.bumptech.glide.Glide;
import android.net.Uri;
import base.ImageUtils;

public class ShapeSelectionActivity extends AppCompatActivity {


    /**
     * Set to 5800 by the done button or 5801 by the change-photo card, and read only when the
     * shared bounce animation ends. Because one Animation object serves both buttons, the last tap
     * before the animation ends decides the action.
     */
    private int pendingAction;
    private ImageView galleryImageView;
    private ImageButton doneButton;
    private ImageView shapeImageView;
    private CardView shapeChangeCard;
    /**
     * Raw display pixels: the width divided by 3 sizes each grid cell, and exactly 320x480 makes
     * setBorderImage shrink the outline to 100x100.
     */
    private int screenHeight, screenWidth;
    private Bitmap galleryBitmap;
    private int galleryImageWidth, galleryImageHeight;
    /**
     * Size of the photo fitted into the container, set by the layout listener with integer
     * arithmetic.
     */
    private int shapeWidth, shapeHeight;
    private Animation bounceAnimation;
    /**
     * Outline images shown in the grid and over the photo. Entry i must pair with maskIds[i],
     * because selectedIndex indexes both arrays; each holds 30 entries in the same shape order.
     */
    private Integer[] borderIds = {R.mipmap.circle_border, R.mipmap.love_border,
            R.mipmap.rectangle_border, R.mipmap.model_cirlcle_border,
            R.mipmap.shirt_border, R.mipmap.butterfly_border, R.mipmap.cake_border,
            R.mipmap.design_2_border, R.mipmap.design3border, R.mipmap.design_border,
            R.mipmap.elephant_border, R.mipmap.flower_border, R.mipmap.home_border,
            R.mipmap.leaf_border, R.mipmap.ledies_dress_border, R.mipmap.algae_border,
            R.mipmap.autumn_leaf_border, R.mipmap.apple_border, R.mipmap.batch_border,
            R.mipmap.cat_face_border, R.mipmap.cup_border, R.mipmap.duck_border,
            R.mipmap.fish_2_border, R.mipmap.fish_border, R.mipmap.mango_border,
            R.mipmap.sphere_border, R.mipmap.star_border, R.mipmap.tea_jar_border,
            R.mipmap.tree_border, R.mipmap.zig_zag_border};
    private RelativeLayout mainCropLayout;
    private DownloadProgressDialog loadingDialog;
    /**
     * Filled masks matching borderIds by index; setMaskImage swaps one in just before the snapshot
     * is taken.
     */
    public Integer[] maskIds = {R.mipmap.circle_mask, R.mipmap.love_mask, R.mipmap.rectangle_mask,
            R.mipmap.model_cirlcle_mask, R.mipmap.shirt_mask, R.mipmap.butterfly_mask, R.mipmap.cake_mask,
            R.mipmap.design_2_mask, R.mipmap.design3mask, R.mipmap.design_mask, R.mipmap.elephant_mask,
            R.mipmap.flower_mask, R.mipmap.home_mask, R.mipmap.leaf_mask, R.mipmap.ledies_dress_mask,
            R.mipmap.algae_mask, R.mipmap.autumn_leaf_mask, R.mipmap.apple_mask, R.mipmap.batch_mask,
            R.mipmap.cat_face_mask, R.mipmap.cup_mask, R.mipmap.duck_mask, R.mipmap.fish_2_mask,
            R.mipmap.fish_mask, R.mipmap.mango_mask, R.mipmap.sphere_mask, R.mipmap.star_mask,
            R.mipmap.tea_jar_mask, R.mipmap.tree_mask, R.mipmap.zig_zag_mask};
    /**
     * Static, so it is shared by every instance; it holds the last masked result before it is
     * trimmed.
     */
    public static Bitmap croppedBitmap;
    /**
     * Overwritten on every layout pass until a photo is present, then used to centre the first
     * outline.
     */
    private int containerWidth;
    private int containerHeight;
    private int selectedIndex = 0;
    private Matrix shapeMatrix = new Matrix();
    /**
     * Starting size factor applied to the outline on its first placement.
     */
    private float scale = 0.8f;
    /**
     * Tags the gallery request so that onActivityResult accepts only that reply.
     */
    private int galleryRequestCode = 5400;

    /**
     * Scans every pixel, tracks the bounding box of the pixels whose alpha is above zero, and
     * crops to it. For example, if a 10x10 bitmap has visible pixels only at (2,3) and (5,7), the
     * box is x 2..5 and y 3..7, giving a 4x5 crop. It returns null when every pixel is fully
     * transparent.
     */
    private Bitmap trimTransparent(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int minX = w;
        int maxX = -1;
        int minY = h;
        int maxY = -1;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The alpha sits in the top byte of the ARGB int; the mask with 0xFF removes sign
                // extension, so the value stays within 0..255.
                int alpha = (bmp.getPixel(x, y) >> 24) & 0xFF;
                if (alpha > 0) {   // pixel not totally transparent
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        // If nothing was visible, maxX and maxY stay at -1, below their minimums, which gives the
        // null branch.
        if (maxX >= minX && maxY >= minY) {
            return Bitmap.createBitmap(bmp, minX, minY, maxX - minX + 1, maxY - minY + 1);
        } else {
            return null;
        }
    }


    /**
     * Swaps the outline for its mask, snapshots both image views, and composites them so that only
     * the photo pixels under the mask remain. The mask is set before the mask view is snapshotted,
     * so the snapshot shows the mask drawn with the view's current image matrix, where the outline
     * was.
     */
    private void applyMaskAndSave() {
        galleryImageView.buildDrawingCache(true);
        setMaskImage(selectedIndex);
        shapeImageView.setVisibility(View.INVISIBLE);
        galleryImageView.setDrawingCacheEnabled(true);
        Bitmap snapGalleryImage = galleryImageView.getDrawingCache(true);
        shapeImageView.buildDrawingCache(true);
        shapeImageView.setDrawingCacheEnabled(true);
        Bitmap snapMaskImage = shapeImageView.getDrawingCache(true);
        // The result takes the size of the mask view's snapshot, and the photo is drawn into it at
        // the origin.
        Bitmap maskedBitmap = Bitmap.createBitmap(snapMaskImage.getWidth(), snapMaskImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskedBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Keep only the gallery pixels covered by the mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setAntiAlias(true);
        paint.setDither(true);
        int[] location = new int[2];
        galleryImageView.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        // The photo snapshot is drawn first as the destination, and the mask is then drawn over it
        // at minus the photo view's window position.
        canvas.drawBitmap(snapGalleryImage, 0, 0, null);
        canvas.drawBitmap(snapMaskImage, -x, -y, paint);
        croppedBitmap = maskedBitmap;
        // The remaining work (trim, write, return the result, finish) runs in ShapeSaveTask.
        new ShapeSaveTask(croppedBitmap).execute();


    }

    /**
     * Converts the EXIF orientation tag into clockwise degrees: 90, 180 or 270 for the three
     * rotate values, and 0 for NORMAL, a missing tag or any other value. Any exception, such as a
     * path that is not a readable file, is logged and gives 0.
     */
    private int getExifRotation(String filePath) {
        int angle = 0;
        try {
            File imageFile = new File(filePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * Returns null when the photo (a file path or content URI) can't be decoded or any step throws.
     */
    private Bitmap decodeScaledBitmap(String singlePath) {
        Bitmap myBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. The stream is opened a second time for the
            // real decode because the first pass consumes it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(ImageUtils.open(this, Uri.parse(singlePath)), null, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            // The sample size is the longer side divided by 1000 using integer division. For
            // example, a 4000x3000 image gives 4, which decodes to 1000x750. A 1999-pixel side
            // gives 1, so images just under twice the limit load at full size. BitmapFactory
            // rounds the sample size down to a power of two.
            if (Math.max(imageWidth, imageHeight) > 1000) {
                options.inSampleSize = Math.max(imageWidth, imageHeight) / 1000;
            } else {
                options.inSampleSize = 1;
            }

            options.inJustDecodeBounds = false;

            Bitmap src = BitmapFactory.decodeStream(ImageUtils.open(this, Uri.parse(singlePath)), null, options);
            if (src != null) {
                Matrix matrix = new Matrix();
                // Rotates by the EXIF angle while copying. For example, ROTATE_90 turns a 1000x750
                // decode into 750x1000; a null decode skips this and the method returns null.
                matrix.setRotate(getExifRotation(singlePath));
                myBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    /**
     * Shows the outline at position. If the view's image matrix is still identity, nothing has
     * been placed yet, so shapeMatrix is scaled and centred in the container and a
     * PhotoTouchHandler is attached to it. Otherwise the current matrix is reused, so a newly
     * chosen outline appears where the previous one sat.
     */
    private void setBorderImage(int position) {
        Bitmap borderBitmap = BitmapFactory.decodeResource(getResources(), borderIds[position]);
        int borderBitmapWidth = borderBitmap.getWidth();
        int borderBitmapHeight = borderBitmap.getHeight();
        // Only a screen of exactly 320x480 gets the fixed 100x100 outline; the centring below uses
        // the bitmap's size after this step.
        if (screenWidth == 320 && screenHeight == 480) {
            borderBitmap = Bitmap.createScaledBitmap(borderBitmap, 100, 100, true);
        }

        Matrix savedMatrix = shapeImageView.getImageMatrix();

        boolean isDefaultMaskImage = savedMatrix.isIdentity();

        if (isDefaultMaskImage) {
            // For example, a 1000x1200 container and a 500x500 outline give 400x400 after scaling.
            // The outline is then shifted by (500-200, 600-200) = (300, 400), which centres it.
            shapeMatrix.postScale(scale, scale);
            shapeMatrix.postTranslate(((containerWidth) / 2f) - (borderBitmap.getWidth() * scale / 2),
                    (containerHeight / 2f) - (borderBitmap.getHeight() * scale / 2));

            shapeImageView.setImageMatrix(shapeMatrix);

            PhotoTouchHandler matrixTouchListener = new PhotoTouchHandler();
            shapeImageView.setOnTouchListener(matrixTouchListener);
            matrixTouchListener.setMatrix(shapeMatrix);
        } else {
            shapeImageView.setImageMatrix(savedMatrix);
            PhotoTouchHandler matrixTouchListener = new PhotoTouchHandler();
            matrixTouchListener.setMatrix(savedMatrix);
        }
        shapeImageView.setImageBitmap(borderBitmap);
    }

    /**
     * Handles only a RESULT_OK reply to galleryRequestCode that carries extras. It reads the
     * "single_gallery_image" path, decodes it, and shows the result, which is null if decoding
     * failed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String singleImagePath = bundle.getString("single_" + "gallery_image");
                        galleryBitmap = decodeScaledBitmap(singleImagePath);
                        galleryImageView.setImageBitmap(galleryBitmap);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shape_selection);

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        galleryImageView = findViewById(R.id.preview_image);
        shapeImageView = findViewById(R.id.mask_image);
        doneButton = findViewById(R.id.apply_button);
        mainCropLayout = findViewById(R.id.image_container);
        shapeChangeCard = findViewById(R.id.pick_photo_card);

        RecyclerView shapeRecyclerView = findViewById(R.id.shapes_recycler);
        // A three-column vertical grid; onBindViewHolder makes each cell a third of the screen
        // width.
        GridLayoutManager manager = new GridLayoutManager(ShapeSelectionActivity.this, 3, RecyclerView.VERTICAL, false);
        shapeRecyclerView.setLayoutManager(manager);
        ShapeAdapter shapeAdapter = new ShapeAdapter();
        shapeRecyclerView.setAdapter(shapeAdapter);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Without extras, galleryBitmap stays null and the layout listener keeps waiting for a
        // photo.
        if (bundle != null) {
            String shapePath = bundle.getString("bg_add_photo_path");
            galleryBitmap = decodeScaledBitmap(shapePath);
        }

        mainCropLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerWidth = mainCropLayout.getWidth();
                containerHeight = mainCropLayout.getHeight();


                // Without a decoded photo the listener waits for the layout after one is picked.
                if (galleryBitmap == null) {
                    return;
                }
                galleryImageWidth = galleryBitmap.getWidth();
                galleryImageHeight = galleryBitmap.getHeight();

                // The listener is removed only once a photo exists, so the fit and the first
                // outline placement run once.
                mainCropLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Landscape photos fit the container width. Portrait photos fit its height,
                // falling back to the width if they would be too wide. Square photos use the width
                // for both sides. For example, a 1080x1400 container and a 750x1000 photo give
                // 1400*750/1000 = 1050 wide by 1400 high, and since 1050 is within 1080 the result
                // is kept.
                if (galleryImageWidth > galleryImageHeight) {
                    shapeWidth = containerWidth * galleryImageWidth / galleryImageWidth;
                    shapeHeight = containerWidth * galleryImageHeight / galleryImageWidth;
                } else if (galleryImageWidth < galleryImageHeight) {

                    shapeWidth = containerHeight * galleryImageWidth / galleryImageHeight;
                    shapeHeight = containerHeight * galleryImageHeight / galleryImageHeight;

                    if (shapeWidth > containerWidth) {
                        shapeWidth = containerWidth * galleryImageWidth / galleryImageWidth;
                        shapeHeight = containerWidth * galleryImageHeight / galleryImageWidth;
                    }

                } else {
                    shapeWidth = containerWidth * galleryImageWidth / galleryImageWidth;
                    shapeHeight = containerWidth * galleryImageWidth / galleryImageWidth;
                }

                galleryImageView.setImageBitmap(galleryBitmap);
                mainCropLayout.invalidate();
//                Select the first shape by default
                selectedIndex = 0;
                // Places outline 0, which matches the selectedIndex reset just above.
                setBorderImage(0);
            }
        });
        // The tap only records the action and starts the bounce; the work happens in
        // onAnimationEnd.
        doneButton.setOnClickListener(v -> {
            shapeChangeCard.clearAnimation();
            pendingAction = 5800;
            doneButton.startAnimation(bounceAnimation);
        });

        shapeChangeCard.setOnClickListener(v -> {
            doneButton.clearAnimation();
            pendingAction = 5801;
            shapeChangeCard.startAnimation(bounceAnimation);
        });

        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 5800 builds the masked image and saves it; 5801 opens the gallery to pick a new
                // photo.
                if (pendingAction == 5800) {
                    applyMaskAndSave();
                } else if (pendingAction == 5801) {
                    Intent intent = new Intent(ShapeSelectionActivity.this, GalleryActivity.class);
                    // The extra tells GalleryActivity who is calling; its reply comes back through
                    // onActivityResult under galleryRequestCode.
                    intent.putExtra("isFromShapeChangeActivity", true);
                    startActivityForResult(intent, galleryRequestCode);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The dialog is built here, shown in ShapeSaveTask.onPreExecute and dismissed in
        // onPostExecute. It is non-cancelable, so the user waits for the save to finish.
        loadingDialog = DownloadProgressDialog.create(this);
        loadingDialog.setStyle(DownloadProgressDialog.ProgressStyle.SPIN_INDETERMINATE);
        loadingDialog.setColor(ContextCompat.getColor(ShapeSelectionActivity.this, R.color.White));
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading Image...");
        loadingDialog.setIndicatorSize(2);
    }

    /**
     * Replaces the shown outline with the mask at the same index. position must be within 0..29,
     * because maskIds has 30 entries.
     */
    public void setMaskImage(int position) {

        int maskBitmapId = maskIds[position];

        Bitmap mask = BitmapFactory.decodeResource(getResources(), maskBitmapId);
        shapeImageView.setImageBitmap(mask);
    }

    /**
     * One cell per borderIds entry, with thumbnails loaded through Glide. Tapping a cell records
     * selectedIndex and redraws the outline with setBorderImage.
     */
    private class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

        @NonNull
        @Override
        public ShapeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(ShapeSelectionActivity.this)
                    .inflate(R.layout.shape_recycle_item_layout, parent, false);
            return new ShapeViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull ShapeViewHolder holder, int position) {

            // Square cells one third of the screen width, matching the three grid columns.
            RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
            holder.cardView.setLayoutParams(cardParams);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(true);
            RequestBuilder<Drawable> request = Glide.with(ShapeSelectionActivity.this)
                    .load(borderIds[position]);
            request.apply(requestOptions);
            request.into(holder.shapeImage);
            // The listener captures the bound position, so each tap selects the outline whose
            // thumbnail the cell shows.
            holder.cardView.setOnClickListener(v -> {
                selectedIndex = position;
                setBorderImage(position);
            });
        }

        @Override
        public int getItemCount() {
            return borderIds.length;
        }

        class ShapeViewHolder extends RecyclerView.ViewHolder {

            private CardView cardView;
            private ImageView shapeImage;

            ShapeViewHolder(@NonNull View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.shape_item_card);
                shapeImage = itemView.findViewById(R.id.iv_shape_item);
            }
        }
    }

    /**
     * Shows the dialog on the UI thread, then trims the bitmap and writes a PNG in the background.
     * Afterwards it returns the file path to the caller with RESULT_OK and finishes the activity.
     */
    private class ShapeSaveTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap;
        private File outputFile;


        ShapeSaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (bitmap != null) {
                // A shape moved off the photo leaves nothing to trim, and the cut-out is kept
                // whole.
                Bitmap trimmed = trimTransparent(bitmap);
                if (trimmed != null) {
                    bitmap = trimmed;
                }
                // A fixed name in the app cache directory, so each save overwrites the previous
                // result.
                outputFile = new File(getApplicationContext().getCacheDir(), "shape_image.png");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(outputFile);
                    // PNG keeps the transparency outside the shape; the quality value of 100 is
                    // ignored for this lossless format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Intent resultIntent = new Intent();
            // The caller receives the saved file's absolute path under "final_shape_image".
            resultIntent.putExtra("final_shape_image", String.valueOf(outputFile.getAbsolutePath()));
            setResult(Activity.RESULT_OK, resultIntent);
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            finish();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the spinner is visible for the whole
            // save.
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
            super.onPreExecute();
        }
    }
}
