/*
 * A RelativeLayout that paints the Drawable given to setBackground in onDraw, stretched over the
 * whole canvas and beneath its children.
 */
package com.gmail.surfrider2.lib.polka.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;

public class PaintableRelativeLayout extends RelativeLayout {

    protected Drawable background;
    protected Rect targetBound;

    public PaintableRelativeLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this call the stored drawable would never be
        // painted.
        this.setWillNotDraw(false);
        this.background = null;
        this.targetBound = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(this.background != null){
            this.targetBound.top = 0;
            this.targetBound.bottom = canvas.getHeight();
            this.targetBound.left = 0;
            this.targetBound.right = canvas.getWidth();
            if (this.background instanceof GradientDrawable) {
                // The radius is half the larger side: an 800x1200 canvas gets radius 600.
                float rad = this.targetBound.bottom < this.targetBound.right ? this.targetBound.right : this.targetBound.bottom;
                ((GradientDrawable)this.background).setGradientRadius(rad / 2);
            }
            this.background.setBounds(targetBound);
            this.background.draw(canvas);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable is kept here instead of being passed to View, and invalidate schedules a
        // redraw to show it.
        this.background = background;
        invalidate();
    }

}
