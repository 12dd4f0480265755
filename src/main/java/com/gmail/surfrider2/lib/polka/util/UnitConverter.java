package com.gmail.surfrider2.lib.polka.util;

import android.content.Context;

public class UnitConverter {

    /**
     * dp to pixels at the display's density, rounded to the nearest pixel.
     */
    public static int dp2px(Context con, int dp) {
        float density = con.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
