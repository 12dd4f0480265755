/*
 * Tests check the application's request-code bookkeeping for activity results and the edition
 * flags read at start-up. The callback test goes through a real paint screen, starts two
 * activities for callbacks and delivers results in a different order, one of them twice. The
 * edition test calls the flag decision twice on the same application and checks the static
 * definitions after each call.
 */
package com.gmail.surfrider2.lib.polka.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gmail.surfrider2.lib.polka.activities.Screens;
import com.gmail.surfrider2.lib.polka.activities.base.MyActivity;
import com.gmail.surfrider2.lib.polka.common.statics.ProductDefinitions;
import com.gmail.surfrider2.lib.polka.beans.OutputColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The application: result callbacks and the TRIAL edition's settings. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void eachCallbackRunsOnceForItsRequestCode() throws Exception {
        // A real activity is needed because callbacks are registered through the activity and kept
        // by the application.
        MyActivity activity = Screens.openPaint(Screens.put(Screens.picture(60, 90))).get();
        final List<String> results = new ArrayList<String>();
        activity.startActivityForCallback(new Intent("first"), new MyActivity.OnActivityResultCallback() {
            public void onResult(int resultCode, Intent data) { results.add("first " + resultCode); }
        });
        activity.startActivityForCallback(new Intent("second"), new MyActivity.OnActivityResultCallback() {
            public void onResult(int resultCode, Intent data) { results.add("second " + resultCode); }
        });
        // Robolectric hands back the latest start first, so the second intent comes out with
        // request code 1 and the first with 0.
        Intent second = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Intent first = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        shadowOf(activity).receiveResult(second, Activity.RESULT_OK, null);
        // The duplicate result for the same request code must not run its callback again.
        shadowOf(activity).receiveResult(second, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(first, Activity.RESULT_CANCELED, null);
        // RESULT_OK is -1 and RESULT_CANCELED is 0, and results run in delivery order.
        assertEquals("[second -1, first 0]", results.toString());
        // Every callback is removed once it has run, leaving no entries behind.
        assertEquals(0, ((MyApplication) activity.getApplication()).getActivityCallbackNum());
    }

    @Test
    public void trialEditionFromTheManifest() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // With false, the trial flags leave ads and the QR stamp on, saving off and share on, and
        // allow input up to 800 * 600 = 480000 pixels.
        ProductDefinitions.decide(app, false);
        assertEquals(ProductDefinitions.ReleaseEditionType.TRIAL, ProductDefinitions.EDITION);
        assertEquals(ProductDefinitions.BuildType.PRODUCT, ProductDefinitions.BUILD_TYPE);
        assertFalse(ProductDefinitions.ENABLE_GENERATED_IMAGE_OUTPUT);
        assertTrue(ProductDefinitions.ENABLE_SHARE_BUTTON);
        assertFalse(ProductDefinitions.DISABLE_ADNETWORK);
        assertFalse(ProductDefinitions.DISABLE_STAMP_QRCODE);
        assertEquals(350, ProductDefinitions.STAMP_QRCODE_CONDITION_OF_MIN_SIZE);
        assertEquals(800 * 600, ProductDefinitions.MAX_SIZE_OF_INPUT_IMAGE);
        assertFalse(ProductDefinitions.DEBUG_ENABLE_SAVE_MASK_IMAGE);
        // In the trial only the single-colour type is enabled; both gradient types are off.
        assertTrue(OutputColor.Type.SingleColor.isEnabled());
        assertFalse(OutputColor.Type.LinearGradient.isEnabled());
        assertFalse(OutputColor.Type.RadialGradient.isEnabled());

        // Calling again with true keeps the trial edition but turns ads off and mask-image saving
        // on.
        ProductDefinitions.decide(app, true);
        assertEquals(ProductDefinitions.ReleaseEditionType.TRIAL, ProductDefinitions.EDITION);
        assertTrue(ProductDefinitions.DISABLE_ADNETWORK);
        assertTrue(ProductDefinitions.DEBUG_ENABLE_SAVE_MASK_IMAGE);
    }
}
