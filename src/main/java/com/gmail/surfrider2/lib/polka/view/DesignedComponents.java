/*
 * Button and ToggleButton variants that share one fixed look from setDesign and can draw a
 * half-transparent icon over their normal content. setIconCenter loads the bitmap resources and
 * builds the icon Paint and a destination rectangle. onDraw then scales the bitmap into that
 * rectangle, which is 75% of the smaller side, centered and nudged upward by calcAddtionalOffset.
 * The rectangle is recomputed at draw time while its bottom or left is still 0, which covers
 * setIconCenter being called before layout.
 */
package com.gmail.surfrider2.lib.polka.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.gmail.surfrider2.lib.polka.R;
import com.gmail.surfrider2.lib.polka.common.statics.Const;

public class DesignedComponents extends View {

    protected DesignedComponents(Context context) {
        super(context);
    }

    /**
     * Applies the shared background drawable, fixed width and height, text size and text color
     * from Const.UserInterfaseSettings.
     */
    private static void setDesign(TextView v) {
        v.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.original_button2));
        v.setHeight(Const.UserInterfaseSettings.BUTTON_HEIGHT);
        v.setWidth(Const.UserInterfaseSettings.BUTTON_WIDTH);
        v.setTextSize(Const.UserInterfaseSettings.BUTTON_TEXT_SIZE);
        v.setTextColor(Const.UserInterfaseSettings.BUTTON_TEXT_COLOR);
    }

    public static class Button extends android.widget.Button implements ableToSetIcon {

        Drawable image;
        Bitmap imageBitmap;
        Rect imageBitmapSize;

        Rect destRect;

        protected Paint pen;

        public Button(Context context) {
            super(context);
            setDesign(this);
        }

        protected void drawIcon(Canvas canvas) {
            // A rect whose bottom or left is 0 is taken as not yet sized; once real values are
            // set, later size changes don't recompute it.
            if(destRect.bottom == 0 || destRect.left == 0) {
                setDestSize();
            }
            canvas.drawBitmap(imageBitmap, imageBitmapSize, destRect, pen);
        }

        public Rect getDestRect() {
            return destRect;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // No icon is drawn until setIconCenter has set the bitmap and the pen.
            if(imageBitmap != null && pen != null){
                drawIcon(canvas);
            }
        }

        private void setDestSize() {
            int w = getWidth();
            int h = getHeight();
            // Example: w 200 and h 100 give size floor(75) = 75, xoffset 62, yoffset 12 and an
            // extra offset of -9, so the rect is left 62, top 3, right 137, bottom 78.
            int size = (int)Math.floor( 0.75f * (w > h ? h : w) );
            int xoffset = (w - size) / 2;
            int yoffset = (h - size) / 2;
            int yAdditionalOffset = calcAddtionalOffset(h);
            destRect.top = 0 + yoffset + yAdditionalOffset;
            destRect.bottom = size + yoffset + yAdditionalOffset;
            destRect.left = 0 + xoffset;
            destRect.right = size + xoffset;
        }

        @Override
        public void setIconCenter(Integer resourceId) {
            image = getResources().getDrawable(resourceId);
            // The resource must be a BitmapDrawable, or this cast throws ClassCastException.
            imageBitmap = ((BitmapDrawable)image).getBitmap();
            imageBitmapSize = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            destRect = new Rect();
            // Before layout, getWidth and getHeight return 0, which leaves a zero rect that
            // drawIcon fills in later.
            setDestSize();
            pen = new Paint();
            pen.setColorFilter(Const.UserInterfaseSettings.BUTTON_ICON_FILTER);
            // Alpha 128 draws the icon at about half opacity, with the filter applied.
            pen.setAlpha(128);
        }
    }

    public static class ToggleButton extends android.widget.ToggleButton {

        Drawable imageOn, imageOff;
        Bitmap imageOnBitmap, imageOffBitmap;
        Rect imageOnBitmapSize, imageOffBitmapSize;

        Rect destRect;

        protected Paint pen;

        public ToggleButton(Context context) {
            super(context);
            setDesign(this);
        }

        protected void drawIcon(Canvas canvas) {
            if(destRect.bottom == 0 || destRect.left == 0){
                setDestSize();
            }
            if(this.isChecked()){
                // The checked state picks which of the two bitmaps is drawn into the same rect.
                canvas.drawBitmap(imageOnBitmap, imageOnBitmapSize, destRect, pen);
            }else{
                canvas.drawBitmap(imageOffBitmap, imageOffBitmapSize, destRect, pen);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Unlike Button, this has no null check, so setIconCenter must be called before the
            // first draw.
            drawIcon(canvas);
        }

        private void setDestSize() {
            int w = getWidth();
            int h = getHeight();
            int size = (int)Math.floor( 0.75f * (w > h ? h : w) );
            int xoffset = (w - size) / 2;
            int yoffset = (h - size) / 2;
            int yAdditionalOffset = calcAddtionalOffset(h);
            destRect.top = 0 + yoffset + yAdditionalOffset;
            destRect.bottom = size + yoffset + yAdditionalOffset;
            destRect.left = 0 + xoffset;
            destRect.right = size + xoffset;
        }

        public void setIconCenter(Integer resourceIdOn, Integer resourceIdOff) {
            imageOn = getResources().getDrawable(resourceIdOn);
            imageOnBitmap = ((BitmapDrawable)imageOn).getBitmap();
            imageOnBitmapSize = new Rect(0, 0, imageOnBitmap.getWidth(), imageOnBitmap.getHeight());
            imageOff = getResources().getDrawable(resourceIdOff);
            imageOffBitmap = ((BitmapDrawable)imageOff).getBitmap();
            imageOffBitmapSize = new Rect(0, 0, imageOffBitmap.getWidth(), imageOffBitmap.getHeight());
            destRect = new Rect();
            setDestSize();
            pen = new Paint();
            pen.setColorFilter(Const.UserInterfaseSettings.BUTTON_ICON_FILTER);
            pen.setAlpha(128);
        }
    }

    public static int calcAddtionalOffset(int h) {
        // The integer division happens first: h 100 gives -(3*3) = -9, and any h below 32 gives 0.
        return -( h/32*3 );
    }
}
