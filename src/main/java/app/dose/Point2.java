/*
 * Holds two immutable double coordinates, x and y.
 */
package app.dose;

public final class Point2 {

    private final double x;
    private final double y;

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double getY() {
        return y;
    }

    public final double getX() {
        return x;
    }
}
