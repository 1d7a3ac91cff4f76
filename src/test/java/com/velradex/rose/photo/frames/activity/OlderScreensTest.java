package com.velradex.rose.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.StandIns;
import com.velradex.rose.photo.frames.activities.ShareActivity;
import com.velradex.rose.photo.frames.exitpage_new.ExitActivity;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import com.velradex.rose.photo.frames.sticker.EditableOverlayView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The older version's screens, each started directly. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView grid(Activity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.single_frames_recycle);
        StandIns.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        return grid;
    }

    private static void tap(Activity activity, int position) throws Exception {
        RecyclerView grid = grid(activity);
        grid.scrollToPosition(position);
        StandIns.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.single_double_item_card).performClick();
        idle();
    }

    @Test
    public void theOlderHomeOpensTheOlderSingleGrid() throws Exception {
        LauncherActivity home = open(LauncherActivity.class, new Intent());
        home.findViewById(R.id.img_btn_single_frames).performClick();
        idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleRoseFramesSelectionActivity.class.getName(), next.getComponent().getClassName());

        home.findViewById(R.id.img_btn_rateus).performClick();
        idle();
        assertEquals("market://details?id=com.velradex.rose.photo.frames", shadowOf(home).getNextStartedActivity().getDataString());
        home.onBackPressed();
        idle();
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSingleFrameTakesAPhotoThenOpensTheEditor() throws Exception {
        SingleRoseFramesSelectionActivity single = open(SingleRoseFramesSelectionActivity.class, new Intent());
        tap(single, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(single).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        shadowOf(single).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("single_gallery_image", "content://media/external/images/media/1"));
        idle();
        Intent editor = shadowOf(single).getNextStartedActivity();
        assertEquals(SingleDoubleFrameSelectedActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("single_frames", editor.getStringExtra("user_selected_frame_type"));
        assertEquals(1, editor.getIntExtra("selected_pos", -1));
        assertEquals("content://media/external/images/media/1", editor.getStringExtra("first_gal_path"));
    }

    @Test
    public void aDoubleFrameOpensTheEditorWithBothPhotos() throws Exception {
        DoubleRoseFramesSelectionActivity twin = open(DoubleRoseFramesSelectionActivity.class, new Intent());
        tap(twin, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(twin).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        shadowOf(twin).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent()
                .putExtra("single_gallery_image", "content://a").putExtra("double_gallery_image", "content://b"));
        idle();
        Intent editor = shadowOf(twin).getNextStartedActivity();
        assertEquals("double_frames", editor.getStringExtra("user_selected_frame_type"));
        assertEquals("content://b", editor.getStringExtra("second_gal_path"));
    }

    @Test
    public void aRemoteFrameDownloadsIntoItsFolder() throws Exception {
        SingleRoseFramesSelectionActivity single = open(SingleRoseFramesSelectionActivity.class, new Intent());
        RecyclerView grid = grid(single);
        tap(single, grid.getAdapter().getItemCount() - 1);
        File dir = new File(Environment.getExternalStorageDirectory(), "Rose Photo Frames/.Rose Single Frames");
        StandIns.waitFor(() -> dir.list() != null && dir.list().length == 1);
    }

    @Test
    public void offlineARemoteFrameShowsTheNoInternetDialog() throws Exception {
        SingleRoseFramesSelectionActivity single = open(SingleRoseFramesSelectionActivity.class, new Intent());
        RecyclerView grid = grid(single);
        ConnectivityManager connectivity = single.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(single, grid.getAdapter().getItemCount() - 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.wifi_card_view));
    }

    @Test
    public void aBackgroundOpensTheOlderBackgroundEditor() throws Exception {
        RoseBackgroundSelectionActivity backgrounds = open(RoseBackgroundSelectionActivity.class, new Intent());
        tap(backgrounds, 2);
        Intent editor = shadowOf(backgrounds).getNextStartedActivity();
        assertEquals(RoseBackgroundSelectedActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("rose_bg_position", -1));
    }

    @Test
    public void creationsListSavedPicturesAndOpenTheShareScreen() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Rose Photo Frames");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "Image-1.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CreationDisplay creations = open(CreationDisplay.class, new Intent());
        RecyclerView list = creations.findViewById(R.id.creation_recycle);
        StandIns.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.creation_card_view).performClick();
        idle();
        Intent share = shadowOf(creations).getNextStartedActivityForResult().intent;
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getParcelableArrayListExtra("share_path_list").size());
    }

    @Test
    public void theOlderBackgroundEditorSavesAndShares() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("backgrounds", false).commit();
        RoseBackgroundSelectedActivity editor = open(RoseBackgroundSelectedActivity.class, new Intent().putExtra("rose_bg_position", 1));
        assertNotNull(((android.widget.ImageView) editor.findViewById(R.id.iv_user_selected_bg)).getDrawable());
        editor.findViewById(R.id.bg_final_save_frame_lay).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "Rose Photo Frames");
        StandIns.waitFor(() -> dir.list((d, n) -> n.startsWith("Image-")) != null && dir.list((d, n) -> n.startsWith("Image-")).length == 1);
        StandIns.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOlderBackgroundEditorTakesAPhotoThroughTheShapeScreenAsAnOverlay() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("backgrounds", false).commit();
        RoseBackgroundSelectedActivity editor = open(RoseBackgroundSelectedActivity.class, new Intent().putExtra("rose_bg_position", 0));
        editor.findViewById(R.id.bg_photo_frame_lay).performClick();
        idle();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("single_gallery_image", "/photo.jpg"));
        idle();
        ShadowActivity.IntentForResult shape = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ShapeSelectionActivity.class.getName(), shape.intent.getComponent().getClassName());
        assertEquals(1225, shape.requestCode);
        File cutout = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shape_image.png");
        try (FileOutputStream out = new FileOutputStream(cutout)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup canvas = editor.findViewById(R.id.capture_bg_layout_rel);
        int before = canvas.getChildCount();
        shadowOf(editor).receiveResult(shape.intent, Activity.RESULT_OK, new Intent().putExtra("final_shape_image", cutout.getAbsolutePath()));
        assertEquals(before + 1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(before) instanceof EditableOverlayView);
    }

    @Test
    public void theOlderBackgroundEditorsStripChangesTheBackgroundAndItsStickersAddOverlays() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("backgrounds", false).commit();
        RoseBackgroundSelectedActivity editor = open(RoseBackgroundSelectedActivity.class, new Intent().putExtra("rose_bg_position", 0));
        android.widget.ImageView background = editor.findViewById(R.id.iv_user_selected_bg);
        Object first = background.getDrawable();
        editor.findViewById(R.id.bg_change_bgs_frame_lay).performClick();
        idle();
        RecyclerView strip = editor.findViewById(R.id.change_bgs_recycle);
        StandIns.waitFor(() -> strip.findViewHolderForAdapterPosition(3) != null);
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(background.getDrawable() != first);

        ViewGroup canvas = editor.findViewById(R.id.capture_bg_layout_rel);
        int before = canvas.getChildCount();
        editor.findViewById(R.id.bg_stickers_frame_lay).performClick();
        idle();
        RecyclerView stickers = editor.findViewById(R.id.sticker_recycle);
        StandIns.waitFor(() -> stickers.findViewHolderForAdapterPosition(0) != null);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(canvas.getChildAt(before) instanceof EditableOverlayView);
    }

    @Test
    public void theFirstRunTourStepsThroughItsTipsThenFreesTheScreen() throws Exception {
        RoseBackgroundSelectedActivity editor = open(RoseBackgroundSelectedActivity.class, new Intent().putExtra("rose_bg_position", 0));
        View photo = editor.findViewById(R.id.bg_photo_frame_lay);
        assertFalse(photo.isEnabled());
        for (int i = 0; i < 5; i++) {
            ViewGroup tip = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            tip.getChildAt(tip.getChildCount() - 1).performClick();
            idle();
        }
        assertTrue(photo.isEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(editor).getBoolean("backgrounds", true));
    }

    @Test
    public void theOlderShapeScreenAppliesTheCutOut() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShapeSelectionActivity shape = open(ShapeSelectionActivity.class, new Intent().putExtra("bg_add_photo_path", photo.getAbsolutePath()));
        assertEquals(30, ((RecyclerView) shape.findViewById(R.id.shapes_recycler)).getAdapter().getItemCount());
        ShapeSelectionActivity.croppedBitmap = null;
        shape.findViewById(R.id.apply_button).performClick();
        StandIns.waitFor(() -> ShapeSelectionActivity.croppedBitmap != null);
        // The cut-out takes the mask view's size; this host draws no pixels into it.
        assertEquals(shape.findViewById(R.id.mask_image).getWidth(), ShapeSelectionActivity.croppedBitmap.getWidth());
    }
}
