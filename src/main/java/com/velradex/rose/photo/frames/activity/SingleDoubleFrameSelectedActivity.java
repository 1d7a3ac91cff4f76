/*
 * Shows a chosen frame over one or two user photos, lets the user try other frames, add sticker
 * and text overlays, and save the picture. onCreate reads the frame type, start position and photo
 * paths from the intent. After the first layout pass, setFrameLayout, applyFrameLayout,
 * arrangeImages or applyFrameMargins places the photo slots for the frame. Positions below 10 pick
 * bundled drawables, and higher ones pick galleryPaths[position - 10]. Previews set
 * lastFrameIndex, Done copies it into currentIndex, and Cancel or Back restores currentIndex;
 * saving captures the frame area, writes it in an AsyncTask and opens the share screen.
 */
package com.velradex.rose.photo.frames.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.velradex.rose.photo.frames.selection.FrameOptionsAdapter;
import com.velradex.rose.photo.frames.sticker.EditableOverlayView;
import com.velradex.rose.photo.frames.touchImage.MyTouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import androidx.cardview.widget.CardView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.dialogAnimation.DialogAnimation;
import com.velradex.rose.photo.frames.dialogAnimation.BaseEffects;
import com.velradex.rose.photo.frames.activities.ShareActivity;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import com.velradex.rose.photo.frames.tooltip.ToolTip;
import com.velradex.rose.photo.frames.helper.AdActionHelper;
import java.util.Collections;
import com.velradex.rose.photo.frames.media.Media;
import app.photo.core.StoragePaths;
import app.media.MediaStoreHelper;
import base.ImageUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

public class SingleDoubleFrameSelectedActivity extends AppCompatActivity implements
        FrameOptionsAdapter.FrameSelectionListener,
        FrameOptionsAdapter.ChangeListener,
        MyTouchImageView.OnImageTouchListener,
        MyTouchImageView.OnImageChangeListener {
    private Animation buttonAnimation;
    /**
     * Width and height of the frame area in pixels, taken from dummyImageView in the first layout
     * pass rather than from the display. They stay 0 until then. Every slot margin computed below
     * is one of these two divided by a constant and truncated to int.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Shows the current frame picture: a bundled drawable, or a downloaded .png decoded from the
     * frames folder.
     */
    private ImageView previewImage;
    private ImageView ivBack;
    private RelativeLayout frameContainer;
    private RelativeLayout firstPhotoLayout;
    private RelativeLayout secondPhotoLayout;
    private RelativeLayout captureLayout;
    private RelativeLayout optionsLayout;
    private Dialog dialogChangePhoto;
    private MyTouchImageView firstPhoto;
    private MyTouchImageView secondPhoto;
    private RelativeLayout.LayoutParams firstPhotoParams;
    private RelativeLayout.LayoutParams secondPhotoParams;
    private int layoutWidth;
    private int layoutHeight;
    /**
     * The overlay now in edit mode, or null before the first sticker or text is added. Every
     * switch to another overlay first clears the old one, so at most one overlay is in edit mode
     * through these paths.
     */
    public EditableOverlayView activeEditable;
    public String savedImagePath;
    private File framesDirectory;
    private String selectedImagePath;
    private TextView txtSingleFrame;
    private TextView txtDoubleFrame;
    private int selectedFrameId;
    private String frameType;
    private String firstImagePath;
    private String secondImagePath;
    private BottomSheetBehavior bottomSheetBehavior;
    private FrameLayout bottomSheet;
    private FrameOptionsAdapter frameChangeAdapter;
    private RecyclerView framesList;
    private RecyclerView stickerList;
    private SharedPreferences.Editor editor;
    private CoordinatorLayout coordinatorLayout;
    private View[] menuViews;
    private boolean isSaved;

    /**
     * Icons for the ten bundled single frames. Icon i sits at list position i and stands for
     * singleFrames[i], so the two arrays must keep the same order and length.
     */
    private Integer[] singleFrameIcons = {com.velradex.rose.photo.frames.R.drawable.single_frame_icon_1,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_2,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_3,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_4,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_5,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_6,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_7,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_8,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_9,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_10};

    /**
     * Icons for downloadable single frames 11 to 30. loadGalleryIds picks one per downloaded file
     * by matching the file's number against each icon's resource entry name.
     */
    private Integer[] singleFrameExtraIcons = {com.velradex.rose.photo.frames.R.drawable.single_frame_icon_11,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_12,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_13,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_14,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_15,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_16,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_17,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_18,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_19,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_20,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_21,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_22,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_23,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_24,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_25,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_26,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_27,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_28,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_29,
            com.velradex.rose.photo.frames.R.drawable.single_frame_icon_30};

    /**
     * Bundled single frame drawables. A position below this array's length (10) shows
     * singleFrames[position]; a higher one is a downloaded file at galleryPaths[position - 10].
     */
    private Integer[] singleFrames = {com.velradex.rose.photo.frames.R.drawable.single_frame_1,
            com.velradex.rose.photo.frames.R.drawable.single_frame_2, com.velradex.rose.photo.frames.R.drawable.single_frame_3,
            com.velradex.rose.photo.frames.R.drawable.single_frame_4, com.velradex.rose.photo.frames.R.drawable.single_frame_5,
            com.velradex.rose.photo.frames.R.drawable.single_frame_6, com.velradex.rose.photo.frames.R.drawable.single_frame_7,
            com.velradex.rose.photo.frames.R.drawable.single_frame_8, com.velradex.rose.photo.frames.R.drawable.single_frame_9,
            com.velradex.rose.photo.frames.R.drawable.single_frame_10};

    /**
     * Same role as singleFrames for the double layout. Its length is also the offset into
     * galleryPaths for downloaded double frames.
     */
    private Integer[] doubleFrames = {com.velradex.rose.photo.frames.R.drawable.double_frame_1,
            com.velradex.rose.photo.frames.R.drawable.double_frame_2, com.velradex.rose.photo.frames.R.drawable.double_frame_3,
            com.velradex.rose.photo.frames.R.drawable.double_frame_4, com.velradex.rose.photo.frames.R.drawable.double_frame_5,
            com.velradex.rose.photo.frames.R.drawable.double_frame_6, com.velradex.rose.photo.frames.R.drawable.double_frame_7,
            com.velradex.rose.photo.frames.R.drawable.double_frame_8, com.velradex.rose.photo.frames.R.drawable.double_frame_9,
            com.velradex.rose.photo.frames.R.drawable.double_frame_10};

    /**
     * Icons for the bundled double frames, in the same order as doubleFrames, so list position i
     * previews doubleFrames[i].
     */
    private Integer[] doubleFrameIcons = {com.velradex.rose.photo.frames.R.drawable.double_frame_icon_1,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_2,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_3,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_4,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_5,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_6,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_7,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_8,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_9,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_10};

    /**
     * Icons for downloadable double frames, matched to files by loadGalleryIds in the same way as
     * the single ones.
     */
    private Integer[] doubleFrameExtraIcons = {com.velradex.rose.photo.frames.R.drawable.double_frame_icon_11,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_12,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_13,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_14,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_15,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_16,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_17,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_18,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_19,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_20,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_21,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_22,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_23,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_24,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_25,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_26,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_27,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_28,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_29,
            com.velradex.rose.photo.frames.R.drawable.double_frame_icon_30};

    /**
     * Sticker drawables in grid order. The sticker adapter's position indexes this array directly
     * in onStickerChosen.
     */
    private Integer[] stickerIds;
    /**
     * Request code for the gallery pick started from the change-image dialog. onActivityResult
     * matches it to route the chosen photo to a slot.
     */
    private int galleryRequestCode;
    /**
     * Expected values of the frame type extra. Every branch compares frameType to one of these two
     * strings, so any other value takes neither branch. The same literals serve as preference keys
     * for the tooltip tour.
     */
    private String singleFramesFolder;
    private String doubleFramesFolder;
    /**
     * Request code for the text editor. Its result is read from
     * MyNormalTextActivity.capturedBitmap, not from the returned Intent.
     */
    private int textRequestCode;
    private int lastFramePosition;
    private int lastStickerPosition;
    /**
     * Tooltip texts for the four tour stops, in the same order as framePanels: frame change,
     * stickers, text, save.
     */
    private String[] menuTitles;
    // gravity for each menu entry: 48 = top, 80 = bottom
    private int[] menuGravities;
    /**
     * Index of the tooltip now shown. showToolTipTour advances it and ends the tour when it
     * reaches framePanels.length.
     */
    private int menuIndex;

    /**
     * Only fills field defaults. Views, sizes and lists are set in onCreate and in the first
     * layout pass, and every other method depends on those.
     */
    public SingleDoubleFrameSelectedActivity() {
        // Slot i holds sticker i + 1, so the 40 entries line up with sticker adapter positions 0
        // to 39.
        Integer[] stickers = new Integer[40];
        stickers[0] = com.velradex.rose.photo.frames.R.drawable.sticker1;
        stickers[1] = com.velradex.rose.photo.frames.R.drawable.sticker2;
        stickers[2] = com.velradex.rose.photo.frames.R.drawable.sticker3;
        stickers[3] = com.velradex.rose.photo.frames.R.drawable.sticker4;
        stickers[4] = com.velradex.rose.photo.frames.R.drawable.sticker5;
        stickers[5] = com.velradex.rose.photo.frames.R.drawable.sticker6;
        stickers[6] = com.velradex.rose.photo.frames.R.drawable.sticker7;
        stickers[7] = com.velradex.rose.photo.frames.R.drawable.sticker8;
        stickers[8] = com.velradex.rose.photo.frames.R.drawable.sticker9;
        stickers[9] = com.velradex.rose.photo.frames.R.drawable.sticker10;
        stickers[10] = com.velradex.rose.photo.frames.R.drawable.sticker11;
        stickers[11] = com.velradex.rose.photo.frames.R.drawable.sticker12;
        stickers[12] = com.velradex.rose.photo.frames.R.drawable.sticker13;
        stickers[13] = com.velradex.rose.photo.frames.R.drawable.sticker14;
        stickers[14] = com.velradex.rose.photo.frames.R.drawable.sticker15;
        stickers[15] = com.velradex.rose.photo.frames.R.drawable.sticker16;
        stickers[16] = com.velradex.rose.photo.frames.R.drawable.sticker17;
        stickers[17] = com.velradex.rose.photo.frames.R.drawable.sticker18;
        stickers[18] = com.velradex.rose.photo.frames.R.drawable.sticker19;
        stickers[19] = com.velradex.rose.photo.frames.R.drawable.sticker20;
        stickers[20] = com.velradex.rose.photo.frames.R.drawable.sticker21;
        stickers[21] = com.velradex.rose.photo.frames.R.drawable.sticker22;
        stickers[22] = com.velradex.rose.photo.frames.R.drawable.sticker23;
        stickers[23] = com.velradex.rose.photo.frames.R.drawable.sticker24;
        stickers[24] = com.velradex.rose.photo.frames.R.drawable.sticker25;
        stickers[25] = com.velradex.rose.photo.frames.R.drawable.sticker26;
        stickers[26] = com.velradex.rose.photo.frames.R.drawable.sticker27;
        stickers[27] = com.velradex.rose.photo.frames.R.drawable.sticker28;
        stickers[28] = com.velradex.rose.photo.frames.R.drawable.sticker29;
        stickers[29] = com.velradex.rose.photo.frames.R.drawable.sticker30;
        stickers[30] = com.velradex.rose.photo.frames.R.drawable.sticker31;
        stickers[31] = com.velradex.rose.photo.frames.R.drawable.sticker32;
        stickers[32] = com.velradex.rose.photo.frames.R.drawable.sticker33;
        stickers[33] = com.velradex.rose.photo.frames.R.drawable.sticker34;
        stickers[34] = com.velradex.rose.photo.frames.R.drawable.sticker35;
        stickers[35] = com.velradex.rose.photo.frames.R.drawable.sticker36;
        stickers[36] = com.velradex.rose.photo.frames.R.drawable.sticker37;
        stickers[37] = com.velradex.rose.photo.frames.R.drawable.sticker38;
        stickers[38] = com.velradex.rose.photo.frames.R.drawable.sticker39;
        stickers[39] = com.velradex.rose.photo.frames.R.drawable.sticker40;
        stickerIds = stickers;
        galleryRequestCode = 3405;
        singleFramesFolder = "single_frames";
        doubleFramesFolder = "double_frames";
        textRequestCode = 6705;
        lastFramePosition = -1;
        lastStickerPosition = -1;
        // Each title pairs with the framePanels entry and the menuGravities entry at the same
        // index. Only the last stop, save, uses bottom gravity.
        menuTitles = new String[]{"Change Frames", "Add Stickers", "Add Text", "Save Your Image"};
        menuGravities = new int[]{48, 48, 48, 80};
        menuIndex = 0;
    }

    // decodes the image downsampled to about 750px on its longer side and rotated upright
    private Bitmap decodeScaledRotatedBitmap(String path) {
        // Two decodes share these options. The first only measures the image, and the second
        // decodes with a sample size taken from that measure.
        BitmapFactory.Options options = new BitmapFactory.Options();
        int defaultSampleSize = 1;
        Bitmap bitmap = null;
        try {
            // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills
            // outWidth and outHeight. The stream is used up by this pass, so the real decode opens
            // the image again.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(ImageUtils.open(this, Uri.parse(path)), null, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            // Integer division. A 4000x3000 photo gives 4000 / 750 = 5, while a 1400 px one gives
            // 1 and decodes at full size, so images up to 1499 px on the long side are not
            // reduced. BitmapFactory may round the sample down to a power of two, so 5 can act as
            // 4 and give 1000x750.
            int sampleSize = Math.max(outWidth, outHeight) > 750 ? Math.max(outWidth, outHeight) / 750 : defaultSampleSize;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap decoded = BitmapFactory.decodeStream(ImageUtils.open(this, Uri.parse(path)), null, options);
            // A stream that cannot be decoded gives null here, and the method then returns null.
            // Callers pass that straight to setImageBitmap.
            if (decoded != null) {
                Matrix matrix = new Matrix();
                // Rotates by the EXIF angle so a photo stored sideways shows upright. The matrix
                // is applied with filtering, so turned pixels are smoothed.
                matrix.setRotate(getExifRotation(path));
                bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // saves the bitmap as a JPEG in the gallery's app album, returns its content URI or null
    private String saveBitmapToStorage(Bitmap bitmap) {
        // Passes the current time as the third argument and null as the fourth. The result is null
        // when nothing was saved, and ShareImageTask checks for that before opening the share
        // screen.
        Uri savedUri = MediaStoreHelper.saveBitmapToGallery(this, bitmap, System.currentTimeMillis(), null);
        return savedUri != null ? savedUri.toString() : null;
    }

    /**
     * Moves edit mode from the previous overlay to editable. editable must not be null, since
     * setInEdit is called on it without a check.
     */
    private void setActiveEditable(EditableOverlayView editable) {
        EditableOverlayView previous = activeEditable;
        if (previous != null) {
            previous.setInEdit(false);
        }
        activeEditable = editable;
        editable.setInEdit(true);
    }

    
    /**
     * Second photo slot, used only by double frames. Its picture comes from second_gal_path or
     * from a gallery pick for touch_image_2.
     */
    private MyTouchImageView bottomImage;
    /**
     * Container of the second photo slot; its layout params are bottomParams.
     */
    private RelativeLayout bottomLayout;
    /**
     * First photo slot, used by both frame types. The tilts set by the layout methods go on this
     * view, not on its container.
     */
    private MyTouchImageView firstImage;
    /**
     * Container of the first photo slot; its layout params are topParams.
     */
    private RelativeLayout firstContainer;
    /**
     * Created once in the first layout pass at the full frame-area size, then only changed in
     * place. Every layout method sets margins on these same objects and re-applies them. They are
     * null until that pass, so a layout method called earlier throws into its catch block.
     */
    private RelativeLayout.LayoutParams bottomParams;
    private RelativeLayout.LayoutParams topParams;

    // Places and rotates the two photo slots to fit the chosen double frame.
    private void applyFrameMargins(String framePath) {
        // A null framePath, or any null view or params field, throws inside the try and is
        // swallowed, leaving both slots as they were.
        int indexOf;
        String substring;
        int i = 0;
        try {
            // Keeps only the file name, so "dir/double_frame_14.png" becomes "double_frame_14.png"
            // and selects case 3. The folder part plays no role.
            indexOf = framePath.lastIndexOf("/");
            substring = framePath.substring(indexOf + 1);

            switch (substring) {
                // Downloaded double frames are numbered 11 to 30 and map to cases 0 to 19, each
                // case being the number minus 11.
                case "double_frame_11.png":
                    i = 0;
                    break;
                case "double_frame_12.png":
                    i = 1;
                    break;
                case "double_frame_13.png":
                    i = 2;
                    break;
                case "double_frame_14.png":
                    i = 3;
                    break;
                case "double_frame_15.png":
                    i = 4;
                    break;
                case "double_frame_16.png":
                    i = 5;
                    break;
                case "double_frame_17.png":
                    i = 6;
                    break;
                case "double_frame_18.png":
                    i = 7;
                    break;
                case "double_frame_19.png":
                    i = 8;
                    break;
                case "double_frame_20.png":
                    i = 9;
                    break;
                case "double_frame_21.png":
                    i = 10;
                    break;
                case "double_frame_22.png":
                    i = 11;
                    break;
                case "double_frame_23.png":
                    i = 12;
                    break;
                case "double_frame_24.png":
                    i = 13;
                    break;
                case "double_frame_25.png":
                    i = 14;
                    break;
                case "double_frame_26.png":
                    i = 15;
                    break;
                case "double_frame_27.png":
                    i = 16;
                    break;
                case "double_frame_28.png":
                    i = 17;
                    break;
                case "double_frame_29.png":
                    i = 18;
                    break;
                case "double_frame_30.png":
                    i = 19;
                    break;
                // Any other name gives -1, which matches no case below. The slots keep their
                // previous margins and tilt, while the params are still re-applied.
                default:
                    i = -1;
                    break;
            }

            // Margins are left, top, right, bottom, each the measured size divided by a per-frame
            // constant and truncated. For case 0 in a 1080x1920 area: 1080 / 12.99 = 83, 1920 /
            // 13.99 = 137, 1080 / 2.99 = 361, 1920 / 1.56 = 1230.
            switch (i) {
                case 0:
                    topParams.setMargins((int) (((double) this.screenWidth) / 12.99d), (int) (((double) this.screenHeight) / 13.99d), (int) (((double) this.screenWidth) / 2.99d), (int) (((double) this.screenHeight) / 1.56d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 2.79d), (int) (((double) this.screenHeight) / 2.7d), (int) (((double) this.screenWidth) / 12.99d), (int) (((double) this.screenHeight) / 3.29d));
                    // setRotation sets an absolute angle. The 0 is replaced at once, and the slot
                    // ends at -8 degrees, tilted counterclockwise.
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-8.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-2.0f);
                    break;
                case 1:
                    topParams.setMargins((int) (((double) this.screenWidth) / 14.99d), (int) (((double) this.screenHeight) / 11.99d), (int) (((double) this.screenWidth) / 4.59d), (int) (((double) this.screenHeight) / 1.79d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 6.99d), (int) (((double) this.screenHeight) / 1.96d), (int) (((double) this.screenWidth) / 14.99d), (int) (((double) this.screenHeight) / 11.99d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-17.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(13.0f);
                    break;
                case 2:
                    topParams.setMargins((int) (((double) this.screenWidth) / 2.69d), (int) (((double) this.screenHeight) / 18.99d), (int) (((double) this.screenWidth) / 8.65d), (int) (((double) this.screenHeight) / 1.54d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.59d), (int) (((double) this.screenHeight) / 2.19d), (int) (((double) this.screenWidth) / 4.39d), (int) (((double) this.screenHeight) / 4.24d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-10.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(8.0f);
                    break;
                case 3:
                    topParams.setMargins((int) (((double) this.screenWidth) / 3.89d), (int) (((double) this.screenHeight) / 17.59d), (int) (((double) this.screenWidth) / 13.99d), (int) (((double) this.screenHeight) / 1.72d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 6.99d), (int) (((double) this.screenHeight) / 2.39d), (int) (((double) this.screenWidth) / 5.09d), (int) (((double) this.screenHeight) / 5.59d));
                    // Cases that only set 0 clear any tilt a previous frame left on the same
                    // views, since the views are reused across frame changes.
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 4:
                    topParams.setMargins((int) (((double) this.screenWidth) / 5.69d), (int) (((double) this.screenHeight) / 11.99d), (int) (((double) this.screenWidth) / 4.99d), (int) (((double) this.screenHeight) / 1.82d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 5.29d), (int) (((double) this.screenHeight) / 1.86d), (int) (((double) this.screenWidth) / 5.36d), (int) (((double) this.screenHeight) / 9.49d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-8.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(8.0f);
                    break;
                case 5:
                    topParams.setMargins((int) (((double) this.screenWidth) / 5.39d), (int) (((double) this.screenHeight) / 12.99d), (int) (((double) this.screenWidth) / 3.69d), (int) (((double) this.screenHeight) / 1.67d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.59d), (int) (((double) this.screenHeight) / 1.78d), (int) (((double) this.screenWidth) / 5.59d), (int) (((double) this.screenHeight) / 8.49d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 6:
                    topParams.setMargins((int) (((double) this.screenWidth) / 4.59d), (int) (((double) this.screenHeight) / 15.99d), (int) (((double) this.screenWidth) / 6.59d), (int) (((double) this.screenHeight) / 1.82d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 8.69d), (int) (((double) this.screenHeight) / 2.1d), (int) (((double) this.screenWidth) / 4.99d), (int) (((double) this.screenHeight) / 9.89d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 7:
                    topParams.setMargins((int) (((double) this.screenWidth) / 6.59d), (int) (((double) this.screenHeight) / 10.59d), (int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 1.79d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.59d), (int) (((double) this.screenHeight) / 1.77d), (int) (((double) this.screenWidth) / 7.49d), (int) (((double) this.screenHeight) / 9.89d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 8:
                    topParams.setMargins((int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 9.89d), (int) (((double) this.screenWidth) / 3.59d), (int) (((double) this.screenHeight) / 1.636d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.19d), (int) (((double) this.screenHeight) / 1.67d), (int) (((double) this.screenWidth) / 4.39d), (int) (((double) this.screenHeight) / 8.89d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-31.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(31.0f);
                    break;
                case 9:
                    topParams.setMargins((int) (((double) this.screenWidth) / 6.59d), (int) (((double) this.screenHeight) / 7.39d), (int) (((double) this.screenWidth) / 4.79d), (int) (((double) this.screenHeight) / 1.78d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 5.39d), (int) (((double) this.screenHeight) / 1.86d), (int) (((double) this.screenWidth) / 5.59d), (int) (((double) this.screenHeight) / 6.59d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 10:
                    topParams.setMargins((int) (((double) this.screenWidth) / 6.99d), (int) (((double) this.screenHeight) / 14.99d), (int) (((double) this.screenWidth) / 8.39d), (int) (((double) this.screenHeight) / 1.63d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 8.59d), (int) (((double) this.screenHeight) / 1.88d), (int) (((double) this.screenWidth) / 2.49d), (int) (((double) this.screenHeight) / 13.99d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-11.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-11.0f);
                    break;
                case 11:
                    topParams.setMargins((int) (((double) this.screenWidth) / 5.99d), (int) (((double) this.screenHeight) / 8.39d), (int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 1.8d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 4.19d), (int) (((double) this.screenHeight) / 1.84d), (int) (((double) this.screenWidth) / 4.99d), (int) (((double) this.screenHeight) / 9.19d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 12:
                    topParams.setMargins((int) (((double) this.screenWidth) / 4.49d), (int) (((double) this.screenHeight) / 8.25d), (int) (((double) this.screenWidth) / 4.65d), (int) (((double) this.screenHeight) / 1.82d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 4.55d), (int) (((double) this.screenHeight) / 1.76d), (int) (((double) this.screenWidth) / 4.89d), (int) (((double) this.screenHeight) / 9.69d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 13:
                    topParams.setMargins((int) (((double) this.screenWidth) / 6.29d), (int) (((double) this.screenHeight) / 19.99d), (int) (((double) this.screenWidth) / 2.49d), (int) (((double) this.screenHeight) / 1.46d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 2.29d), (int) (((double) this.screenHeight) / 2.99d), (int) (((double) this.screenWidth) / 11.99d), (int) (((double) this.screenHeight) / 2.99d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-6.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-11.0f);
                    break;
                case 14:
                    topParams.setMargins((int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 7.79d), (int) (((double) this.screenWidth) / 3.49d), (int) (((double) this.screenHeight) / 1.68d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.39d), (int) (((double) this.screenHeight) / 1.76d), (int) (((double) this.screenWidth) / 4.19d), (int) (((double) this.screenHeight) / 6.99d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 15:
                    topParams.setMargins((int) (((double) this.screenWidth) / 4.49d), (int) (((double) this.screenHeight) / 6.99d), (int) (((double) this.screenWidth) / 5.29d), (int) (((double) this.screenHeight) / 1.65d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 4.85d), (int) (((double) this.screenHeight) / 1.68d), (int) (((double) this.screenWidth) / 4.75d), (int) (((double) this.screenHeight) / 5.99d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-14.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-13.0f);
                    break;
                case 16:
                    topParams.setMargins((int) (((double) this.screenWidth) / 5.29d), (int) (((double) this.screenHeight) / 17.99d), (int) (((double) this.screenWidth) / 7.59d), (int) (((double) this.screenHeight) / 1.64d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 9.35d), (int) (((double) this.screenHeight) / 2.49d), (int) (((double) this.screenWidth) / 4.29d), (int) (((double) this.screenHeight) / 3.79d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-13.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-8.0f);
                    break;
                case 17:
                    topParams.setMargins((int) (((double) this.screenWidth) / 4.19d), (int) (((double) this.screenHeight) / 7.69d), (int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 1.77d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 4.1d), (int) (((double) this.screenHeight) / 1.72d), (int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 8.69d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-10.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-10.0f);
                    break;
                case 18:
                    topParams.setMargins((int) (((double) this.screenWidth) / 6.59d), (int) (((double) this.screenHeight) / 14.99d), (int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 1.5d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.79d), (int) (((double) this.screenHeight) / 2.49d), (int) (((double) this.screenWidth) / 14.99d), (int) (((double) this.screenHeight) / 3.59d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-5.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-10.0f);
                    break;
                case 19:
                    topParams.setMargins((int) (((double) this.screenWidth) / 5.49d), (int) (((double) this.screenHeight) / 12.99d), (int) (((double) this.screenWidth) / 4.59d), (int) (((double) this.screenHeight) / 1.81d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 4.59d), (int) (((double) this.screenHeight) / 1.8d), (int) (((double) this.screenWidth) / 5.89d), (int) (((double) this.screenHeight) / 13.99d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
            }
            // Setting the mutated params again makes the containers lay out with the new margins.
            // Changing the params object alone would not schedule a new layout.
            this.firstContainer.setLayoutParams(this.topParams);
            this.firstContainer.invalidate();
            this.bottomLayout.setLayoutParams(this.bottomParams);
            this.bottomLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private ArrayList<String> galleryPaths;
    private FrameOptionsAdapter frameAdapter;
    private int currentIndex;
    private int lastFrameIndex;

    /**
     * Puts back the committed frame currentIndex after the user previewed others; Back and Cancel
     * in the frame list call it. It repeats onFrameChanged's position mapping, then points the
     * adapter back at currentIndex.
     */
    private void applySelectedFrame() {
        try {
            // -1 stands for no frame; in that case nothing is changed.
            if (currentIndex != -1) {
                if (frameType.equals(singleFramesFolder)) {
                    if (currentIndex < singleFrames.length) {
                        previewImage.setImageResource(singleFrames[currentIndex]);
                        setFrameLayout(currentIndex);
                    } else {
                        // Downloaded frames are decoded at full size from their folder path.
                        // Position 12 reads galleryPaths.get(2).
                        Bitmap bitmap = BitmapFactory.decodeFile(galleryPaths.get(currentIndex
                                - singleFrames.length));
                        previewImage.setImageBitmap(bitmap);
                        applyFrameLayout(galleryPaths.get(currentIndex - singleFrames.length));
                    }
                } else if (frameType.equals(doubleFramesFolder)) {
                    if (currentIndex < doubleFrames.length) {
                        previewImage.setImageResource(doubleFrames[currentIndex]);
                        arrangeImages(currentIndex);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(galleryPaths.get(currentIndex - doubleFrames.length));
                        previewImage.setImageBitmap(bitmap);
                        applyFrameMargins(galleryPaths.get(currentIndex - doubleFrames.length));
                    }
                }
                // Both rows are refreshed, the one being restored and the one last previewed, and
                // the adapter is told that currentIndex is the selected position.
                frameAdapter.notifyItemChanged(currentIndex);
                frameAdapter.notifyItemChanged(lastFrameIndex);
                frameAdapter.setSelectedPosition(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Places and tilts the photo area so it fits the opening of the chosen single frame.
    private void setFrameLayout(int position) {
        try {
            // Single frames use only the first slot. The second slot's params get left and top 0
            // and right and bottom margins one pixel short of the area size, which is 1079 and
            // 1919 for a 1080x1920 area.
            bottomParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            // position is a bundled frame index, 0 to 9. Any other value changes no margins, so
            // the first slot keeps its last placement. For case 2 in 1080x1920: 1080 / 5.3 = 203,
            // 1920 / 4.25 = 451, 1080 / 5.6 = 192, 1920 / 4.35 = 441, then a 9 degree clockwise
            // tilt.
            switch (position) {
                case 0:
                    topParams.setMargins((int) (screenWidth / 7.56), (int) (screenHeight / 3.7), (int) (screenWidth / 5.16), (int) (screenHeight / 3.1));
                    firstImage.setRotation(0);
                    break;
                case 1:
                    topParams.setMargins((int) (screenWidth / 11.5), (int) (screenHeight / 7.86), (int) (screenWidth / 4.00), (int) (screenHeight / 4.3));
                    firstImage.setRotation(0);
                    break;
                case 2:
                    topParams.setMargins((int) (screenWidth / 5.3), (int) (screenHeight / 4.25), (int) (screenWidth / 5.6), (int) (screenHeight / 4.35));
                    firstImage.setRotation(0);
                    firstImage.setRotation(9);
                    break;
                case 3:
                    topParams.setMargins((int) (screenWidth / 5.40), (int) (screenHeight / 5.69), (int) (screenWidth / 5.15), (int) (screenHeight / 3.79));
                    firstImage.setRotation(0);
                    break;
                case 4:
                    topParams.setMargins((int) (screenWidth / 3.85), (int) (screenHeight / 3.76), (int) (screenWidth / 4.80), (int) (screenHeight / 4.55));
                    firstImage.setRotation(0);
                    firstImage.setRotation(5);
                    break;
                case 5:
                    topParams.setMargins((int) (screenWidth / 5.38), (int) (screenHeight / 5.15), (int) (screenWidth / 8.00), (int) (screenHeight / 3.40));
                    firstImage.setRotation(0);
                    firstImage.setRotation(5);
                    break;
                case 6:
                    topParams.setMargins((int) (screenWidth / 9.25), (int) (screenHeight / 5.35), (int) (screenWidth / 7.65), (int) (screenHeight / 5.90));
                    firstImage.setRotation(0);
                    firstImage.setRotation(-13);
                    break;
                case 7:
                    topParams.setMargins((int) (screenWidth / 5.00), (int) (screenHeight / 5.00), (int) (screenWidth / 5.40), (int) (screenHeight / 5.19));
                    firstImage.setRotation(0);
                    break;
                case 8:
                    topParams.setMargins((int) (screenWidth / 8.65), (int) (screenHeight / 5.00), (int) (screenWidth / 6.30), (int) (screenHeight / 4.20));
                    firstImage.setRotation(0);
                    firstImage.setRotation(-2);
                    break;
                case 9:
                    topParams.setMargins((int) (screenWidth / 7.55), (int) (screenHeight / 6.99), (int) (screenWidth / 6.25), (int) (screenHeight / 4.20));
                    firstImage.setRotation(0);
                    firstImage.setRotation(12);
                    break;
            }
            firstContainer.setLayoutParams(topParams);
            firstContainer.invalidate();
            bottomLayout.setLayoutParams(bottomParams);
            bottomLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Places the two photo slots in the opening of the chosen built-in double frame: the first in
    // its upper half, the second in its lower half; odd frames tilt them towards each other.
    private void arrangeImages(int position) {
        try {
            // Integer division. For 1080x1920 the first slot gets 135, 240, 135, 960 and the
            // second gets 135, 960, 135, 240, so the two meet at half the height.
            topParams.setMargins(screenWidth / 8, screenHeight / 8, screenWidth / 8, screenHeight / 2);
            bottomParams.setMargins(screenWidth / 8, screenHeight / 2, screenWidth / 8, screenHeight / 8);
            // Even positions stand straight. Odd ones, say position 3, turn the first slot -4
            // degrees and the second +4 degrees.
            firstImage.setRotation(position % 2 == 0 ? 0 : -4);
            bottomImage.setRotation(position % 2 == 0 ? 0 : 4);
            firstContainer.setLayoutParams(topParams);
            firstContainer.invalidate();
            bottomLayout.setLayoutParams(bottomParams);
            bottomLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Positions and tilts the photo container so it fits the cut-out of the selected frame.
    private void applyFrameLayout(String frameId) {
        try {

            // This int shadows the String field of the same name inside this method, so frameType
            // here is the case number, not the folder type.
            int frameType = -1;
            // Only the file name is matched: ".../single_frame_17.png" selects case 6. The switch
            // has no default, so a name with no case leaves -1, and the slot keeps its previous
            // margins and tilt.
            String frameName = frameId.substring(frameId.lastIndexOf("/") + 1);
            // An alias, not a copy: setting margins on it changes topParams itself.
            RelativeLayout.LayoutParams frontImageParameter = topParams;
            // The second slot gets the same margins as in setFrameLayout, since single frames use
            // only the first slot.
            bottomParams.setMargins(0, 0, screenWidth - 1, (screenHeight - 1));

            switch (frameName) {
                case "single_frame_11.png":
                    frameType = 0;
                    break;

                case "single_frame_12.png":
                    frameType = 1;
                    break;

                case "single_frame_13.png":
                    frameType = 2;
                    break;

                case "single_frame_14.png":
                    frameType = 3;
                    break;

                case "single_frame_15.png":
                    frameType = 4;
                    break;

                case "single_frame_16.png":
                    frameType = 5;
                    break;

                case "single_frame_17.png":
                    frameType = 6;
                    break;

                case "single_frame_18.png":
                    frameType = 7;
                    break;

                case "single_frame_19.png":
                    frameType = 8;
                    break;

                case "single_frame_20.png":
                    frameType = 9;
                    break;

                case "single_frame_21.png":
                    frameType = 10;
                    break;

                case "single_frame_22.png":
                    frameType = 11;
                    break;

                case "single_frame_23.png":
                    frameType = 12;
                    break;

                case "single_frame_24.png":
                    frameType = 13;
                    break;

                case "single_frame_25.png":
                    frameType = 14;
                    break;

                case "single_frame_26.png":
                    frameType = 15;
                    break;

                case "single_frame_27.png":
                    frameType = 16;
                    break;

                case "single_frame_28.png":
                    frameType = 17;
                    break;

                case "single_frame_29.png":
                    frameType = 18;
                    break;

                case "single_frame_30.png":
                    frameType = 19;
                    break;
            }

            // For case 6 in a 1080x1920 area: 1080 / 5.49 = 196, 1920 / 5.56 = 345, 1080 / 6.69 =
            // 161, 1920 / 3.29 = 583, then a 15 degree counterclockwise tilt.
            switch (frameType) {
                case 0:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.36),
                            (int) (screenHeight / 4.19),
                            (int) (screenWidth / 12.55),
                            (int) (screenHeight / 3.8));

                    firstImage.setRotation(0);
                    firstImage.setRotation(1f);
                    break;

                case 1:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 6.19),
                            (int) (screenHeight / 8.89),
                            (int) (screenWidth / 11.39),
                            (int) (screenHeight / 2.19));

                    firstImage.setRotation(0);
                    firstImage.setRotation(10f);
                    break;

                case 2:
                    frontImageParameter.setMargins((int) (screenWidth / 4.76), (int) (screenHeight / 10.29), (int) (screenWidth / 6.5), (int) (screenHeight / 2.6));
                    firstImage.setRotation(0);
                    firstImage.setRotation(-15);
                    break;

                case 3:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 12.99), (int) (screenHeight / 2.79),
                            (int) (screenWidth / 6.5), (int) (screenHeight / 8.75));

                    firstImage.setRotation(0);
                    firstImage.setRotation(18);
                    break;

                case 4:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 5.59), (int) (screenHeight / 6.86),
                            (int) (screenWidth / 3.99), (int) (screenHeight / 2.35));

                    firstImage.setRotation(0);
                    firstImage.setRotation(-1);
                    break;

                case 5:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.79), (int) (screenHeight / 5.29),
                            (int) (screenWidth / 8.89), (int) (screenHeight / 2.69));

                    firstImage.setRotation(0);
                    firstImage.setRotation(8);
                    break;

                case 6:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 5.49), (int) (screenHeight / 5.56),
                            (int) (screenWidth / 6.69), (int) (screenHeight / 3.29));

                    firstImage.setRotation(0);
                    firstImage.setRotation(-15);
                    break;

                case 7:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.45), (int) (screenHeight / 7.29),
                            (int) (screenWidth / 7.29), (int) (screenHeight / 2.59));

                    firstImage.setRotation(0);
                    firstImage.setRotation(7);
                    break;

                case 8:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 8.19), (int) (screenHeight / 5.19),
                            (int) (screenWidth / 5.99), (int) (screenHeight / 2.89));

                    firstImage.setRotation(0);
                    break;

                case 9:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 5.39), (int) (screenHeight / 4.59),
                            (int) (screenWidth / 5.19), (int) (screenHeight / 3.5));

                    firstImage.setRotation(0);
                    break;

                case 10:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.99), (int) (screenHeight / 3.49),
                            (int) (screenWidth / 3.79), (int) (screenHeight / 3.49));

                    firstImage.setRotation(0);
                    break;

                case 11:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 8.99), (int) (screenHeight / 7.19),
                            (int) (screenWidth / 25.99), (int) (screenHeight / 5.39));

                    firstImage.setRotation(0);
                    firstImage.setRotation(-8);
                    break;

                case 12:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 20.99), (int) (screenHeight / 2.79),
                            (int) (screenWidth / 3.1), (int) (screenHeight / 3.3));

                    firstImage.setRotation(0);
                    break;

                case 13:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 4.93), (int) (screenHeight / 5.35),
                            (int) (screenWidth / 8.46), (int) (screenHeight / 3.49));

                    firstImage.setRotation(0);
                    firstImage.setRotation(6);
                    break;

                case 14:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 4.55), (int) (screenHeight / 4.06),
                            (int) (screenWidth / 5.49), (int) (screenHeight / 3.1));

                    firstImage.setRotation(0);
                    firstImage.setRotation(5);
                    break;

                case 15:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.06), (int) (screenHeight / 4.06),
                            (int) (screenWidth / 3.79), (int) (screenHeight / 2.71));

                    firstImage.setRotation(0);
                    break;

                case 16:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 4.69), (int) (screenHeight / 6.59),
                            (int) (screenWidth / 7.36), (int) (screenHeight / 3.06));

                    firstImage.setRotation(0);
                    firstImage.setRotation(8);
                    break;

                case 17:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.42), (int) (screenHeight / 3.55),
                            (int) (screenWidth / 5.59), (int) (screenHeight / 3.26));

                    firstImage.setRotation(0);
                    firstImage.setRotation((float) -8);
                    break;

                case 18:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 5.85), (int) (screenHeight / 4.79),
                            (int) (screenWidth / 6.05), (int) (screenHeight / 3.89));

                    firstImage.setRotation(0);
                    firstImage.setRotation(9);
                    break;

                case 19:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 6.85), (int) (screenHeight / 5.96),
                            (int) (screenWidth / 6.29), (int) (screenHeight / 4.35));

                    firstImage.setRotation(0);
                    break;

            }

            // frontImageParameter is topParams, so this re-applies both mutated params to their
            // containers.
            firstContainer.setLayoutParams(frontImageParameter);
            firstContainer.invalidate();
            bottomLayout.setLayoutParams(bottomParams);
            bottomLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Bounce animation shared by both dialog buttons. It is reloaded on every dialog show, and its
     * single end listener decides what happens from pendingAction.
     */
    private Animation animation;
    /**
     * Root view of the dialog content and the target of the open and close rotations. It exists
     * only after showChangeImageDialog has inflated the content.
     */
    private RelativeLayout changeDialogRoot;
    private TextView changeCardText;
    /**
     * Created once in onCreate and reused. Each show replaces its content view and its listeners.
     */
    private Dialog changeImageDialog;
    /**
     * Overlay holding the frame list. Whether it is visible decides what Back does.
     */
    private RelativeLayout changeFramesLayout;
    /**
     * Holds the photo slots, the frame and the overlays. ShareImageTask captures this view, and
     * new stickers and text are added to it.
     */
    private RelativeLayout captureFrameLayout;
    /**
     * Icon ids for the frame list: the bundled icons first, then one matched icon per downloaded
     * frame file.
     */
    private ArrayList<Integer> frameIds;
    /**
     * Scratch list of matched icons for downloaded frames, cleared and refilled on each
     * loadGalleryIds call.
     */
    private ArrayList<Integer> frameResIds;
    private File frameDir;
    /**
     * Folder of downloaded frames for the current type. Each galleryPaths entry is this path, "/",
     * then a file name.
     */
    private String frameFolderPath;
    /**
     * Set by the dialog buttons before the shared animation runs, and read when it ends.
     */
    private int pendingAction;
    private TextView noCardText;
    /**
     * Paths of the photos in the first and second slots. They are set from first_gal_path and
     * second_gal_path, replaced by gallery picks, and shown in the change-image dialog.
     */
    private String cachedFramePath, cachedStickerPath;
    /**
     * "touch_image_1" or "touch_image_2": the slot whose change-image dialog was opened last.
     * onActivityResult uses it to decide which slot gets the gallery pick.
     */
    private String activeTouchKey;
    /**
     * Display width in pixels. The dialog's photo card is a square of this divided by 2.3.
     */
    private int imageSize;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Tour anchors in order: frame change, stickers, text, save. They are indexed together with
     * menuTitles and menuGravities.
     */
    private View[] framePanels;
    private boolean isFirst;
    /**
     * The frame-change button. It opens the frame list and gives the centre point for the list's
     * reveal and hide animations.
     */
    private FrameLayout bottomSheetContainer;

    /**
     * Opens the dialog for one photo slot, with the slot's current photo and two choices: close,
     * or close and pick a new photo from the gallery.
     */
    private void showChangeImageDialog(String touchKey) {
        try {
            // Stored first, so the gallery result can be routed to this slot even if a later step
            // fails.
            this.activeTouchKey = touchKey;
            if (this.changeImageDialog.getWindow() != null) {
                this.changeImageDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                // The dialog hides the status bar.
                this.changeImageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            this.animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            // The content is inflated anew on each show, so the views found below are fresh and
            // every listener is set again.
            this.changeImageDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.change_frame_image_dialog_layout, null, false));
            CardView cardView = this.changeImageDialog.findViewById(R.id.current_image_card);
            ImageView imageView = this.changeImageDialog.findViewById(R.id.iv_user_changing_img);
            this.noCardText = this.changeImageDialog.findViewById(R.id.no_card_view);
            this.changeCardText = this.changeImageDialog.findViewById(R.id.change_card_view);
            ImageButton imageButton = this.changeImageDialog.findViewById(R.id.img_btn_img_cancel);
            this.changeDialogRoot = this.changeImageDialog.findViewById(R.id.root_dialog_rel);
            // A square card of imageSize / 2.3, so a 1080 px wide display gives 469 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (this.imageSize / 2.3d), (int) (this.imageSize / 2.3d));
            // The card is centred horizontally, below the cancel row.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.dialog_cancel_rel);
            cardView.setLayoutParams(layoutParams);
            String imagePath = null;
            // Any other key leaves imagePath null, and Glide then gets a null model for the card
            // image.
            if (touchKey.equals("touch_image_1")) {
                imagePath = this.cachedFramePath;
            } else if (touchKey.equals("touch_image_2")) {
                imagePath = this.cachedStickerPath;
            }
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(true);
            RequestBuilder<Drawable> applyDefaultRequestOptions = Glide.with(this).load(imagePath).apply(requestOptions);
            applyDefaultRequestOptions.into(imageView);

            // 6600: just close the dialog, 6601: close it and pick a new image
            this.changeCardText.setOnClickListener(v -> {
                // Each button stops the other's animation and restarts the shared one. After quick
                // taps on both, only the last tap's pendingAction is seen when the animation ends.
                this.noCardText.clearAnimation();
                this.pendingAction = 6601;
                this.changeCardText.startAnimation(this.animation);
            });
            this.noCardText.setOnClickListener(v -> {
                this.changeCardText.clearAnimation();
                this.pendingAction = 6600;
                this.noCardText.startAnimation(this.animation);
            });
            // The cancel button closes at once through the same rotate-and-dismiss path, without
            // the bounce.
            imageButton.setOnClickListener(v -> {
                if (this.changeImageDialog != null && this.changeImageDialog.isShowing()) {
                    onFrameLoaded(DialogAnimation.RotateRight);
                }
            });
            this.animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Any other pendingAction value, including the initial 0, leaves the dialog as
                    // it is.
                    if (pendingAction == 6600) {
                        if (changeImageDialog != null && changeImageDialog.isShowing()) {
                            onFrameLoaded(DialogAnimation.RotateRight);
                        }
                    } else if (pendingAction == 6601) {
                        if (changeImageDialog != null && changeImageDialog.isShowing()) {
                            onFrameLoaded(DialogAnimation.RotateRight);
                        }
                        // Runs 400 ms after the close starts, while the dismissal waits 500 ms, so
                        // AdActionHelper.showAd is called before the dialog is gone. The last
                        // argument is 0 for single frames and 1 otherwise, and the gallery launch
                        // is passed in as the callback.
                        new Handler().postDelayed(() -> {
                            AdActionHelper.showAd(SingleDoubleFrameSelectedActivity.this, () -> {
                                Intent photoAlbumIntent = new Intent(SingleDoubleFrameSelectedActivity.this, GalleryActivity.class);
                                photoAlbumIntent.putExtra("isFromShapeChangeActivity", true);
                                // The result comes back to onActivityResult under
                                // galleryRequestCode, with the pick in the single_gallery_image
                                // extra.
                                startActivityForResult(photoAlbumIntent, galleryRequestCode);
                            }, frameType.equals(singleFramesFolder) ? 0 : 1);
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
            // The dialog rotates one way on show and the other way on dismiss. These listeners
            // replace the ones set on the previous show.
            this.changeImageDialog.setOnShowListener(dialog -> animateDialog(DialogAnimation.RotateLeft));
            this.changeImageDialog.setOnDismissListener(dialog -> animateDialog(DialogAnimation.RotateRight));
            // Keeps a second call from showing a dialog that is already open.
            if (this.changeImageDialog != null && !this.changeImageDialog.isShowing()) {
                this.changeImageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Previews the tapped frame without committing it. Only lastFrameIndex changes; Done copies it
     * into currentIndex, while Cancel or Back discards it.
     */
    @Override
    public void onFrameChanged(int position) {
        try {
            lastFrameIndex = position;
            if (frameType.equals(singleFramesFolder)) {
                // Same mapping as applySelectedFrame. For a double frame, position 14 loads
                // galleryPaths.get(4) and lays out the slots from that file's name.
                if (position < this.singleFrames.length) {
                    this.previewImage.setImageResource(this.singleFrames[position]);
                    setFrameLayout(position);
                } else {
                    this.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.galleryPaths.get(position - this.singleFrames.length)));
                    applyFrameLayout(this.galleryPaths.get(position - this.singleFrames.length));
                }
            } else if (frameType.equals(doubleFramesFolder)) {
                if (position < this.doubleFrames.length) {
                    this.previewImage.setImageResource(this.doubleFrames[position]);
                    arrangeImages(position);
                } else {
                    this.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.galleryPaths.get(position - this.doubleFrames.length)));
                    applyFrameMargins(this.galleryPaths.get(position - this.doubleFrames.length));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position must be 0 to 39 to index stickerIds. The sticker becomes a new overlay in edit
     * mode, and the sheet closes.
     */
    @Override
    public void onStickerChosen(int position) {
        addSticker(stickerIds[position], null);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * This steps through framePanels, menuTitles and menuGravities with one shared index, so the
     * three arrays must have the same length.
     */
    private void showToolTipTour(View view, String title, int gravity) {
        ToolTip.ToolTipBuilder toolTipBuilder = new ToolTip.ToolTipBuilder(this);
        toolTipBuilder.setAnchor(view);
        toolTipBuilder.setText(title);
        // Each Next shows the following stop. After the fourth, menuIndex becomes 4, which equals
        // framePanels.length, and the tour ends.
        toolTipBuilder.setOnNextListener(view2 -> {
            menuIndex++;
            if (menuIndex != framePanels.length) {
                showToolTipTour(framePanels[menuIndex], menuTitles[menuIndex], menuGravities[menuIndex]);
            } else {
                // After 200 ms the whole screen is enabled again and the type's preference is set
                // to false. framesEnabled is then false on later visits, so the tour does not show
                // again.
                new Handler().postDelayed(() -> {
                    setViewsEnabled(coordinatorLayout, true);
                    if (frameType.equals(singleFramesFolder)) {
                        prefsEditor.putBoolean("single_frames", false).apply();
                    } else if (frameType.equals(doubleFramesFolder)) {
                        prefsEditor.putBoolean("double_frames", false).apply();
                    }
                }, 200);
            }
        });
        toolTipBuilder.setGravity(gravity);
        toolTipBuilder.setDismissOnTouch(true);
        toolTipBuilder.setShowArrow(false);
        toolTipBuilder.setRoundedCorners(true);
        toolTipBuilder.setTextColor(getResources().getColor(R.color.White));
        toolTipBuilder.setBackgroundColor(getResources().getColor(R.color.tool_tip_color));
        toolTipBuilder.setShadowColor(Color.BLACK);
        toolTipBuilder.build().show();
    }

    /**
     * Plays the effect for 400 ms on changeDialogRoot, which exists only once
     * showChangeImageDialog has inflated the content.
     */
    private void animateDialog(DialogAnimation dialogAnimation) {
        BaseEffects createAnimator = dialogAnimation.getEffects();
        createAnimator.setDuration(400);
        createAnimator.start(this.changeDialogRoot);
    }

    /**
     * Rebuilds galleryPaths from the .png files in frameDir. Entry i is the frame at list position
     * 10 + i, so its order has to match what loadGalleryIds and editorPosition get from the same
     * folder.
     */
    private void loadGalleryPaths() {
        try {
            this.galleryPaths.clear();
            if (!this.frameDir.exists()) {
                this.frameDir.mkdirs();
            }
            // When File.list cannot read the folder it returns null. That throws at list.length
            // and is caught, leaving galleryPaths empty.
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

    /**
     * The position this editor gives the frame that a caller's URL list shows at position: a
     * bundled frame (below 10) keeps it; a downloaded one is 10 plus its file's place among the
     * folder's .png names, as loadGalleryPaths lists them.
     */
    public static int editorPosition(int position, String[] frameUrls, String framesPath) {
        if (position < 10) {
            return position;
        }
        // For position 12, frameUrls[2] ends in "double_frame_15.png"; if the folder lists
        // double_frame_14.png then double_frame_15.png, the result is 10 + 1 = 11. A name not in
        // the folder gives indexOf -1 and a result of 9.
        String url = frameUrls[position - 10];
        // An unreadable folder makes list return null. Arrays.asList then throws to the caller,
        // since nothing here catches it.
        String[] names = new File(framesPath).list((file, str) -> str.endsWith(".png"));
        return 10 + Arrays.asList(names).indexOf(url.substring(url.lastIndexOf("/") + 1));
    }

    /**
     * Rebuilds frameIds for the frame list: the ten bundled icons, then, for each downloaded file,
     * the first extra icon whose resource name contains the file's number.
     */
    private void loadGalleryIds() {
        try {
            if (!frameDir.exists()) {
                frameDir.mkdirs();
            }
            frameResIds.clear();
            frameIds.clear();
            String[] list = frameDir.list((file, str) -> str.endsWith(".png"));
            if (frameType.equals(SingleDoubleFrameSelectedActivity.this.singleFramesFolder)) {
                // A name with fewer than three underscore parts throws inside the loop. The catch
                // below then leaves frameIds empty, because the bundled icons are added only after
                // the loop.
                if (list.length > 0) {
                    for (int j = 0; j < list.length; j++) {
                        // "double_frame_23.png" becomes "double_frame_23", then the parts double,
                        // frame and 23. The "23" is matched against entry names such as
                        // double_frame_icon_23.
                        String[] split = list[j].split("\\.")[0].split("_");
                        int i = 0;
                        while (true) {
                            // The search stops at the first icon, in array order, whose name
                            // contains the number. A file whose number matches no icon adds
                            // nothing.
                            if (i >= singleFrameExtraIcons.length) {
                                break;
                            } else if (getResources().getResourceEntryName(singleFrameExtraIcons[i]).contains(split[2])) {
                                frameResIds.add(singleFrameExtraIcons[i]);
                                break;
                            } else {
                                i++;
                            }
                        }
                    }
                }
                // Bundled icons go first so positions 0 to 9 match singleFrames. Matched extras
                // follow in file listing order.
                Collections.addAll(frameIds, singleFrameIcons);
                if (frameResIds.size() > 0) {
                    frameIds.addAll(frameResIds);
                }
            } else if (frameType.equals(doubleFramesFolder)) {
                if (list.length > 0) {
                    for (int j = 0; j < list.length; j++) {
                        String[] split = list[j].split("\\.")[0].split("_");
                        int i = 0;
                        while (true) {
                            if (i >= doubleFrameExtraIcons.length) {
                                break;
                            } else if (getResources().getResourceEntryName(doubleFrameExtraIcons[i]).contains(split[2])) {
                                frameResIds.add(doubleFrameExtraIcons[i]);
                                break;
                            } else {
                                i++;
                            }
                        }
                    }
                }
                Collections.addAll(frameIds, doubleFrameIcons);
                if (frameResIds.size() > 0) {
                    frameIds.addAll(frameResIds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one overlay over the frame area: a drawable when stickerResId is not 0, and a bitmap
     * when one is given. Text comes in as 0 plus a bitmap. The new overlay becomes the active one.
     */
    private void addSticker(int stickerResId, Bitmap bitmap) {
        try {
            EditableOverlayView editableOverlayView = new EditableOverlayView(this);
            if (stickerResId != 0) {
                editableOverlayView.setImageResource(stickerResId);
            }
            if (bitmap != null) {
                editableOverlayView.setBitmap(bitmap);
            }
            editableOverlayView.setOperationListener(new EditableOverlayView.StickerListener() {
                @Override
                public void onStickerSelected(EditableOverlayView editableOverlayView) {
                    // activeEditable is not null here, since the overlay was made active when it
                    // was added.
                    activeEditable.setInEdit(false);
                    activeEditable = editableOverlayView;
                    activeEditable.setInEdit(true);
                }

                @Override
                public void onFlipRequested(Bitmap bitmap) {
                    // The flip is a new mirrored copy of the bitmap handed over by the overlay.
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
            // -1 is MATCH_PARENT for both sides. Each overlay covers the whole frame area and is
            // drawn above the children added before it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            captureFrameLayout.addView(editableOverlayView, layoutParams);
            captureFrameLayout.invalidate();
            editableOverlayView.invalidate();
            setActiveEditable(editableOverlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws view into a new bitmap of its current size, after taking the active overlay out of
     * edit mode. Returns null when view is null or drawing fails.
     */
    private Bitmap captureView(View view) {
        EditableOverlayView eov = activeEditable;
        if (eov != null) eov.setInEdit(false);

        Bitmap bitmap = null;
        if (view != null) {
            try {
                try {
                    Bitmap.Config cfg = Bitmap.Config.ARGB_8888;
                    // A view not yet laid out has width 0, and createBitmap then throws. The outer
                    // catch logs it, and null is returned.
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), cfg);
                } catch (OutOfMemoryError oom) {
                    // Fall back to a smaller pixel format when memory runs out
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                }
                Canvas c = new Canvas(bitmap);
                view.draw(c);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        // Only a hint to the runtime to collect garbage; the returned bitmap stays referenced.
        System.gc();
        return bitmap;
    }

    /**
     * Closes the frame list with a shrinking circle, the reverse of the reveal that opened it, and
     * hides the list when the circle reaches 0. Before Lollipop it hides the list at once.
     */
    private void hideCoverWithReveal() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[] revealPoint = new int[2];
                bottomSheetContainer.getLocationOnScreen(revealPoint);
                // The centre is the button's screen x plus half its width, and half the button's
                // height above the list's bottom. With the button at x 0, 270 wide and 150 tall,
                // and a list 600 tall, that is (135, 525). The radius starts at twice the list
                // width.
                int x = revealPoint[0] + (bottomSheetContainer.getWidth() / 2);
                int y = (changeFramesLayout.getHeight() - (bottomSheetContainer.getHeight() / 2));
                int radius = changeFramesLayout.getWidth() * 2;
                Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(changeFramesLayout, x, y, radius, 0);
                createCircularReveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // INVISIBLE keeps the list laid out, so its width and height stay
                        // available to the next reveal.
                        changeFramesLayout.setVisibility(View.INVISIBLE);
                    }
                });
                createCircularReveal.start();
                return;
            }
            this.changeFramesLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets enabled on view and every descendant, depth first. It blocks the screen during the
     * tooltip tour and frees it afterwards.
     */
    private void setViewsEnabled(View view, boolean enabled) {
        try {
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    setViewsEnabled(viewGroup.getChildAt(i), enabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes two results. The text editor's bitmap becomes an overlay, and a gallery pick replaces
     * the photo in the slot named by activeTouchKey. A result other than RESULT_OK changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == textRequestCode) {
                try {
                    // The text bitmap is read from a static field of MyNormalTextActivity, not
                    // from data.
                    addSticker(0, MyNormalTextActivity.capturedBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == galleryRequestCode && data != null) {
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String singleGalleryImage = extras.getString("single_gallery_image");
                        if (this.activeTouchKey.equals("touch_image_1")) {
                            // The path is stored before the null check. A result without the extra
                            // clears the stored path and leaves the shown photo unchanged.
                            this.cachedFramePath = singleGalleryImage;
                            if (this.cachedFramePath == null) {
                                return;
                            }
                            // Decoded downsampled and turned upright, like the photos from the
                            // intent.
                            this.firstImage.setImageBitmap(decodeScaledRotatedBitmap(this.cachedFramePath));
                        } else if (this.activeTouchKey.equals("touch_image_2")) {
                            this.cachedStickerPath = singleGalleryImage;
                            if (this.cachedStickerPath == null) {
                                return;
                            }
                            this.bottomImage.setImageBitmap(decodeScaledRotatedBitmap(this.cachedStickerPath));
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the EXIF orientation through ImageUtils.open and maps the three rotation tags to 90,
     * 180 and 270 degrees. Normal, mirrored or unreadable images give 0.
     */
    private int getExifRotation(String path) {
        int rotationInDegrees = 0;
        try {
            File imgFile = new File(path);
            ExifInterface exif = new ExifInterface(ImageUtils.open(this, Uri.parse(path)));
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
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
    private RecyclerView framesRecycler, stickerRecycler;
    private ImageView dummyImageView;
    /**
     * Frame position from the selected_pos extra. It seeds currentIndex, the adapter's selection
     * and the first slot layout.
     */
    private int selectedPos;
    /**
     * List from the downloadItemsShare extra. It is passed on to the share screen and handed back
     * to the caller on Back.
     */
    private ArrayList<String> downloadItems;
    /**
     * Whether to run the tooltip tour, read from the type's preference with a default of true.
     */
    private boolean framesEnabled;

    /**
     * Back closes the innermost open panel first: the frame list, reverting to the committed
     * frame, then the expanded sticker sheet. Only then does it leave, returning the download list
     * with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (changeFramesLayout.getVisibility() == View.VISIBLE) {
            applySelectedFrame();
            hideCoverWithReveal();
        } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("download_item_list", downloadItems));
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_double_frame_selected);

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = prefs.edit();

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // imageSize is the display width in pixels; heightPixels sizes the sticker list
            // further down.
            imageSize = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;

            galleryPaths = new ArrayList<String>();
            galleryPaths.clear();
            frameIds = new ArrayList<Integer>();
            frameIds.clear();
            frameResIds = new ArrayList<>();
            frameResIds.clear();


            Intent selectedIntent = getIntent();
            // Without extras, frameType, frameDir and the photos stay unset. Later steps that call
            // frameType.equals then throw into their catch blocks.
            if (selectedIntent.getExtras() != null) {
                selectedPos = selectedIntent.getExtras().getInt("selected_pos");
                downloadItems = selectedIntent.getStringArrayListExtra("downloadItemsShare");
                frameType = selectedIntent.getExtras().getString("user_selected_frame_type");
                // currentIndex starts at the opened frame, so Cancel before any Done restores it.
                currentIndex = selectedPos;
                if (frameType != null) {
                    if (frameType.equals(singleFramesFolder)) {
                        // The downloaded frames folder is the storage root, then the app name,
                        // then the type's inner folder name with a leading dot. It is created if
                        // missing.
                        frameFolderPath = StoragePaths.getRootPath(getApplicationContext()) + "/" + getString(R.string.app_name) + "/" + "." + getString(R.string.rose_single_frames_inner);
                        frameDir = new File(frameFolderPath);
                        if (!frameDir.exists()) {
                            frameDir.mkdirs();
                        }
                    } else if (frameType.equals(doubleFramesFolder)) {
                        frameFolderPath = StoragePaths.getRootPath(getApplicationContext()) + "/" + getString(R.string.app_name) + "/" + "." + getString(R.string.rose_double_frames_inner);
                        frameDir = new File(frameFolderPath);
                        if (!frameDir.exists()) {
                            frameDir.mkdirs();
                        }
                    }
                }
            }

            framesRecycler = findViewById(R.id.change_frames_recycle);
            captureFrameLayout = findViewById(R.id.capture_frame_layout_rel);

            changeFramesLayout = findViewById(R.id.change_frames_recycle_rel);
            firstContainer = findViewById(R.id.user_image_lay_1);
            bottomLayout = findViewById(R.id.user_image_lay_2);
            coordinatorLayout = findViewById(R.id.frame_main_root_rel);
            bottomSheetContainer = findViewById(R.id.change_frames_frame_lay);
            FrameLayout frames_stickers = findViewById(R.id.frames_sticker_frame_lay);
            FrameLayout frames_text = findViewById(R.id.frames_text_frame_lay);
            FrameLayout bottom_cancel = findViewById(R.id.bottom_frames_cancel_frame_lay);
            FrameLayout bottom_done = findViewById(R.id.bottom_frames_done_frame_lay);
            FrameLayout frames_save = findViewById(R.id.frames_final_save_frame_lay);
            FrameLayout frame_sticker_cancel = findViewById(R.id.frame_sticker_cancel_frame_lay);
            firstImage = findViewById(R.id.user_touch_img_1);
            bottomImage = findViewById(R.id.user_touch_img_2);
            previewImage = findViewById(R.id.iv_user_selected_frame);
            dummyImageView = findViewById(R.id.iv_user_selected_dummy);
            dummyImageView.setImageResource(R.drawable.dummy_image_bg);
            framePanels = new View[]{bottomSheetContainer, frames_stickers, frames_text, frames_save};

            LinearLayoutManager layoutManager = new LinearLayoutManager(SingleDoubleFrameSelectedActivity.this, LinearLayoutManager.HORIZONTAL, false);
            framesRecycler.setLayoutManager(layoutManager);

            // Downloaded frames are listed before the adapter is built, so frameIds already holds
            // every icon when it is passed in below.
            if (frameDir != null) {
                loadGalleryPaths();
                loadGalleryIds();
            }

            if (frameType != null) {
                if (frameType.equals(singleFramesFolder)) {
                    // The initial frame image uses the same mapping as onFrameChanged. Slot
                    // placement waits for the layout pass, when sizes are known.
                    if (selectedPos < singleFrames.length) {
                        previewImage.setImageResource(singleFrames[selectedPos]);
                    } else {
                        Bitmap stickerBitmap = BitmapFactory.decodeFile(galleryPaths.get(selectedPos - singleFrames.length));
                        previewImage.setImageBitmap(stickerBitmap);
                    }
                    cachedFramePath = selectedIntent.getExtras().getString("first_gal_path");
                    if (cachedFramePath != null) {
                        Bitmap cFBitmap = decodeScaledRotatedBitmap(cachedFramePath);
                        firstImage.setImageBitmap(cFBitmap);
                    }
                    // Defaults to true, so the tour runs until it has been completed once for this
                    // frame type.
                    framesEnabled = prefs.getBoolean("single_frames", true);
                } else if (frameType.equals(doubleFramesFolder)) {
                    if (selectedPos < doubleFrames.length) {
                        previewImage.setImageResource(doubleFrames[selectedPos]);
                    } else {
                        Bitmap stickerBitmap = BitmapFactory.decodeFile(galleryPaths.get(selectedPos - doubleFrames.length));
                        previewImage.setImageBitmap(stickerBitmap);
                    }
                    cachedFramePath = selectedIntent.getExtras().getString("first_gal_path");
                    if (cachedFramePath != null) {
                        Bitmap cFBitmap = decodeScaledRotatedBitmap(cachedFramePath);
                        firstImage.setImageBitmap(cFBitmap);
                    }
                    cachedStickerPath = selectedIntent.getExtras().getString("second_gal_path");
                    if (cachedStickerPath != null) {
                        Bitmap cSBitmap = decodeScaledRotatedBitmap(cachedStickerPath);
                        bottomImage.setImageBitmap(cSBitmap);
                    }
                    framesEnabled = prefs.getBoolean("double_frames", true);
                }
            }

            // The adapter starts with selectedPos as its selected position.
            frameAdapter = new FrameOptionsAdapter(SingleDoubleFrameSelectedActivity.this, frameIds, "from_frames", selectedPos);
            framesRecycler.setAdapter(frameAdapter);

            bottomSheetContainer.setOnClickListener(v -> {
                try {
                    // Scrolls the list to the committed frame before it becomes visible. The
                    // reveal itself waits 250 ms.
                    framesRecycler.scrollToPosition(currentIndex);
                    new Handler().postDelayed(() -> {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Reveal the frame list from the centre of the tapped button
                                int[] location = new int[2];
                                bottomSheetContainer.getLocationOnScreen(location);
                                int cx = location[0] + bottomSheetContainer.getWidth() / 2;
                                // cy is measured inside the list, half the button's height above
                                // its bottom. hideCoverWithReveal shrinks the circle back to this
                                // same point.
                                int cy = changeFramesLayout.getHeight() - (bottomSheetContainer.getHeight() / 2);

                                int finalRadius = changeFramesLayout.getWidth() * 2;

                                Animator anim = ViewAnimationUtils.createCircularReveal(changeFramesLayout, cx, cy, 0, finalRadius);

                                changeFramesLayout.setVisibility(View.VISIBLE);
                                anim.start();
                            } else {
                                changeFramesLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }, 250);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            // After a 250 ms delay, like the other buttons, opens the sticker sheet scrolled to
            // the first sticker.
            frames_stickers.setOnClickListener(v -> new Handler().postDelayed(() -> {
                try {
                    stickerRecycler.smoothScrollToPosition(0);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, 250));

            // Opens the text editor through AdActionHelper.runAction, passing 0 for single frames
            // and 1 otherwise. The result comes back under textRequestCode.
            frames_text.setOnClickListener(v -> new Handler().postDelayed(() -> {
                try {
                    if (frameType.equals(singleFramesFolder)) {
                        AdActionHelper.runAction(SingleDoubleFrameSelectedActivity.this,
                                () -> startActivityForResult(new Intent(SingleDoubleFrameSelectedActivity.this, MyNormalTextActivity.class), textRequestCode), 0);
                    } else {
                        AdActionHelper.runAction(SingleDoubleFrameSelectedActivity.this,
                                () -> startActivityForResult(new Intent(SingleDoubleFrameSelectedActivity.this, MyNormalTextActivity.class), textRequestCode), 1);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, 250));

            // The task is created inside the delayed runnable. Its constructor captures the frame
            // area on the main thread 250 ms after the tap.
            frames_save.setOnClickListener(v -> new Handler().postDelayed(() -> new ShareImageTask().execute(), 250));

            bottom_cancel.setOnClickListener(v -> new Handler().postDelayed(() -> {
                try {
                    // Cancel throws away previews: the committed frame and its slot layout are
                    // restored before the list closes.
                    applySelectedFrame();
                    hideCoverWithReveal();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, 250));

            bottom_done.setOnClickListener(v -> new Handler().postDelayed(() -> {
                try {
                    // Done commits the last previewed frame, so a later Cancel or Back returns to
                    // it.
                    currentIndex = lastFrameIndex;
                    hideCoverWithReveal();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, 250));

            frame_sticker_cancel.setOnClickListener(v -> new Handler().postDelayed(() -> {
                try {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, 250));

            // Sizes are known only after layout, so this runs once at the first layout pass and
            // then removes itself.
            captureFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            captureFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            captureFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        // The dummy image's measured size becomes the frame area size. The capture
                        // layout is set to exactly that size and centred, and new topParams and
                        // bottomParams are made at that size.
                        screenWidth = dummyImageView.getWidth();
                        screenHeight = dummyImageView.getHeight();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        captureFrameLayout.setLayoutParams(layoutParams);

                        bottomParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                        topParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);

                        // The initial slot placement uses selectedPos and the same four layout
                        // methods as previews.
                        if (frameType.equals(singleFramesFolder)) {
                            if (selectedPos < singleFrames.length) {
                                setFrameLayout(selectedPos);
                            } else {
                                applyFrameLayout(galleryPaths.get(selectedPos - singleFrames.length));
                            }
                        } else if (frameType.equals(doubleFramesFolder)) {
                            if (selectedPos < doubleFrames.length) {
                                arrangeImages(selectedPos);
                            } else {
                                applyFrameMargins(galleryPaths.get(selectedPos - doubleFrames.length));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            changeImageDialog = new Dialog(SingleDoubleFrameSelectedActivity.this, R.style.MaterialDialogSheet);
            changeImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Neither Back nor an outside tap closes the dialog. Only its own buttons do, through
            // onFrameLoaded.
            changeImageDialog.setCancelable(false);
            changeImageDialog.setCanceledOnTouchOutside(false);

            // A tap on the frame area outside any overlay takes the active overlay out of edit
            // mode.
            captureFrameLayout.setOnClickListener(v -> {
                if (activeEditable != null) {
                    activeEditable.setInEdit(false);
                }
            });

            View bottomSheet = findViewById(R.id.sticker_frame_root_rel);
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

            stickerRecycler = findViewById(R.id.sticker_recycle);
            // Stickers show in a four-column grid, in stickerIds order.
            GridLayoutManager sLayout = new GridLayoutManager(SingleDoubleFrameSelectedActivity.this, 4, GridLayoutManager.VERTICAL, false);
            stickerRecycler.setLayoutManager(sLayout);
            FrameOptionsAdapter stickerAdapter = new FrameOptionsAdapter(SingleDoubleFrameSelectedActivity.this, stickerIds, "from_stickers");
            stickerRecycler.setAdapter(stickerAdapter);
            // The sticker list height is the display height / 2.5, so 768 px on a 1920 px tall
            // display.
            stickerRecycler.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (heightPixels / 2.5)));

            // menuIndex starts at 0, so the first panel is the frame-change button;
            // framePanels, menuTitles and menuGravities are indexed in parallel and must stay the
            // same length.
            if (framesEnabled) {
                // The whole screen is disabled for the tour; the last Next enables it again.
                setViewsEnabled(coordinatorLayout, false);
                showToolTipTour(framePanels[menuIndex], menuTitles[menuIndex], menuGravities[menuIndex]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the active overlay out of edit mode. It does nothing before the first overlay exists.
     */
    @Override
    public void clearEditing() {
        if (activeEditable != null) {
            activeEditable.setInEdit(false);
        }
    }

    /**
     * myPath is used as the slot key, "touch_image_1" or "touch_image_2". It picks the dialog's
     * photo and the slot a gallery pick will fill.
     */
    @Override
    public void onItemSelected(String myPath) {
        showChangeImageDialog(myPath);
    }

    /**
     * Starts the 400 ms close rotation and dismisses 500 ms later, after it ends. The dismiss
     * listener then starts the same rotation once more.
     */
    public void onFrameLoaded(DialogAnimation dialogAnimation) {
        animateDialog(dialogAnimation);
        new Handler().postDelayed(() -> {
            changeImageDialog.dismiss();
        }, 500);
    }

    /**
     * preScale(-1, 1) mirrors left to right. createBitmap returns a new bitmap of the same size,
     * and src is left as it was.
     */
    public Bitmap flipBitmapHorizontally(Bitmap src) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        return dst;
    }

    /**
     * Saves the frame area and opens the share screen. The capture runs in the constructor, on the
     * thread that creates the task; the save runs in doInBackground; the screen change runs in
     * onPostExecute.
     */
    private class ShareImageTask extends AsyncTask<Void, Void, Void> {
        private Bitmap outputBitmap;
        /**
         * Content URI string of the saved image, or null when saving failed.
         */
        private String shareFilePath;

        /**
         * Builds a new Media holding only shareFilePath each time it is called.
         */
        private Media savedMedia() {
            Media media = new Media();
            media.setPath(shareFilePath);
            return media;
        }

        ShareImageTask() {

            // The capture happens here rather than in doInBackground, because views are drawn on
            // the main thread, where this task is created.
            outputBitmap = captureView(captureFrameLayout);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Only the save runs off the main thread. An exception leaves shareFilePath null,
                // and no screen is opened.
                shareFilePath = saveBitmapToStorage(outputBitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The share screen receives the saved picture as its media_object.
                if (shareFilePath != null) {
                    // Both branches build the same Intent. They differ only in the last argument
                    // to AdActionHelper.runAction: 0 for single frames and 1 otherwise.
                    if (frameType.equals(singleFramesFolder)) {
                        AdActionHelper.runAction(SingleDoubleFrameSelectedActivity.this, () -> {
                            Intent homeIntent = new Intent(getApplicationContext(), ShareActivity.class);
                            homeIntent.putExtra("media_object", savedMedia());
                            homeIntent.putExtra("user_selected_type", frameType);
                            homeIntent.putStringArrayListExtra("download_item_list", downloadItems);
                            startActivity(homeIntent);
                        }, 0);
                    } else {
                        AdActionHelper.runAction(SingleDoubleFrameSelectedActivity.this, () -> {
                            Intent homeIntent = new Intent(getApplicationContext(), ShareActivity.class);
                            homeIntent.putExtra("media_object", savedMedia());
                            homeIntent.putExtra("user_selected_type", frameType);
                            homeIntent.putStringArrayListExtra("download_item_list", downloadItems);
                            startActivity(homeIntent);
                        }, 1);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }}
