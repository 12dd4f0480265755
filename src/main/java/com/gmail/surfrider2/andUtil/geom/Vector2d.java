/*
 * Two-dimensional double vector that reuses Point2d's x and y. added, subtracted,
 * scalerMultiplyed, normalized and inverted copy this vector and apply the matching in-place
 * operation to the copy, leaving the receiver unchanged. add, subtract, scalerMultiply, normalize
 * and invert change the receiver. Because the class extends Point2d, a vector can be passed
 * wherever a Point2d operand is taken.
 */
package com.gmail.surfrider2.andUtil.geom;

public class Vector2d extends Point2d {
    /**
     * Unit direction constants: UP has negative y and DOWN positive y.
     */
    public static final Vector2d LEFT = new Vector2d(-1, 0);

    public static final Vector2d UP = new Vector2d(0, -1);

    public static final Vector2d RIGHT = new Vector2d(1, 0);

    public static final Vector2d DOWN = new Vector2d(0, 1);

    public Vector2d() {
        super(0, 0);
    }

    public Vector2d(double x, double y) {
        super(x, y);
    }

    public Vector2d(Vector2d vec) {
        super(vec.x, vec.y);
    }

    public Vector2d(Point2d to) {
        super(to.x, to.y);
    }

    /**
     * Holds to minus from; for example, from (1,2) to (4,6) gives (3,4).
     */
    public Vector2d(Point2d from, Point2d to) {
        super(to.x - from.x, to.y - from.y);
    }

    public Vector2d(double fromX, double fromY, double toX, double toY) {
        super(toX - fromX, toY - fromY);
    }

    /********************************************************
     * method
     ********************************************************/

    public void set(double fromX, double fromY, double toX, double toY) {
        set(toX - fromX, toY - fromY);
    }

    /**
     * Compares components with == and no tolerance; null gives false.
     */
    public boolean equals(Vector2d vec) {
        return vec != null && this.x == vec.x && this.y == vec.y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    public double length() {
        // Euclidean length; for example, (3,4) gives 5.0.
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public Vector2d added(Point2d add) {
        Vector2d ret = new Vector2d(this);
        ret.add(add);
        return ret;
    }

    public Vector2d added(double ax, double ay) {
        Vector2d ret = new Vector2d(this);
        // The offsets are wrapped in a temporary vector so that the Point2d overload of add does
        // the work.
        Vector2d av = new Vector2d(ax, ay);
        ret.add(av);
        return ret;
    }

    public Vector2d subtracted(Point2d sub) {
        Vector2d ret = new Vector2d(this);
        ret.subtract(sub);
        return ret;
    }

    public Vector2d subtracted(double ax, double ay) {
        Vector2d ret = new Vector2d(this);
        Vector2d av = new Vector2d(ax, ay);
        ret.subtract(av);
        return ret;
    }

    public Vector2d scalerMultiplyed(double mul) {
        Vector2d ret = new Vector2d(this);
        ret.scalerMultiply(mul);
        return ret;
    }

    public double doted(Point2d vec) {
        // Dot product; for example, (1,2)·(3,4) = 11, and 0 means the vectors are perpendicular.
        return this.x * vec.x + this.y * vec.y;
    }

    public Vector2d normalized() {
        Vector2d ret = new Vector2d(this);
        ret.normalize();
        return ret;
    }

    /********************************************************
     * operation
     * 
     ********************************************************/

    public void add(double ax, double ay) {
        x += ax;
        y += ay;
    }

    public void add(Point2d add) {
        add(add.x, add.y);
    }

    public void subtract(double ax, double ay) {
        x -= ax;
        y -= ay;
    }

    public void subtract(Point2d sub) {
        subtract(sub.x, sub.y);
    }

    public void scalerMultiply(double mul) {
        x *= mul;
        y *= mul;
    }

    public void normalize() {
        // Divides each component by the length, so (3,4) becomes (0.6,0.8). A zero vector gives
        // 0/0, so both components become NaN.
        double len = length();

        x = x / len;
        y = y / len;
    }

    public void invert() {
        this.x = -this.x;
        this.y = -this.y;
    }

    public Vector2d inverted() {
        Vector2d ret = new Vector2d(this);
        ret.invert();
        return ret;
    }

    @Override
    public String toString() {
        // The third value printed is the length.
        return String.format("Vector2d[%3.3f, %3.3f,(%3.3f)]", this.x, this.y,
                this.length());
    }
}
