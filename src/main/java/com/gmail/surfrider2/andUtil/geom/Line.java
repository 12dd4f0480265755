/*
 * Models a straight line as y = a·x + b, with vertical lines stored as slope +∞ and b holding
 * their x coordinate instead of an intercept. Every constructor sets a and b and then calls
 * validateInfinity, which puts a vertical line into that form. getXby, getYby and
 * getContactPointWith branch on it. Intersections are rounded down to integer points.
 */
package com.gmail.surfrider2.andUtil.geom;

/**
 * 線
 */
public class Line {
    /** Ｙ軸 */
    public static final Line Y_AXIS = new Line(Double.POSITIVE_INFINITY, 0);

    /** Ｘ軸 */
    public static final Line X_AXIS = new Line(0, 0);

    /** 傾き */
    private double a;

    /** Ｙ切片 */
    private double b;

    public Line(Point2i p1, Point2i p2) {
        this(p1.x, p1.y, p2.x, p2.y);
    }

    public Line(Point2d p1, Point2d p2) {
        this(p1.x, p1.y, p2.x, p2.y);
    }

    public Line(double x1, double y1, double x2, double y2) {
        // For example, (0,1),(2,5) gives a=2 and b=1. The points (3,0),(3,4) give a=-∞ and b=∞,
        // which validateInfinity turns into a=+∞ and b=3.
        this.a = (y1 - y2) / (x1 - x2);
        this.b = (-a * x1) + y1;

        validateInfinity(x1);
    }

    /**
     * 線
     */
    public Line(double a, double b) {
        this.a = a;
        this.b = b;

        // For an infinite slope, b is taken as the x coordinate, so Y_AXIS is the line x=0.
        validateInfinity(b);
    }

    /**
     * 線
     */
    public Line(double a, Point2i p) {
        this.a = a;
        this.b = p.y - (p.x * a);

        validateInfinity(p.x);
    }

    // 垂直線はマイナス無限大の傾きをプラス無限大にそろえ、bにX座標を持たせる
    private void validateInfinity(double x) {
        if (!Double.isInfinite(this.a)) {
            return;
        }

        if (this.a == Double.NEGATIVE_INFINITY)
            this.a = Double.POSITIVE_INFINITY;

        this.b = x;
    }

    public double getXby(double y) {
        // A vertical line returns its x for any y; a horizontal one has no single x and returns
        // NaN.
        return Double.isInfinite(a) ? b : ( a == 0 ? Double.NaN : (y - b) / a);
    }

    public double getYby(double x) {
        return Double.isInfinite(a) ? Double.NaN : ( a == 0 ? b : (a * x) + b);
    }

    /**
     * 交点の座標を求める
     *
     * @param line2
     *            比較する線
     * @return 交差する点の座標 交差しない場合はnull
     */
    public Point2i getContactPointWith(Line line2) {
        // Equal slopes count as parallel even when the lines coincide; this includes two vertical
        // lines.
        if (isParallelWith(line2)) {
            return null;
        }

        if (Double.isInfinite(a)) {
            double x = b;
            double y = line2.getYby(b);

            return new Point2i((int) Math.floor(x), (int) Math.floor(y));
        } else if (Double.isInfinite(line2.a)) {
            double x = line2.b;
            double y = getYby(x);

            return new Point2i((int) Math.floor(x), (int) Math.floor(y));
        } else {
            double a1 = this.a, a2 = line2.a;
            double b1 = this.b, b2 = line2.b;

            // Solves a1·x+b1 = a2·x+b2. For example, y=2x+1 and y=-x+4 give x=1 and y=3.
            double x = -(b1 - b2) / (a1 - a2);
            double y = ((a1 * b2) - (a2 * b1)) / (a1 - a2);

            // Math.floor rounds toward negative infinity, so 1.5 becomes 1 and -1.5 becomes -2.
            return new Point2i((int) Math.floor(x), (int) Math.floor(y));
        }
    }

    /**
     * 等しい線かどうかを判定する
     *
     * @return trueの場合は等しい
     */
    public boolean equals(Line line) {
        return this.a == line.a && this.b == line.b;
    }

    /**
     * Lineが並行かどうか
     */
    public boolean isParallelWith(Line line) {
        return this.a == line.a;
    }

    /**
     * 傾きを返す
     */
    public double getSlopeFactor() {
        return this.a;
    }

    /**
     * Y切片を返す
     */
    public double getInterceptingPoint() {
        return this.b;
    }

    @Override
    public String toString() {
        return String.format("Line[傾き:%f, Y切片:%f]", this.a, this.b);
    }

    /**
     * Shows that a slope of -∞ is stored as +∞, then prints where y=1 crosses x=1, which is (1,1).
     */
    public static void main(String[] args) {
        Line l1 = new Line(0, 1);
        Line l2 = new Line(Double.POSITIVE_INFINITY, 1);
        Line l3 = new Line(Double.NEGATIVE_INFINITY, 1);

        System.out.println(l1);
        System.out.println(l2);
        System.out.println(l3);

        System.out.println(l1.getContactPointWith(l2));
    }
}
