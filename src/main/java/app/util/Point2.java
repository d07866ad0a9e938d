/*
 * Holds one mutable 2D point in a two-element float array, which same-package code such as Polygon
 * can reach through the coords field to write both values in place.
 */
package app.util;

/**
 * Wraps float[] of size == 2
 */

public final class Point2 {

  protected final float[] coords = new float[2];

  protected Point2(float x, float y) {
    this.set(x, y);
  }

  public final float getX() {
    return this.coords[0];
  }

  protected Point2 set(float x, float y) {
    this.coords[0] = x;
    this.coords[1] = y;
    return this;
  }

  public final float getY() {
    return this.coords[1];
  }

}
