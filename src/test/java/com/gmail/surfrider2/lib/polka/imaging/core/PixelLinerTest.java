/*
 * Checks three pixel walks. The array form writes each pixel of a line into rows of x and y and
 * returns how many it wrote. The handler form passes each pixel to a callback that can stop the
 * walk. The circle form returns a list of outline points.
 */
package com.gmail.surfrider2.lib.polka.imaging.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.gmail.surfrider2.andUtil.geom.Point2i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PixelLinerTest {

    private static String line(int x1, int y1, int x2, int y2) {
        // Twenty rows hold every line tested here. Row i has x in slot 0 and y in slot 1, and only
        // the first n rows are read.
        Integer[][] out = new Integer[20][2];
        int n = PixelLiner.getPixelsOfLine(out, new Point2i(x1, y1), new Point2i(x2, y2));
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(out[i][0]).append(',').append(out[i][1]).append(' ');
        return s.toString().trim();
    }

    @Test
    public void linesIncludeBothEndsInOrder() {
        assertEquals("2,3", line(2, 3, 2, 3));
        assertEquals("0,0 1,0 2,0 3,0", line(0, 0, 3, 0));
        assertEquals("0,0 1,1 2,2", line(0, 0, 2, 2));
        // steep: one pixel a row
        assertEquals("0,0 0,1 1,2 1,3", line(0, 0, 1, 3));
        // reversed: the same pixels walked back
        assertEquals("3,0 2,0 1,0 0,0", line(3, 0, 0, 0));
        assertEquals("1,3 1,2 0,1 0,0", line(1, 3, 0, 0));
    }

    @Test
    public void handlerStopsTheWalk() {
        final List<String> seen = new ArrayList<String>();
        Point last = PixelLiner.getPixelsOfLine(new Point(0, 5), new Point(9, 5), new PixelLiner.GetPixelsOfLineHandler() {
            public boolean recievePixel(int xx, int yy) {
                seen.add(xx + "," + yy);
                // The handler answers true for x 0 to 3 and false at x 4, so the walk stops on (4,
                // 5).
                return xx < 4;
            }
        });
        // The returned point is the one the handler refused, and that pixel was still passed in,
        // which makes five calls. When the handler never refuses, the end point comes back.
        assertEquals(new Point(4, 5), last);
        assertEquals(5, seen.size());
        Point end = PixelLiner.getPixelsOfLine(new Point(0, 5), new Point(9, 5), new PixelLiner.GetPixelsOfLineHandler() {
            public boolean recievePixel(int xx, int yy) { return true; }
        });
        assertEquals(new Point(9, 5), end);
    }

    @Test
    public void circleOutlineLiesOnTheRadiusOnce() {
        List<Point> outline = PixelLiner.getPixelsOfCircle(10, 20, 5);
        assertEquals(outline.size(), new HashSet<Point>(outline).size());
        for (Point p : outline) {
            double d = Math.hypot(p.x - 10, p.y - 20);
            // Each point must lie within 0.75 of radius 5 from the centre (10, 20), and the four
            // checks below are the ends of the axes.
            assertTrue(p + " at " + d, Math.abs(d - 5) < 0.75);
        }
        assertTrue(outline.contains(new Point(15, 20)));
        assertTrue(outline.contains(new Point(10, 15)));
        assertTrue(outline.contains(new Point(5, 20)));
        assertTrue(outline.contains(new Point(10, 25)));
        // closed: every outline pixel has a neighbour on each side
        for (Point p : outline) {
            int neighbours = 0;
            for (Point q : outline) {
                if (!q.equals(p) && Math.abs(q.x - p.x) <= 1 && Math.abs(q.y - p.y) <= 1) neighbours++;
            }
            // Two neighbours, diagonals counted, leave no gap in the ring.
            assertTrue(p.toString(), neighbours >= 2);
        }
        // Radius 0 gives only the centre point.
        assertEquals(1, PixelLiner.getPixelsOfCircle(3, 4, 0).size());
    }
}
