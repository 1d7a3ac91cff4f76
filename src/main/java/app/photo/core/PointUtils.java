/*
 * Gives the Euclidean distance between two Points, and the angle of the line between them as
 * acos(dx / distance), which lies in 0 to π whatever the sign of dy.
 */
package app.photo.core;

import android.graphics.Point;

public abstract class PointUtils {

  public static float distanceBetween(Point p1, Point p2) {
    return (float) Math.sqrt(Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2));
  }

  public static float angleBetween(Point p1, Point p2) {
    float distance = distanceBetween(p1, p2);
    return (float) Math.acos((p2.x - p1.x) / distance);
  }

}
