package com.velradex.rose.photo.frames.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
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
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * This activity holds two touch photo views, single and double frame sets, stickers, editable
 * overlays and JPEG saving. It receives frame-option and image touch and change callbacks.
 */
public class SingleDoubleFrameSelectedActivity extends AppCompatActivity implements
        FrameOptionsAdapter.FrameSelectionListener,
        FrameOptionsAdapter.ChangeListener,
        MyTouchImageView.OnImageTouchListener,
        MyTouchImageView.OnImageChangeListener {
    private Animation buttonAnimation;
    private int screenWidth;
    private int screenHeight;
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
     * Set through setActiveEditable so that only this overlay is in edit mode.
     */
    public EditableOverlayView activeEditable;
    public String savedImagePath;
    private File framesDirectory;
    /**
     * Paths of frame files, kept apart from the built-in drawable arrays below.
     */
    private ArrayList<String> framePaths;
    private String selectedImagePath;
    private ArrayList<Integer> singleFrameIds;
    private ArrayList<Integer> doubleFrameIds;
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
     * These continue the numbering from 11 to 30, after the ten entries of singleFrameIcons.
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
     * Ten frame drawables, numbered 1 to 10 like the entries of singleFrameIcons. The extra icons
     * 11 to 30 have no matching entry here.
     */
    private Integer[] singleFrames = {com.velradex.rose.photo.frames.R.drawable.single_frame_1,
            com.velradex.rose.photo.frames.R.drawable.single_frame_2, com.velradex.rose.photo.frames.R.drawable.single_frame_3,
            com.velradex.rose.photo.frames.R.drawable.single_frame_4, com.velradex.rose.photo.frames.R.drawable.single_frame_5,
            com.velradex.rose.photo.frames.R.drawable.single_frame_6, com.velradex.rose.photo.frames.R.drawable.single_frame_7,
            com.velradex.rose.photo.frames.R.drawable.single_frame_8, com.velradex.rose.photo.frames.R.drawable.single_frame_9,
            com.velradex.rose.photo.frames.R.drawable.single_frame_10};

    /**
     * Ten frame drawables, numbered 1 to 10 like the entries of doubleFrameIcons. The extra icons
     * 11 to 30 have no matching entry here.
     */
    private Integer[] doubleFrames = {com.velradex.rose.photo.frames.R.drawable.double_frame_1,
            com.velradex.rose.photo.frames.R.drawable.double_frame_2, com.velradex.rose.photo.frames.R.drawable.double_frame_3,
            com.velradex.rose.photo.frames.R.drawable.double_frame_4, com.velradex.rose.photo.frames.R.drawable.double_frame_5,
            com.velradex.rose.photo.frames.R.drawable.double_frame_6, com.velradex.rose.photo.frames.R.drawable.double_frame_7,
            com.velradex.rose.photo.frames.R.drawable.double_frame_8, com.velradex.rose.photo.frames.R.drawable.double_frame_9,
            com.velradex.rose.photo.frames.R.drawable.double_frame_10};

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
     * These continue the numbering from 11 to 30, after the ten entries of doubleFrameIcons.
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

    private Integer[] stickerIds;
    private int galleryRequestCode;
    private String singleFramesFolder;
    private String doubleFramesFolder;
    private int textRequestCode;
    private int lastFramePosition;
    private int lastStickerPosition;
    private String[] menuTitles;
    // gravity for each menu entry: 48 = top, 80 = bottom
    private int[] menuGravities;
    private int menuIndex;

    public SingleDoubleFrameSelectedActivity() {
        // Forty slots, and each one is filled below. The size must match the number of
        // assignments, or unfilled slots stay null.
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
        stickers[37] = com.velradex.rose.photo.frames.R.drawable.sticker28;
        stickers[38] = com.velradex.rose.photo.frames.R.drawable.sticker39;
        stickers[39] = com.velradex.rose.photo.frames.R.drawable.sticker40;
        stickerIds = stickers;
        // The gallery and text request codes tell returned results apart, so they must stay
        // different from each other.
        galleryRequestCode = 3405;
        singleFramesFolder = "single_frames";
        // Folder names for single and double frames, kept separate so the two sets never mix.
        doubleFramesFolder = "double_frames";
        textRequestCode = 6705;
        // Both positions start at -1, which is below any list index, so the first pick never
        // matches a previous one.
        lastFramePosition = -1;
        lastStickerPosition = -1;
        // Titles and gravities are parallel arrays of four entries, and index i of one belongs
        // with index i of the other. Both must change together.
        menuTitles = new String[]{"Change Frames", "Add Stickers", "Add Text", "Save Your Image"};
        menuGravities = new int[]{48, 48, 48, 80};
        // The menu starts at the first entry.
        menuIndex = 0;
    }

    // decodes the image downsampled to about 750px on its longer side and rotated upright
    private Bitmap decodeScaledRotatedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int defaultSampleSize = 1;
        Bitmap bitmap = null;
        try {
            options.inJustDecodeBounds = true;
            // The first pass only reads the size into options, so a large file costs no pixel
            // memory here.
            BitmapFactory.decodeFile(path, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            // Integer division sets the step: a 4000x3000 photo gives 4000 / 750 = 5, and the
            // decoder may round that down to 4, giving 1000x750. A long side up to 1499 gives 1,
            // so it loads at full size.
            int sampleSize = Math.max(outWidth, outHeight) > 750 ? Math.max(outWidth, outHeight) / 750 : defaultSampleSize;
            // This must be reset before the second decode, or that call fills in the sizes again
            // and returns no pixels.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            // An unreadable or non-image file decodes to null, and the method then returns null.
            if (decoded != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(getImageRotation(path));
                // Filtering smooths the result when the angle is not a multiple of 90 degrees.
                bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // saves the bitmap as a JPEG in a folder named after the app, returns its path or null
    private String saveBitmapToStorage(Bitmap bitmap) {
        String savedPath = null;
        try {
            // The folder sits under the external storage root and is named by the app_name string
            // resource.
            File directory = new File(Environment.getExternalStorageDirectory().toString() + "/"
                    + getString(com.velradex.rose.photo.frames.R.string.app_name));
            if (!directory.exists()) {
                // This creates any missing parent folders along with the target folder.
                directory.mkdirs();
            }
            // The millisecond timestamp keeps names distinct unless two saves happen within the
            // same millisecond.
            String fileName = "Image-" + System.currentTimeMillis() + ".jpg";
            File imageFile = new File(directory, fileName);
            // A file with the same name is removed first, so the new JPEG replaces it.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            try {
                FileOutputStream stream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
                stream.close();
                // The path is set only after compress, flush and close all succeed, so callers get
                // null on any write failure.
                savedPath = imageFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedPath;
    }

    /**
     * Keeps at most one overlay in edit mode: the previous one is cleared before the new one is
     * set. The argument must not be null. Passing the current overlay again leaves it in edit
     * mode.
     */
    private void setActiveEditable(EditableOverlayView editable) {
        EditableOverlayView previous = activeEditable;
        if (previous != null) {
            previous.setInEdit(false);
        }
        activeEditable = editable;
        editable.setInEdit(true);
    }
}
