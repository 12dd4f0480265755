/*
 * Walks the colour choice from PaintActivity's colour button into OutputColorSelectActivity and
 * back. It covers the trial fallback from a gradient to a single colour with a promote dialog,
 * picking a colour in ColorPickerDialog by drawing it and tapping its top left corner, the blur
 * check box, swapping the two colours, and Finish: it writes the choice to shared preferences,
 * returns RESULT_OK, repaints the paint screen's colour icon, and a fresh UserSettings load reads
 * it back.
 */
package com.gmail.surfrider2.lib.polka.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.gmail.surfrider2.andUtil.ui.dialog.ColorPickerDialog;
import com.gmail.surfrider2.applications.polkaGen.R;
import com.gmail.surfrider2.lib.polka.beans.OutputColor;
import com.gmail.surfrider2.lib.polka.common.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the output colour, from the paint screen's colour button. */
@RunWith(RobolectricTestRunner.class)
public class OutputColorSelectTest {

    /**
     * Renders a laid-out view into a bitmap of its own size so pixels can be checked as the user
     * sees them; a view with no size yet would make createBitmap throw.
     */
    private static Bitmap draw(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /**
     * Drops alpha so colours compare where a view draws them translucent; 0xB0FF0000 and
     * 0xFFFF0000 both give 0xFF0000.
     */
    private static int rgb(int color) {
        return color & 0xFFFFFF;
    }

    @Test
    public void chooseColourSaveAndReturnToPaintScreen() throws Exception {
        PaintActivity paint = Screens.openPaint(Screens.put(Screens.picture(120, 180))).get();
        paint.btColor.performClick();
        Intent open = shadowOf(paint).getNextStartedActivityForResult().intent;
        // Robolectric records started activities without running them, so the intent is launched
        // here by hand.
        OutputColorSelectActivity select = Screens.<OutputColorSelectActivity>launch(open).setup().get();

        // the saved default is a gradient, paid-only in TRIAL: promote dialog, back to single colour
        AlertDialog promote = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(promote.isShowing());
        assertEquals(0, select.mainSpin.getSelectedItemPosition());
        assertEquals(OutputColor.Type.SingleColor, select.currentColor.getType());
        assertEquals(select.layoutSingleColor, select.layoutBase.getChildAt(0));
        // The button's label is the colour in lower-case ARGB hex: 0xFF0000FF reads "#ff0000ff".
        assertEquals("#ff0000ff", select.btSingleColor.getText().toString());
        promote.dismiss();

        // the colour button opens the picker at its colour; a tap on the picker's field picks
        select.btSingleColor.performClick();
        // Running the main looper's queued work lets the click's effects finish before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The content frame's first child is the ColorPickerView set in the dialog's onCreate.
        View pickerView = ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = draw(pickerView);
        // The view measures itself 240 by 200, so height - 2 lies in the strip below y = 160,
        // which colorAt fills with the initial colour; the button's colour thus became the
        // picker's initial colour.
        assertEquals(0xFF0000FF, shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 2));
        // At (0, 0) colorAt gives hue 0, saturation 1 and value 1 - 0/160 = 1, pure red; the
        // touch's ACTION_UP hands it to the listener and dismisses the picker.
        Screens.tap(pickerView, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        int picked = shown.getPixel(0, 0);
        assertEquals(Color.RED, picked);
        assertEquals("#ffff0000", select.btSingleColor.getText().toString());
        // Alpha is left out because with blur on the preview is not opaque.
        assertEquals(rgb(picked), rgb(draw(select.btSingleColor).getPixel(30, 30)));
        assertEquals(rgb(picked), rgb(draw(select.layoutSingleColor).getPixel(2, 2)));

        // the blur box switches blur; the preview turns opaque
        assertTrue(select.gaussianFilterCheckBox.isChecked());
        select.gaussianFilterCheckBox.performClick();
        assertFalse(select.currentColor.isBlur());
        assertEquals(Color.RED, draw(select.layoutSingleColor).getPixel(2, 2));

        // swap exchanges the two colours
        Screens.button(select.layoutLinearGradient, select.getString(R.string.output_color_selection_swap_button_text)).performClick();
        // Swap makes color1 the second colour 0xFF00AAFF and color2 red; a second swap puts red
        // back, as the button's label shows.
        assertEquals(0xFF00AAFF, select.currentColor.getColor1());
        assertEquals(Color.RED, select.currentColor.getColor2());
        Screens.button(select.layoutLinearGradient, select.getString(R.string.output_color_selection_swap_button_text)).performClick();
        assertEquals("#ffff0000", select.btSingleColor.getText().toString());

        // Finish saves, returns RESULT_OK, and the paint screen's colour button takes the colour
        Screens.button(select.getWindow().getDecorView(), select.getString(R.string.output_color_selection_finish)).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The settings are read from the preferences file named by the app_name string, in private
        // mode 0.
        SharedPreferences prefs = select.getSharedPreferences(select.getString(R.string.app_name), 0);
        assertEquals("SingleColor", prefs.getString("OutputColorType", null));
        assertEquals(Color.RED, prefs.getInt("OutputColor1", 0));
        assertEquals(0xFF00AAFF, prefs.getInt("OutputColor2", 0));
        assertFalse(prefs.getBoolean("BlurEnabled", true));

        PaintActivity.LaunchColorSelectionButton colorButton = (PaintActivity.LaunchColorSelectionButton) paint.btColor;
        // Until a result arrives the icon keeps what it drew when the paint screen opened;
        // delivering RESULT_OK for the same intent makes it show red.
        assertEquals(0xB00055FF, colorButton.iconBuf.getPixel(36, 36)); // the saved default blurred gradient
        shadowOf(paint).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(Color.RED, colorButton.iconBuf.getPixel(36, 36));

        // A new UserSettings loaded from the application reads the same preferences, so the choice
        // outlasts both activities.
        UserSettings restarted = new UserSettings();
        restarted.loadSettings(RuntimeEnvironment.getApplication());
        assertEquals(OutputColor.Type.SingleColor, restarted.getOutputColor().getType());
        assertEquals(Color.RED, restarted.getOutputColor().getColor1());
        assertFalse(restarted.getOutputColor().isBlur());
    }

    @Test
    public void gradientInTrialPromotesAndFallsBack() throws Exception {
        PaintActivity paint = Screens.openPaint(Screens.put(Screens.picture(120, 180))).get();
        paint.btColor.performClick();
        OutputColorSelectActivity select = Screens.<OutputColorSelectActivity>launch(
                shadowOf(paint).getNextStartedActivityForResult().intent).setup().get();
        // Closes the promote dialog shown at open, so the next one looked up is new.
        ShadowDialog.getLatestDialog().dismiss();
        // Item 1 carries the paid-only marker suffix in its label.
        assertTrue(select.mainSpin.getAdapter().getItem(1).toString().endsWith("[有料版のみ]"));

        // Choosing item 2 in trial must show the promote dialog again and send the spinner back to
        // position 0, single colour.
        select.mainSpin.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog promote = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(promote.isShowing());
        assertEquals(0, select.mainSpin.getSelectedItemPosition());
        assertEquals(OutputColor.Type.SingleColor, select.currentColor.getType());

        // The dialog's buy action is expected to open the market.
        Screens.assertBuyOpensMarket(select, promote);
    }

}
