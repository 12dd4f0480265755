/*
 * Drives the start screen, FileSelection, through each way in: the gallery button's pick result,
 * the camera button's capture result, a share intent at launch, and the exit button and back key.
 * Each path that gets a picture must start PaintActivity showing it at its own size, with the
 * shape in the middle and the background near the corner; a Uri holding no image must give the
 * failure toast and keep the screen open.
 */
package com.gmail.surfrider2.lib.polka.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Button;

import com.gmail.surfrider2.applications.polkaGen.R;
import com.gmail.surfrider2.lib.polka.view.paintCanvas.PaintCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The start screen: picking a picture from the gallery, the camera or a share, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectionTest {

    private Activity start() {
        // setup() takes the activity to resumed and visible, so its buttons exist and respond to
        // clicks.
        return Robolectric.buildActivity(com.gmail.surfrider2.applications.polkaGen.activities.FileSelection.class).setup().get();
    }

    private Button button(Activity start, int text) {
        // Buttons are found by their visible text within the content view.
        return Screens.button(start.findViewById(android.R.id.content), start.getString(text));
    }

    private ShadowActivity.IntentForResult pickFromGallery(Activity start) {
        button(start, R.string.file_selection_menu_from_garally).performClick();
        return shadowOf(start).getNextStartedActivityForResult();
    }

    private void assertOpensPaintWith(Activity start, Bitmap picture) {
        // The intent is then run as a real PaintActivity so the picture it loaded can be read back
        // from its canvas.
        Intent paint = shadowOf(start).getNextStartedActivity();
        assertEquals(com.gmail.surfrider2.applications.polkaGen.activities.PaintActivity.class.getName(),
                paint.getComponent().getClassName());
        PaintCanvas canvas = Screens.canvas(Screens.launch(paint).setup().get());
        Bitmap shown = canvas.getBackgroundImage();
        assertEquals(picture.getWidth(), shown.getWidth());
        assertEquals(picture.getHeight(), shown.getHeight());
        // Sampling the centre for the shape colour and (2, 2) for the background shows the shown
        // bitmap is the chosen picture, not just any image of the same size.
        assertEquals(Screens.SHAPE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(Screens.BACKGROUND, shown.getPixel(2, 2));
    }

    @Test
    public void galleryPickOpensPaintScreen() throws Exception {
        Activity start = start();
        ShadowActivity.IntentForResult pick = pickFromGallery(start);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery pick uses request code 0; the result is later delivered with this same
        // intent so Robolectric matches it to that request code.
        assertEquals(0, pick.requestCode);

        Bitmap picture = Screens.picture(120, 180);
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Screens.put(picture)));
        assertOpensPaintWith(start, picture);
    }

    @Test
    public void galleryPickOfNoPictureShowsFailure() throws Exception {
        Activity start = start();
        ShadowActivity.IntentForResult pick = pickFromGallery(start);
        // A real picture is stored first so the Uri exists, then its bytes are overwritten with
        // text, so decoding it fails.
        Uri notAPicture = Screens.put(Screens.picture(10, 10));
        try (java.io.OutputStream out = start.getContentResolver().openOutputStream(notAPicture)) {
            out.write("no picture".getBytes());
        }
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(notAPicture));
        assertEquals(start.getString(R.string.file_selection_menu_fail_load_image), ShadowToast.getTextOfLatestToast());
        // the gallery's intent stays the last one started
        assertEquals(Intent.ACTION_PICK, shadowOf(start).getNextStartedActivity().getAction());
        // The start screen stays open so the user can choose again.
        assertTrue(!start.isFinishing());
    }

    @Test
    public void cameraShotOpensPaintScreen() throws Exception {
        Activity start = start();
        button(start, R.string.file_selection_menu_from_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera request uses code 2 and passes a media store row as EXTRA_OUTPUT for the
        // camera to write into; the test writes the picture there itself.
        assertEquals(2, shot.requestCode);
        Uri row = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(row.toString().startsWith("content://media/"));

        Bitmap picture = Screens.picture(150, 100);
        Screens.write(row, picture);
        shadowOf(start).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().setData(row));
        // a landscape picture is turned upright
        Intent paint = shadowOf(start).getNextStartedActivity();
        Bitmap shown = Screens.canvas(Screens.launch(paint).setup().get()).getBackgroundImage();
        // The 150x100 landscape shot arrives as 100x150.
        assertEquals(100, shown.getWidth());
        assertEquals(150, shown.getHeight());
    }

    @Test
    public void sharedPictureOpensPaintScreenAtOnce() throws Exception {
        Bitmap picture = Screens.picture(120, 180);
        // Launched with a share intent, the screen opens the paint screen from its start, with no
        // click.
        Activity start = Robolectric.buildActivity(
                com.gmail.surfrider2.applications.polkaGen.activities.FileSelection.class,
                Screens.share(Screens.put(picture))).setup().get();
        assertOpensPaintWith(start, picture);

        // back on the start screen, a picture picked from the gallery is the one opened
        ShadowActivity.IntentForResult pick = pickFromGallery(start);
        // A different size, 90x150, so the asserts fail if the shared picture were opened again.
        Bitmap other = Screens.picture(90, 150);
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Screens.put(other)));
        assertOpensPaintWith(start, other);
    }

    @Test
    public void exitAndBackLeave() {
        Activity start = start();
        // The exit button and the back key each finish the start screen.
        button(start, R.string.file_selection_menu_exit).performClick();
        assertTrue(start.isFinishing());

        Activity other = start();
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }
}
