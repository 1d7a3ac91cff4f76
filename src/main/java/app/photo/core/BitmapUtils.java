/*
 * Decodes an image file into a Bitmap shrunk by a power-of-two sample size, reading the file
 * twice: once for its bounds only and once for its pixels.
 */
package app.photo.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public abstract class BitmapUtils {
  /**
   * Default limit used by decodeSampledBitmapFromPath; it is not final, so changing it affects
   * every later call.
   */
  public static int maxSize = 512;

  public static Bitmap decodeSampledBitmapFromPath(String filePath) {
    return decodeSampled(filePath, maxSize);
  }

  public static Bitmap decodeSampled(String filePath, int maxSize) {
    Bitmap bitmap = null;
    try {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      try (FileInputStream in = new FileInputStream(filePath)) {
        BitmapFactory.decodeStream(in, null, options);
      }
      int width = options.outWidth, height = options.outHeight;
      int sampleSize = 1;
      // Halves only while both halved sides stay at or above maxSize, so the shorter side ends at
      // or above maxSize. For 3000x2000 with maxSize 512, one halving gives 1500x1000 and sample
      // size 2; the next test stops because 1000/2 = 500 is under 512.
      while (width / 2 >= maxSize && height / 2 >= maxSize) {
        width /= 2;
        height /= 2;
        sampleSize *= 2;
      }
      options.inJustDecodeBounds = false;
      options.inSampleSize = sampleSize;
      try (FileInputStream in = new FileInputStream(filePath)) {
        bitmap = BitmapFactory.decodeStream(in, null, options);
      }
    } catch (IOException e) {
      // A missing or unreadable file prints the trace and returns null.
      e.printStackTrace();
    }
    return bitmap;
  }
}
