/*
 * Checks two picture views that scale a bitmap, set after they are attached, to fit their 100 by
 * 100 area. Also checks that a BlinkPen stops blinking once its activity finishes. Each picture
 * view is drawn onto a white bitmap, so any pixel the picture does not cover reads white.
 */
package com.gmail.surfrider2.lib.polka.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.gmail.surfrider2.lib.polka.view.paintCanvas.PaintingControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The views that fit a picture into their area, and the blinking pen. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private static Bitmap filled(int width, int height, int color) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static Bitmap drawn(View view) {
        Bitmap out = filled(100, 100, Color.WHITE);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void pictureGivenAfterAttachIsFitted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResultCanvas result = new ResultCanvas(activity, new Rect(0, 0, 100, 100));
        activity.setContentView(result);
        result.setBackgroundImage(filled(50, 25, Color.RED));
        Bitmap out = drawn(result);
        // The 50 by 25 picture doubles to 100 by 50 across the top, so (90, 40) is red and (90,
        // 60) is white.
        assertEquals(Color.RED, out.getPixel(90, 40));
        assertEquals(Color.WHITE, out.getPixel(90, 60));

        PaintingControlView control = new PaintingControlView(activity, filled(100, 50, Color.RED), new Rect(0, 0, 100, 100));
        activity.setContentView(control);
        control.setBackgroundImage(filled(25, 50, Color.BLUE));
        out = drawn(control);
        // The 25 by 50 picture doubles to 50 by 100 down the left side, so (40, 90) is blue and
        // (60, 10) is white.
        assertEquals(Color.BLUE, out.getPixel(40, 90));
        assertEquals(Color.WHITE, out.getPixel(60, 10));
    }

    @Test
    public void blinkingEndsWhenTheActivityFinishes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlinkPen pen = new BlinkPen(activity);
        pen.setColor(Color.BLACK, Color.WHITE);
        pen.setFrequency(60);
        pen.startBlink();
        // This waits up to 100 polls of 20 ms for running to turn true, then waits as long again
        // after finish for it to turn false.
        for (int i = 0; i < 100 && !pen.running; i++) {
            Thread.sleep(20);
        }
        activity.finish();
        for (int i = 0; i < 100 && pen.running; i++) {
            Thread.sleep(20);
        }
        assertFalse(pen.running);
    }
}
