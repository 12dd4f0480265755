/*
 * Checks the centre line laid through a picture and its face point, the points picked on lines of
 * a mask, and the circles placed around painted areas. PolkaGenerator.ctxt, the ApplicationContext
 * fitter and NamedPoints are shared static state. So each test first runs analyse, which sets a
 * fitter mapping the picture onto itself and analyses a blank picture, and only then loads a mask
 * into ctxt.
 */
package com.gmail.surfrider2.lib.polka.imaging.core.polka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.gmail.surfrider2.andUtil.geom.Point2i;
import com.gmail.surfrider2.andUtil.geom.SafetyPoint2i;
import com.gmail.surfrider2.andUtil.image.ImageFitter;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.beans.Circle;
import com.gmail.surfrider2.lib.polka.imaging.core.polka.PolkaGenerator.NamedPoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The centre line, the points picked on lines of a mask, and the circles placed on a mask. */
@RunWith(RobolectricTestRunner.class)
public class PolkaGeneratorTest {

    private void analyse(int width, int height, Point2i face) {
        ApplicationContext.getInstance().setFitter(
                new ImageFitter(new Rect(0, 0, width, height), new Rect(0, 0, width, height)));
        PolkaGenerator.analyseSrcImage(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), face);
    }

    /** A mask with a painted band across rows 80 to 120. */
    private Bitmap bandMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint white = new Paint();
        white.setColor(0xFFFFFFFF);
        // The bottom edge 121 is exclusive, so rows 80 to 120 are painted and all other rows stay
        // 0.
        new Canvas(mask).drawRect(0, 80, width, 121, white);
        return mask;
    }

    private void useMask(Bitmap mask) {
        PolkaGenerator.ctxt.maskPixels = new int[mask.getWidth() * mask.getHeight()];
        mask.getPixels(PolkaGenerator.ctxt.maskPixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
    }

    @Test
    public void defaultFacePointAndTheCentreLine() {
        analyse(600, 800, null);
        // With no face point given, the face sits at half the width and three quarters of the
        // height: (300, 600) here and (400, 450) for 800 by 600.
        assertEquals(new Point2i(300, 600), PolkaGenerator.ctxt.facePoint);
        assertEquals(new Point2i(300, 400), NamedPoints.C2.getPoint());
        assertEquals(new Point2i(300, 0), NamedPoints.C0.getPoint());
        assertEquals(new Point2i(300, 800), NamedPoints.C4.getPoint());
        assertEquals(new Point2i(0, 0), NamedPoints.A0.getPoint());
        // A0 and E0 are the top corners, with E0 at width minus one, while C4 sits at y 800, the
        // height itself.
        assertEquals(new Point2i(599, 0), NamedPoints.E0.getPoint());

        analyse(800, 600, null);
        assertEquals(new Point2i(400, 450), PolkaGenerator.ctxt.facePoint);

        analyse(200, 400, new Point2i(150, 100));
        // With face (150, 100), C2 stays the centre and C1 is the face. Each step along the line
        // adds (50, -100), so C0 is (200, 0), and C3 and C4 run the other way to (50, 300) and (0,
        // 400).
        assertEquals(new Point2i(100, 200), NamedPoints.C2.getPoint());
        assertEquals(new Point2i(200, 0), NamedPoints.C0.getPoint());
        assertEquals(new Point2i(150, 100), NamedPoints.C1.getPoint());
        assertEquals(new Point2i(50, 300), NamedPoints.C3.getPoint());
        assertEquals(new Point2i(0, 400), NamedPoints.C4.getPoint());
    }

    @Test
    public void bodyLinePointsAroundAPaintedBand() {
        analyse(100, 200, null);
        useMask(bandMask(100, 200));
        // The default face (50, 150) and the centre (50, 100) put the line on x 50. Two points
        // fall in the open rows above the band and one falls below it.
        List<Circle> points = PointsPicker.getPointsOnBodyline();
        assertEquals(3, points.size());
        assertEquals(20, points.get(0).y);
        assertEquals(60, points.get(1).y);
        assertEquals(160, points.get(2).y);
        for (Circle c : points) {
            assertEquals(50, c.x);
            assertTrue(c.drawingHints.contains(Circle.DrawingHint.ON_BODY));
        }
    }

    @Test
    public void linePointsEveryIntervalAndNullWithoutAnOpenRun() {
        analyse(100, 200, null);
        useMask(bandMask(100, 200));
        Rect bound = new Rect(0, 0, 99, 199);
        List<Circle> above = PointsPicker.getPointsOnline(
                new SafetyPoint2i(new Point2i(50, 0), bound), new SafetyPoint2i(new Point2i(50, 79), bound), 30);
        assertEquals(3, above.size());
        assertEquals(15, above.get(0).y);
        assertEquals(45, above.get(1).y);
        assertEquals(70, above.get(2).y);
        // This segment runs into the band, and with interval 79 the picker returns null instead of
        // a list.
        assertNull(PointsPicker.getPointsOnline(
                new SafetyPoint2i(new Point2i(50, 0), bound), new SafetyPoint2i(new Point2i(50, 100), bound), 79));
    }

    @Test
    public void circlesKeepClearOfEachOtherAndOfThePaint() {
        analyse(300, 400, null);
        Bitmap mask = bandMask(300, 400);
        PolkaGenerator.analyseMaskImage(mask);
        List<Circle> circles = PolkaGenerator.ctxt.createdCircles;
        assertTrue(circles.size() > 3);
        for (int j = 0; j < circles.size(); j++) {
            Circle c = circles.get(j);
            assertTrue(c.r > 0);
            // bound by the circles placed before it, never started inside one
            for (int i = 0; i < j; i++) {
                Circle earlier = circles.get(i);
                double distance = Math.hypot(c.x - earlier.x, c.y - earlier.y);
                // The gap from the centre to an earlier circle's edge, with the distance floored,
                // must hold the whole radius. So no circle overlaps one placed before it.
                assertTrue(j + " " + i, Math.floor(distance) - earlier.r >= c.r);
            }
            // clear of the painted band
            assertTrue(c.y + c.r < 80 || 120 < c.y - c.r);
        }
    }
}
