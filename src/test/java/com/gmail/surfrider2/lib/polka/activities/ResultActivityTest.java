/*
 * Robolectric tests drive the result screen end to end: each test builds a picture, shares it into
 * the app, fills the figure in the mask, presses Finish and launches the result screen. Generation
 * runs on the activity's own thread, so tests join that thread and then drain the main looper
 * before checking the shown bitmap, its cached JPEG, the title, the ads and the menu actions.
 * Settings changed through the shared application context before opening the screen change what it
 * generates. Lifecycle tests check that the same generation thread is reused and that a lost
 * in-memory picture is reloaded from the cache.
 */
package com.gmail.surfrider2.lib.polka.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gmail.surfrider2.applications.polkaGen.R;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.beans.OutputColor;
import com.gmail.surfrider2.lib.polka.view.paintCanvas.PaintCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import jp.co.imobile.android.AdView;

/** The result screen, reached from a painted mask and Finish. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    /**
     * Picture used by the latest openResult call, kept so tests can compare output pixels with the
     * untouched input.
     */
    Bitmap input;

    /** A portrait picture: grey, a blue figure in the middle, a red square top left. */
    private Bitmap portrait() {
        // The shape rectangle lands at about (133, 166) to (266, 333), since 400 / 3 = 133 and 500
        // / 3 = 166 in integer division, so (200, 250) is inside the figure and the red square
        // stays clear of it.
        Bitmap b = Screens.picture(400, 500);
        Paint p = new Paint();
        p.setColor(Color.RED);
        new Canvas(b).drawRect(20, 20, 80, 80, p);
        return b;
    }

    /** The figure filled into the mask, Finish, and the result screen started. */
    private ActivityController<ResultActivity> openResult() throws Exception {
        // The mask is made with the fill tool from a single touch at (200, 250), so only the
        // region around that pixel is marked.
        input = portrait();
        PaintActivity paint = Screens.openPaint(Screens.put(input)).get();
        PaintCanvas canvas = Screens.canvas(paint);
        paint.btFill.performClick();
        Screens.touch(canvas, MotionEvent.ACTION_DOWN, 200, 250);
        Screens.touch(canvas, MotionEvent.ACTION_UP, 200, 250);
        // Finish starts the result screen; its intent is taken with getNextStartedActivity, which
        // removes it from the shadow's queue, and setup() runs create through resume.
        paint.btFinished.performClick();
        return Screens.<ResultActivity>launch(shadowOf(paint).getNextStartedActivity()).setup();
    }

    private static void finishGeneration(ResultActivity result) throws InterruptedException {
        // Joining first makes sure the worker has posted its UI updates; idling the looper
        // afterwards runs them, so the title, dialog and image reflect the finished result.
        result.thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(ResultActivity result) {
        // Takes the first ImageView in a depth-first search of the content view and expects its
        // drawable to be a BitmapDrawable.
        ImageView image = Screens.find(result.findViewById(android.R.id.content), ImageView.class);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static boolean near(int expected, int actual, int tolerance) {
        // Alpha is ignored; a tolerance of 16 accepts, for example, 160 against 150 but not 167.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }

    @Test
    public void generatesBlurredOverlayWithStampAndAds() throws Exception {
        // Right after setup the screen is still generating, so the title shows the waiting
        // message, a progress dialog is up and the ad is hidden.
        ResultActivity result = openResult().get();
        assertEquals(result.getString(R.string.result_activity_waiting_message), result.getTitle().toString());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        AdView ad = Screens.find(result.getWindow().getDecorView(), AdView.class);
        assertEquals(View.INVISIBLE, ad.getVisibility());

        finishGeneration(result);
        assertFalse(progress.isShowing());
        assertEquals(result.getString(R.string.result_activity_after_created_message_in_disabled_to_save_image),
                result.getTitle().toString());
        assertEquals(View.VISIBLE, ad.getVisibility());

        Bitmap out = shown(result);
        assertEquals(400, out.getWidth());
        // the painted figure is inpainted away and blurred into the grey, under the blue tint
        int figure = out.getPixel(200, 250);
        // The figure pixel must be within 16 on each channel of the expected overlay colour; the
        // hex string is the failure message.
        assertTrue(Integer.toHexString(figure), near(Color.rgb(150, 171, 214), figure, 16));
        // the QR stamp in the lower right corner
        assertEquals(Color.BLACK, out.getPixel(305, 405));
        // cached as a JPEG in the app's files
        File cached = new File(result.polkadImageCache.getPath());
        // The cache lies directly in the app's private files directory, and its first two bytes
        // are 0xFF 0xD8, the JPEG start-of-image marker.
        assertEquals(result.getFilesDir(), cached.getParentFile());
        try (FileInputStream in = new FileInputStream(cached)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals(400, BitmapFactory.decodeFile(cached.getPath()).getWidth());

        // a touched ad hides the ad areas when the screen resumes
        long now = SystemClock.uptimeMillis();
        // A touch on the ad before a pause and resume is what makes the screen hide the ad's
        // parent view.
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        result.onPause();
        result.onResume();
        assertEquals(View.GONE, ((View) ad.getParent()).getVisibility());
    }

    @Test
    public void withoutBlurPhotoInsideCirclesColourOutside() throws Exception {
        // The output colour object is changed in place in the shared settings, so it must be set
        // before openResult starts generation.
        OutputColor green = ApplicationContext.getInstance().getUserSettings().getOutputColor();
        green.setSingleColor(Color.GREEN);
        green.disableBlur();
        ResultActivity result = openResult().get();
        finishGeneration(result);

        Bitmap out = shown(result);
        // Counts pixels identical to the input (photo) and pixels that are pure green (overlay)
        // outside the stamp corner.
        int photo = 0, overlay = 0;
        for (int y = 0; y < 500; y++) {
            for (int x = 0; x < 400; x++) {
                // Skipped area is x 220 to 399 by y 320 to 499, a 180 by 180 corner, which is the
                // 180 * 180 taken off the total below.
                if (220 <= x && 320 <= y) continue; // the QR stamp
                int pixel = out.getPixel(x, y);
                if (pixel == input.getPixel(x, y)) photo++;
                else if (pixel == Color.GREEN) overlay++;
            }
        }
        // what is neither lies on the circles' smoothed outlines
        assertTrue(400 * 500 - 180 * 180 - photo - overlay < 3000);
        // Both counts above 20000 show that the picture really is split into kept photo and green
        // circles.
        assertTrue(photo > 20000);
        assertTrue(overlay > 20000);
        assertEquals(Color.GREEN, out.getPixel(200, 250));
        assertEquals(Color.BLACK, out.getPixel(305, 405));
    }

    @Test
    public void saveInTrialPromotesTheFullEdition() throws Exception {
        ResultActivity result = openResult().get();
        finishGeneration(result);
        // Building the menu by hand lets the test read the save item's title; item 2 is save and
        // item 3 is share.
        RoboMenu menu = new RoboMenu(result);
        result.onCreateOptionsMenu(menu);
        // In the trial edition the save title carries an extra suffix after the normal text.
        assertEquals(result.getString(R.string.result_activity_save_image) + "[有料版のみ]",
                menu.findItem(2).getTitle().toString());

        // Clicking save in the trial shows the promote dialog instead of writing a file.
        shadowOf(result).clickMenuItem(2);
        AlertDialog promote = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(promote.isShowing());
        Screens.assertBuyOpensMarket(result, promote);
        // No Polka folder under public Pictures proves nothing was saved.
        File polka = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Polka");
        assertFalse(polka.exists());
    }

    @Test
    public void shareSendsTheCachedPicture() throws Exception {
        ResultActivity result = openResult().get();
        finishGeneration(result);
        // Sharing sends the cached file's URI as the stream, together with text that contains the
        // short market link.
        shadowOf(result).clickMenuItem(3);
        Intent send = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(result.polkadImageCache, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(result.getString(R.string.marcket_url_short)));

        // with no other app to take it (this app's own SEND filter taken away)
        shadowOf(result.getPackageManager()).clearIntentFilterForActivity(
                new ComponentName(result, com.gmail.surfrider2.applications.polkaGen.activities.FileSelection.class));
        // Removing the app's own SEND filter and turning on activity checks makes the next share
        // find no receiver, which should end in a toast rather than a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(result).clickMenuItem(3);
        assertEquals(result.getString(R.string.intent_util_share_client_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesAndComingBackShowsTheCachedPicture() throws Exception {
        ActivityController<ResultActivity> controller = openResult();
        ResultActivity result = controller.get();
        // The thread started on the first resume is kept to prove that later lifecycle steps reuse
        // it.
        Thread generation = result.thread;
        // leaving, coming back or turning the screen while it generates starts no second generation
        controller.pause().stop().restart().start().resume();
        assertSame(generation, result.thread);
        Configuration landscape = new Configuration(result.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame on controller.get() after the change shows that the activity instance was
        // kept rather than recreated.
        controller.configurationChange(landscape);
        assertSame(result, controller.get());
        assertSame(generation, result.thread);
        finishGeneration(result);
        Bitmap generated = shown(result);
        // Stamp and figure pixels are kept to compare with the picture reloaded from the cache.
        int stamp = generated.getPixel(305, 405);
        int figure = generated.getPixel(200, 250);

        // A plain restart with the picture still in memory shows the very same Bitmap object
        // again.
        controller.pause().stop().restart().start().resume();
        assertSame(generation, result.thread);
        assertSame(generated, shown(result));

        // the picture gone from memory comes back from the cache, without generating again
        ApplicationContext.getInstance().clearSrcImage();
        // With the source image cleared, resuming reloads the cached JPEG, so the Bitmap is a new
        // object and pixels match only within 8 per channel because of JPEG loss.
        controller.pause().stop().restart().start().resume();
        assertSame(generation, result.thread);
        Bitmap restored = shown(result);
        assertNotEquals(generated, restored);
        assertTrue(near(stamp, restored.getPixel(305, 405), 8));
        assertTrue(near(figure, restored.getPixel(200, 250), 8));

        // A back key press finishes the screen.
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(result.isFinishing());
    }

    /** Another app's provider whose rows have no path. */
    public static class NoPathProvider extends ContentProvider {
        /**
         * Cursor from the last query, kept so the test can check that the code under test closed
         * it.
         */
        static MatrixCursor last;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Builds the cursor with whatever columns were asked for; the single-value row below
            // fits only a one-column query.
            last = new MatrixCursor(columns);
            // The one row holds null, so no path is available from the provider.
            last.addRow(new Object[] {null});
            return last;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void fileNameOfARowWithoutPathIsTheUrisLastSegment() {
        // Registers the provider under the "shared" authority so the content URI below resolves to
        // it.
        Robolectric.setupContentProvider(NoPathProvider.class, "shared");
        assertEquals("picture7", ResultActivity.getFileName(RuntimeEnvironment.getApplication(),
                Uri.parse("content://shared/images/picture7")));
        // With a null path the name falls back to the URI's last segment, and the cursor must be
        // closed afterwards.
        assertTrue(NoPathProvider.last.isClosed());
    }
}
