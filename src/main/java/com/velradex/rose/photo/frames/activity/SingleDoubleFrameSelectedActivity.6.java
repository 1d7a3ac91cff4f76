package com.velradex.rose.photo.frames.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.helper.AdActionHelper;
import com.velradex.rose.photo.frames.model.DialogAnimation;
import com.velradex.rose.photo.frames.overlay.EditableOverlayView;
import com.velradex.rose.photo.frames.selection.FrameOptionsAdapter;
import com.velradex.rose.photo.frames.touchImage.MyTouchImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen where the user places one or two photos behind a built-in or gallery frame, adds stickers
 * or text, and saves the combined result for sharing.
 */
public class SingleDoubleFrameSelectedActivity extends AppCompatActivity implements FrameOptionsAdapter.FrameSelectionListener, MyTouchImageView.OnImageChangeListener, FrameOptionsAdapter.ChangeListener, MyTouchImageView.OnImageTouchListener {
    private RelativeLayout captureFrameLayout;
    private RelativeLayout changeFramesLayout, firstContainer, bottomLayout;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView framesRecycler, stickerRecycler;
    private ImageView previewImage, dummyImageView;
    private FrameLayout bottomSheetContainer;
    public String frameType;
    private String firstCategory;
    private String doubleFrameType;
    private File frameDir;
    private ArrayList<String> galleryPaths;
    private int selectedPos, textRequestCode, imageSize;
    private MyTouchImageView firstImage, bottomImage;
    private int screenWidth, screenHeight;
    private RelativeLayout.LayoutParams topParams;
    private RelativeLayout.LayoutParams bottomParams;
    public EditableOverlayView editableOverlay;
    private String frameFolderPath;
    private ArrayList<Integer> frameIds;
    private String cachedFramePath, cachedStickerPath;
    private FrameOptionsAdapter frameAdapter;
    private Dialog changeImageDialog;
    private ArrayList<Integer> frameResIds;
    private Integer stickerResIds[];
    private String[] framePaths;
    private BottomSheetBehavior bottomSheetBehavior;
    private View[] framePanels;
    private int frameOffsets[];
    private boolean framesEnabled;
    private int currentPanel, lastStickerIndex, currentIndex;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public void onBackPressed() {
        // Back closes the open layer first: the frame picker, then the expanded sticker sheet, and
        // only then the activity itself.
        if (changeFramesLayout.getVisibility() == View.VISIBLE) {
            // Closing the picker by Back re-applies the previously committed frame, the same as
            // the cancel button does.
            applySelectedFrame();
            hideCoverWithReveal();
        } else if (bottomSheetBehavior.W() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.l0(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the first layout pass already uses
        // the full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_double_frame_selected);

        // Any exception is printed and the rest of the setup is skipped, leaving whatever views
        // were already wired.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = prefs.edit();

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            imageSize = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;

            galleryPaths = new ArrayList<String>();
            galleryPaths.clear();
            frameIds = new ArrayList<Integer>();
            frameIds.clear();
            frameResIds = new ArrayList<>();
            frameResIds.clear();


            Intent selectedIntent = getIntent();
            if (selectedIntent.getExtras() != null) {
                selectedPos = selectedIntent.getExtras().getInt("selected_pos");
                frameType = selectedIntent.getExtras().getString("user_selected_frame_type");
                // currentIndex holds the committed frame position; it starts at the frame chosen
                // on the previous screen.
                currentIndex = selectedPos;
                if (frameType != null) {
                    // frameFolderPath and frameDir are set only when frameType matches one of the
                    // two categories; otherwise the gallery lists stay empty.
                    if (frameType.equals(firstCategory)) {
                        frameFolderPath = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + "." + getString(R.string.rose_single_frames_inner);
                        frameDir = new File(frameFolderPath);
                        if (!frameDir.exists()) {
                            frameDir.mkdirs();
                        }
                    } else if (frameType.equals(doubleFrameType)) {
                        frameFolderPath = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + "." + getString(R.string.rose_double_frames_inner);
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
            firstContainer = (RelativeLayout) findViewById(R.id.user_image_lay_1);
            bottomLayout = (RelativeLayout) findViewById(R.id.user_image_lay_2);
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

            // Gallery frames are loaded only when a frame folder was resolved above.
            if (frameDir != null) {
                loadGalleryPaths();
                loadGalleryIds();
            }

            if (frameType != null) {
                if (frameType.equals(firstCategory)) {
                    // Positions below the built-in array length are resource frames; higher
                    // positions index galleryPaths after that offset. With 10 built-in frames,
                    // position 12 reads galleryPaths.get(2).
                    if (selectedPos < singleFrameIds.length) {
                        previewImage.setImageResource(singleFrameIds[selectedPos]);
                    } else {
                        Bitmap stickerBitmap = BitmapFactory.decodeFile(galleryPaths.get(selectedPos - singleFrameIds.length));
                        previewImage.setImageBitmap(stickerBitmap);
                    }
                    cachedFramePath = selectedIntent.getExtras().getString("first_gal_path");
                    if (cachedFramePath != null) {
                        Bitmap cFBitmap = loadRotatedBitmap(cachedFramePath);
                        firstImage.setImageBitmap(cFBitmap);
                    }
                    // Both preference keys default to true when never written.
                    framesEnabled = prefs.getBoolean("single_frames", true);
                } else if (frameType.equals(doubleFrameType)) {
                    if (selectedPos < doubleFrameIds.length) {
                        previewImage.setImageResource(doubleFrameIds[selectedPos]);
                    } else {
                        Bitmap stickerBitmap = BitmapFactory.decodeFile(galleryPaths.get(selectedPos - doubleFrameIds.length));
                        previewImage.setImageBitmap(stickerBitmap);
                    }
                    cachedFramePath = selectedIntent.getExtras().getString("first_gal_path");
                    if (cachedFramePath != null) {
                        Bitmap cFBitmap = loadRotatedBitmap(cachedFramePath);
                        firstImage.setImageBitmap(cFBitmap);
                    }
                    cachedStickerPath = selectedIntent.getExtras().getString("second_gal_path");
                    if (cachedStickerPath != null) {
                        Bitmap cSBitmap = loadRotatedBitmap(cachedStickerPath);
                        bottomImage.setImageBitmap(cSBitmap);
                    }
                    framesEnabled = prefs.getBoolean("double_frames", true);
                }
            }

            frameAdapter = new FrameOptionsAdapter(SingleDoubleFrameSelectedActivity.this, frameIds, "from_frames", selectedPos);
            framesRecycler.setAdapter(frameAdapter);

            bottomSheetContainer.setOnClickListener(v -> {
                try {
                    // The frame list is positioned at the committed frame before it is revealed.
                    framesRecycler.g1(currentIndex);
                    new Handler().postDelayed(() -> {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Reveal the frame list from the centre of the tapped button
                                int[] location = new int[2];
                                bottomSheetContainer.getLocationOnScreen(location);
                                // The reveal starts at the horizontal centre of the tapped button
                                // and half a button height above the bottom of the picker.
                                int cx = location[0] + bottomSheetContainer.getWidth() / 2;
                                int cy = changeFramesLayout.getHeight() - (bottomSheetContainer.getHeight() / 2);

                                // Twice the width is larger than the picker's diagonal whenever
                                // its height is below about 1.7 times its width, so the circle
                                // covers it; a 1080 px wide picker gets a 2160 px radius.
                                int finalRadius = changeFramesLayout.getWidth() * 2;

                                Animator anim = ViewAnimationUtils.createCircularReveal(changeFramesLayout, cx, cy, 0, finalRadius);

                                // The view is made visible before the animation starts, otherwise
                                // the reveal has nothing to draw.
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
            // stickerRecycler and bottomSheetBehavior are assigned further down in onCreate; this
            // handler only reads them when tapped, by which time they are set.
            frames_stickers.setOnClickListener(v -> new Handler().postDelayed(() -> {
                try {
                    stickerRecycler.o1(0);
                    bottomSheetBehavior.l0(BottomSheetBehavior.STATE_EXPANDED);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, 250));

            frames_text.setOnClickListener(v -> new Handler().postDelayed(() -> {
                try {
                    if (frameType.equals(firstCategory)) {
                        // The last argument differs by frame type: 0 for the single category, 1
                        // otherwise; the same split is used when sharing.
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

            // The task is constructed inside the delayed runnable, so the capture happens 250 ms
            // after the tap, on the main thread.
            frames_save.setOnClickListener(v -> new Handler().postDelayed(() -> new ShareImageTask().execute(), 250));

            bottom_cancel.setOnClickListener(v -> new Handler().postDelayed(() -> {
                try {
                    // Cancel restores the committed frame and leaves currentIndex unchanged.
                    applySelectedFrame();
                    hideCoverWithReveal();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, 250));

            bottom_done.setOnClickListener(v -> new Handler().postDelayed(() -> {
                try {
                    // Done commits the last frame tapped in the picker as the current one.
                    currentIndex = lastStickerIndex;
                    hideCoverWithReveal();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, 250));

            frame_sticker_cancel.setOnClickListener(v -> new Handler().postDelayed(() -> {
                try {
                    bottomSheetBehavior.l0(BottomSheetBehavior.STATE_COLLAPSED);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, 250));

            // Sizes are read here because views report zero width and height until the first
            // layout pass has run.
            captureFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself so the sizing below runs once, not on
                            // every later layout.
                            captureFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            captureFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        // The capture area takes the dummy image's measured size and is centred,
                        // so the saved image matches that visible area.
                        screenWidth = dummyImageView.getWidth();
                        screenHeight = dummyImageView.getHeight();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        captureFrameLayout.setLayoutParams(layoutParams);

                        bottomParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                        topParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);

                        // The same split between built-in and gallery positions as above decides
                        // how the photo areas are laid out.
                        if (frameType.equals(firstCategory)) {
                            if (selectedPos < singleFrameIds.length) {
                                setFrameLayout(selectedPos);
                            } else {
                                applyGalleryFrame(galleryPaths.get(selectedPos - singleFrameIds.length));
                            }
                        } else if (frameType.equals(doubleFrameType)) {
                            if (selectedPos < doubleFrameIds.length) {
                                arrangeImages(selectedPos);
                            } else {
                                applyFrameMargins(galleryPaths.get(selectedPos - doubleFrameIds.length));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            changeImageDialog = new Dialog(SingleDoubleFrameSelectedActivity.this, R.style.MaterialDialogSheet);
            changeImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            changeImageDialog.setCancelable(false);
            changeImageDialog.setCanceledOnTouchOutside(false);

            // Tapping the frame area outside an overlay ends its edit mode; the overlay is null
            // until one has been added.
            captureFrameLayout.setOnClickListener(v -> {
                if (editableOverlay != null) {
                    editableOverlay.setInEdit(false);
                }
            });

            View bottomSheet = findViewById(R.id.sticker_frame_root_rel);
            bottomSheetBehavior = BottomSheetBehavior.U(bottomSheet);

            stickerRecycler = (RecyclerView) findViewById(R.id.sticker_recycle);
            GridLayoutManager sLayout = new GridLayoutManager(SingleDoubleFrameSelectedActivity.this, 4, GridLayoutManager.VERTICAL, false);
            stickerRecycler.setLayoutManager(sLayout);
            FrameOptionsAdapter mAdapter = new FrameOptionsAdapter(SingleDoubleFrameSelectedActivity.this, stickerResIds, "from_stickers");
            stickerRecycler.setAdapter(mAdapter);
            // The sticker grid takes a fixed share of the screen height; on a 2000 px screen that
            // is 800 px.
            stickerRecycler.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (heightPixels / 2.5)));

            // currentPanel starts at 0, so the first panel is the frame-change button;
            // framePanels, framePaths and frameOffsets are indexed in parallel and must stay the
            // same length.
            if (framesEnabled) {
                // The rest of the screen is disabled while that panel's frame is shown.
                setViewsEnabled(coordinatorLayout, false);
                setFrameFromPanel(framePanels[currentPanel], framePaths[currentPanel], frameOffsets[currentPanel]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void clearEditing() {
        // Called when another part of the screen needs the overlay out of edit mode; does nothing
        // when no overlay exists.
        if (editableOverlay != null) {
            editableOverlay.setInEdit(false);
        }
    }

    @Override
    public void onItemSelected(String myPath) {
        showChangeImageDialog(myPath);
    }

    /**
     * The dialog is dismissed 500 ms after its animation starts, so the animation can play before
     * it closes.
     */
    public void onFrameLoaded(DialogAnimation dialogAnimation) {
        animateDialog(dialogAnimation);
        new Handler().postDelayed(() -> {
            changeImageDialog.dismiss();
        }, 500);
    }

    /**
     * Returns a new bitmap of the same size mirrored left to right; src itself is not modified.
     */
    public Bitmap flipBitmapHorizontally(Bitmap src) {
        Matrix m = new Matrix();
        // A scale of -1 on x mirrors about the y axis; createBitmap shifts the result back into
        // positive coordinates, and filtering is on.
        m.preScale(-1, 1);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        return dst;
    }

    private class ShareImageTask extends AsyncTask<Void, Void, Void> {
        private Bitmap outputBitmap;
        private String shareFilePath;

        ShareImageTask() {

            // The view is drawn into a bitmap here, on the main thread, because views may only be
            // drawn there; only the file write runs in the background.
            outputBitmap = captureView(captureFrameLayout);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // If saving throws, shareFilePath stays null and no share screen is opened.
                shareFilePath = saveBitmap(outputBitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The share screen receives the saved file path under "share_path".
                if (shareFilePath != null) {
                    if (frameType.equals(firstCategory)) {
                        AdActionHelper.runAction(SingleDoubleFrameSelectedActivity.this, () -> {
                            Intent homeIntent = new Intent(getApplicationContext(), ShareActivity.class);
                            homeIntent.putExtra("share_path", shareFilePath);
                            startActivity(homeIntent);
                        }, 0);
                    } else {
                        AdActionHelper.runAction(SingleDoubleFrameSelectedActivity.this, () -> {
                            Intent homeIntent = new Intent(getApplicationContext(), ShareActivity.class);
                            homeIntent.putExtra("share_path", shareFilePath);
                            startActivity(homeIntent);
                        }, 1);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
