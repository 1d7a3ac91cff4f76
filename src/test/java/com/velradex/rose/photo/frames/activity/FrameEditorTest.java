/*
 * Robolectric tests for the single and double frame editor, each building
 * `SingleDoubleFrameSelectedActivity` from an intent and idling the main looper before checking
 * one path. The intent carries a frame type, a zero-based grid position, two photo paths and a
 * list of downloaded items. Each check drives the editor through clicks or synthetic touch events,
 * then reads the frame view's source resource, the photo views' drawables or matrix, the overlay
 * container's children, or the activities and results the editor records. Every test starts from
 * two fresh coloured images with the first-run tour flags for both frame types switched off.
 */
package com.velradex.rose.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.StandIns;
import com.velradex.rose.photo.frames.activities.ShareActivity;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import com.velradex.rose.photo.frames.media.Media;
import com.velradex.rose.photo.frames.sticker.EditableOverlayView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The frame editor: photos in the frame, touch, frames, photo change, stickers, text, save, back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FrameEditorTest {
    /**
     * Paths of the two images added in `setUp`; `open` passes them as the first and second gallery
     * paths, so each test gets freshly added pictures.
     */
    private String photo1;
    private String photo2;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        // Red and blue give the two images different pixels, so a replaced photo can differ from
        // the one it replaces.
        photo1 = StandIns.addImage("Camera", "one.png", Color.RED).toString();
        photo2 = StandIns.addImage("Camera", "two.png", Color.BLUE).toString();
        // The keys match the frame-type strings passed to `open`; with both false the tour popups
        // stay away, and the tour test sets `single_frames` back to true to see them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("single_frames", false).putBoolean("double_frames", false).commit();
    }

    /**
     * The download list passed here is what `onBackPressed` is expected to hand back unchanged,
     * and the half-second idle lets work the editor posts while starting run before any assertion.
     */
    private SingleDoubleFrameSelectedActivity open(String type, int position) {
        Intent intent = new Intent().putExtra("selected_pos", position).putExtra("user_selected_frame_type", type)
                .putExtra("first_gal_path", photo1).putExtra("second_gal_path", photo2)
                .putStringArrayListExtra("downloadItemsShare", new ArrayList<>(Arrays.asList("/frames/single_frame_31.png")));
        SingleDoubleFrameSelectedActivity editor = Robolectric.buildActivity(SingleDoubleFrameSelectedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return editor;
    }

    /**
     * The shadow records which drawable resource the frame view's image was decoded from, so tests
     * can compare it with `R.drawable` constants rather than pixels.
     */
    private static int frameRes(Activity editor) {
        return shadowOf(((ImageView) editor.findViewById(R.id.iv_user_selected_frame)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The one-second idle lets delayed posts and animations started by the click finish before the
     * caller looks at the screen.
     */
    private static void tap(Activity editor, int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void thePhotosSitInTheChosenFrame() {
        // Positions are zero-based: position 2 selects `single_frame_3`, and position 4 below
        // selects `double_frame_5`.
        SingleDoubleFrameSelectedActivity single = open("single_frames", 2);
        assertEquals(R.drawable.single_frame_3, frameRes(single));
        assertNotNull(((ImageView) single.findViewById(R.id.user_touch_img_1)).getDrawable());

        SingleDoubleFrameSelectedActivity twin = open("double_frames", 4);
        assertEquals(R.drawable.double_frame_5, frameRes(twin));
        assertNotNull(((ImageView) twin.findViewById(R.id.user_touch_img_2)).getDrawable());
    }

    @Test
    public void theFirstRunTourShowsItsStepsWhileTheSettingIsOn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("single_frames", true).commit();
        open("single_frames", 0);
        // The tour shows each step as a popup window, so the latest one the application shadow
        // recorded is the step on screen.
        android.widget.PopupWindow step = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(step.isShowing());
        ViewGroup bubble = (ViewGroup) step.getContentView();
        // The bubble's first child holds the step title and its last child acts as the next
        // control; clicking it shows a new popup, so the latest window changes.
        assertEquals("Change Frames", ((android.widget.TextView) bubble.getChildAt(0)).getText().toString());
        bubble.getChildAt(bubble.getChildCount() - 1).performClick();
        android.widget.PopupWindow next = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotEquals(step, next);
    }

    @Test
    public void aPhotoFollowsTheFinger() {
        SingleDoubleFrameSelectedActivity editor = open("single_frames", 0);
        ImageView photo = editor.findViewById(R.id.user_touch_img_1);
        // Down at (20,20) then move to (70,45) is a travel of 50 by 25, and the assertions expect
        // exactly that translation, so the matrix must start untranslated and follow the finger
        // one to one.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 70, 45, 0));
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        assertEquals(50f, values[Matrix.MTRANS_X], 0.5f);
        assertEquals(25f, values[Matrix.MTRANS_Y], 0.5f);
    }

    @Test
    public void anotherFrameIsKeptWithDoneAndUndoneWithCancel() {
        // Position 1 opens on `single_frame_2`; tapping strip item 3 previews `single_frame_4` at
        // once, and cancel puts frame 2 back.
        SingleDoubleFrameSelectedActivity editor = open("single_frames", 1);
        tap(editor, R.id.change_frames_frame_lay);
        // The strip is looked up once, after the first opening, and reused for the second round.
        RecyclerView strip = editor.findViewById(R.id.change_frames_recycle);
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(R.drawable.single_frame_4, frameRes(editor));
        tap(editor, R.id.bottom_frames_cancel_frame_lay);
        assertEquals(R.drawable.single_frame_2, frameRes(editor));

        // Item 4 with done keeps `single_frame_5`; opening the strip again and cancelling with no
        // tap must keep 5, so cancel returns to the last kept frame, not the one the editor opened
        // on.
        tap(editor, R.id.change_frames_frame_lay);
        strip.findViewHolderForAdapterPosition(4).itemView.performClick();
        tap(editor, R.id.bottom_frames_done_frame_lay);
        tap(editor, R.id.change_frames_frame_lay);
        tap(editor, R.id.bottom_frames_cancel_frame_lay);
        assertEquals(R.drawable.single_frame_5, frameRes(editor));
    }

    @Test
    public void aTappedPhotoIsReplacedThroughThePicker() throws Exception {
        SingleDoubleFrameSelectedActivity editor = open("double_frames", 0);
        ImageView second = editor.findViewById(R.id.user_touch_img_2);
        // Kept only to compare by identity once the picker's result has been delivered.
        Object before = second.getDrawable();
        long now = SystemClock.uptimeMillis();
        // A down and up at the same point with no move counts as a tap, which opens the change
        // dialog instead of dragging the photo.
        second.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 30, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 30, 30, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog change = ShadowDialog.getLatestDialog();
        change.findViewById(R.id.change_card_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), picker.intent.getComponent().getClassName());
        // `StandIns.pick` builds the picker's result data for photo index 0, delivered as if the
        // gallery returned it.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, StandIns.pick(picker.intent, 0));
        assertNotEquals(before, second.getDrawable());
    }

    @Test
    public void aStickerAndATextAreLaidOverThePicture() {
        SingleDoubleFrameSelectedActivity editor = open("single_frames", 0);
        ViewGroup capture = editor.findViewById(R.id.capture_frame_layout_rel);
        // The child count before any overlay, so the sticker's view is expected at exactly this
        // index.
        int children = capture.getChildCount();
        tap(editor, R.id.frames_sticker_frame_lay);
        RecyclerView stickers = editor.findViewById(R.id.sticker_recycle);
        // An extra idle lets the sticker list bind its first view holder before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(capture.getChildAt(children) instanceof EditableOverlayView);

        tap(editor, R.id.frames_text_frame_lay);
        ShadowActivity.IntentForResult text = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MyNormalTextActivity.class.getName(), text.intent.getComponent().getClassName());
        // The text result intent is empty, so the editor takes the text picture from this static
        // field, which must be set before the result is delivered.
        MyNormalTextActivity.capturedBitmap = Bitmap.createBitmap(80, 30, Bitmap.Config.ARGB_8888);
        shadowOf(editor).receiveResult(text.intent, Activity.RESULT_OK, new Intent());
        // Two more children: the sticker overlay and the text overlay.
        assertEquals(children + 2, capture.getChildCount());
    }

    @Test
    public void saveWritesThePictureAndSharesItAndBackReturnsTheDownloads() throws Exception {
        SingleDoubleFrameSelectedActivity editor = open("single_frames", 0);
        tap(editor, R.id.frames_final_save_frame_lay);
        // Waits until a started activity is recorded, not just for the one-second idle in `tap`.
        StandIns.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The `Media` path is a content URI; querying its `bucket_display_name` shows which folder
        // the saved picture was filed under, and try-with-resources closes the cursor.
        Media saved = share.getParcelableExtra("media_object");
        try (Cursor cursor = editor.getContentResolver().query(Uri.parse(saved.getPath()),
                new String[]{"bucket_display_name"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Rose Photo Frames", cursor.getString(0));
        }
        assertEquals("single_frames", share.getStringExtra("user_selected_type"));

        editor.onBackPressed();
        // Back puts the list received at launch into the result intent under a different key,
        // `download_item_list`.
        assertEquals(Arrays.asList("/frames/single_frame_31.png"),
                shadowOf(editor).getResultIntent().getStringArrayListExtra("download_item_list"));
    }
}
