/*
 * Checks that ImageUtil.getImage loads a picture from a content Uri at full size while its pixel
 * count fits the limit, halves its sides until it does, and turns a landscape picture upright.
 */
package com.gmail.surfrider2.andUtil;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.gmail.surfrider2.andUtil.image.ImageUtil;
import com.gmail.surfrider2.lib.polka.activities.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    @Test
    public void downSamplesPastTheSizeLimit() throws Exception {
        // 1000 x 1200 is 1,200,000 pixels: a limit of exactly that keeps full size, one less
        // halves to 500x600 = 300,000 pixels, and 299,999 halves again to 250 wide.
        Uri uri = Screens.put(Screens.picture(1000, 1200));
        Bitmap full = ImageUtil.getImage(RuntimeEnvironment.getApplication(), uri, 1200000);
        assertEquals(1000, full.getWidth());
        Bitmap half = ImageUtil.getImage(RuntimeEnvironment.getApplication(), uri, 1199999);
        assertEquals(500, half.getWidth());
        assertEquals(600, half.getHeight());
        Bitmap quarter = ImageUtil.getImage(RuntimeEnvironment.getApplication(), uri, 299999);
        assertEquals(250, quarter.getWidth());
    }

    @Test
    public void turnsLandscapeUpright() throws Exception {
        // The red 2x2 block marks the top left corner so the direction of the turn can be seen;
        // 300x200 is 60,000 pixels, well under the limit, so only the turn changes the size.
        Bitmap landscape = Screens.picture(300, 200);
        landscape.setPixel(0, 0, Color.RED);
        landscape.setPixel(1, 0, Color.RED);
        landscape.setPixel(0, 1, Color.RED);
        landscape.setPixel(1, 1, Color.RED);
        Bitmap turned = ImageUtil.getImage(RuntimeEnvironment.getApplication(), Screens.put(landscape), 480000);
        assertEquals(200, turned.getWidth());
        assertEquals(300, turned.getHeight());
        // turned clockwise: the top left corner goes to the top right
        assertEquals(Color.RED, turned.getPixel(199, 0));
        assertEquals(Screens.BACKGROUND, turned.getPixel(0, 0));
    }
}
