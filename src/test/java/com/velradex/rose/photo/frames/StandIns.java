package com.velradex.rose.photo.frames;

import android.content.ContentResolver;
import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.rose.photo.frames.gallery.GalleryActivity;

import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.photo.core.Ids;
import standin.FrameHost;
import standin.MediaStoreStandIn;

/** Sets up the host stand-ins (stubs/standin) for the tests and the start run. */
public final class StandIns {
    private StandIns() {
    }

    public static void install() throws Exception {
        FrameHost.start();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** Saves a picture into the MediaStore stand-in as a gallery app would, in the given album. */
    public static Uri addImage(String album, String name, int color) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + album);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    /** Runs the main looper until the condition holds, for work done on background threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** Lets a download task that has written its file hand its result to the screen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /**
     * Runs the photo picker as a screen opened it, taps the photos at the positions (confirming
     * when it shows its done button) and returns what the picker hands back.
     */
    public static Intent pick(Intent picker, int... positions) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, picker).setup().get();
        RecyclerView grid = gallery.findViewById(Ids.imageGrid);
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(positions[positions.length - 1]) != null);
        for (int position : positions) {
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(Ids.thumbnailCard).performClick();
        }
        if (gallery.findViewById(Ids.done_button_layout).getVisibility() == android.view.View.VISIBLE) {
            gallery.findViewById(Ids.image_view).performClick();
        }
        return Shadows.shadowOf(gallery).getResultIntent();
    }
}
