/*
 * Robolectric tests that drive PhotoTouchHandler with built MotionEvents and read its matrix,
 * decode a saved PNG through BitmapUtils.decodeSampled, and step a TrailParticle.
 */
package app.photo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The touch, sampling and particle rules that the editors and the wallpaper rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Builds an event with one pointer for each row of points, giving each pointer an id equal to
     * its index, so the handler sees the same ids across events.
     */
    private static MotionEvent event(int action, float[][] points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] values(PhotoTouchHandler handler) {
        float[] v = new float[9];
        // Reads the handler's matrix field directly, which the shared package allows.
        handler.matrix.getValues(v);
        return v;
    }

    @Test
    public void dragMovesThePhotoByTheFingerAndPinchScalesItAroundTheMidpoint() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        PhotoTouchHandler handler = new PhotoTouchHandler();

        handler.onTouch(view, event(MotionEvent.ACTION_DOWN, new float[][]{{10, 10}}));
        handler.onTouch(view, event(MotionEvent.ACTION_MOVE, new float[][]{{40, 30}}));
        float[] v = values(handler);
        // The drag from (10, 10) to (40, 30) moves the photo by (30, 20).
        assertEquals(30f, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, v[Matrix.MTRANS_Y], 0.01f);
        handler.onTouch(view, event(MotionEvent.ACTION_UP, new float[][]{{40, 30}}));

        // Two fingers 100 px apart move to 200 px apart on the same line: twice the size, no turn.
        handler.onTouch(view, event(MotionEvent.ACTION_DOWN, new float[][]{{100, 100}}));
        // Packs pointer index 1 into the action value, which is how a second finger going down is
        // reported.
        handler.onTouch(view, event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][]{{100, 100}, {200, 100}}));
        // Both fingers move outward by 50 px on the same line: their spacing grows from 100 to 200
        // px, and the midpoint stays at (150, 100).
        handler.onTouch(view, event(MotionEvent.ACTION_MOVE, new float[][]{{50, 100}, {250, 100}}));
        v = values(handler);
        assertEquals(2f, v[Matrix.MSCALE_X], 0.01f);
        assertEquals(2f, v[Matrix.MSCALE_Y], 0.01f);
        // Scaled around the midpoint (150, 100) from the dragged position (30, 20).
        assertEquals(2 * 30f - 150f, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(2 * 20f - 100f, v[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void decodeSampledHalvesWhileBothSidesStayAtLeastTheLimit() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect here.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap sampled = BitmapUtils.decodeSampled(file.getPath(), 256);
        assertNotNull(sampled);
        // Halving 1000 x 600 once gives 500 x 300, with both sides at least 256. Halving again
        // would give 250 x 150, which is under the limit, so sampling stops at a factor of 2.
        assertEquals(500, sampled.getWidth());
        assertEquals(300, sampled.getHeight());
    }

    @Test
    public void trailParticleMovesAlongItsAngleByItsDirectionsStepAndResets() {
        TrailParticle particle = new TrailParticle(100, 100);
        particle.step();
        particle.step();
        // Each step adds direction + 2 to the age, so two steps give twice that amount.
        assertEquals(2 * (particle.direction + 2), particle.age);
        double moved = Math.hypot(particle.posX - 100, particle.posY - 100);
        // The distance moved from the start matches the age to within 1.5 px.
        assertEquals(particle.age, moved, 1.5);
        // reset puts the particle at the given point with an age of 0.
        particle.reset(5, 7);
        assertEquals(0, particle.age);
        assertEquals(5, particle.posX);
        assertEquals(7, particle.posY);
    }
}
