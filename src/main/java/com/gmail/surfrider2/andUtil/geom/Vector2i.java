/*
 * Two-dimensional integer vector on top of Point2i, mirroring Vector2d with int arithmetic. added,
 * subtracted, scalerMultiplyed, normalized and inverted copy this vector and apply the in-place
 * operation to the copy. add, subtract, scalerMultiply, normalize and invert change the receiver.
 * Only length is computed as a double; doted and the component operations stay in int.
 */
package com.gmail.surfrider2.andUtil.geom;

public class Vector2i extends Point2i {
    public static final Vector2i LEFT = new Vector2i(-1, 0);

    public static final Vector2i UP = new Vector2i(0, -1);

    public static final Vector2i RIGHT = new Vector2i(1, 0);

    public static final Vector2i DOWN = new Vector2i(0, 1);

    public Vector2i() {
        super(0, 0);
    }

    public Vector2i(int x, int y) {
        super(x, y);
    }

    public Vector2i(Vector2i vec) {
        super(vec.x, vec.y);
    }

    public Vector2i(Point2i to) {
        super(to.x, to.y);
    }

    /**
     * Holds to minus from; for example, from (1,1) to (4,5) gives (3,4), with length 5.0.
     */
    public Vector2i(Point2i from, Point2i to) {
        super(to.x - from.x, to.y - from.y);
    }

    public Vector2i(int fromX, int fromY, int toX, int toY) {
        super(toX - fromX, toY - fromY);
    }

    /**
     * Compares components exactly; null gives false.
     */
    public boolean equals(Vector2i vec) {
        return vec != null && this.x == vec.x && this.y == vec.y;
    }

    public double length() {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public Vector2i added(Point2i add) {
        Vector2i ret = new Vector2i(this);
        ret.add(add);
        return ret;
    }

    public Vector2i added(int ax, int ay) {
        Vector2i ret = new Vector2i(this);
        // The offsets are wrapped in a temporary vector and added through the Point2i overload.
        Vector2i av = new Vector2i(ax, ay);
        ret.add(av);
        return ret;
    }

    public Vector2i subtracted(Point2i sub) {
        Vector2i ret = new Vector2i(this);
        ret.subtract(sub);
        return ret;
    }

    public Vector2i subtracted(int ax, int ay) {
        Vector2i ret = new Vector2i(this);
        Vector2i av = new Vector2i(ax, ay);
        ret.subtract(av);
        return ret;
    }

    public Vector2i scalerMultiplyed(int mul) {
        Vector2i ret = new Vector2i(this);
        ret.scalerMultiply(mul);
        return ret;
    }

    /**
     * Integer dot product; for example, (2,3)·(4,-1) = 5.
     */
    public int doted(Point2i vec) {
        return this.x * vec.x + this.y * vec.y;
    }

    public Vector2i normalized() {
        Vector2i ret = new Vector2i(this);
        ret.normalize();
        return ret;
    }

    /*********************************************
     * public operation
     * 
     *********************************************/

    public void add(int ax, int ay) {
        x += ax;
        y += ay;
    }

    public void add(Point2i add) {
        add(add.x, add.y);
    }

    public void subtract(int ax, int ay) {
        x -= ax;
        y -= ay;
    }

    public void subtract(Point2i sub) {
        subtract(sub.x, sub.y);
    }

    public void scalerMultiply(int mul) {
        x *= mul;
        y *= mul;
    }

    public void normalize() {
        double len = length();

        // The cast truncates toward zero, so only axis-aligned vectors keep a unit result. (5,0)
        // becomes (1,0), but (3,4) gives 0.6 and 0.8 and becomes (0,0). A zero vector gives NaN,
        // which the int cast turns into 0.
        x = (int) ((double) x / len);
        y = (int) ((double) y / len);
    }

    public void invert() {
        this.x = -this.x;
        this.y = -this.y;
    }

    public Vector2i inverted() {
        Vector2i ret = new Vector2i(this);
        ret.invert();
        return ret;
    }

    @Override
    public String toString() {
        // The third value printed is the length as a double.
        return String.format("Vector2i[%3d, %3d,(%3.3f)]", this.x, this.y,
                this.length());
    }
}
