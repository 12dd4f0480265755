/*
 * Describes an output fill: a type (single colour, linear or radial gradient), up to two colours
 * stored fully opaque, and blur settings. The setters fix the type and colours together.
 * getDrawable turns the current state into a Drawable and lowers alpha when blur is on.
 */
package com.gmail.surfrider2.lib.polka.beans;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.gmail.surfrider2.lib.polka.R;

public class OutputColor {
    /**
     * Null until set. getColor1 and getColor2 then return opaque black, 0xff000000, while the
     * Nullable getters expose the null.
     */
    private Integer color1 = null;
    private Integer color2 = null;
    public static enum Type {
        SingleColor(R.string.output_color_single),
        LinearGradient(R.string.output_color_linear_gradient),
        RadialGradient(R.string.output_color_radial_gradient);

        /**
         * Enum constants are singletons, so setEnabled changes this flag for every user of that
         * type.
         */
        boolean enabled = true;        // default enabled
        int resId;

        private Type(int resId) {
            this.resId = resId;
        }

        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public boolean isEnabled() { return enabled; }
        public int getResId() { return resId; }
    }
    private Type type;

    boolean blurEnabled = false;
    int blurBound = 0;
    int blurStlength = 0;
    public void setBlur(int bound, int strength) {
        blurEnabled = true;
        blurBound = bound;
        blurStlength = strength;
    }
    /**
     * These toggle only the flag and leave bound and strength unchanged.
     */
    public void enableBlur() { blurEnabled = true; }
    public void disableBlur() { blurEnabled = false; }
    public boolean isBlur() { return blurEnabled; }

    /**
     * Keeps RGB, forces alpha to 255 and passes null through; for example, 0x80ff0000 becomes
     * 0xffff0000.
     */
    private Integer forceOpaque(Integer color) {
        return color == null ? null : Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
    }

    public int getColor1() { return color1 == null ? 0xff000000 : color1;  }
    public Integer getColor1Nullable() { return color1;  }
    public int getColor2() { return color2 == null ? 0xff000000 : color2;  }
    public Integer getColor2Nullable() { return color2;  }

    @SuppressWarnings("deprecation")
    public Drawable getDrawable() {
        int c1 = getColor1();
        int c2 = getColor2();
        if (blurEnabled) {
            // Alpha is 256 * 69 / 100 = 176 in integer division, about 69% opaque, so blurred
            // output is partly translucent.
            c1 = Color.argb(256 * 69 / 100,  Color.red(c1), Color.green(c1), Color.blue(c1));
            c2 = Color.argb(256 * 69 / 100,  Color.red(c2), Color.green(c2), Color.blue(c2));
        } else {
            c1 = Color.argb(255,  Color.red(c1), Color.green(c1), Color.blue(c1));
            c2 = Color.argb(255,  Color.red(c2), Color.green(c2), Color.blue(c2));
        }
        Drawable dr = null;
        // type must be set first, because switching on a null enum throws NullPointerException.
        switch(type) {
            case SingleColor:
                // A single colour uses only c1 and ignores c2.
                dr = new ColorDrawable(c1);
                break;
            case LinearGradient: {
                int [] colors = {c1, c2};
                // Runs from c1 at the top to c2 at the bottom.
                GradientDrawable grd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                dr = grd;
                grd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                break;
            }
            case RadialGradient: {
                int [] colors = {c1, c2};
                // The constructor requires an orientation, but a radial gradient spreads outward
                // from the centre set below, with c1 in the middle and c2 at the edge.
                GradientDrawable grd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                dr = grd;
                grd.setGradientCenter(0.5f, 0.5f);
                grd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                break;
            }
        }
        return dr;
    }


    public Type getType() { return type; }

    /**
     * Dispatches to the matching setter. For SingleColor, c2 is ignored and the previous color2 is
     * kept.
     */
    public void set(Type t, int c1, int c2) {
        switch(t) {
            case SingleColor:
                setSingleColor(c1);
                break;
            case LinearGradient:
                setLinearGradient(c1, c2);
                break;
            case RadialGradient:
                setRadialGradient(c1, c2);
                break;
            default:
                break;
        }
    }

    public void setLinearGradient(int c1, int c2) {
        type = Type.LinearGradient;
        color1 = forceOpaque(c1);
        color2 = forceOpaque(c2);
    }

    public void setRadialGradient(int c1, int c2) {
        type = Type.RadialGradient;
        color1 = forceOpaque(c1);
        color2 = forceOpaque(c2);
    }

    /**
     * Leaves color2 untouched, so switching back to a gradient with setType reuses the earlier
     * second colour.
     */
    public void setSingleColor(int c1) {
        type = Type.SingleColor;
        color1 = forceOpaque(c1);
    }


    /**
     * Changes only the type. The colours keep their values, and any that are null read as black.
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Swaps nulls too, so a single colour with no color2 ends up with a null color1 that reads as
     * black.
     */
    public void swapColor() {
        Integer tmp = color1;
        color1 = color2;
        color2 = tmp;
    }
}
