/*
 * Animates one point that moves from a start position along an angle while its alpha bounces
 * between 10 and 255. Callers set active themselves. moveTowards shifts the point in shrinking
 * diagonal steps, and once the step size drops below 1 it clears active and re-aims the line from
 * start to the point's current position. step then advances distance along that line and updates
 * alpha. reset moves the start and zeroes distance, but keeps the angle and alpha.
 */
package app.photo.core;

import android.graphics.Point;

import com.velradex.rose.photo.frames.SunsetClock;

import java.util.Random;

public class DriftParticle {

  private boolean active;

  public int startX;
  public int startY;
  public int posX;
  public int posY;

  /**
   * Offset from (startX, startY) along the current angle; step recomputes the position from it.
   */
  public float distance = 0;

  private float size;

  public double alpha = 255d;
  public boolean fadingIn = true;

  public double cosAngle;
  public double sinAngle;

  public int direction;

  public float speed;

  public DriftParticle(int x, int y) {
    reset(x, y);
    size = 8f;
    // Picks one of 400 evenly spaced angles over a full turn; only its cosine and sine are kept.
    double angle = (new Random().nextInt(400) * 2 * Math.PI / 400);
    cosAngle = Math.cos(angle);
    sinAngle = Math.sin(angle);
    // direction is 0 to 2 and sets step's distance increment; speed lies in [1, 13) and is the
    // alpha change per step.
    direction = new Random().nextInt(3);
    speed = new Random().nextFloat() * 12f + 1;
  }

  public int getPosX() {
    return posX;
  }

  public int getPosY() {
    return posY;
  }

  public void moveTowards(final float x, final float y) {
    // Compares the particle's centre, offset by half of SunsetClock's spark size, with the given
    // point.
    float myX = posX + SunsetClock.sparkWidth / 2f;
    float myY = posY + SunsetClock.sparkHeight / 2f;
    if (myX <= x) {
      // Each branch moves the point away from the given point's side on both axes. Compound
      // assignment truncates the float step to an int position.
      posX -= size;
      if (myY <= y) {
        posY -= size;
      } else {
        posY += size;
      }
    } else {
      posX += size;
      if (myY <= y) {
        posY -= size;
      } else {
        posY += size;
      }
    }

    // Starting from 8, the step shrinks 10% per call: after 19 calls it is about 1.08, and after
    // 20 it is about 0.97, which triggers the reset below.
    size *= 0.9d;

    // At that point the particle turns inactive, and distance and the angle are rebuilt from start
    // to the current position. step then carries on along that line.
    if (size < 1d) {
      size = 8f;
      active = false;
      Point start = new Point();
      start.x = startX;
      start.y = startY;
      Point end = new Point();
      end.x = posX;
      end.y = posY;
      // PointUtils.angleBetween uses acos, so the new angle lies between 0 and π.
      distance = Math.round(PointUtils.distanceBetween(start, end));
      double angle = PointUtils.angleBetween(start, end);
      cosAngle = Math.cos(angle);
      sinAngle = Math.sin(angle);
    }
  }

  public void reset(int x, int y) {
    distance = 0;
    posX = x;
    startX = x;
    posY = y;
    startY = y;
  }

  public boolean isActive() {
    return active;
  }

  public void step() {
    switch (direction) {
      case 3:
        distance += 3;
        break;
      case 2:
        distance += 2;
        break;
      case 1:
        // Direction 1 adds 0.75 per step and direction 0 adds 0.5; for example, four steps in
        // direction 2 give distance 8.
        distance = (float) (distance + 3d / 4);
        break;
      case 0:
        distance = (float) (distance + 2d / 4);
        break;
    }
    // Recomputing from start, rather than adding to posX, keeps truncation error from building up.
    posX = (int) (startX + distance * cosAngle);
    posY = (int) (startY + distance * sinAngle);

    // With speed 5, alpha falls from 255 to exactly 10 after 49 steps, is clamped there, and then
    // starts rising.
    if (fadingIn) {
      alpha -= speed;
      if (alpha <= 10) {
        alpha = 10;
        fadingIn = false;
      }
    } else {
      alpha += speed;
      if (alpha >= 255) {
        alpha = 255;
        fadingIn = true;
      }
    }
  }

  public void setActive(boolean active) {
    this.active = active;
  }

}
