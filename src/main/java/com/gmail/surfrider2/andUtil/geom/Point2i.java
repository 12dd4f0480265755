/*
 * Integer point built on android.graphics.Point, reusing its public x and y fields. Distance is
 * the Euclidean length of the difference between two points. The static overloads compute it from
 * raw ints, Integer pairs or points, and the instance method builds a Vector2i from this point to
 * dest. move shifts this point in place by a Vector2i, and moved returns a new shifted point.
 */
package com.gmail.surfrider2.andUtil.geom;

import android.graphics.Point;

public class Point2i extends Point {
    public static double getDistanceWith(Point2i src, Point2i dest) {
        return Point2i.getDistanceWith(src.x, src.y, dest.x, dest.y);
    }

    static public double getDistanceWith(final Integer[] src,
            final Integer[] dest) {
        return Point2i.getDistanceWith(src[0], src[1], dest[0], dest[1]);
    }

    static public double getDistanceWith(int srcX, int srcY, int destX, int destY) {
        int dx = destX - srcX;
        int dy = destY - srcY;
        // Example: (0,0) to (3,4) gives dx=3, dy=4 and a distance of 5.0.
        double ret = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        return ret;
    }

    public Point2i(Point2i src) {
        super(src.x, src.y);
    }

    public Point2i() {
    }

    public Point2i(int x, int y) {
        super(x, y);
    }

    /**
     * 小数点以下は切り捨てられます <br>
     * 例）3.1415 => 3
     */
    public Point2i(double x, double y) {
        // Math.floor rounds down rather than toward zero, so -0.5 becomes -1.
        super((int) Math.floor(x), (int) Math.floor(y));
    }

    @Override
    public String toString() {
        return String.format("Point2i[%4d, %4d]", this.x, this.y);
    }

    public void move(Vector2i vec) {
        this.x += vec.getX();
        this.y += vec.getY();
    }

    public Point2i moved(Vector2i vec) {
        return new Point2i(this.x + vec.getX(), this.y + vec.getY());
    }

    public double getDistanceWith(Point2i dest) {
        return new Vector2i(this, dest).length();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void copyFrom(Point2i from) {
        this.x = from.x;
        this.y = from.y;
    }
}
