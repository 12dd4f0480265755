/*
 * Tests Line, built from two points or from a slope and one point, for its crossing with another
 * line and its x and y lookups, including vertical and parallel lines; then the weighted
 * LotteryMachine, its empty case, and the ad network the app chooses.
 */
package com.gmail.surfrider2.andUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gmail.surfrider2.andUtil.collections.LotteryMachine;
import com.gmail.surfrider2.andUtil.geom.Line;
import com.gmail.surfrider2.andUtil.geom.Point2i;
import com.gmail.surfrider2.lib.polka.common.AdNetworks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lines and their crossings; the weighted lottery and the ad network it picks. */
@RunWith(RobolectricTestRunner.class)
public class LineAndLotteryTest {

    @Test
    public void crossingPoints() {
        // rising is y = x; falling has slope -1 through (0, 4), so y = 4 - x; they meet where x =
        // 4 - x, at (2, 2), whichever line asks.
        Line rising = new Line(new Point2i(0, 0), new Point2i(2, 2));
        Line falling = new Line(-1, new Point2i(0, 4));
        assertEquals(new Point2i(2, 2), rising.getContactPointWith(falling));
        assertEquals(new Point2i(2, 2), falling.getContactPointWith(rising));
        // On y = 4 - x, y = 1 gives x = 3, and x = 3 gives y = 1.
        assertEquals(3.0, falling.getXby(1), 0);
        assertEquals(1.0, falling.getYby(3), 0);
    }

    @Test
    public void verticalLines() {
        Line vertical = new Line(new Point2i(5, 0), new Point2i(5, 9));
        // A vertical line has an infinite slope; its x is 5 for every y, and no single y belongs
        // to x = 5, so the y lookup gives NaN.
        assertEquals(Double.POSITIVE_INFINITY, vertical.getSlopeFactor(), 0);
        assertEquals(5.0, vertical.getXby(100), 0);
        assertTrue(Double.isNaN(vertical.getYby(5)));
        Line down = new Line(new Point2i(5, 9), new Point2i(5, 0));
        // Direction does not matter: the same vertical line given from top to bottom is parallel.
        assertTrue(vertical.isParallelWith(down));
        Line horizontal = new Line(0, new Point2i(0, 7));
        assertEquals(new Point2i(5, 7), vertical.getContactPointWith(horizontal));
        assertEquals(new Point2i(5, 7), horizontal.getContactPointWith(vertical));
        // y = 2x meets x = 5 at y = 10.
        assertEquals(new Point2i(5, 10), new Line(2, new Point2i(0, 0)).getContactPointWith(vertical));
    }

    @Test
    public void parallelLinesNeverCross() {
        // Equal slopes, and two vertical lines, give null instead of a point.
        assertNull(new Line(1, new Point2i(0, 0)).getContactPointWith(new Line(1, new Point2i(0, 3))));
        assertNull(new Line(new Point2i(1, 0), new Point2i(1, 5)).getContactPointWith(new Line(new Point2i(4, 0), new Point2i(4, 5))));
    }

    @Test
    public void lotteryFollowsTheWeights() {
        LotteryMachine<String> machine = new LotteryMachine<String>();
        // Weights 0, 1 and 3: "never" must not be drawn, and "often" is expected in 3 of 4 draws,
        // 3000 of 4000, with 300 either way allowed.
        machine.addPrise("never", 0);
        machine.addPrise("rare", 1);
        machine.addPrise("often", 3);
        int often = 0;
        for (int i = 0; i < 4000; i++) {
            String prise = machine.drawLots();
            assertTrue(prise, !prise.equals("never"));
            if (prise.equals("often")) often++;
        }
        assertTrue(String.valueOf(often), 2700 < often && often < 3300);
    }

    @Test(expected = IllegalArgumentException.class)
    public void noPriseThrows() {
        // Drawing from a machine with no prise throws IllegalArgumentException.
        new LotteryMachine<String>().drawLots();
    }

    @Test
    public void adNetworkIsImobile() {
        assertEquals(AdNetworks.Impled.I_MOBILE, new AdNetworks().getAdnetwork());
    }
}
