/*
 * Turns touches on an ImageView into an image matrix: one finger drags, and two fingers scale
 * about their midpoint and rotate about the view centre. The down event of each gesture copies the
 * current matrix into startMatrix. Each move rebuilds matrix from that copy plus the change since
 * the start, so moves never compound. mode carries the gesture state between events, and every
 * event ends by applying matrix to the view; setMatrix seeds the starting transform.
 */
package app.photo.core;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoTouchHandler implements View.OnTouchListener {

  Matrix matrix = new Matrix();
  Matrix startMatrix = new Matrix();

  // 0: idle, 1: drag, 2: pinch
  int mode = 0;

  float startAngle = 0;
  PointF startPoint = new PointF();
  PointF midPoint = new PointF();

  float startDistance = 1f;
  /**
   * Non-null only during a pinch; rotation is applied only while it is set.
   */
  float[] touchCoords = null;

  /**
   * Last finger angle measured during a pinch, in degrees.
   */
  float rotation = 0.0f;

  private float distanceBetween(MotionEvent event) {
    // Reads pointers 0 and 1, so it needs at least two pointers; it is called only on a
    // pointer-down and on two-pointer moves.
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  private float angleBetween(MotionEvent event) {
    double delta_x = (event.getX(0) - event.getX(1));
    double delta_y = (event.getY(0) - event.getY(1));
    double radians = Math.atan2(delta_y, delta_x);
    // atan2 yields -180 to 180 degrees; crossing that seam changes the difference by 360, which is
    // the same visual rotation.
    return (float) Math.toDegrees(radians);
  }

  private void calcMidPoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }

  public void setMatrix(Matrix matrix) {
    this.matrix.set(matrix);
  }

  private void logEvent(MotionEvent event) {
    // Reads the action name and the pointers of the event; nothing is kept
    String[] actionNames = {
        "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"
    };
    int action = event.getAction();
    int actionCode = action & MotionEvent.ACTION_MASK;
    String actionName = actionNames[actionCode];
    for (int index = 0; index < event.getPointerCount(); index++) {
      int id = event.getPointerId(index);
      float x = event.getX(index);
      float y = event.getY(index);
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // The cast requires the listener to be attached to an ImageView; any other view throws
    // ClassCastException.
    ImageView view = (ImageView) v;
    logEvent(event);
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // Snapshot that each later move starts from.
        startMatrix.set(matrix);
        startPoint.set(event.getX(), event.getY());
        mode = 1;
        touchCoords = null;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // Reference length for scaling: fingers 200 px apart at the start and 300 px later give
        // scale 1.5.
        startDistance = distanceBetween(event);
        startMatrix.set(matrix);
        calcMidPoint(midPoint, event);
        mode = 2;
        touchCoords = new float[4];
        touchCoords[0] = event.getX(0);
        touchCoords[1] = event.getX(1);
        touchCoords[2] = event.getY(0);
        touchCoords[3] = event.getY(1);
        startAngle = angleBetween(event);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        // Lifting any finger ends the gesture, so the remaining finger does not drag until a new
        // first-finger down.
        mode = 0;
        touchCoords = null;
        break;
      case MotionEvent.ACTION_MOVE:
        if (mode == 1) {
          matrix.set(startMatrix);
          float dx = event.getX() - startPoint.x;
          float dy = event.getY() - startPoint.y;
          matrix.postTranslate(dx, dy);
        } else if (mode == 2 && event.getPointerCount() == 2) {
          float distance = distanceBetween(event);
          matrix.set(startMatrix);
          // Below 10 px apart, the matrix keeps startMatrix's scale.
          if (distance > 10f) {
            float scale = distance / startDistance;
            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
          }
          if (touchCoords != null) {
            rotation = angleBetween(event);
            float r = rotation - startAngle;
            // Rotation pivots on the view's measured centre (integer-halved), not on the finger
            // midpoint.
            matrix.postRotate(r, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
          }
        }
        break;
    }
    // Applied on every event, including down and up. Returning true consumes the event, so the
    // rest of the gesture keeps arriving here.
    view.setImageMatrix(matrix);
    return true;
  }

}
