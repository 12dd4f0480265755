/*
 * Sets the slide transition for an activity's next switch: forward slides in from the right, back
 * from the left. Call it right after startActivity or finish.
 */
package com.gmail.surfrider2.lib.polka.util;

import android.app.Activity;

import com.gmail.surfrider2.lib.polka.R;

public class Animations {

    public static void fadeFroward(Activity cont){
        cont.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public static void fadeBack(Activity cont){
        cont.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

}
