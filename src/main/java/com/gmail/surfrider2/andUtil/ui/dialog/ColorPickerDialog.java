package com.gmail.surfrider2.andUtil.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

/**
 * A dialog to pick a colour: a field of hues (left to right) and brightness (top to bottom), and
 * below it a strip holding the initial colour. A tap on the field picks the colour under it, a tap
 * on the strip keeps the initial colour; either way the listener gets it and the dialog closes.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private final OnColorChangedListener listener;
    private final int initialColor;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        this.initialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ColorPickerView(getContext()));
    }

    class ColorPickerView extends View {
        static final int FIELD_WIDTH = 240;
        static final int FIELD_HEIGHT = 160;
        static final int STRIP_HEIGHT = 40;
        Paint pen = new Paint();

        ColorPickerView(Context context) {
            super(context);
        }

        /** The colour of the field at (x, y); below the field, the initial colour. */
        int colorAt(float x, float y) {
            if (FIELD_HEIGHT <= y) {
                return initialColor;
            }
            float hue = 360f * Math.max(0, Math.min(x, FIELD_WIDTH - 1)) / FIELD_WIDTH;
            float value = 1f - Math.max(0, y) / FIELD_HEIGHT;
            return Color.HSVToColor(new float[]{hue, 1f, value});
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(FIELD_WIDTH, FIELD_HEIGHT + STRIP_HEIGHT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int y = 0; y < FIELD_HEIGHT + STRIP_HEIGHT; y += 4) {
                for (int x = 0; x < FIELD_WIDTH; x += 4) {
                    pen.setColor(colorAt(x, y));
                    canvas.drawRect(x, y, x + 4, y + 4, pen);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.colorChanged(colorAt(event.getX(), event.getY()));
                dismiss();
            }
            return true;
        }
    }
}
