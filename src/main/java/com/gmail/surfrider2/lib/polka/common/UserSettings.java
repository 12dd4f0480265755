/*
 * Holds the user's output colour and persists it in the app's private SharedPreferences file,
 * named by the app_name string. loadSettings builds a new OutputColor from four stored keys and
 * uses Const defaults for any that are missing. saveSettings writes the same keys back.
 */
package com.gmail.surfrider2.lib.polka.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.gmail.surfrider2.lib.polka.R;
import com.gmail.surfrider2.lib.polka.beans.OutputColor;
import com.gmail.surfrider2.lib.polka.common.statics.Const;

import java.io.Serializable;

public class UserSettings implements Serializable {
    OutputColor outputColor;

    public OutputColor getOutputColor() { return outputColor; }

    /**
     * load UserSettings from local storage
     *
     * @param con
     */
    public void loadSettings(Context con) {
        SharedPreferences pref = con.getSharedPreferences(con.getString(R.string.app_name), Context.MODE_PRIVATE);

        // valueOf throws IllegalArgumentException if the stored name matches no Type, so the saved
        // string must stay equal to an enum constant's name.
        OutputColor.Type type = OutputColor.Type.valueOf(pref.getString("OutputColorType", Const.UserInterfaseSettings.DEFAULT_OUTPUT_COLOR_TYPE.toString()));
        int color1 = pref.getInt("OutputColor1", Const.UserInterfaseSettings.DEFAULT_OUTPUT_COLOR1);
        int color2 = pref.getInt("OutputColor2", Const.UserInterfaseSettings.DEFAULT_OUTPUT_COLOR2);
        // Blur defaults to on when it was never saved.
        boolean isBlur = pref.getBoolean("BlurEnabled", true);

        outputColor = new OutputColor();
        // For SingleColor the loaded color2 is dropped and stays null, so a later save writes
        // opaque black as OutputColor2.
        outputColor.set(type, color1, color2);
        if (isBlur) {
            outputColor.enableBlur();
        } else {
            outputColor.disableBlur();
        }
    }

    /**
     * save current UserSettings to local storage
     *
     * @param con
     */
    public void saveSettings(Context con) {

        SharedPreferences pref = con.getSharedPreferences(con.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        // outputColor must be set by loadSettings or setOutputColor first, or getType throws
        // NullPointerException.
        e.putString("OutputColorType", outputColor.getType().toString());
        e.putInt("OutputColor1", outputColor.getColor1());
        e.putInt("OutputColor2", outputColor.getColor2());
        e.putBoolean("BlurEnabled", outputColor.isBlur());
        // commit writes synchronously and blocks the calling thread until the write finishes.
        e.commit();

    }

    public void setOutputColor(OutputColor outputColor) { this.outputColor = outputColor; }
}
