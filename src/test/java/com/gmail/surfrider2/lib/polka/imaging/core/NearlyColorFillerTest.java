/*
 * Checks a colour flood fill on a three-band picture: the fill writes FILL into a mask for pixels
 * whose colour is like the seed's, and the last argument sets how far a colour may differ. Every
 * case calls setup with a fresh band picture and its mask before the fill, then reads the mask
 * back. Pixels the fill leaves alone read 0, as a new ARGB_8888 bitmap starts transparent.
 */
package com.gmail.surfrider2.lib.polka.imaging.core;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearlyColorFillerTest {
    static final int FILL = 0xFFFFFFFF;

    /** Three bands: grey (100), nearly grey (110,105,100) and reddish (160,100,100). */
    private Bitmap bands() {
        // The bands are 20 pixels wide and cover all 30 rows: x 0 to 19 grey, 20 to 39 nearly
        // grey, 40 to 59 reddish.
        Bitmap src = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        Paint p = new Paint();
        p.setColor(Color.rgb(100, 100, 100));
        c.drawRect(0, 0, 20, 30, p);
        p.setColor(Color.rgb(110, 105, 100));
        c.drawRect(20, 0, 40, 30, p);
        p.setColor(Color.rgb(160, 100, 100));
        c.drawRect(40, 0, 60, 30, p);
        return src;
    }

    @Test
    public void fillsWithinTheThresholdOnly() {
        Bitmap mask = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        NearlyColorFiller.setup(bands(), mask, 60, 30);
        // The seed (8, 15) is in the grey band. The nearly grey band is at most 10 off per
        // channel, so at 40 it is filled. The reddish band is 60 off in red, so it stays 0.
        NearlyColorFiller.fillNearlyColorLimited(FILL, 8, 15, 4, 40, mask);
        assertEquals(FILL, mask.getPixel(0, 0));
        assertEquals(FILL, mask.getPixel(39, 29));
        assertEquals(0, mask.getPixel(40, 0));
        assertEquals(0, mask.getPixel(59, 29));

        Bitmap narrow = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        NearlyColorFiller.setup(bands(), narrow, 60, 30);
        // At 8, the nearly grey band's 10 step in red is too far, so the fill ends at x 19.
        NearlyColorFiller.fillNearlyColorLimited(FILL, 8, 15, 4, 8, narrow);
        assertEquals(FILL, narrow.getPixel(19, 29));
        assertEquals(0, narrow.getPixel(20, 0));
    }

    @Test
    public void seedAlreadyFilledFillsNothing() {
        Bitmap mask = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        // The seed pixel is marked before setup, so the fill finds its start already done and
        // leaves the pixel's neighbours at 0.
        mask.setPixel(8, 15, FILL);
        NearlyColorFiller.setup(bands(), mask, 60, 30);
        NearlyColorFiller.fillNearlyColorLimited(FILL, 8, 15, 4, 40, mask);
        assertEquals(0, mask.getPixel(7, 15));
        assertEquals(0, mask.getPixel(0, 0));
    }
}
