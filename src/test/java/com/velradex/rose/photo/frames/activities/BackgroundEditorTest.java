/*
 * Drives the background editor end to end under Robolectric, with the screen fixed at 360 by 640
 * dp. Each test opens the editor through open with a bundled background position, taps its buttons
 * through tap, and reads views, dialogs, toasts, started intents and result intents to check the
 * outcome. Two tests follow a round trip through other screens: one through the photo picker and
 * shape screen, one through the share screen. The text test reaches the private sticker list by
 * reflection through applyText, so it depends on the field names stickerView and stickers. Every
 * test needs setUp to finish first, so the storage root exists before any download or save.
 */
package com.velradex.rose.photo.frames.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.rose.photo.frames.StandIns;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import com.velradex.rose.photo.frames.media.Media;
import com.velradex.rose.photo.frames.seekBar.ColorPickerSeekBar;
import com.velradex.rose.photo.frames.sticker.EditableOverlayView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.photo.core.Ids;
import app.photo.core.ResourceIdTable;
import app.photo.core.StoragePaths;
import sticker.StickerView;
import sticker.TextSticker;

/** The background editor: background, strip and download, photo cut-out, sticker, text, save, back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BackgroundEditorTest {

    @Before
    public void setUp() throws Exception {
        // Installed before every test; the rest of the suite calls StandIns helpers and expects
        // this set-up.
        StandIns.install();
        // Downloads and saves build their folders under this root, so the tests wait until it
        // resolves.
        StandIns.waitFor(() -> StoragePaths.getRootPath(RuntimeEnvironment.getApplication()) != null);
    }

    /**
     * Passes an empty download list so that the only entry in the returned list can come from a
     * download made in the test.
     */
    private static RoseBackgroundSelectedActivity open(int position) {
        Intent intent = new Intent().putExtra("rose_bg_position", position)
                .putStringArrayListExtra("downloadItemsShare", new ArrayList<>());
        RoseBackgroundSelectedActivity editor = Robolectric.buildActivity(RoseBackgroundSelectedActivity.class, intent).setup().get();
        // The half-second idle runs the work the editor posts while it sets up, so the preview
        // already shows its drawable when the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return editor;
    }

    /**
     * Clicks the view with the id and idles the main looper for one second so the click's
     * animations and posted work finish first.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theChosenBackgroundShowsAndARemoteOneFromTheStripDownloadsAndShows() throws Exception {
        RoseBackgroundSelectedActivity editor = open(2);
        // The drawable is kept by reference; later the test compares against this exact object to
        // spot a replacement.
        ImageView preview = editor.findViewById(Ids.previewImage);
        Drawable bundled = preview.getDrawable();
        assertNotNull(bundled);

        tap(editor, Ids.framesButton);
        RecyclerView strip = editor.findViewById(Ids.framesRecycler);
        // The strip's last item is the one the test treats as remote, so tapping it must start a
        // download.
        int last = strip.getAdapter().getItemCount() - 1;
        strip.scrollToPosition(last);
        // The strip binds views lazily, so the test waits until the scrolled-to holder exists
        // before clicking its card.
        StandIns.waitFor(() -> strip.findViewHolderForAdapterPosition(last) != null);
        strip.findViewHolderForAdapterPosition(last).itemView.findViewById(Ids.cardView).performClick();
        File folder = new File(StoragePaths.getRootPath(editor) + "/Rose Photo Frames/.Rose Background Frames");
        // Exactly one file in the hidden backgrounds folder shows the download finished and
        // nothing else was written there.
        StandIns.waitFor(() -> folder.list() != null && folder.list().length == 1);
        // A different drawable object in the same preview shows the downloaded background replaced
        // the bundled one.
        StandIns.waitFor(() -> preview.getDrawable() != bundled);

        // Two back presses come before the result is read; the two-second idle lets the work the
        // first press starts finish.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        editor.onBackPressed();
        ArrayList<String> downloaded = shadowOf(editor).getResultIntent().getStringArrayListExtra("download_item_list");
        // The list came in empty from open, so its single entry is the download made above.
        assertEquals(1, downloaded.size());
    }

    @Test
    public void aPhotoGoesThroughThePickerAndTheShapeScreenAndIsLaidOver() throws Exception {
        // Counting the canvas children first lets the check below find the new overlay at index
        // before, wherever the layout's own children end.
        RoseBackgroundSelectedActivity editor = open(0);
        ViewGroup canvas = editor.findViewById(Ids.canvasLayout);
        int before = canvas.getChildCount();
        tap(editor, Ids.galleryButton);
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The flag tells the gallery which screen called it; the test reads it with a default of
        // false so a missing extra fails.
        assertTrue(picker.intent.getBooleanExtra("isFromRoseBackGround", false));

        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("single_gallery_image", "content://media/external/images/media/7"));
        // The gallery result leads on to the shape screen, which is started from posted work, so
        // the looper is idled before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult shape = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ShapeSelectionActivity.class.getName(), shape.intent.getComponent().getClassName());
        assertEquals(1225, shape.requestCode);
        // The picked photo's content URI is handed on to the shape screen as it came from the
        // gallery.
        assertEquals("content://media/external/images/media/7", shape.intent.getStringExtra("bg_add_photo_path"));

        // A 40 by 40 PNG written to the cache plays the cut-out the shape screen would return;
        // only its path travels in the result.
        File cutout = new File(editor.getCacheDir(), "shape_image.png");
        try (FileOutputStream out = new FileOutputStream(cutout)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(shape.intent, Activity.RESULT_OK, new Intent().putExtra("final_shape_image", cutout.getPath()));
        // The cut-out becomes a new overlay view appended right after the canvas's previous
        // children.
        assertTrue(canvas.getChildAt(before) instanceof EditableOverlayView);
    }

    @Test
    public void aStickerFromTheSheetIsLaidOver() {
        RoseBackgroundSelectedActivity editor = open(0);
        ViewGroup canvas = editor.findViewById(Ids.canvasLayout);
        int before = canvas.getChildCount();
        tap(editor, Ids.stickersButton);
        RecyclerView stickers = editor.findViewById(Ids.stickerRecycler);
        // The sticker sheet's fourth item is clicked right after the sheet opens; picking a
        // sticker adds an overlay just as a photo does.
        stickers.findViewHolderForAdapterPosition(3).itemView.findViewById(Ids.cardView).performClick();
        assertTrue(canvas.getChildAt(before) instanceof EditableOverlayView);
    }

    /** Types the text into the text dialog and applies it; returns the text stickers on the picture. */
    private static List<TextSticker> applyText(RoseBackgroundSelectedActivity editor, String text) throws Exception {
        // The text dialog is the latest one shown, so the caller must open it before calling this
        // helper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Ids.textInput)).setText(text);
        dialog.findViewById(Ids.applyButton).performClick();
        // Applying the text adds its sticker through posted work, so the looper is idled before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The editor's sticker view and its sticker list are both private, so reflection reads
        // them; renaming either field breaks this helper.
        Field view = RoseBackgroundSelectedActivity.class.getDeclaredField("stickerView");
        view.setAccessible(true);
        Field stickers = StickerView.class.getDeclaredField("stickers");
        stickers.setAccessible(true);
        // The live list comes back in the order stickers were added, so index 0 is the first text
        // and index 1 the second.
        return (List<TextSticker>) stickers.get(view.get(editor));
    }

    @Test
    public void aLongTextIsWarnedAndANewTextTakesTheColourAndFontChosenWithoutATouch() throws Exception {
        RoseBackgroundSelectedActivity editor = open(0);
        tap(editor, Ids.addTextButton);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(Ids.textInput)).setText("0123456789012345678901234567890123");
        assertEquals(editor.getString(ResourceIdTable.textLimitMessage), ShadowToast.getTextOfLatestToast());
        TextSticker roses = applyText(editor, "Roses").get(0);
        assertEquals("Roses", roses.getLayer().getLabel());
        // After applying the text, the preview and the controls card are both shown again.
        assertTrue(editor.findViewById(Ids.previewImage).isShown());
        assertTrue(editor.findViewById(Ids.controlsCard).isShown());
        tap(editor, Ids.colorButton);
        assertTrue(editor.findViewById(Ids.optionsCard).isShown());
        ((SeekBar) editor.findViewById(Ids.textColorBar)).setProgress(40);
        assertEquals(ColorPickerSeekBar.colorAt(40), roses.getLayer().getTextColor());
        tap(editor, Ids.fontButton);
        RecyclerView fonts = editor.findViewById(Ids.fontRecycler);
        // The font list binds lazily, so the test waits for the fourth holder before clicking its
        // font item.
        StandIns.waitFor(() -> fonts.findViewHolderForAdapterPosition(3) != null);
        fonts.findViewHolderForAdapterPosition(3).itemView.findViewById(Ids.fontItem).performClick();
        // The short idle lets the font change reach the sticker's layer before its index is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, roses.getLayer().getFontIndex());

        tap(editor, Ids.addTextButton);
        // The second text sticker is at index 1 and becomes the one that later colour changes
        // apply to.
        TextSticker love = applyText(editor, "Love").get(1);
        tap(editor, Ids.colorButton);
        ((SeekBar) editor.findViewById(Ids.textColorBar)).setProgress(80);
        assertEquals(ColorPickerSeekBar.colorAt(80), love.getLayer().getTextColor());
        // The first sticker keeps colour 40 after the second is set to 80, so a colour change
        // reaches only the newest text.
        assertEquals(ColorPickerSeekBar.colorAt(40), roses.getLayer().getTextColor());
    }

    @Test
    public void saveStoresThePictureInTheGalleryAndOpensTheShareScreen() throws Exception {
        RoseBackgroundSelectedActivity editor = open(1);
        tap(editor, Ids.saveButton);
        // Saving finishes off the main thread, so the test waits until an activity has been
        // started before taking it.
        StandIns.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Media media = share.getParcelableExtra("media_object");
        // The path in the Media extra is a content URI, which is queried for the saved item's file
        // name and album.
        try (Cursor cursor = editor.getContentResolver().query(android.net.Uri.parse(media.getPath()),
                new String[]{"_display_name", "bucket_display_name"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.getString(0).endsWith(".jpg"));
            // The picture must be a JPEG filed in the app's own album, the album the creations
            // screen reads back.
            assertEquals("Rose Photo Frames", cursor.getString(1));
        }
    }
}
