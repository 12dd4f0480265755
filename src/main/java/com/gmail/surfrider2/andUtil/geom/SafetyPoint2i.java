/*
 * Point whose coordinates are clamped into the Rect limit each time set, setX, setY or setLimit
 * runs. While no limit is set, limited returns early and values are stored as given.
 */
package com.gmail.surfrider2.andUtil.geom;

import android.graphics.Rect;

/**
 * 範囲外の値に設定されないように制限がかけられている
 *
 */
public class SafetyPoint2i extends Point2i {
    Rect limit;

    public SafetyPoint2i() {
        this.set(0, 0);
    }

    public SafetyPoint2i(int x, int y) {
        this.set(x, y);
    }

    public SafetyPoint2i(Point2i src, Rect bounds) {
        // The limit is set before the coordinates, so the very first set is already clamped.
        this.setLimit(bounds);
        this.set(src.x, src.y);
    }

    public SafetyPoint2i(SafetyPoint2i src) {
        // Copies only the coordinates; the new point has no limit until setLimit is called.
        this.set(src.x, src.y);
    }

    public void setLimit(Rect bounds) {
        this.limit = bounds;
        this.limited();
    }

    private void limited() {
        if (limit == null) {
            return;
        }

        // Bounds are inclusive: with limit (0,0,100,50), set(120,-5) yields (100,0).
        if (x < limit.left) {
            x = limit.left;
        } else if (limit.right < x) {
            x = limit.right;
        }

        if (y < limit.top) {
            y = limit.top;
        } else if (limit.bottom < y) {
            y = limit.bottom;
        }
    }

    @Override
    public void set(int x, int y) {
        this.x = x;
        this.y = y;
        limited();
    }

    public void setX(int x) {
        this.x = x;
        limited();
    }

    public void setY(int y) {
        this.y = y;
        limited();
    }

}
