/*
 * Unit tests pin down how the output colour object stores and swaps its two colours, which
 * drawable it builds with and without blur, how user settings default and round-trip it through
 * storage, and how a colour is inverted. Each test uses fresh objects except the settings test,
 * which saves to and reloads from the application context.
 */
package com.gmail.surfrider2.lib.polka.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;

import com.gmail.surfrider2.andUtil.color.ColorUtil;
import com.gmail.surfrider2.lib.polka.common.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The output colour and the settings that keep it. */
@RunWith(RobolectricTestRunner.class)
public class OutputColorTest {

    @Test
    public void setPerTypeKeepsColoursOpaque() {
        OutputColor c = new OutputColor();
        // Set forces alpha to 0xFF on every colour; a single colour drops the second colour, which
        // then reads as null or, through the non-null getter, opaque black.
        c.set(OutputColor.Type.SingleColor, 0x80123456, 0x80654321);
        assertEquals(OutputColor.Type.SingleColor, c.getType());
        assertEquals(0xFF123456, c.getColor1());
        assertNull(c.getColor2Nullable());
        assertEquals(0xFF000000, c.getColor2());

        // Alpha 0x00 and 0x7F both become 0xFF, so the colours are opaque whatever alpha comes in.
        c.set(OutputColor.Type.RadialGradient, 0x00112233, 0x7F445566);
        assertEquals(OutputColor.Type.RadialGradient, c.getType());
        assertEquals(0xFF112233, c.getColor1());
        assertEquals(0xFF445566, c.getColor2());

        c.set(OutputColor.Type.LinearGradient, 0x11000001, 0x22000002);
        assertEquals(OutputColor.Type.LinearGradient, c.getType());
        assertEquals(0xFF000001, c.getColor1());
        assertEquals(0xFF000002, c.getColor2());
    }

    @Test
    public void swapKeepsAnUnsetColourUnset() {
        OutputColor c = new OutputColor();
        c.setSingleColor(0xFF0000FF);
        // Swapping an unset second colour moves null into the first slot instead of a default, and
        // a second swap restores the original.
        c.swapColor();
        assertNull(c.getColor1Nullable());
        assertEquals(Integer.valueOf(0xFF0000FF), c.getColor2Nullable());
        c.swapColor();
        assertEquals(0xFF0000FF, c.getColor1());
        assertNull(c.getColor2Nullable());
    }

    @Test
    public void drawableIsTranslucentWithBlur() {
        OutputColor c = new OutputColor();
        c.setSingleColor(0xFF336699);
        assertEquals(0xFF336699, ((ColorDrawable) c.getDrawable()).getColor());
        c.enableBlur();
        // Blur lowers the drawable's alpha to 0xB0 (176 of 255) while keeping the RGB value
        // 0x336699.
        assertEquals(0xB0336699, ((ColorDrawable) c.getDrawable()).getColor());
        c.setLinearGradient(0xFF000000, 0xFFFFFFFF);
        // Gradient types give a GradientDrawable whose gradient type follows the colour type.
        GradientDrawable g = (GradientDrawable) c.getDrawable();
        assertEquals(GradientDrawable.LINEAR_GRADIENT, g.getGradientType());
        c.setRadialGradient(0xFF000000, 0xFFFFFFFF);
        assertEquals(GradientDrawable.RADIAL_GRADIENT, ((GradientDrawable) c.getDrawable()).getGradientType());
    }

    @Test
    public void settingsDefaultAndRoundTrip() {
        Context app = RuntimeEnvironment.getApplication();
        UserSettings defaults = new UserSettings();
        // With nothing stored, loading yields a blurred linear gradient from 0xFF0000FF to
        // 0xFF00AAFF.
        defaults.loadSettings(app);
        assertEquals(OutputColor.Type.LinearGradient, defaults.getOutputColor().getType());
        assertEquals(0xFF0000FF, defaults.getOutputColor().getColor1());
        assertEquals(0xFF00AAFF, defaults.getOutputColor().getColor2());
        assertTrue(defaults.getOutputColor().isBlur());

        OutputColor radial = new OutputColor();
        radial.setRadialGradient(0xFF112233, 0xFF445566);
        radial.disableBlur();
        defaults.setOutputColor(radial);
        // Saving and loading into a fresh settings object must keep the type, both colours and the
        // blur flag off.
        defaults.saveSettings(app);
        UserSettings loaded = new UserSettings();
        loaded.loadSettings(app);
        assertEquals(OutputColor.Type.RadialGradient, loaded.getOutputColor().getType());
        assertEquals(0xFF112233, loaded.getOutputColor().getColor1());
        assertEquals(0xFF445566, loaded.getOutputColor().getColor2());
        assertEquals(false, loaded.getOutputColor().isBlur());
    }

    @Test
    public void invertedColourKeepsAlpha() {
        // Each RGB channel becomes 255 minus its value while alpha is kept, for example 0x12 to
        // 0xED, 0x34 to 0xCB, 0x56 to 0xA9 with 0x80 left alone.
        assertEquals(0xFFFFFF00, ColorUtil.invertColor(0xFF0000FF));
        assertEquals(0x80EDCBA9, ColorUtil.invertColor(0x80123456));
    }
}
