/*
 * Moves one point outward from a start position along a random whole-degree angle. Each step adds
 * 2 to 5 to age, depending on a random direction value, and recomputes the position from start;
 * reset moves the start and zeroes age.
 */
package app.photo.core;

import java.util.Random;

public class TrailParticle {

  private int startX;
  private int startY;
  public int posX;
  public int posY;

  public double alpha = 255d;
  public int age = 0;

  private double cosAngle;
  private double sinAngle;

  public int direction;

  public TrailParticle(int x, int y) {
    reset(x, y);
    double angle = (new Random().nextInt(360) * 2 * Math.PI / 360);
    cosAngle = Math.cos(angle);
    sinAngle = Math.sin(angle);
    direction = new Random().nextInt(4);
  }

  public void reset(int x, int y) {
    age = 0;
    posX = x;
    startX = x;
    posY = y;
    startY = y;
  }

  public void step() {
    if (direction == 3) {
      age += 5;
    } else if (direction == 2) {
      age += 4;
    } else if (direction == 1) {
      age += 3;
    } else if (direction == 0) {
      age += 2;
    }
    // With direction 3 and angle 0, four steps give age 20, so posX is startX + 20 and posY stays
    // at startY.
    posX = (int) (startX + age * cosAngle);
    posY = (int) (startY + age * sinAngle);
  }

}
