/*
 * Builds a picture on a rose background and hands the saved result to a share screen. A horizontal
 * list of FrameItem entries swaps the image in previewImage. Remote entries are first downloaded
 * by ImageSaveTask into backgroundDir and then replaced in place. Image overlays, from the sticker
 * grid or from a gallery photo cut in ShapeSelectionActivity, are added to canvasLayout as
 * EditableOverlayView children, and at most one of them is in edit mode through activeOverlay.
 * Text stickers are typed in a full-screen dialog, measured on a hidden preview TextView, placed
 * on one shared StickerView, and styled through the color, shadow and font panels that act on
 * textSticker and its LayerData currentLayer. Saving draws photoContainer into a bitmap, stores it
 * on an io thread through MediaStoreHelper, and then opens ShareActivity.
 */
package com.velradex.rose.photo.frames.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import base.FrameItem;

import app.photo.core.Colors;
import app.photo.core.Drawables;
import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.LayerData;
import app.photo.core.ResourceIdTable;
import app.photo.core.StoragePaths;

import app.photo.core.BitmapUtils;
import app.media.MediaStoreHelper;

import media.picker.MediaPickerAdapter;

import sticker.Sticker;
import sticker.StickerView;
import sticker.TextSticker;

import com.velradex.rose.photo.frames.sticker.EditableOverlayView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.slider.Slider;
import com.velradex.rose.photo.frames.EditTextBackEvent;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import com.velradex.rose.photo.frames.image_down_loading.DownloadProgressDialog;
import com.velradex.rose.photo.frames.layoutManager.GridLayoutManagerWrapper;
import com.velradex.rose.photo.frames.media.Media;
import com.velradex.rose.photo.frames.seekBar.ColorPickerSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class RoseBackgroundSelectedActivity extends BaseActivity
        implements MediaPickerAdapter.OnStickerSelectedListener,
        MediaPickerAdapter.OnFrameSelectedListener,
        MediaPickerAdapter.OnPickerChangedListener,
        EditTextBackEvent.KeyPreImeListener {

    /**
     * Candidate backgrounds for downloaded files. loadFrameResources keeps the first id whose
     * resource entry name contains a key taken from a file name.
     */
    private final Integer[] frameDrawableIds = {Drawables.roseBackground01, Drawables.roseBackground02,
            Drawables.roseBackground03, Drawables.roseBackground04, Drawables.roseBackground05, Drawables.roseBackground06, Drawables.roseBackground07,
            Drawables.roseBackground08, Drawables.roseBackground09, Drawables.roseBackground10, Drawables.roseBackground11, Drawables.roseBackground12,
            Drawables.roseBackground13, Drawables.roseBackground14, Drawables.roseBackground15, Drawables.roseBackground16, Drawables.roseBackground17,
            Drawables.roseBackground18, Drawables.roseBackground19, Drawables.roseBackground20};

    /**
     * Backgrounds that are always offered. onCreate turns each into a FrameItem whose path is the
     * id as a decimal string, and that path is told apart from a file path because it has no "/".
     */
    private final Integer[] defaultFrameIds = {
            Drawables.defaultBackground01, Drawables.defaultBackground02, Drawables.defaultBackground03,
            Drawables.defaultBackground04, Drawables.defaultBackground05, Drawables.defaultBackground06,
            Drawables.defaultBackground07, Drawables.defaultBackground08, Drawables.defaultBackground09,
            Drawables.defaultBackground10};

    /**
     * The sticker grid adapter gets this array, and onStickerSelected indexes it with the grid
     * position, so the order here is the order shown.
     */
    private final Integer[] stickerResIds = {
            Drawables.sticker35, Drawables.sticker36, Drawables.sticker37,
            Drawables.sticker38, Drawables.sticker39, Drawables.sticker40,
            Drawables.sticker41, Drawables.sticker42, Drawables.sticker43,
            Drawables.sticker45, Drawables.sticker46, Drawables.sticker47,
            Drawables.sticker01, Drawables.sticker12, Drawables.sticker23,
            Drawables.sticker33, Drawables.sticker44,
            Drawables.sticker48, Drawables.sticker49, Drawables.sticker50,
            Drawables.sticker51, Drawables.sticker02, Drawables.sticker03,
            Drawables.sticker04, Drawables.sticker05, Drawables.sticker06,
            Drawables.sticker07, Drawables.sticker08, Drawables.sticker09,
            Drawables.sticker10, Drawables.sticker11, Drawables.sticker13,
            Drawables.sticker14, Drawables.sticker15, Drawables.sticker16,
            Drawables.sticker17, Drawables.sticker18, Drawables.sticker19,
            Drawables.sticker20, Drawables.sticker21, Drawables.sticker22,
            Drawables.sticker24, Drawables.sticker25, Drawables.sticker26,
            Drawables.sticker27, Drawables.sticker28, Drawables.sticker29,
            Drawables.sticker30, Drawables.sticker31, Drawables.sticker21,
            Drawables.sticker32,
            Drawables.sticker34
    };

    /**
     * These names are looked up under the assets folder "fonts/". They must match the asset files
     * exactly, including the upper-case extensions. A LayerData font index and fontIndex are
     * positions in this array.
     */
    private final String[] fontFileNames = {
            "font1.ttf", "font2.ttf", "font3.ttf", "font4.TTF",
            "font5.ttf", "font6.ttf", "font7.ttf",
            "font8.TTF", "font9.ttf", "font10.otf",
            "font11.ttf", "font12.ttf", "font13.ttf",
            "font14.ttf", "font15.ttf", "font16.TTF",
            "font17.TTF", "font18.ttf", "font19.ttf",
            "font20.ttf"
    };

    /**
     * Request code for GalleryActivity. onActivityResult uses it to route the chosen image on to
     * the shape selector.
     */
    private final int galleryRequest = 1220;
    private final int[] defaultPaddings = {48, 48, 48, 48, 80};
    private int tabIndex = 0;
    /**
     * Holds the save subscription from exportSticker and is also passed to MediaStoreHelper.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Backs frameAdapter. The defaults come first, then one entry per background URL, local or
     * remote. Positions reported by the adapter index straight into this list.
     */
    private final ArrayList frameItems = new ArrayList();
    /**
     * Frames downloaded on this screen. onBackPressed returns them to the caller as
     * "download_item_list".
     */
    ArrayList downloadedPaths = new ArrayList();
    /**
     * Starts from the launch extra "downloadItemsShare" and also receives each new download.
     * shareMedia forwards it to ShareActivity.
     */
    private ArrayList downloadItems = new ArrayList();
    private String backgroundPath;
    private File backgroundDir;
    private FrameLayout revealAnchor;
    private CoordinatorLayout coordinatorLayout;
    private View[] tabViews;
    private EditTextBackEvent editText;
    private TextView previewText;
    private ColorPickerSeekBar textColorBar;
    private ColorPickerSeekBar shadowColorBar;
    private Slider shadowSlider;
    private Dialog textInputDialog;
    private SharedPreferences.Editor prefsEditor;
    private TextSticker textSticker;
    private RecyclerView frameRecyclerView;
    private ImageView previewImage;
    private RelativeLayout photoContainer;
    /**
     * Index in frameItems of the background on screen. It is saved in the instance state and
     * restored in onCreate.
     */
    private int selectedIndex;
    private RelativeLayout textEditorLayer;
    private StickerView stickerView;
    /**
     * True while the dialog edits an existing text sticker. In that case apply updates the sticker
     * instead of adding a new one.
     */
    private boolean isEditingText;
    /**
     * Set by the text watcher only in edit mode. It is true when the typed text differs from the
     * current layer's label.
     */
    private boolean textChanged;
    private LinearLayout textToolButton;
    private RelativeLayout bottomToolbar;
    private CardView controlsCard;
    private CardView optionsCard;
    private RelativeLayout textPanel;
    private RelativeLayout sizePanel;
    private LinearLayout colorPanel;
    private LinearLayout fontPanel;
    private BottomSheetBehavior bottomSheet;
    private Bitmap snapshotBitmap;
    /**
     * Shared by the MediaStore save and the Media name, so both refer to the same capture.
     */
    private long imageTimestamp;
    private MediaPickerAdapter frameAdapter;
    private RecyclerView stickerRecyclerView;
    /**
     * Both weak references hold this activity. They supply the dialog context and the pre-IME key
     * listener.
     */
    private WeakReference contextRef;
    private WeakReference keyListenerRef;
    private ArrayList backgroundFiles;
    private ArrayList frameIds;
    private ArrayList matchedFrameIds;
    private RelativeLayout canvasLayout;
    private DownloadProgressDialog loadingDialog;
    /**
     * LayerData of the text sticker being styled. Each add, touch, click or zoom of a text sticker
     * replaces it.
     */
    private LayerData currentLayer;
    /**
     * Font used for the next preview text, and the row the font list marks as checked.
     */
    private int fontIndex;
    /**
     * Used as both shadow dx and dy. The slider shows it multiplied by 10, so 0.9 appears as 9.
     */
    private float shadowOffset = 0.9f;
    /**
     * Progress of the text color bar, stored in the layer as its item id so the bar can be put
     * back later. layerKind does the same for the shadow color bar.
     */
    private int layerItemId = 1791;
    private int layerKind = 1791;
    private int textColor = -1;
    private int shadowColor = -1;
    /**
     * The overlay in edit mode, if any. Before another element becomes active, each path clears
     * this overlay's edit flag.
     */
    private EditableOverlayView activeOverlay;
    private String[] tabTitles;
    private FontAdapter fontAdapter;
    private RelativeLayout mainToolsLayer;

    /**
     * With showPanels true, it dismisses the dialog and switches to text-styling mode. It closes
     * whichever of the frame layer or the sticker sheet is open, hides both toolbars, and shows
     * the text panel, while the options card stays hidden until a tab is picked. With false it
     * only returns to the main panels.
     */
    private void setTextEditMode(boolean showPanels) {
        try {
            if (textInputDialog != null && textInputDialog.isShowing()) {
                try {
                    textInputDialog.dismiss();
                    // toggleKeyboard also shows mainToolsLayer again, which setupTextEditor hid
                    // while the dialog was open.
                    toggleKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (showPanels) {
                try {
                    // Only one of the two is closed. If the frame layer is visible, the sheet's
                    // state is left as it is.
                    if (textEditorLayer.getVisibility() == View.VISIBLE) {
                        hideTextEditorLayer();
                    } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    bottomToolbar.setVisibility(View.INVISIBLE);
                    mainToolsLayer.setVisibility(View.INVISIBLE);
                    textPanel.setVisibility(View.VISIBLE);
                    controlsCard.setVisibility(View.VISIBLE);
                    optionsCard.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                restoreMainPanels();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Hides the three text-styling containers only. Callers show the toolbars again themselves.
      */
     private void hideControls() {
        try {
            optionsCard.setVisibility(View.GONE);
            controlsCard.setVisibility(View.GONE);
            textPanel.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a circular conceal on the layer, shrinking from the layer's width down to 0. The layer
     * is made INVISIBLE only when the animation ends, so it still reports VISIBLE while shrinking,
     * which dismissEditorLayer relies on.
     */
    private  void hideTextEditorLayer() {
        try {
            if (this.activeOverlay != null) {
                this.activeOverlay.setInEdit(false);
            }
            int[] location = new int[2];
            this.revealAnchor.getLocationOnScreen(location);
            // Centre x is the anchor's screen x plus half its width. For example, x 300 and width
            // 120 give 360. Centre y is half the anchor height above the layer's bottom.
            int i = location[0] + (this.revealAnchor.getWidth() / 2);
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    textEditorLayer.setVisibility(View.INVISIBLE);
                }
            };
            Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(this.textEditorLayer, i, this.textEditorLayer.getHeight() - (this.revealAnchor.getHeight() / 2), (float) this.textEditorLayer.getWidth(), 0.0f);
            createCircularReveal.addListener(listener);
            createCircularReveal.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits one item only to start the map chain in exportSticker. getImageUri does not read the
     * item.
     */
    private static Observable createObservable() {
        return Observable.just("");
    }

    /**
     * Acts only while the controls card is visible, so calling it in main mode changes nothing.
     */
    private  void restoreMainPanels() {
        try {
            if (this.controlsCard != null && this.controlsCard.getVisibility() == View.VISIBLE) {
                hideControls();
                this.bottomToolbar.setVisibility(View.VISIBLE);
                this.mainToolsLayer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filter for File.list. It accepts only names ending in lower-case ".jpg", so ".JPG" or
     * ".jpeg" files are skipped. The two filters below apply the same test.
     */
    private static boolean isJpgFile(File file, String name) {
        return name.endsWith(".jpg");
    }

    private static boolean isJpgFileForPhotos(File file, String name) {
        return name.endsWith(".jpg");
    }

    /**
     * Passes the gallery image path on. Request code 1225 brings the cut image back to
     * onActivityResult, which adds it as a bitmap overlay.
     */
    private void openShapeSelector(String path) {
        try {
            Intent intent = new Intent(getApplicationContext(), ShapeSelectionActivity.class);
            intent.putExtra("bg_add_photo_path", path);
            startActivityForResult(intent, 1225);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isJpgFileForBackground(File file, String name) {
        return name.endsWith(".jpg");
    }

    /**
     * Clears overlay edit mode before leaving the screen. It then starts the gallery through
     * runAfterAd with argument 1, the same pattern used before the shape selector and before
     * sharing.
     */
    private void openGallery() {
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);
        }
        RosePhotoFrameApplication.getInstance().getAdsManager().runAfterAd(() -> RoseBackgroundSelectedActivity.this.openGalleryIntent(), 1);
    }

    private void hideEditorLayerNow() {
        hideTextEditorLayer();
    }

    /**
     * Both this handler and the next one hide the frame layer after 250 ms. The sheet itself is
     * collapsed only by onSheetCollapseClick.
     */
    private void onCloseEditorClick(View view) {
        new Handler().postDelayed(this::hideEditorLayerNow, 250);
    }

    private void onCollapseEditorClick(View view) {
        new Handler().postDelayed(this::hideTextEditorLayer, 250);
    }

    private void collapseSheet() {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Clears overlay edit mode at once but collapses the sticker sheet 250 ms later, the same
     * delay the other buttons use.
     */
    private void onSheetCollapseClick(View view) {
        try {
            if (activeOverlay != null) {
                activeOverlay.setInEdit(false);
            }
            new Handler().postDelayed(this::collapseSheet, 250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the photo area outside any sticker leaves text-styling mode and deselects the image
     * overlay.
     */
    private void onTapOutsideClick(View view) {
        resetEditState();
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);
        }
    }

    private void onGalleryClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> RoseBackgroundSelectedActivity.this.openGallery(), 250L);
    }

    /**
     * Grows a circle from radius 0 to twice the layer width, from the same centre
     * hideTextEditorLayer shrinks to. The layer is made visible before start so the growth is
     * seen.
     */
    private  void revealTextEditorLayer() {
        Animator createCircularReveal;
        int[] location = new int[2];
        this.revealAnchor.getLocationOnScreen(location);
        int i = location[0] + (this.revealAnchor.getWidth() / 2);
        int height = this.textEditorLayer.getHeight() - (this.revealAnchor.getHeight() / 2);
        createCircularReveal = ViewAnimationUtils.createCircularReveal(this.textEditorLayer, i, height, 0.0f, (float) (this.textEditorLayer.getWidth() * 2));
        this.textEditorLayer.setVisibility(View.VISIBLE);
        createCircularReveal.start();
    }

    /**
     * The frames button is the reveal anchor. It scrolls the list to the current background first
     * so the selected entry is in view when the layer opens.
     */
    private void onFramesClick(View view) {
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);
        }
        frameRecyclerView.smoothScrollToPosition(selectedIndex);
        new Handler().postDelayed(this::revealTextEditorLayer, 250);
    }

    /**
     * Resets the sticker grid to its first row each time the sheet opens.
     */
    private void expandSheet() {
        try {
            if (activeOverlay != null) {
                activeOverlay.setInEdit(false);
            }
            stickerRecyclerView.smoothScrollToPosition(0);
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTextTabClick(View view) {
        new Handler().postDelayed(this::expandSheet, 250L);
    }

    /**
     * Clearing both flags makes apply add a new sticker. setupTextEditor builds a fresh dialog on
     * each call.
     */
    private void onNewTextClick(View view) {
        try {
            if (activeOverlay != null) {
                activeOverlay.setInEdit(false);
            }
            isEditingText = false;
            textChanged = false;
            setupTextEditor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resetEditState runs first so the text controls and overlay edit frame are not drawn into the
     * snapshot. If the capture returns null, nothing is saved. The timestamp is set before export
     * so the stored file and the Media name match.
     */
    private void captureAndSave() {
        resetEditState();
        snapshotBitmap = captureView(photoContainer);
        if (snapshotBitmap != null) {
            imageTimestamp = System.currentTimeMillis();
            exportSticker();
        }
    }

    private void onCaptureClick(View view) {
        new Handler().postDelayed(this::captureAndSave, 250L);
    }

    /**
     * The size is read from previewText after applyTextToPreview laid it out with the same text,
     * font and shadow. The width adds a twentieth of the screen width as padding: a 400 px preview
     * on a 1080 px screen gives 454. A new text gets a fresh LayerData and sticker. An edit
     * updates currentLayer and textSticker in place, keeping their colors and font.
     */
    private void addTextSticker(boolean isNew) {
        if (isNew) {
            LayerData layer = new LayerData();
            if (editText.getText() != null) {
                layer.setLabel(editText.getText().toString());
            }
            layer.setItemId(layerItemId);
            layer.setKind(layerKind);
            // Matches the 60 passed to previewText.setTextSize, so the measured size fits the
            // sticker text.
            layer.setTextSize(60);
            layer.setShadowOffset(shadowOffset);
            layer.setWidth(previewText.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20));
            layer.setHeight(previewText.getMeasuredHeight());
            layer.setShadowColor(shadowColor);
            layer.setShadowRadius(previewText.getShadowRadius());
            layer.setShadowDx(previewText.getShadowDx());
            layer.setShadowDy(previewText.getShadowDy());
            layer.setFontIndex(fontIndex);
            layer.setTextColor(textColor);
            layer.setOpacity(previewText.getAlpha());
            attachTextSticker(new TextSticker(getApplicationContext(), layer.getWidth(), layer.getHeight(), layer.getTextSize()), layer);
            stickerView.setLocked(false);
        } else {
            // Selects the existing sticker before changing its text and size.
            stickerView.selectSticker(textSticker);
            if (editText.getText() != null) {
                currentLayer.setLabel(editText.getText().toString());
            }
            currentLayer.setWidth(previewText.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20));
            currentLayer.setHeight(previewText.getMeasuredHeight());
            currentLayer.setShadowRadius(previewText.getShadowRadius());
            currentLayer.setShadowDx(previewText.getShadowDx());
            currentLayer.setShadowDy(previewText.getShadowDy());
            textSticker.setText(editText.getText().toString());
            textSticker.setSize(previewText.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20), previewText.getMeasuredHeight());
            textSticker.resizeText();
            stickerView.invalidate();
        }
    }

    private  void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    private  void showControls() {
        textPanel.setVisibility(View.VISIBLE);
        controlsCard.setVisibility(View.VISIBLE);
    }

    /**
     * Pressing Done on the keyboard clicks the apply button. Returning false leaves the IME's own
     * handling of the action in place.
     */
    private static  boolean onEditorAction(View view, TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == 6) { // IME_ACTION_DONE
            view.performClick();
        }
        return false;
    }

    /**
     * Routes through onBackKeyPressed(false), so cancel and the back key close the dialog the same
     * way and show the bottom toolbar again.
     */
    private void onCancelClick(View view) {
        onBackKeyPressed(false);
    }

    /**
     * Four outcomes. Blank text after trim, such as "   ", shows a toast and keeps the dialog
     * open. An unchanged edit only closes it. A changed edit updates the current sticker. New text
     * adds a sticker. The last two switch to styling mode.
     */
    private void onApplyTextClick(View view) {
        try {
            if (activeOverlay != null) {
                activeOverlay.setInEdit(false);
            }
            if (editText.getText() != null) {
                if (editText.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), context.getResources().getString(ResourceIdTable.emptyTextMessage), Toast.LENGTH_SHORT).show();
                } else if (isEditingText) {
                    if (!textChanged) {
                        setTextEditMode(false);
                        return;
                    }
                    applyTextToPreview(false);
                    setTextEditMode(true);
                } else {
                    applyTextToPreview(true);
                    setTextEditMode(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the dialog built by setupTextEditor, filled with the sticker's text and the cursor
     * at the end. isEditingText makes apply update instead of add. Without a prior setupTextEditor
     * the fields are null and the catch swallows the failure.
     */
    private void onEditTextClick(View view) {
        try {
            stickerView.setLocked(false);
            stickerView.clearSelection();
            optionsCard.setVisibility(View.GONE);
            isEditingText = true;
            if (textInputDialog != null && !textInputDialog.isShowing()) {
                textInputDialog.show();
            }
            editText.setText(textSticker.getText());
            editText.setCursorVisible(true);
            if (textSticker.getText() != null) {
                editText.setSelection(textSticker.getText().length());
            }
            scheduleShowKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores each bar's position from the layer's stored progress values, not from its colors.
     */
    private void onColorTabClick(View view) {
        try {
            optionsCard.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.VISIBLE);
            sizePanel.setVisibility(View.GONE);
            fontPanel.setVisibility(View.GONE);
            textColorBar.setProgress(currentLayer.getItemId());
            shadowColorBar.setProgress(currentLayer.getKind());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layer keeps the raw offset, and the slider works in tenths, so an offset of 1.2 is shown
     * as 12.
     */
    private void onShadowTabClick(View view) {
        try {
            optionsCard.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            sizePanel.setVisibility(View.VISIBLE);
            fontPanel.setVisibility(View.GONE);
            shadowSlider.setValue(currentLayer.getShadowOffset() * 10.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new two-column FontAdapter each time the tab opens. It takes fontIndex from the
     * current layer so the check mark follows the selected sticker.
     */
    private void onFontTabClick(View view) {
        try {
            RecyclerView fontRecycler = findViewById(Ids.fontRecycler);
            fontRecycler.setLayoutManager(new GridLayoutManagerWrapper(getApplicationContext(), 2, 1, false));
            fontAdapter = new FontAdapter();
            fontRecycler.setAdapter(fontAdapter);
            optionsCard.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            sizePanel.setVisibility(View.GONE);
            fontPanel.setVisibility(View.VISIBLE);
            if (fontAdapter != null) {
                fontIndex = currentLayer.getFontIndex();
                fontAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The slider value divided by 10 becomes both shadow offsets, with a fixed radius of 1.5, so
     * 15 gives dx = dy = 1.5. The preview's shadow values are copied into the layer, and the
     * sticker is then drawn from the layer.
     */
    private void onShadowOffsetChanged(Slider slider, float value, boolean fromUser) {
        float offset = value / 10.0f;
        try {
            shadowOffset = offset;
            previewText.setShadowLayer(1.5f, offset, offset, shadowColor);
            currentLayer.setShadowRadius(previewText.getShadowRadius());
            currentLayer.setShadowDx(previewText.getShadowDx());
            currentLayer.setShadowDy(previewText.getShadowDy());
            currentLayer.setShadowOffset(shadowOffset);
            textSticker.setShadowLayer(currentLayer.getShadowRadius(), currentLayer.getShadowDx(), currentLayer.getShadowDy(), currentLayer.getShadowColor());
            textSticker.resizeText();
            stickerView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extra tells GalleryActivity which screen opened it. The chosen path returns under
     * "single_gallery_image".
     */
    private void openGalleryIntent() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("isFromRoseBackGround", true);
        startActivityForResult(intent, galleryRequest);
    }

    /**
     * Runs on the io scheduler from exportSticker. The argument is unused; it stores
     * snapshotBitmap under imageTimestamp.
     */
    private Uri getImageUri(String str) {
        return MediaStoreHelper.saveBitmapToGallery(getApplicationContext(), snapshotBitmap, imageTimestamp, disposables);
    }

    /**
     * Lays out the hidden preview with the text, size, shadow and font the sticker will get.
     * addTextSticker is posted 300 ms later so previewText has been measured with the new text by
     * then. The font comes from fontIndex, not from the layer.
     */
    private void applyTextToPreview(boolean isNew) {
        try {
            if (editText.getText() != null) {
                previewText.setText(editText.getText().toString());
            }
            previewText.setTextSize(60.0f);
            previewText.setShadowLayer(1.5f, shadowOffset, shadowOffset, shadowColor);
            previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[fontIndex]));
            new Handler(Looper.getMainLooper()).postDelayed(() -> addTextSticker(isNew), 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one overlay in edit mode. The previous one is switched off before the new one
     * is switched on.
     */
    private void setActiveOverlay(EditableOverlayView overlay) {
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);
        }
        activeOverlay = overlay;
        activeOverlay.setInEdit(true);
    }

    /**
     * After another text sticker becomes current, only the panels that are visible are refreshed
     * to show its font, colors and shadow.
     */
    private  void syncPanelsWithLayer() {
        try {
            if (fontPanel.getVisibility() == View.VISIBLE && fontAdapter != null) {
                fontIndex = currentLayer.getFontIndex();
                fontAdapter.notifyDataSetChanged();
            }
            if (colorPanel.getVisibility() == View.VISIBLE) {
                textColorBar.setProgress(currentLayer.getItemId());
                shadowColorBar.setProgress(currentLayer.getKind());
            }
            if (sizePanel.getVisibility() == View.VISIBLE) {
                shadowSlider.setValue(currentLayer.getShadowOffset() * 10.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 200 ms delay lets showSoftInput run after the dialog shown just before it. Failures here
     * are rethrown instead of logged.
     */
    private  void scheduleShowKeyboard() {
        try {
            editText.postDelayed(() -> showKeyboard(), 200L);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * hideTextEditorLayer keeps the layer VISIBLE until its animation ends. In that case the
     * controls appear after 500 ms, once the conceal is done; otherwise they appear at once.
     */
    private void dismissEditorLayer() {
        try {
            if (this.textEditorLayer.getVisibility() == View.VISIBLE) {
                hideTextEditorLayer();
            } else if (this.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                this.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            if (this.textEditorLayer.getVisibility() == View.VISIBLE) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> showControls(), 500);
            } else {
                this.textPanel.setVisibility(View.VISIBLE);
                this.controlsCard.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Leaves text-styling mode fully: it unlocks the sticker view, clears its selection and
      * restores both toolbars. The overlay edit flag is cleared in every case.
      */
     private void resetEditState() {
        try {
            if (this.controlsCard != null && this.controlsCard.getVisibility() == View.VISIBLE) {
                try {
                    this.stickerView.setLocked(false);
                    this.stickerView.clearSelection();
                    hideControls();
                    this.bottomToolbar.setVisibility(View.VISIBLE);
                    this.mainToolsLayer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.activeOverlay != null) {
                this.activeOverlay.setInEdit(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Called for each new text. It looks up the styling views, builds a new full-screen
      * transparent title-less Dialog around the text input layout, wires the dialog and panel
      * listeners, hides the main tools, shows the dialog and asks for the keyboard.
      */
     private void setupTextEditor() {
        controlsCard = findViewById(Ids.controlsCard);
        textPanel = findViewById(Ids.textPanel);
        colorPanel = findViewById(Ids.colorPanel);
        sizePanel = findViewById(Ids.sizePanel);
        fontPanel = findViewById(Ids.fontPanel);
        textToolButton = findViewById(Ids.textToolButton);
        LinearLayout buttonColor = findViewById(Ids.colorButton);
        LinearLayout buttonSize = findViewById(Ids.shadowButton);
        LinearLayout buttonFont = findViewById(Ids.fontButton);
        optionsCard = findViewById(Ids.optionsCard);
        previewText = findViewById(Ids.previewText);
        textColorBar = findViewById(Ids.textColorBar);
        shadowColorBar = findViewById(Ids.shadowColorBar);
        shadowSlider = findViewById(Ids.shadowSlider);
        textInputDialog = new Dialog((Context) contextRef.get());
        textInputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(layoutInflater);
        View dialogView = layoutInflater.inflate(Layouts.dialogTextInput, null);
        textInputDialog.setContentView(dialogView);
        if (textInputDialog.getWindow() != null) {
            textInputDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            textInputDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            textInputDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            textInputDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            textInputDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ImageView cancelButton = dialogView.findViewById(Ids.cancelButton);
        ImageView applyButton = dialogView.findViewById(Ids.applyButton);
        editText = dialogView.findViewById(Ids.textInput);
        editText.requestFocus();
        // Gives this activity's onBackKeyPressed the back key before the IME handles it.
        editText.setKeyEvent((EditTextBackEvent.KeyPreImeListener) keyListenerRef.get());
        editText.setCursorVisible(true);
        editText.setOnEditorActionListener((v, actionId, event) ->
                onEditorAction(applyButton, v, actionId, event));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // textChanged is computed only when editing. At 32 characters or more a toast warns,
            // but the watcher itself does not cut the text.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    if (editText.getText() != null) {
                        if (isEditingText) {
                            textChanged = !currentLayer.getLabel().equals(editText.getText().toString());
                        }
                        if (editText.getText().length() >= 32) {
                            Toast.makeText(getApplicationContext(), context.getResources().getString(ResourceIdTable.textLimitMessage), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cancelButton.setOnClickListener(this::onCancelClick);
        applyButton.setOnClickListener(this::onApplyTextClick);
        textToolButton.setOnClickListener(this::onEditTextClick);
        buttonColor.setOnClickListener(this::onColorTabClick);
        buttonSize.setOnClickListener(this::onShadowTabClick);
        buttonFont.setOnClickListener(this::onFontTabClick);
        // The picked color goes to the text. The bar's progress goes to layerItemId and to the
        // layer's item id, so onColorTabClick can put the bar back.
        textColorBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                try {
                    textColor = color;
                    layerItemId = seekBar.getProgress();
                    currentLayer.setTextColor(textColor);
                    currentLayer.setItemId(layerItemId);
                    textSticker.setTextColor(textColor);
                    stickerView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The shadow color is applied with the layer's current radius and offsets. The bar's
        // progress is kept as the layer's kind.
        shadowColorBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                try {
                    shadowColor = color;
                    layerKind = seekBar.getProgress();
                    currentLayer.setShadowColor(shadowColor);
                    currentLayer.setKind(layerKind);
                    textSticker.setShadowLayer(currentLayer.getShadowRadius(), currentLayer.getShadowDx(), currentLayer.getShadowDy(), currentLayer.getShadowColor());
                    stickerView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        shadowSlider.addOnChangeListener(this::onShadowOffsetChanged);
        // Hidden while the dialog is open. toggleKeyboard and onBackKeyPressed show it again.
        mainToolsLayer.setVisibility(View.INVISIBLE);
        if (textInputDialog != null && !textInputDialog.isShowing()) {
            textInputDialog.show();
        }
        scheduleShowKeyboard();
    }

     /**
      * Rebuilds backgroundFiles as full paths of the .jpg files in backgroundDir. Nothing is added
      * when backgroundPath is null.
      */
     private void loadBackgroundFiles() {
        backgroundFiles.clear();
        if (!backgroundDir.exists()) {
            backgroundDir.mkdirs();
        }
        String[] backgroundFileList = backgroundDir.list((dir, name) -> isJpgFile(dir, name));
        if (backgroundPath != null) {
            for (int i = 0; i < backgroundFileList.length; i++) {
                String backgroundFilePath = backgroundPath + "/" + backgroundFileList[i];
                backgroundFiles.add(backgroundFilePath);
            }
        }
    }

     /**
      * A nonzero drawableRes sets a resource image, and a non-null bitmap sets a bitmap.
      * onActivityResult passes 0 with a bitmap. The overlay fills canvasLayout and becomes the
      * active one.
      */
     private void addStickerView(int drawableRes, Bitmap bitmap) {
        try {
            EditableOverlayView overlay = new EditableOverlayView(this);
            if (drawableRes != 0) {
                overlay.setImageResource(drawableRes);
            }
            if (bitmap != null) {
                overlay.setBitmap(bitmap);
            }
            overlay.setOperationListener(new EditableOverlayView.StickerListener() {
                // Hands back a mirrored copy of the bitmap it was given.
                @Override
                public void onFlipRequested(Bitmap source) {
                    Bitmap flippedBitmap = RoseBackgroundSelectedActivity.this.flipBitmapHorizontally(source);
                    overlay.setFlipBitmap(flippedBitmap);
                }

                @Override
                public void onStickerDeselected(EditableOverlayView touched) {
                    if (activeOverlay != null) {
                        activeOverlay.setInEdit(false);
                    }
                }

                @Override
                public void onStickerDeleted() {
                    // Deleting an overlay removes its view from the canvas.
                    canvasLayout.removeView(overlay);
                }

                // Picking an image overlay deselects any text sticker and leaves styling mode, so
                // only one kind of element is being edited at a time.
                @Override
                public void onStickerSelected(EditableOverlayView selected) {
                    try {
                        stickerView.setLocked(false);
                        stickerView.clearSelection();
                        activeOverlay.setInEdit(false);
                        activeOverlay = selected;
                        activeOverlay.setInEdit(true);

                        if (controlsCard != null && controlsCard.getVisibility() == View.VISIBLE) {
                            restoreMainPanels();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            canvasLayout.addView(overlay, layoutParams);
            canvasLayout.invalidate();
            overlay.invalidate();
            setActiveOverlay(overlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Rebuilds frameIds as the defaults followed by the matches. For each .jpg it drops the
      * extension, splits on "_" and takes the third piece, so a name must have at least two
      * underscores. For example "a_b_07.jpg" gives "07", which is matched to the first id whose
      * entry name contains "07".
      */
     private void loadFrameResources() {
        if (!backgroundDir.exists()) {
            backgroundDir.mkdirs();
        }
        matchedFrameIds.clear();
        frameIds.clear();
        String[] frameFileList = backgroundDir.list((dir, name) -> isJpgFileForPhotos(dir, name));
        if (frameFileList.length > 0) {
            for (int j = 0; j < frameFileList.length; j++) {
                String frameFileName = frameFileList[j];
                String[] frameParts = frameFileName.split("\\.")[0].split("_");
                for (Integer frameDrawableId : frameDrawableIds) {
                    String entryName = getResources().getResourceEntryName(frameDrawableId);
                    if (entryName.contains(frameParts[2])) {
                        matchedFrameIds.add(frameDrawableId);
                        break;
                    }
                }
            }
        }
        Collections.addAll(frameIds, defaultFrameIds);
        if (matchedFrameIds.size() > 0) {
            frameIds.addAll(matchedFrameIds);
        }
    }

     /**
      * Draws the sticker fully from its layer: text, shadow, color and font. It then adds the
      * sticker to stickerView. The operation listener set here is the one all text stickers report
      * through.
      */
     private void attachTextSticker(TextSticker sticker, LayerData layer) {
        try {
            sticker.setLayer(layer);
            sticker.setText(layer.getLabel());
            sticker.setShadowLayer(layer.getShadowRadius(), layer.getShadowDx(), layer.getShadowDy(), layer.getShadowColor());
            sticker.setTextColor(layer.getTextColor());
            sticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[layer.getFontIndex()]));
            stickerView.setConstrained(true);
            // setAlpha applies to the whole StickerView, so this opacity affects every text
            // sticker it draws.
            stickerView.setAlpha(layer.getOpacity());
            sticker.resizeText();
            stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
                @Override
                public void onStickerAdded(Sticker sticker) {
                    // A new text becomes the current one, as a touched one does.
                    textSticker = (TextSticker) sticker;
                    currentLayer = textSticker.getLayer();
                }

                @Override
                public void onStickerTouchedDown(Sticker sticker) {
                    if (activeOverlay != null) {
                        activeOverlay.setInEdit(false);
                    }
                    textSticker = (TextSticker) sticker;
                    currentLayer = textSticker.getLayer();
                }

                // A click enters styling mode if it is not active yet, makes the sticker current,
                // and refreshes any open panel from its layer.
                @Override
                public void onStickerClicked(Sticker sticker) {
                    if (activeOverlay != null) {
                        activeOverlay.setInEdit(false);
                    }
                    if (controlsCard != null && controlsCard.getVisibility() != View.VISIBLE) {
                        bottomToolbar.setVisibility(View.INVISIBLE);
                        mainToolsLayer.setVisibility(View.INVISIBLE);
                        dismissEditorLayer();
                    }
                    textSticker = (TextSticker) sticker;
                    currentLayer = textSticker.getLayer();
                    syncPanelsWithLayer();
                }

                @Override
                public void onStickerDragFinished(Sticker sticker) {
                }

                // Ending a zoom has the same effect as a click: styling mode, current sticker and
                // panel refresh.
                @Override
                public void onStickerZoomFinished(Sticker sticker) {
                    if (controlsCard != null && controlsCard.getVisibility() != View.VISIBLE) {
                        bottomToolbar.setVisibility(View.INVISIBLE);
                        mainToolsLayer.setVisibility(View.INVISIBLE);
                        dismissEditorLayer();
                    }
                    if (activeOverlay != null) {
                        activeOverlay.setInEdit(false);
                    }
                    textSticker = (TextSticker) sticker;
                    currentLayer = textSticker.getLayer();
                    syncPanelsWithLayer();
                }

                @Override
                public void onStickerFlipped(Sticker sticker) {
                }

                // Both the edit icon and a double tap go through textToolButton, which runs
                // onEditTextClick.
                @Override
                public void onEditClicked() {
                    textToolButton.performClick();
                }

                @Override
                public void onStickerDoubleTapped(Sticker sticker) {
                    textToolButton.performClick();
                }

                // Deleting a text returns to the main panels if the styling controls were open.
                @Override
                public void onStickerDeleted(Sticker sticker) {
                    restoreMainPanels();
                }
            });
            stickerView.addSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Emits once, saves on the io scheduler, and handles the Uri on the main thread. A null Uri
      * does nothing. Otherwise it builds a Media item and, after runAfterAd, opens ShareActivity.
      * onError is empty, so a failed save shows nothing.
      */
     private void exportSticker() {
        try {
            disposables.add((Disposable) createObservable()
                    .map(value -> getImageUri((String) value))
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

                        @Override
                        public void onNext(Object uri) {
                            this.onUriReady((Uri) uri);
                        }

                        public void onUriReady(Uri uri) {
                            if (uri != null) {
                                try {
                                    Media media = new Media();
                                    media.setPath(uri.toString());
                                    media.setName(imageTimestamp + ".jpg");
                                    media.setSize(12L);
                                    RosePhotoFrameApplication.getInstance().getAdsManager().runAfterAd(() ->
                                            shareMedia(media), 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        private void shareMedia(Media media) {
                            try {
                                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("media_object", media);
                                intent.putExtras(bundle);
                                intent.putExtra("isFrom", false);
                                // Downloaded items are passed on with the type "roseBackgrounds";
                                // without any, the type is "none".
                                if (downloadItems != null && downloadItems.size() > 0) {
                                    intent.putExtra("user_selected_type", "roseBackgrounds");
                                    intent.putStringArrayListExtra("download_item_list", downloadItems);
                                } else {
                                    intent.putExtra("user_selected_type", "none");
                                }
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Draws the view into a bitmap of its own size. On OutOfMemoryError it retries with RGB_565,
      * which uses half the memory and has no alpha. Other failures, such as a zero width or
      * height, are logged and null is returned.
      */
     private Bitmap captureView(View view) {
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);
        }
        Bitmap bitmap = null;
        if (view != null) {
            try {
                try {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError error) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                }
                view.draw(new Canvas(bitmap));
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
        return bitmap;
    }

     /**
      * Toggles rather than hides the keyboard. It is called right after the dialog is dismissed,
      * and it also shows mainToolsLayer again.
      */
     private void toggleKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                this.mainToolsLayer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * preScale(-1, 1) mirrors along the x axis. createBitmap with that matrix returns a new
     * bitmap, and filtering smooths the copy.
     */
    public Bitmap flipBitmapHorizontally(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * A path without "/" is a drawable id string from the defaults. Any other path is decoded from
     * a file at reduced size.
     */
    @Override
    public void onFrameSelected(int position) {
        selectedIndex = position;
        try {
            if (activeOverlay != null) {
                activeOverlay.setInEdit(false);
            }
            FrameItem frameItem = (FrameItem) frameItems.get(position);
            if (!frameItem.getPath().contains("/")) {
                previewImage.setImageResource(Integer.parseInt(frameItem.getPath()));
            } else {
                Bitmap decodedBitmap = BitmapUtils.decodeSampledBitmapFromPath(frameItem.getPath());
                previewImage.setImageBitmap(decodedBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a download of a remote frame. Both positions are kept so the task can refresh the old
     * and new rows.
     */
    @Override
    public void onPickerChanged(FrameItem frameItem, int oldPosition, int newPosition) {
        try {
            if (activeOverlay != null) {
                activeOverlay.setInEdit(false);
            }
            // The parameters are empty; the task reads the URL from frameItem.
            new ImageSaveTask(frameItem, oldPosition, newPosition).execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The grid position indexes stickerResIds, and the sheet collapses once the overlay is added.
     */
    @Override
    public void onStickerSelected(int position) {
        try {
            if (activeOverlay != null) {
                activeOverlay.setInEdit(false);
            }
            addStickerView(stickerResIds[position], null);
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A gallery result goes on to the shape selector with its path. A shape result is decoded from
     * "final_shape_image" on the main thread and added as a bitmap overlay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results fall through untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == galleryRequest && intent != null) {
                final String stringExtra = intent.getStringExtra("single_gallery_image");
                if (stringExtra != null) {
                    RosePhotoFrameApplication.getInstance().getAdsManager().runAfterAd(() -> RoseBackgroundSelectedActivity.this.openShapeSelector(stringExtra), 1);
                }
            } else if (requestCode == 1225 && intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    addStickerView(0, BitmapFactory.decodeFile(extras.getString("final_shape_image")));
                }
            }
        }
    }

    /**
     * Back closes one level at a time: the frame layer, then the sticker sheet, then text styling.
     * Only then does it finish, returning the paths downloaded here.
     */
    @Override
    public void onBackPressed() {
        if (textEditorLayer.getVisibility() == View.VISIBLE) {
            hideTextEditorLayer();
        } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (controlsCard != null && controlsCard.getVisibility() == View.VISIBLE) {
            hideControls();
            bottomToolbar.setVisibility(View.VISIBLE);
            mainToolsLayer.setVisibility(View.VISIBLE);
            if (stickerView != null) {
                stickerView.setLocked(false);
                stickerView.clearSelection();
            }
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putStringArrayListExtra("download_item_list", downloadedPaths);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Builds the frame list, matches local downloads to remote URLs, sets up the sticker view,
     * restores the selected background, and wires buttons, sizing and the sticker sheet.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(Layouts.activityRoseBackgroundSelected);
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        contextRef = new WeakReference(this);
        keyListenerRef = new WeakReference(this);
        int fullHeight = getResources().getDisplayMetrics().heightPixels;
        Intent safeIntent = getIntent();
        // A missing extra becomes an empty list, so shareMedia and ImageSaveTask can always add to
        // it.
        downloadItems = safeIntent.getStringArrayListExtra("downloadItemsShare");
        if (downloadItems == null) {
            downloadItems = new ArrayList();
        }
        backgroundFiles = new ArrayList();
        backgroundFiles.clear();
        frameIds = new ArrayList();
        frameIds.clear();
        matchedFrameIds = new ArrayList();
        matchedFrameIds.clear();
        loadingDialog = DownloadProgressDialog.create(this).setStyle(DownloadProgressDialog.ProgressStyle.SPIN_INDETERMINATE).setWindowColor(androidx.core.content.ContextCompat.getColor(this, Colors.hudWindow)).setCancellable(false).setLabel(context.getResources().getString(ResourceIdTable.downloadingMessage)).setAnimationSpeed(2);

        // Download folder shared by loadBackgroundFiles, loadFrameResources, the URL matching
        // below and ImageSaveTask.
        backgroundPath = StoragePaths.getRootPath(getApplicationContext()) + "/Rose Photo Frames/.Rose Background Frames";
        backgroundDir = new File(backgroundPath);
        if (!backgroundDir.exists()) {
            backgroundDir.mkdirs();
        }
        tabTitles = new String[]{context.getResources().getString(ResourceIdTable.labelAddPhoto), context.getResources().getString(ResourceIdTable.labelBackground), context.getResources().getString(ResourceIdTable.labelSticker), context.getResources().getString(ResourceIdTable.labelText), context.getResources().getString(ResourceIdTable.labelSave)};
        frameItems.clear();

//Preload Asset Frames
        for (Integer num : defaultFrameIds) {
            FrameItem frameItem = new FrameItem();
            frameItem.setPath(String.valueOf(num));
            frameItem.setRemote(false);
            frameItems.add(frameItem);
        }

        //Preload local Downloaded Frames
        backgroundDir = new File(backgroundPath);

        // Reset after each URL, so a match for one URL does not hide the next one.
        boolean addUrl = false;
        // For each background URL, its sixth "/"-piece is compared with the local .jpg names. The
        // empty piece after the scheme's "//" counts, so this is the name after two path folders.
        // A match adds the local file; otherwise the URL is added as remote. The frame order
        // follows backgroundUrls either way.
        String[] list = backgroundDir.list(RoseBackgroundSelectedActivity::isJpgFileForBackground);
        if (list != null && list.length != 0) {
            for (String url : RoseBackgroundSelectionActivity.backgroundUrls) {
                for (String name : list) {
                    String[] seg = url.split("/");
                    if (seg[5].endsWith(name)) {
                        FrameItem it = new FrameItem();
                        it.setPath(backgroundDir.getAbsolutePath() + "/" + name);
                        it.setRemote(false);
                        frameItems.add(it);
                        addUrl = true;
                        break;
                    }
                }

                //None of the local downloaded frames found for this url. So add this url
                if (!addUrl) {
                    FrameItem rFrameItem = new FrameItem();
                    rFrameItem.setPath(url);
                    rFrameItem.setRemote(true);

                    frameItems.add(rFrameItem);

                } else {
                    addUrl = false;
                }
            }
        } else {

            //Preload Remote Frames
            for (String backgroundUrl : RoseBackgroundSelectionActivity.backgroundUrls) {
                FrameItem frameItem = new FrameItem();
                frameItem.setPath(backgroundUrl);
                frameItem.setRemote(true);
                frameItems.add(frameItem);
            }
        }

        View galleryButton = findViewById(Ids.galleryButton);
        revealAnchor = findViewById(Ids.framesButton);
        View textTabButton = findViewById(Ids.stickersButton);
        View addTextButton = findViewById(Ids.addTextButton);
        View captureButton = findViewById(Ids.saveButton);
        View sheetCollapseButton = findViewById(Ids.framesCollapseButton);
        View editorCloseButton = findViewById(Ids.framesCloseButton);
        View editorCollapseButton = findViewById(Ids.stickersCloseButton);
        coordinatorLayout = findViewById(Ids.coordinatorLayout);
        frameRecyclerView = findViewById(Ids.framesRecycler);
        previewImage = findViewById(Ids.previewImage);
        photoContainer = findViewById(Ids.photoContainer);
        textEditorLayer = findViewById(Ids.textEditorLayer);
        bottomToolbar = findViewById(Ids.bottomToolbar);
        mainToolsLayer = findViewById(Ids.mainToolsLayer);
        // Same order as tabTitles: add photo, background, sticker, text, save.
        tabViews = new View[]{galleryButton, revealAnchor, textTabButton, addTextButton, captureButton};
        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        frameRecyclerView.setLayoutManager(frameLayoutManager);

        canvasLayout = findViewById(Ids.canvasLayout);
        // The sticker view is added before any overlay. Overlays added later to the same
        // RelativeLayout are drawn above the text stickers.
        stickerView = new StickerView((Context) contextRef.get());
        stickerView.setLocked(false);
        RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(-1, -1);
        stickerView.setLayoutParams(stickerParams);
        canvasLayout.addView(stickerView);
        if (backgroundDir != null) {
            loadBackgroundFiles();
            loadFrameResources();
        }

        // A saved state wins over the launch extra. With neither, the index stays 0.
        if (bundle != null) {
            selectedIndex = bundle.getInt("rose_bg_position");
        } else {
            Bundle safeBundle = getIntent().getExtras();
            if (safeBundle != null) {
                selectedIndex = safeBundle.getInt("rose_bg_position");
            }
        }
        // An out-of-range index shows an error toast and leaves the background unset.
        if (selectedIndex < frameItems.size()) {
            FrameItem frameItem = (FrameItem) frameItems.get(selectedIndex);
            if (!frameItem.getPath().contains("/")) {
                previewImage.setImageResource(Integer.parseInt(frameItem.getPath()));
            } else {
                Bitmap decodedBitmap = BitmapUtils.decodeSampledBitmapFromPath(frameItem.getPath());
                previewImage.setImageBitmap(decodedBitmap);
            }
        } else {
            Toast.makeText(getApplicationContext(), context.getResources().getString(ResourceIdTable.frameLoadError), Toast.LENGTH_SHORT).show();
        }
        // The adapter shares frameItems, so ImageSaveTask's in-place changes show after
        // notifyItemChanged.
        frameAdapter = new MediaPickerAdapter(this, frameItems, "from_frames", selectedIndex, context);
        frameAdapter.attachFrameListener(this);
        frameAdapter.attachPickerListener(this);
        frameRecyclerView.setAdapter(frameAdapter);

        galleryButton.setOnClickListener(this::onGalleryClick);
        revealAnchor.setOnClickListener(this::onFramesClick);
        textTabButton.setOnClickListener(this::onTextTabClick);
        addTextButton.setOnClickListener(this::onNewTextClick);
        captureButton.setOnClickListener(this::onCaptureClick);
        editorCloseButton.setOnClickListener(this::onCloseEditorClick);
        sheetCollapseButton.setOnClickListener(this::onCollapseEditorClick);
        editorCollapseButton.setOnClickListener(this::onSheetCollapseClick);
        // Runs once, since it removes itself first. For example, a 1080×2160 screen with a 160 px
        // toolbar leaves 2000 px of height. Then 0.6 × 2000 = 1200 is wider than 1080, so the size
        // becomes 1080 × 1800.
        photoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                photoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int measuredHeight = bottomToolbar.getMeasuredHeight();
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels - measuredHeight;
                int scaledWidth = (int) (((float) height) * 0.6f);
                // Keep the photo area at a 0.6 width-to-height ratio inside the free space
                if (scaledWidth > width) {
                    height = (int) (((float) width) / 0.6f);
                } else {
                    width = scaledWidth;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                // Centres the resized area in the free space.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                photoContainer.setLayoutParams(layoutParams);
            }
        });
        photoContainer.setOnClickListener(this::onTapOutsideClick);
        View sheetContainer = findViewById(Ids.bottomSheet);
        bottomSheet = BottomSheetBehavior.from(sheetContainer);
        bottomSheet.setHideable(true);
        stickerRecyclerView = findViewById(Ids.stickerRecycler);
        stickerRecyclerView.setHasFixedSize(true);
        GridLayoutManager stickerLayoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        stickerRecyclerView.setLayoutManager(stickerLayoutManager);
        MediaPickerAdapter stickerAdapter = new MediaPickerAdapter(this, stickerResIds, "from_stickers");
        stickerAdapter.attachStickerListener(this);
        stickerRecyclerView.setAdapter(stickerAdapter);
        // The sticker grid takes the screen height divided by 2.5, so 2000 px gives 800 px.
        stickerRecyclerView.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (((double) fullHeight) / 2.5d)));
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("rose_bg_position", selectedIndex);
    }

    /**
     * Called by EditTextBackEvent before the IME, and by the cancel button. When editing, it
     * returns to the main panels only if the controls card was open. For new text it shows the
     * main tools, and the bottom toolbar too unless keepToolbarHidden is set.
     */
    @Override
    public void onBackKeyPressed(boolean keepToolbarHidden) {
        try {
            if (textInputDialog != null && textInputDialog.isShowing()) {
                textInputDialog.dismiss();
                toggleKeyboard();
            }
            if (isEditingText) {
                restoreMainPanels();
            } else {
                if (!keepToolbarHidden) {
                    bottomToolbar.setVisibility(View.VISIBLE);
                }
                mainToolsLayer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * One row per font file. The activity's fontIndex decides which row shows the check icon, and
     * a tap changes both the preview and the current sticker.
     */
    private class FontAdapter extends RecyclerView.Adapter {
        private void applyFontTypeface(Typeface typeface) {
            currentLayer.setFontIndex(fontIndex);
            textSticker.setTypeface(typeface);
            textSticker.setSize(previewText.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20), previewText.getMeasuredHeight());
            textSticker.resizeText();
            stickerView.invalidate();
        }

        /**
         * Updates fontIndex and redraws the check marks, then sets the preview font. 100 ms later
         * it copies the font to the sticker and resizes it from the preview's new measured size.
         */
        private void onFontSelected(int position, View view) {
            fontIndex = position;
            notifyDataSetChanged();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[position]);
            previewText.setTypeface(typeface);
            new Handler(Looper.getMainLooper()).postDelayed(() -> applyFontTypeface(typeface), 100);
        }

        /**
         * Each row shows its label in its own font, loaded from assets on every bind.
         */
        private void bindFont(FontViewHolder holder, int position) {
            try {
                holder.fontName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[position]));
                holder.itemLayout.setOnClickListener(view -> onFontSelected(position, view));

                if (fontIndex == position)
                    holder.checkIcon.setImageResource(Drawables.fontSelected);
                else
                    holder.checkIcon.setImageResource(Drawables.fontUnselected);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(Layouts.itemFont, viewGroup, false);
            return new FontViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return fontFileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindFont((FontViewHolder) viewHolder, position);
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            private final View itemLayout;
            private final TextView fontName;
            private final ImageView checkIcon;

            FontViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(Ids.fontItem);
                fontName = itemView.findViewById(Ids.fontName);
                checkIcon = itemView.findViewById(Ids.fontCheck);
            }
        }
    }

    /**
     * Runs in three steps: onPreExecute shows the spinner, doInBackground downloads the remote
     * frame into backgroundDir, and onPostExecute swaps the list entry to the local file.
     */
    private class ImageSaveTask extends AsyncTask {
        private final FrameItem frameItem;
        int previousIndex;
        int newIndex;

        ImageSaveTask(FrameItem frameItem, int previousIndex, int newIndex) {
            this.frameItem = frameItem;
            this.previousIndex = previousIndex;
            this.newIndex = newIndex;
        }

        public String downloadImage(String... urls) {
            Bitmap decodeStream;
            File downloadedFile;
            try {
                InputStream in = new URL(frameItem.getPath()).openStream();
                decodeStream = BitmapFactory.decodeStream(in);
                in.close();
                // The local name is the URL text after its last "/". Any existing file with that
                // name is deleted before the new one is written.
                downloadedFile = new File(backgroundDir, frameItem.getPath().substring(frameItem.getPath().lastIndexOf("/") + 1));
                if (downloadedFile.exists()) {
                    downloadedFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Null tells onPostExecute that the download failed, as below for the decode or
                // the write.
                return null;
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(downloadedFile);
                // Writes PNG data. PNG is lossless, so the quality of 100 has no effect.
                decodeStream.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
                downloadedFile.delete();
                return null;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return downloadedFile.getAbsolutePath();
        }

        /**
         * Works only if the spinner is still showing. A null path just dismisses it and leaves the
         * item remote. On success the item becomes local and downloaded, its path is added to both
         * download lists, and it becomes the selected background.
         */
        protected void applyDownloadedImage(String path) {
            super.onPostExecute(path);
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    if (path != null && frameAdapter != null) {
                        frameItem.setDownloaded(true);
                        frameItem.setRemote(false);
                        frameItem.setPath(path);
                        frameAdapter.notifyItemChanged(newIndex);
                        FrameItem item = new FrameItem();
                        item.setPath(path);
                        item.setRemote(false);
                        RoseBackgroundSelectedActivity.this.downloadedPaths.add(path);
                        downloadItems.add(path);
                        frameAdapter.notifyItemChanged(previousIndex);
                        frameAdapter.notifyItemChanged(newIndex);
                        selectedIndex = newIndex;
                        // Reads the entry at newIndex, which is expected to be the item just
                        // updated.
                        Bitmap decoded = BitmapUtils.decodeSampledBitmapFromPath(((FrameItem) frameItems.get(newIndex)).getPath());
                        previewImage.setImageBitmap(decoded);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return downloadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyDownloadedImage((String) o);
        }

        /**
         * applyDownloadedImage acts only while this dialog is showing, so showing it here is what
         * lets the result be applied.
         */
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
