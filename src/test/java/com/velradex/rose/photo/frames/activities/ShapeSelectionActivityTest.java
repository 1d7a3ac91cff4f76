/*
 * Checks the shape screen under Robolectric, which lays a user photo under a shape mask and
 * returns the cut-out as a file. setUp writes a 1200 by 600 JPEG tagged with a quarter turn in
 * EXIF, so loading must both shrink and rotate it. open starts the screen with that path and waits
 * for the preview to show it, shown reads the bitmap an image view shows, and afterAnimation idles
 * past click animations. The tests cover loading and recreation, changing and dragging the mask,
 * picking another photo, and applying, with a private crop method checked by reflection.
 */
package com.velradex.rose.photo.frames.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.rose.photo.frames.StandIns;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.photo.core.Ids;

/** The shape cut-out: the photo under a shape, another shape, touch, another photo, apply. */
@RunWith(RobolectricTestRunner.class)
public class ShapeSelectionActivityTest {
    /**
     * Path of the photo written in setUp; every test opens the screen with it.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        // Filling the bitmap yellow gives the JPEG visible content rather than transparent pixels.
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The quarter turn tag means an upright photo is taller than wide, which the loading test
        // checks.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        photo = file.getPath();
    }

    private ShapeSelectionActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShapeSelectionActivity.class);
        intent.putExtra("bg_add_photo_path", photo);
        ShapeSelectionActivity activity = Robolectric.buildActivity(ShapeSelectionActivity.class, intent).setup().get();
        ImageView preview = activity.findViewById(Ids.preview_image);
        // The photo loads asynchronously, so open returns only after the preview has a drawable.
        StandIns.waitFor(() -> preview.getDrawable() != null);
        return activity;
    }

    private static Bitmap shown(ImageView view) {
        // The cast assumes every image view checked here holds a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void afterAnimation() {
        // Two seconds of idling lets a click animation and the work it posts finish before the
        // test reads the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void thePhotoIsLoadedAtMost512PxUprightUnderTheFirstShape() throws Exception {
        ShapeSelectionActivity activity = open();
        Bitmap preview = shown(activity.findViewById(Ids.preview_image));
        // 1200 x 600 halves to 600 x 300, then to 300 x 150, and the EXIF quarter turn stands it up.
        assertEquals(150, preview.getWidth());
        assertEquals(300, preview.getHeight());
        // A mask drawable is present from the start, so the first shape shows without a tap.
        assertTrue(((ImageView) activity.findViewById(Ids.mask_image)).getDrawable() != null);

        // Recreated, as after a rotation, the screen loads the same photo again.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShapeSelectionActivity.class).putExtra("bg_add_photo_path", photo);
        // recreate destroys and rebuilds the activity, and the rebuilt screen loads its photo
        // again.
        ShapeSelectionActivity recreated = Robolectric.buildActivity(ShapeSelectionActivity.class, intent).setup().recreate().get();
        ImageView again = recreated.findViewById(Ids.preview_image);
        StandIns.waitFor(() -> again.getDrawable() != null);
    }

    @Test
    public void anotherShapeReplacesTheMaskAndTheMaskFollowsADrag() throws Exception {
        ShapeSelectionActivity activity = open();
        ImageView mask = activity.findViewById(Ids.mask_image);
        // The mask bitmap is kept by reference so the next check can tell a new bitmap from the
        // old one.
        Bitmap first = shown(mask);
        RecyclerView shapes = activity.findViewById(Ids.shapes_recycler);
        StandIns.waitFor(() -> shapes.findViewHolderForAdapterPosition(2) != null);
        // Clicking the third shape's card replaces the mask bitmap with a different object.
        shapes.findViewHolderForAdapterPosition(2).itemView.findViewById(Ids.shape_card).performClick();
        assertNotSame(first, shown(mask));

        float[] before = new float[9];
        mask.getImageMatrix().getValues(before);
        long now = SystemClock.uptimeMillis();
        // Both events share a timestamp; only the change in position matters to the drag.
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The move from (10, 10) to (50, 30) is a shift of 40 across and 20 down.
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 30, 0));
        float[] after = new float[9];
        mask.getImageMatrix().getValues(after);
        // The mask's translation grows by exactly the finger's movement, 40 across and 20 down,
        // within half a pixel.
        assertEquals(before[Matrix.MTRANS_X] + 40, after[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.5f);
    }

    @Test
    public void anotherPhotoComesFromTheGallery() throws Exception {
        ShapeSelectionActivity activity = open();
        Bitmap old = shown(activity.findViewById(Ids.preview_image));
        activity.findViewById(Ids.pick_photo_card).performClick();
        // The photo card animates before it starts the gallery, so the test idles before reading
        // the started request.
        afterAnimation();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), request.intent.getComponent().getClassName());
        // The flag tells the gallery which screen called it; a default of false makes a missing
        // extra fail.
        assertTrue(request.intent.getBooleanExtra("isFromShapeChangeActivity", false));

        // A new cyan image in the media store supplies the URI the gallery result hands back.
        String picked = StandIns.addImage("Camera", "other.png", Color.CYAN).toString();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("single_gallery_image", picked));
        ImageView preview = activity.findViewById(Ids.preview_image);
        // The preview must show a new bitmap object, not the one kept from before the pick.
        StandIns.waitFor(() -> shown(preview) != old);
    }

    @Test
    public void applyCropsTheCutoutToItsShapeAndReturnsItsFile() throws Exception {
        ShapeSelectionActivity activity = open();
        activity.findViewById(Ids.apply_button).performClick();
        afterAnimation();
        // Applying finishes the activity once the cut-out has been written, so the result is read
        // only after that.
        StandIns.waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(new File(result.getStringExtra("final_shape_image")).isFile());

        // The crop keeps the box of the pixels that have alpha.
        Bitmap cutout = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        cutout.setPixel(5, 7, Color.RED);
        cutout.setPixel(20, 12, Color.RED);
        // cropToAlpha is private, so it is called by reflection with a bitmap built for the test.
        Method crop = ShapeSelectionActivity.class.getDeclaredMethod("cropToAlpha", Bitmap.class);
        crop.setAccessible(true);
        Bitmap cropped = (Bitmap) crop.invoke(activity, cutout);
        // The two opaque pixels at (5, 7) and (20, 12) bound a box of 20 - 5 + 1 = 16 columns and
        // 12 - 7 + 1 = 6 rows.
        assertEquals(16, cropped.getWidth());
        assertEquals(6, cropped.getHeight());
        // A new 4 by 4 bitmap has no pixel with alpha, so there is nothing to crop and the method
        // returns null.
        assertEquals(null, crop.invoke(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }
}
