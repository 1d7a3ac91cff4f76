/*
 * Shows a chosen background image and lets the user lay photos cut into shapes, stickers and text
 * bitmaps over it, then saves the composed area as a JPEG and opens a share screen. onCreate finds
 * a hidden folder of extra .jpg backgrounds, builds one thumbnail list (ten bundled backgrounds,
 * then icons matched to the folder's files) and shows the background at the position passed in the
 * intent. Position p below backgroundIds.length is a bundled drawable; any higher p reads
 * backgroundPaths at p minus ten. Changing the background takes two steps: browsing sets
 * pendingPosition, Done commits it to selectedPosition, and Cancel or back restores the committed
 * one. Overlays are children of captureLayout, with at most one in edit mode, and the saved image
 * is captureLayout drawn into a bitmap.
 */
package com.velradex.rose.photo.frames.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.selection.FrameOptionsAdapter;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import com.velradex.rose.photo.frames.sticker.EditableOverlayView;
import com.velradex.rose.photo.frames.tooltip.ToolTip;
import com.velradex.rose.photo.frames.helper.AdActionHelper;

import java.io.File;
import android.net.Uri;
import com.velradex.rose.photo.frames.media.Media;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import com.velradex.rose.photo.frames.activities.ShareActivity;

public class RoseBackgroundSelectedActivity extends AppCompatActivity implements FrameOptionsAdapter.ChangeListener, FrameOptionsAdapter.FrameSelectionListener {
    /**
     * Hidden folder of extra backgrounds; onCreate, loadBackgroundPaths and loadThumbnails each
     * create it if it is missing.
     */
    private File backgroundDir;
    private String backgroundDirPath;
    private ImageView selectedBgView;
    private RelativeLayout captureLayout;
    private FrameLayout changeBgsButton;
    private RelativeLayout changeBgsPanel;
    private RecyclerView changeBgsRecycler;

    /**
     * Lists thumbnailIds in the change-background panel; resetBackground tells it which position
     * to mark as selected.
     */
    private FrameOptionsAdapter thumbnailAdapter;
    /**
     * Read from the intent extra "rose_bg_position"; stays 0 when the intent has no extras, and is
     * handed to the adapter as its starting highlight.
     */
    private int initialPosition;
    private ImageView dummyBgView;
    private CoordinatorLayout rootLayout;
    /**
     * Anchors for the first-run tooltips, in the same order as tutorialTitles and tutorialOffsets.
     */
    private View[] tutorialViews;


    /**
     * Absolute paths of the folder's .jpg files; entry i stands for thumbnail position
     * backgroundIds.length + i.
     */
    private ArrayList<String> backgroundPaths;
    /**
     * Adapter data: bundled background ids first, then the icons matched to folder files by
     * loadThumbnails.
     */
    private ArrayList<Integer> thumbnailIds;
    private ArrayList<Integer> extraThumbnailIds;
    /**
     * Twenty icon drawables; loadThumbnails picks the first one whose resource entry name contains
     * a token taken from a folder file name.
     */
    private Integer[] backgroundIconIds = {
            R.drawable.rose_background_icon_11, R.drawable.rose_background_icon_12, R.drawable.rose_background_icon_13, R.drawable.rose_background_icon_14,
            R.drawable.rose_background_icon_15, R.drawable.rose_background_icon_16, R.drawable.rose_background_icon_17, R.drawable.rose_background_icon_18,
            R.drawable.rose_background_icon_19, R.drawable.rose_background_icon_20, R.drawable.rose_background_icon_21, R.drawable.rose_background_icon_22,
            R.drawable.rose_background_icon_23, R.drawable.rose_background_icon_24, R.drawable.rose_background_icon_25, R.drawable.rose_background_icon_26,
            R.drawable.rose_background_icon_27, R.drawable.rose_background_icon_28, R.drawable.rose_background_icon_29, R.drawable.rose_background_icon_30};
    /**
     * Ten bundled backgrounds, which take thumbnail positions 0 to 9.
     */
    private Integer[] backgroundIds = {
            R.drawable.rose_background_1, R.drawable.rose_background_2, R.drawable.rose_background_3, R.drawable.rose_background_4,
            R.drawable.rose_background_5, R.drawable.rose_background_6, R.drawable.rose_background_7, R.drawable.rose_background_8,
            R.drawable.rose_background_9, R.drawable.rose_background_10};

    /**
     * Bottom sheet holding the sticker grid; the sticker button expands it, and a pick, the
     * sticker cancel button or back collapses it.
     */
    private BottomSheetBehavior stickerSheet;
    private RecyclerView stickerRecycler;
    /**
     * Forty sticker drawables; onStickerChosen indexes this array with the position reported by
     * the sticker adapter.
     */
    private Integer[] stickerIds = {
            R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4,
            R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8,
            R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11, R.drawable.sticker12,
            R.drawable.sticker13, R.drawable.sticker14, R.drawable.sticker15, R.drawable.sticker16,
            R.drawable.sticker17, R.drawable.sticker18, R.drawable.sticker19, R.drawable.sticker20,
            R.drawable.sticker21, R.drawable.sticker22, R.drawable.sticker23, R.drawable.sticker24,
            R.drawable.sticker25, R.drawable.sticker26, R.drawable.sticker27, R.drawable.sticker28,
            R.drawable.sticker29, R.drawable.sticker30, R.drawable.sticker31, R.drawable.sticker32,
            R.drawable.sticker33, R.drawable.sticker34, R.drawable.sticker35, R.drawable.sticker36,
            R.drawable.sticker37, R.drawable.sticker38, R.drawable.sticker39, R.drawable.sticker40};

    /**
     * Committed background position; -1 means none, and resetBackground then does nothing.
     */
    private int selectedPosition = -1;
    /**
     * Background position being previewed; onFrameChanged sets it and Done copies it into
     * selectedPosition.
     */
    private int pendingPosition = -1;
    /**
     * Request code for the gallery pick; the shape screen uses the literal 1225 and the text
     * screen uses textRequestCode.
     */
    private int pickRequestCode = 1220;
    /**
     * The one overlay currently in edit mode, or null before any overlay is added.
     */
    private EditableOverlayView activeSticker;

    /**
     * The gallery result arrives in onActivityResult under pickRequestCode, which starts the shape
     * step.
     */
    private void openGallery() {
        Intent gallery = new Intent(this, GalleryActivity.class);
        gallery.putExtra("isFromRoseBackGround", true);
        startActivityForResult(gallery, pickRequestCode);
    }

    /**
     * Takes the screenshot on the main thread when constructed, writes it to a file in
     * doInBackground, and on the main thread opens the share screen only when a path came back.
     */
    private class SaveAndShareTask extends AsyncTask<Void, Void, Void> {
        private String savedPath;
        private Bitmap screenshot;

        SaveAndShareTask() {
            // Capturing here rather than in doInBackground keeps View.draw on the thread that
            // created the task, which is the main thread because the task is built inside a
            // Handler post.
            screenshot = captureViewBitmap(captureLayout);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // saveBitmapToFile returns null on any failure, which onPostExecute checks before
            // sharing.
            savedPath = saveBitmapToFile(screenshot);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (savedPath != null) {
                // The share screen is started from the callback handed to AdActionHelper.showAd;
                // the trailing 2 is passed as it stands.
                AdActionHelper.showAd(RoseBackgroundSelectedActivity.this, () -> {
                    Intent share = new Intent(getApplicationContext(), ShareActivity.class);
                    Media media = new Media();
                    media.setPath(Uri.fromFile(new File(savedPath)).toString());
                    share.putExtra("media_object", media);
                    share.putExtra("user_selected_type", "none");
                    startActivity(share);
                }, 2);
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a folder named by app_name on external
     * storage, under a name built from the current time, such as Image-12345.jpg for 12345 ms.
     * Returns the absolute path, or null when creating the stream, compressing or closing throws,
     * since fullPath is set only after close succeeds.
     */
    private String saveBitmapToFile(Bitmap finalBitmap) {
        File myDir = null;
        String fullPath = null;
        try {
            myDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name));
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            String fName = "Image-" + System.currentTimeMillis() + ".jpg";
            File file = new File(myDir, fName);
            // A file already holding the same millisecond name is removed so the new image
            // replaces it.
            if (file.exists()) file.delete();
            try {
                FileOutputStream out = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                fullPath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullPath;
    }

    private int textRequestCode = 4404;

    /**
     * Moves edit mode from the previous overlay to the given one; the argument must be non-null
     * because setInEdit is called on it.
     */
    private void setActiveSticker(EditableOverlayView persistentOverlayView) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = persistentOverlayView;
        activeSticker.setInEdit(true);
    }

    /**
     * Puts the committed background back in the view after a preview and redraws both the
     * committed and the previewed thumbnail rows. For example, with selectedPosition 12 and
     * pendingPosition 4, it decodes backgroundPaths.get(2) and refreshes rows 12 and 4. Used by
     * Cancel and by back while the panel is open; exceptions are only logged.
     */
    private void resetBackground() {
        try {
            if (selectedPosition != -1) {
                if (selectedPosition < backgroundIds.length) {
                    selectedBgView.setImageResource(backgroundIds[selectedPosition]);
                } else {
                    Bitmap bbm = BitmapFactory.decodeFile(backgroundPaths.get(selectedPosition - backgroundIds.length));
                    selectedBgView.setImageBitmap(bbm);
                }
                thumbnailAdapter.notifyItemChanged(selectedPosition);
                thumbnailAdapter.notifyItemChanged(pendingPosition);
                thumbnailAdapter.setSelectedPosition(selectedPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String[] tutorialTitles = {"Add Image", "Change Backgrounds", "Add Stickers", "Add Text", "Save Your Image"};
    /**
     * Passed to ToolTipBuilder.setOffset per step; the last tooltip, anchored to the save button,
     * gets the larger value.
     */
    private int[] tutorialOffsets = {48, 48, 48, 48, 80};
    /**
     * Index into tutorialViews, tutorialTitles and tutorialOffsets; only each tooltip's next
     * listener advances it.
     */
    private int tutorialStep = 0;

    // Shows one tooltip of the first-run tutorial; each dismissal moves on to the next view.
    private void showTutorialStep(View view, String title, int offset) {
        ToolTip.ToolTipBuilder toolTipBuilder = new ToolTip.ToolTipBuilder(this);
        toolTipBuilder.anchor(view);
        toolTipBuilder.setTitle(title);
        // Each next tap shows the following tooltip until the index reaches tutorialViews.length
        // (5); then, after 200 ms, it re-enables every view and stores "backgrounds" as false so
        // onCreate skips the tutorial from then on.
        toolTipBuilder.setOnNextListener(view1 -> {
            tutorialStep += 1;
            if (tutorialStep != tutorialViews.length) {
                showTutorialStep(tutorialViews[tutorialStep], tutorialTitles[tutorialStep], tutorialOffsets[tutorialStep]);
            } else {
                new Handler().postDelayed(() -> {
                    setViewsEnabled(rootLayout, true);
                    prefsEditor.putBoolean("backgrounds", false);
                    prefsEditor.apply();
                }, 200);
            }
        });
        toolTipBuilder.setOffset(offset);
        toolTipBuilder.setCancelable(true);
        toolTipBuilder.setArrowVisible(false);
        toolTipBuilder.setDismissOnTouch(true);
        toolTipBuilder.setTextColor(getResources().getColor(R.color.White));
        toolTipBuilder.setBackgroundColor(getResources().getColor(R.color.tool_tip_color));
        toolTipBuilder.setShadowColor(Color.BLACK);
        ToolTip toolTip = toolTipBuilder.build();
        toolTip.show();
    }

    /**
     * Refills backgroundPaths with the full path of every .jpg in the folder, in the order
     * File.list returns them; loadThumbnails lists the same folder separately to build the
     * matching icons.
     */
    private void loadBackgroundPaths() {
        backgroundPaths.clear();
        if (!backgroundDir.exists()) {
            backgroundDir.mkdirs();
        }
        // Files are chosen only by a ".jpg" name suffix.
        String[] fileNames = backgroundDir.list((file1, s) -> s.endsWith(".jpg"));
        if (backgroundDirPath != null) {
            for (int i = 0; i < fileNames.length; i++) {
                String fileName = backgroundDirPath + "/" + fileNames[i];
                backgroundPaths.add(fileName);
            }
        }
    }

    /**
     * Adds an overlay from a drawable id when id is non-zero, or from a bitmap when one is given:
     * stickers pass an id with null, while shape and text results pass 0 with a bitmap. The
     * overlay is a full-size child of captureLayout, so it is drawn into the saved image, and it
     * becomes the active one. Exceptions are only logged.
     */
    private void addStickerView(int id, Bitmap bitmap) {
        try {
            final EditableOverlayView persistentOverlayView = new EditableOverlayView(this);
            if (id != 0)
                persistentOverlayView.setImageResource(id);
            if (bitmap != null)
                persistentOverlayView.setBitmap(bitmap);
            persistentOverlayView.setOperationListener(new EditableOverlayView.StickerListener() {
                @Override
                public void onStickerSelected(EditableOverlayView persistentOverlayView) {
                    activeSticker.setInEdit(false);
                    activeSticker = persistentOverlayView;
                    activeSticker.setInEdit(true);
                }

                @Override
                public void onFlipRequested(Bitmap flipableViewBitmap) {
                    Bitmap flipedBitmap = flipBitmap(flipableViewBitmap);
                    persistentOverlayView.setFlipBitmap(flipedBitmap);
                }

                @Override
                public void onStickerDeselected(EditableOverlayView persistentOverlayView) {
                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                    }
                }

                @Override
                public void onStickerDeleted() {
                    // Removing the view from captureLayout also drops it from any later capture.
                    captureLayout.removeView(persistentOverlayView);
                }
            });
            // MATCH_PARENT lets the overlay span the whole capture area, so it can be dragged
            // anywhere inside it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            captureLayout.addView(persistentOverlayView, params);
            captureLayout.invalidate();
            persistentOverlayView.invalidate();
            setActiveSticker(persistentOverlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickRequestCode) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        final String addedPhotoPath = bundle.getString("single_gallery_image");

                        AdActionHelper.showAd(RoseBackgroundSelectedActivity.this, () -> {
                            Intent shape = new Intent(RoseBackgroundSelectedActivity.this, ShapeSelectionActivity.class);
                            shape.putExtra("bg_add_photo_path", addedPhotoPath);
                            startActivityForResult(shape, 1225);
                        }, 2);
                    }
                }
            } else if (requestCode == 1225) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String finalShapeFilePath = bundle.getString("final_shape_image");
                        Bitmap addBitmap = BitmapFactory.decodeFile(finalShapeFilePath);
                        addStickerView(0, addBitmap);
                    }
                }
            } else if (requestCode == textRequestCode) {
                try {
                    // The text bitmap comes from MyNormalTextActivity.capturedBitmap, not from the
                    // result intent, so data is not read here.
                    addStickerView(0, MyNormalTextActivity.capturedBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * preScale(-1, 1) mirrors left to right, and createBitmap with this matrix returns a new
     * bitmap of the same size, filtered. For a 200 px wide source, column 0 ends up as column 199.
     */
    public Bitmap flipBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        Bitmap bmpMirror = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return bmpMirror;
    }

    /**
     * Rebuilds thumbnailIds as the ten bundled ids followed by one icon for each folder file that
     * has a match. For "x_y_17.jpg" the name splits on "." to "x_y_17", then on "_" to the token
     * "17", and the first icon whose entry name contains "17" is rose_background_icon_17. A token
     * "1" would match rose_background_icon_11, the first to contain it. Files with no matching
     * icon add nothing.
     */
    private void loadThumbnails() {
        if (!backgroundDir.exists()) {
            backgroundDir.mkdirs();
        }
        extraThumbnailIds.clear();
        thumbnailIds.clear();
        String[] fileNames = backgroundDir.list((file1, s) -> s.endsWith(".jpg"));
        if (fileNames != null && fileNames.length > 0) {
            for (int i = 0; i < fileNames.length; i++) {
                String[] fileDividedNames = fileNames[i].split("\\.");
                String[] fileNameOnly = fileDividedNames[0].split("_");

                for (int j = 0; j < backgroundIconIds.length; j++) {
                    if (getResources().getResourceEntryName(backgroundIconIds[j]).contains(fileNameOnly[2])) {
                        extraThumbnailIds.add(backgroundIconIds[j]);
                        break;
                    }
                }
            }
        }
        // Bundled ids go first so positions 0 to 9 stay the bundled backgrounds that every
        // position lookup expects.
        Collections.addAll(thumbnailIds, backgroundIds);
        if (extraThumbnailIds.size() > 0) {
            thumbnailIds.addAll(extraThumbnailIds);
        }
    }

    @Override
    public void onFrameChanged(int pos) {
        pendingPosition = pos;
        if (pos < backgroundIds.length) {
            selectedBgView.setImageResource(backgroundIds[pos]);
        } else {
            Bitmap bbm = BitmapFactory.decodeFile(backgroundPaths.get(pos - backgroundIds.length));
            selectedBgView.setImageBitmap(bbm);
        }
    }

    /**
     * Draws the view into a new bitmap of its current size after taking edit mode off the active
     * overlay. It first tries ARGB_8888 (4 bytes per pixel) and falls back to RGB_565 (2 bytes) on
     * OutOfMemoryError, so a 1080 by 1080 view needs 4,665,600 or 2,332,800 bytes. Returns null
     * for a null view; other failures are only logged.
     */
    private Bitmap captureViewBitmap(View viewScreen) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        Bitmap bitmap = null;
        if (viewScreen != null) {
            try {
                try {
                    bitmap = Bitmap.createBitmap(viewScreen.getWidth(), viewScreen.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError oume) {
                    bitmap = Bitmap.createBitmap(viewScreen.getWidth(), viewScreen.getHeight(), Bitmap.Config.RGB_565);
                }
                Canvas canvas = new Canvas(bitmap);
                viewScreen.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        // A hint to the runtime to reclaim memory after the large allocation.
        System.gc();
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        if (changeBgsPanel.getVisibility() == View.VISIBLE) {
            resetBackground();
            hideChangeBgsPanel();
        } else if (stickerSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            stickerSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStickerChosen(int pos) {
        addStickerView(stickerIds[pos], null);
        stickerSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Plays the reverse circular reveal, shrinking from the panel width down to 0, and makes the
     * panel INVISIBLE when it ends; before Lollipop it just hides it. The centre x is the button's
     * screen x plus half its width, and y is the panel height minus half the button height: a
     * button at x 300, 120 wide and 100 high, under a panel 400 high gives a centre of (360, 350).
     */
    private void hideChangeBgsPanel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int[] location = new int[2];
            changeBgsButton.getLocationOnScreen(location);
            int circularX = location[0];
            int circularY = location[1];
            circularX = circularX + changeBgsButton.getWidth() / 2;
            circularY = changeBgsPanel.getHeight() - changeBgsButton.getHeight() / 2;
            float toRadius = changeBgsPanel.getWidth();

            Animator anim = ViewAnimationUtils.createCircularReveal(changeBgsPanel, circularX, circularY, toRadius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    changeBgsPanel.setVisibility(View.INVISIBLE);
                }
            });
            anim.start();
        } else {
            changeBgsPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Editor for the default shared preferences, created in onCreate and used to clear the
     * tutorial flag.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Sets the enabled state on the view and, recursively, on every descendant; used to lock the
     * screen while the tutorial runs.
     */
    private void setViewsEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                setViewsEnabled(group.getChildAt(idx), enabled);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is set before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.rose_background_selected_layout);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // Used to give the sticker grid a height of screenHeight / 2.5, such as 800 px on a 2000
        // px screen.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        backgroundPaths = new ArrayList<>();
        backgroundPaths.clear();
        thumbnailIds = new ArrayList<>();
        thumbnailIds.clear();
        extraThumbnailIds = new ArrayList<>();
        extraThumbnailIds.clear();

        Intent intent = getIntent();
        // Folder path is <external storage>/<app_name>/.<inner name>; the leading dot marks a
        // hidden folder.
        backgroundDirPath = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/." + getString(R.string.rose_backgrounds_frames_inner);
        backgroundDir = new File(backgroundDirPath);
        if (!backgroundDir.exists()) {
            backgroundDir.mkdirs();
        }


        FrameLayout photoButton = findViewById(R.id.bg_photo_frame_lay);
        changeBgsButton = findViewById(R.id.bg_change_bgs_frame_lay);
        FrameLayout stickerButton = findViewById(R.id.bg_stickers_frame_lay);
        FrameLayout textButton = findViewById(R.id.bg_text_frame_lay);
        FrameLayout saveShareButton = findViewById(R.id.bg_final_save_frame_lay);
        FrameLayout cancelButton = findViewById(R.id.bg_cancel_frame_lay);
        FrameLayout doneButton = findViewById(R.id.bg_done_frame_lay);

        FrameLayout stickerCancelButton = findViewById(R.id.bg_sticker_cancel_frame_lay);

        rootLayout = findViewById(R.id.bg_main_root_rel);
        changeBgsRecycler = findViewById(R.id.change_bgs_recycle);
        selectedBgView = findViewById(R.id.iv_user_selected_bg);
        dummyBgView = findViewById(R.id.iv_bg_user_selected_dummy);
        captureLayout = findViewById(R.id.capture_bg_layout_rel);

        changeBgsPanel = findViewById(R.id.change_bgs_recycle_rel);

        dummyBgView.setImageResource(R.drawable.dummy_image_bg);

        // Order of the tutorial: photo, change backgrounds, stickers, text, save.
        tutorialViews = new View[] {photoButton, changeBgsButton, stickerButton, textButton, saveShareButton};

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(RoseBackgroundSelectedActivity.this, LinearLayoutManager.HORIZONTAL, false);
        changeBgsRecycler.setLayoutManager(horizontalLayoutManager);

        // Both lists are filled before the adapter is built and before the intent position is
        // resolved, since that position may index backgroundPaths.
        if (backgroundDir != null) {
            loadBackgroundPaths();
            loadThumbnails();
        }

        // With no extras, selectedPosition stays -1 and the background view keeps whatever the
        // layout gives it.
        if (intent.getExtras() != null) {
            initialPosition = intent.getExtras().getInt("rose_bg_position");
            selectedPosition = initialPosition;
            if (initialPosition < backgroundIds.length) {
                selectedBgView.setImageResource(backgroundIds[initialPosition]);
            } else {
                final Bitmap bbm = BitmapFactory.decodeFile(backgroundPaths.get(initialPosition - backgroundIds.length));
                selectedBgView.setImageBitmap(bbm);
            }
        }

        // The "from_frames" adapter reports taps through onFrameChanged and starts with
        // initialPosition highlighted.
        thumbnailAdapter = new FrameOptionsAdapter(RoseBackgroundSelectedActivity.this, thumbnailIds, "from_frames", initialPosition);
        changeBgsRecycler.setAdapter(thumbnailAdapter);

        // Each toolbar action runs after a 250 ms delay.
        photoButton.setOnClickListener(v -> new Handler().postDelayed(() -> AdActionHelper.showAd(RoseBackgroundSelectedActivity.this, () -> openGallery(), 2), 250));
        changeBgsButton.setOnClickListener(v -> {
            // Done without a tap keeps the committed background.
            pendingPosition = selectedPosition;
            // Scrolls the thumbnail strip so the committed background is in view when the panel
            // opens.
            changeBgsRecycler.smoothScrollToPosition(selectedPosition);
            new Handler().postDelayed(() -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int[] location = new int[2];
                    changeBgsButton.getLocationOnScreen(location);
                    // Get the center for the clipping circle
                    int circularX = location[0];
                    int circularY = location[1];
                    circularX = circularX + changeBgsButton.getWidth() / 2;
                    circularY = changeBgsPanel.getHeight() - changeBgsButton.getHeight() / 2;
                    // A radius of twice the panel width lets the reveal cover the whole panel from
                    // a centre near its edge.
                    float toRadius = changeBgsPanel.getWidth() * 2;

                    // Create the animator for this view (the start radius is zero)
                    Animator anim = ViewAnimationUtils.createCircularReveal(changeBgsPanel, circularX, circularY, 0, toRadius);

                    // The panel must be visible when the animator starts or the reveal is not
                    // seen.
                    changeBgsPanel.setVisibility(View.VISIBLE);
                    anim.start();
                } else {
                    changeBgsPanel.setVisibility(View.VISIBLE);
                }
            }, 250);
        });
        stickerButton.setOnClickListener(view -> {
            new Handler().postDelayed(() -> {

                // The sticker grid reopens scrolled to the top.
                stickerRecycler.smoothScrollToPosition(0);
                stickerSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }, 250);
        });
        textButton.setOnClickListener(view ->
                new Handler().postDelayed(() ->
                        AdActionHelper.showAd(RoseBackgroundSelectedActivity.this, () ->
                                startActivityForResult(new Intent(RoseBackgroundSelectedActivity.this, MyNormalTextActivity.class), textRequestCode), 2), 250));
        // The task, and so the screenshot, is created inside the delayed runnable, after the 250
        // ms wait.
        saveShareButton.setOnClickListener(view -> new Handler().postDelayed(() -> new SaveAndShareTask().execute(), 250));

        // Commits the previewed position; if no thumbnail was tapped, pending already equals
        // selected, set when the panel opened.
        doneButton.setOnClickListener(v -> new Handler().postDelayed(() -> {
            selectedPosition = pendingPosition;
            hideChangeBgsPanel();
        }, 250));
        // Discards the preview and shows the committed background again.
        cancelButton.setOnClickListener(v -> new Handler().postDelayed(() -> {
            resetBackground();
            hideChangeBgsPanel();
        }, 250));

        stickerCancelButton.setOnClickListener(view -> new Handler().postDelayed(() -> stickerSheet.setState(BottomSheetBehavior.STATE_COLLAPSED), 250));

        // One-shot layout listener, removed on its first call, that resizes captureLayout to the
        // measured size of dummyBgView and centres it in its parent, so the captured area matches
        // that image's bounds.
        captureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    captureLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    captureLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int ww = captureLayout.getWidth();
                int hh = captureLayout.getHeight();

                int widthForFullCenter = dummyBgView.getWidth();
                int heightForFullCenter = dummyBgView.getHeight();

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(widthForFullCenter, heightForFullCenter);
                params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                captureLayout.setLayoutParams(params1);
            }
        });

        // Tapping the capture area outside an overlay takes the active overlay out of edit mode.
        captureLayout.setOnClickListener(view -> {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
        });


        stickerSheet = BottomSheetBehavior.from(findViewById(R.id.sticker_root_rel));

        stickerRecycler = findViewById(R.id.sticker_recycle);
        stickerRecycler.setHasFixedSize(true);
        // Four columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        stickerRecycler.setLayoutManager(gridLayoutManager);
        // The "from_stickers" adapter reports taps through onStickerChosen.
        FrameOptionsAdapter stickerAdapter = new FrameOptionsAdapter(this, stickerIds, "from_stickers");
        stickerRecycler.setAdapter(stickerAdapter);

        stickerRecycler.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (((double) screenHeight) / 2.5)));


        // The flag defaults to true, so the tutorial runs until its last step stores false, and
        // all views stay disabled while it runs.
        if (prefs.getBoolean("backgrounds", true)) {
            setViewsEnabled(rootLayout, false);
            showTutorialStep(tutorialViews[tutorialStep], tutorialTitles[tutorialStep], tutorialOffsets[tutorialStep]);
        }
    }

}
