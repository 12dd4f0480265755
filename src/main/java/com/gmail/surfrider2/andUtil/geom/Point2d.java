/*
 * Mutable point with double coordinates. move shifts this point in place by a Vector2d, while
 * moved leaves it unchanged and returns a new shifted point. Vector2d extends this class and
 * reuses its x and y fields.
 */
package com.gmail.surfrider2.andUtil.geom;

public class Point2d {
    protected double x;
    protected double y;

    public Point2d() {

    }

    public Point2d(double newX, double newY) {
        this.x = newX;
        this.y = newY;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        // %3.3f prints three decimals, e.g. Point2d[1.500, -2.000].
        return String.format("Point2d[%3.3f, %3.3f]", this.x, this.y);
    }

    public void move(Vector2d vec) {
        this.x += vec.getX();
        this.y += vec.getY();
    }

    public Point2d moved(Vector2d vec) {
        return new Point2d(this.x + vec.getX(), this.y + vec.getY());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
