/*
 * Draws a fixed pattern of translucent white circles, scaled to the canvas, as a polka-dot
 * background.
 */
package com.gmail.surfrider2.lib.polka.view;

import android.graphics.Canvas;
import android.graphics.Paint;

public class FamousDrawer {

    /**
     * Each row is {x, y, radius} in thousandths of a square whose side is the larger canvas
     * dimension.
     */
    static final int[][] points= {
            {450, 0, 100},
            {700, 100, 140},
            {200, 200, 100},
            {440, 300,  90},
            {680, 400, 120},
            {280, 500, 120},
            {560, 600,  70},
            {440, 700,  65},
            {670, 800, 100},
            {280, 900, 120},
            {520, 1000, 76}
    };

    static final Paint pen;

    static {
        pen = new Paint();
        pen.setColor(0x48FFFFFF);
        pen.setAntiAlias(true);
        pen.setDither(true);
    }

    public static void drawPolkaBackground(Canvas canvas){
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int side = h < w ? w : h;
        int offsetX = (side - w) / 2;
        // The square is centered on the canvas, so the overflow is cropped equally from both
        // sides. Example: 500x1000 gives side 1000 and offsetX 250, so the first circle lands at
        // (200, 0) with radius 100.
        int offsetY = (side - h) / 2;

        for(int[] p : points){
            int sx = p[0] * side / 1000 - offsetX;
            int sy = p[1] * side / 1000 - offsetY;
            int radius = p[2] * side / 1000;
            canvas.drawCircle(sx, sy, radius, pen);
        }
    }
}
