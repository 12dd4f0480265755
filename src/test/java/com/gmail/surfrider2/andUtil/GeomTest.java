/*
 * Tests ImageFitter, which scales a picture rectangle into a screen rectangle by one ratio and
 * converts points and rectangles between the two, and SafetyPoint2i, which clamps its coordinates
 * into a limit rectangle.
 */
package com.gmail.surfrider2.andUtil;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.gmail.surfrider2.andUtil.geom.SafetyPoint2i;
import com.gmail.surfrider2.andUtil.image.ImageFitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ImageFitter and SafetyPoint2i: fitting a picture to the screen and clamping points to it. */
@RunWith(RobolectricTestRunner.class)
public class GeomTest {

    @Test
    public void fitterTakesTheSmallerRatioAndConvertsBothWays() {
        // The expected ratio is the smaller of 800/400 = 2 and 900/300 = 3, so the fitted size is
        // 400x300 times 2, 800x600.
        ImageFitter fitter = new ImageFitter(new Rect(0, 0, 400, 300), new Rect(0, 0, 800, 900));
        assertEquals(2.0, fitter.getRatio(), 0);
        assertEquals(new Rect(0, 0, 800, 600), fitter.getFitSize());

        // Here 800/100 = 8 and 200/400 = 0.5; the smaller, 0.5, gives 50x200.
        ImageFitter tall = new ImageFitter(new Rect(0, 0, 100, 400), new Rect(0, 0, 800, 200));
        assertEquals(0.5, tall.getRatio(), 0);
        assertEquals(new Rect(0, 0, 50, 200), tall.getFitSize());

        // Physical to virtual divides by the ratio 2 and rounds down: 401 gives 200, 7 gives 3.
        SafetyPoint2i p = fitter.convertPhysToVirt(401, 7, new SafetyPoint2i());
        assertEquals(200, p.x);
        assertEquals(3, p.y);
        assertEquals(new Rect(0, 0, 200, 100), fitter.convertVirtToPhys(new Rect(0, 0, 100, 50)));
    }

    @Test
    public void safetyPointClampsToItsInclusiveLimit() {
        // The limit's right and bottom count as inside: (-5, 50) clamps to (0, 19), and (9, 19) is
        // kept as set.
        SafetyPoint2i p = new SafetyPoint2i(-5, 50);
        p.setLimit(new Rect(0, 0, 9, 19));
        assertEquals(0, p.x);
        assertEquals(19, p.y);
        p.set(9, 19);
        assertEquals(9, p.x);
        assertEquals(19, p.y);
        p.setX(12);
        p.setY(-1);
        assertEquals(9, p.x);
        assertEquals(0, p.y);
    }
}
