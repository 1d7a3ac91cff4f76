/*
 * Tests the live wallpaper engine by handing it a surface through reflection and recording what it
 * draws instead of rendering. RecordingCanvas stores width, height, left and top for each bitmap
 * drawn and ignores colour fills. HandedHolder gives that same canvas on each lock and counts
 * locks. frames moves the main looper's clock so the engine's posted frames run. The test writes a
 * background picture and preferences, creates the engine and sets its mSurfaceHolder field, then
 * calls onCreate and onSurfaceCreated. It then checks four things: the scaled background, the
 * frame rate after a repeated visibility call, a trail near a touch, and a star near the top once
 * stars mode is on.
 */
package com.velradex.rose.photo.frames;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live wallpaper's engine, handed a surface: background, touch trails and falling stars. */
@RunWith(RobolectricTestRunner.class)
public class SunsetClockTest {

    /** A canvas of the screen's size that records the bitmaps drawn on it, with where. */
    static class RecordingCanvas extends Canvas {
        /**
         * Each entry is {width, height, left, top}; the sizes are stored as floats and compared
         * exactly against ints.
         */
        final List<float[]> drawn = new ArrayList<>();

        RecordingCanvas() {
            // The backing bitmap is 320 x 480, matching the frame HandedHolder reports.
            super(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Only this drawBitmap overload records; it draws nothing, so the backing bitmap stays
            // blank, and other overloads go to Canvas unchanged.
            drawn.add(new float[]{bitmap.getWidth(), bitmap.getHeight(), left, top});
        }

        /**
         * Fills are dropped so they neither draw nor record.
         */
        @Override
        public void drawColor(int color) {
        }

        /**
         * True when any recorded bitmap has exactly these sizes, wherever it was placed.
         */
        boolean drew(int width, int height) {
            for (float[] d : drawn) {
                if (d[0] == width && d[1] == height) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The surface the run hands the engine, since Robolectric gives it none. */
    static class HandedHolder extends BaseSurfaceHolder {
        /**
         * One canvas reused for every lock, so records pile up across frames until the test clears
         * them.
         */
        final RecordingCanvas canvas = new RecordingCanvas();
        /**
         * The test reads this as the number of frames drawn since it was last reset.
         */
        int locks;

        @Override
        public Canvas lockCanvas() {
            locks++;
            return canvas;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            // Reports a 320 x 480 surface, the same size as the recording canvas.
            return new Rect(0, 0, 320, 480);
        }

        @Override
        public void onUpdateSurface() {
        }

        @Override
        public void onRelayoutContainer() {
        }

        @Override
        public boolean onAllowLockCanvas() {
            // Lets the engine lock the canvas whenever it asks.
            return true;
        }

        @Override
        public boolean isCreating() {
            // Reports the surface as already created.
            return false;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }

    /**
     * Moves the main looper's clock by millis, running every task due within it; with 30 ms
     * frames, frames(300) gives about 10.
     */
    private static void frames(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theEngineDrawsTheBackgroundTrailsWhereTouchedAndStarsInStarsMode() throws Exception {
        // The picture is written to the app's files directory and its path stored as bgImagePref,
        // so the engine loads it from disk.
        File background = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wallpaper.png");
        Bitmap picture = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(background)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Two-style sparks, touch on and stars off; commit makes these visible before the service
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sparks", "2").putBoolean("touch", true).putBoolean("stars", false)
                .putString("bgImagePref", background.getPath()).commit();

        SunsetClock service = Robolectric.setupService(SunsetClock.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        HandedHolder holder = new HandedHolder();
        // The private holder field is set by reflection before onCreate so the engine gets this
        // holder when it locks a canvas.
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(engine, holder);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);

        // The 200 x 400 picture is scaled to the screen's height, 480, and to at least its width.
        for (int i = 0; i < 50 && !holder.canvas.drew(320, 480); i++) {
            // Up to 50 rounds of a 20 ms sleep plus 30 ms of looper time while the background is
            // loaded and drawn.
            Thread.sleep(20);
            frames(30);
        }
        assertTrue(holder.canvas.drew(320, 480));

        // Shown again while its loop runs, the wallpaper keeps one loop: a frame each 30 ms.
        engine.onVisibilityChanged(true);
        // After the repeated visibility call, 300 ms at 30 ms per frame is 10 frames; the bound of
        // 11 allows one extra, while a second loop would give about 20.
        holder.locks = 0;
        frames(300);
        assertTrue(holder.locks <= 11);

        long now = SystemClock.uptimeMillis();
        // A single down event at (100, 100); the records are cleared after it so only frames drawn
        // afterwards count.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        holder.canvas.drawn.clear();
        frames(60);
        boolean trailNearTouch = false;
        for (float[] d : holder.canvas.drawn) {
            // Trail bitmaps are 24 wide; one centred on the touch has its top-left near (88, 88),
            // within 40 of (90, 90).
            trailNearTouch |= d[0] == 24 && Math.abs(d[2] - 90) < 40 && Math.abs(d[3] - 90) < 40;
        }
        assertTrue(trailNearTouch);

        // The change is seen on commit itself: touchMode is already false on the next line with no
        // looper run.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("stars", true).commit();
        assertFalse(SunsetClock.touchMode);
        holder.canvas.drawn.clear();
        frames(300);
        boolean starFromTop = false;
        for (float[] d : holder.canvas.drawn) {
            // A star is a 24-wide bitmap whose top is above 24, so it sits at the top edge.
            starFromTop |= d[0] == 24 && d[3] < 24;
        }
        assertTrue(starFromTop);
    }
}
