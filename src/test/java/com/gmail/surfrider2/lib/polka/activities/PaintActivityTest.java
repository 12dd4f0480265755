/*
 * Exercises PaintActivity on a stored 120x180 picture opened anew before each test. It covers
 * strokes, the brush size button, eraser and undo on the mask layer, where painted pixels are
 * opaque white and others 0; controls that move away from the touched side; filling a tapped
 * shape; setting the face point and cancelling; layout on a small hdpi phone; finish, cancel and
 * back; and the debug menu that only a debuggable app offers. LegacyMediaStore is a content
 * provider that keeps the last row inserted into it.
 */
package com.gmail.surfrider2.lib.polka.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gmail.surfrider2.applications.polkaGen.R;
import com.gmail.surfrider2.lib.polka.view.paintCanvas.PaintCanvas;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.view.KeyEvent;

import com.gmail.surfrider2.andUtil.geom.Point2i;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.util.fileIO.ImageFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The paint screen. */
@RunWith(RobolectricTestRunner.class)
public class PaintActivityTest {
    /**
     * The mask's painted colour; pixels never painted read 0, fully transparent.
     */
    static final int WHITE = 0xFFFFFFFF;
    ActivityController<PaintActivity> controller;
    PaintActivity paint;
    PaintCanvas canvas;

    /**
     * Each test gets a newly stored picture and a new paint screen, so it starts with an empty
     * mask and no undo states.
     */
    @Before
    public void openPaintScreen() throws Exception {
        controller = Screens.openPaint(Screens.put(Screens.picture(120, 180)));
        paint = controller.get();
        canvas = Screens.canvas(paint);
    }

    /**
     * Counts white pixels down the whole column x, which is a stroke's thickness while only one
     * horizontal stroke crosses it; with two strokes the caller subtracts the first one's run.
     */
    private int whiteRun(Bitmap mask, int x, int y) {
        int run = 0;
        for (int yy = 0; yy < mask.getHeight(); yy++) {
            if (mask.getPixel(x, yy) == WHITE) run++;
        }
        return run;
    }

    @Test
    public void strokePaintsEraserClearsSizeChangesUndoStepsBack() throws Exception {
        // The stroke from (10, 20) to (110, 20) must cover both ends and the middle, leave (60,
        // 100) clear, and be under 40 pixels thick.
        Screens.stroke(canvas, 10, 20, 110, 20);
        Bitmap mask = canvas.getPaintLayerImage();
        assertEquals(WHITE, mask.getPixel(10, 20));
        assertEquals(WHITE, mask.getPixel(60, 20));
        assertEquals(WHITE, mask.getPixel(110, 20));
        assertEquals(0, mask.getPixel(60, 100));
        int thin = whiteRun(mask, 60, 20);
        assertTrue(0 < thin && thin < 40);
        // The undo button's label shows the number of undo states in parentheses.
        assertEquals(paint.getString(R.string.paint_activity_undo_button) + "(1)", paint.btUndo.getText().toString());

        // The size button switches the brush; the column at x = 60 now holds both strokes, so its
        // run minus the first stroke's gives the second stroke's thickness, which must exceed the
        // first.
        paint.btSize.performClick();
        Thread.sleep(5); // strokes lie apart in time, as a hand's do: undo states are named by the millisecond
        Screens.stroke(canvas, 10, 120, 110, 120);
        mask = canvas.getPaintLayerImage();
        assertTrue(thin < whiteRun(mask, 60, 120) - thin);
        assertEquals(paint.getString(R.string.paint_activity_undo_button) + "(2)", paint.btUndo.getText().toString());

        // The eraser stroke across the full width at y = 20 clears the first stroke but leaves the
        // second at y = 120, and still adds an undo state.
        paint.btPaintEraser.performClick();
        Thread.sleep(5);
        Screens.stroke(canvas, 0, 20, 119, 20);
        mask = canvas.getPaintLayerImage();
        assertEquals(0, mask.getPixel(60, 20));
        assertEquals(WHITE, mask.getPixel(60, 120));
        assertEquals(paint.getString(R.string.paint_activity_undo_button) + "(3)", paint.btUndo.getText().toString());

        // One undo returns to the state before erasing: the first stroke is back and the count
        // drops to 2.
        paint.btUndo.performClick();
        mask = canvas.getPaintLayerImage();
        assertEquals(WHITE, mask.getPixel(60, 20));
        assertEquals(paint.getString(R.string.paint_activity_undo_button) + "(2)", paint.btUndo.getText().toString());
    }

    @Test
    public void controlsJumpAwayFromTouchedSide() {
        // A rule value of 0 means the controls are not aligned right. A touch down at x = 2, near
        // the left edge, aligns them right; the move keeps them there; the lift at x = 117, near
        // the right edge, takes the rule away again.
        int right = RelativeLayout.ALIGN_PARENT_RIGHT;
        assertEquals(0, ((RelativeLayout.LayoutParams) paint.paintControls.getLayoutParams()).getRule(right));
        Screens.touch(canvas, MotionEvent.ACTION_DOWN, 2, 90);
        assertNotEquals(0, ((RelativeLayout.LayoutParams) paint.paintControls.getLayoutParams()).getRule(right));
        Screens.touch(canvas, MotionEvent.ACTION_MOVE, 60, 90);
        assertNotEquals(0, ((RelativeLayout.LayoutParams) paint.paintControls.getLayoutParams()).getRule(right));
        Screens.touch(canvas, MotionEvent.ACTION_UP, 117, 90);
        assertEquals(0, ((RelativeLayout.LayoutParams) paint.paintControls.getLayoutParams()).getRule(right));
    }

    @Test
    public void fillFillsTheTappedShapeAndCancelLeavesTheMask() {
        // The fill button hides the controls; the first child of the face-set controls cancels,
        // shows them again and leaves (60, 90) unpainted.
        paint.btFill.performClick();
        assertEquals(android.view.View.GONE, paint.paintControls.getVisibility());
        canvas.getFaceSetControlers().getChildAt(0).performClick();
        assertEquals(android.view.View.VISIBLE, paint.paintControls.getVisibility());
        Bitmap mask = canvas.getPaintLayerImage();
        assertEquals(0, mask.getPixel(60, 90));

        paint.btFill.performClick();
        // A tap at (60, 90) fills the shape under it: points inside it turn white, points just
        // outside and far off stay 0, and the controls come back.
        Screens.touch(canvas, MotionEvent.ACTION_DOWN, 60, 90);
        Screens.touch(canvas, MotionEvent.ACTION_UP, 60, 90);
        mask = canvas.getPaintLayerImage();
        assertEquals(WHITE, mask.getPixel(41, 61));
        assertEquals(WHITE, mask.getPixel(78, 118));
        assertEquals(0, mask.getPixel(38, 58));
        assertEquals(0, mask.getPixel(100, 160));
        assertEquals(android.view.View.VISIBLE, paint.paintControls.getVisibility());
    }

    @Test
    public void facePointFollowsTouchAndCancelRestoresIt() {
        // On this picture face detection is expected to fail, and both failure toasts appear when
        // the screen opens.
        assertTrue(ShadowToast.showedToast(paint.getString(R.string.paint_canvas_face_detection_failed)));
        assertTrue(ShadowToast.showedToast(paint.getString(R.string.paint_canvas_face_detection_failed_additional)));

        // After the face button, a tap at (30, 40) sets the face point; a later touch at (90, 150)
        // followed by cancel must leave it at (30, 40).
        paint.btSetFace.performClick();
        assertEquals(paint.getString(R.string.paint_activity_face_select_toast), ShadowToast.getTextOfLatestToast());
        Screens.touch(canvas, MotionEvent.ACTION_DOWN, 30, 40);
        Screens.touch(canvas, MotionEvent.ACTION_UP, 30, 40);
        assertEquals(android.view.View.VISIBLE, paint.paintControls.getVisibility());

        paint.btSetFace.performClick();
        Screens.touch(canvas, MotionEvent.ACTION_DOWN, 90, 150);
        canvas.getFaceSetControlers().getChildAt(0).performClick();

        assertFinishedWithFaceAt(30, 40);
    }

    /** Finish hands on the face point, within a pixel of the picture's (x, y). */
    private void assertFinishedWithFaceAt(int x, int y) {
        paint.btFinished.performClick();
        // The point is read from the ApplicationContext instance after Finish, the same object the
        // next screen gets it from.
        Point2i face = ApplicationContext.getInstance().getFacePoint();
        assertTrue(face.toString(), Math.abs(face.x - x) <= 1 && Math.abs(face.y - y) <= 1);
    }

    /** On a 480x800 hdpi phone the face and colour buttons lie wholly on the screen, and a tap there works. */
    @Test
    @Config(qualifiers = "w320dp-h533dp-hdpi")
    public void faceAndColourButtonsFitSmallPhone() {
        // At hdpi's density of 1.5, the asserted height of 90 pixels is 60 dp.
        View screen = paint.getWindow().getDecorView();
        int[] at = new int[2];
        for (View button : new View[] {paint.btColor, paint.btSetFace}) {
            button.getLocationOnScreen(at);
            assertEquals(90, button.getHeight());
            // Each button's bottom edge must lie within the window's height, so none is cut off.
            assertTrue(at[1] + 90 <= screen.getHeight());
        }
        // at still holds the loop's last button, the face button, so the tap lands at its centre.
        Screens.tap(screen, at[0] + 45, at[1] + 45); // the face button's middle
        // The tap is dispatched through the window, and idling the looper lets the resulting click
        // run before the toast is checked.
        shadowOf(paint.getMainLooper()).idle();
        assertEquals(paint.getString(R.string.paint_activity_face_select_toast), ShadowToast.getTextOfLatestToast());
        Screens.touch(canvas, MotionEvent.ACTION_DOWN, 30, 40);
        Screens.touch(canvas, MotionEvent.ACTION_UP, 30, 40);
        assertFinishedWithFaceAt(30, 40);
    }

    @Test
    public void finishStoresMaskAndOpensResultCancelAndBackLeave() {
        Screens.stroke(canvas, 10, 20, 110, 20);
        // Finish writes the mask to the cache as TEMP_MASK_IMAGE and starts ResultActivity.
        paint.btFinished.performClick();
        Bitmap stored = ImageFileManager.loadImageFromCache(paint, "TEMP_MASK_IMAGE");
        assertEquals(WHITE, stored.getPixel(60, 20));
        assertEquals(0, stored.getPixel(60, 100));
        assertEquals(com.gmail.surfrider2.applications.polkaGen.activities.ResultActivity.class.getName(),
                shadowOf(paint).getNextStartedActivity().getComponent().getClassName());

        // Cancel finishes the screen; a second paint screen on the same input file then checks the
        // back key.
        paint.btCanceled.performClick();
        assertTrue(paint.isFinishing());
        PaintActivity other = Screens.openPaint(ApplicationContext.getInstance().getInputFile()).get();
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    @Test
    public void debugMenuOnlyWhenDebuggable() throws Exception {
        // The app is not debuggable at first, so onCreateOptionsMenu returns false and no menu
        // shows.
        assertFalse(paint.onCreateOptionsMenu(new RoboMenu(paint)));

        Application app = RuntimeEnvironment.getApplication();
        // Setting FLAG_DEBUGGABLE and running the application's onCreate again lets a new paint
        // screen offer its two debug items.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.onCreate();
        PaintActivity debug = Screens.openPaint(ApplicationContext.getInstance().getInputFile()).get();
        PaintCanvas debugCanvas = Screens.canvas(debug);
        RoboMenu menu = new RoboMenu(debug);
        assertTrue(debug.onCreateOptionsMenu(menu));
        assertEquals(2, menu.size());

        Screens.stroke(debugCanvas, 10, 20, 110, 20);
        // the host registers the dump by its path, as Android does for an app of this target
        Robolectric.buildContentProvider(LegacyMediaStore.class).create(MediaStore.AUTHORITY);
        // Item 2 writes the painted mask to external storage, and the row inserted into the store
        // must carry that file's path in its DATA column.
        shadowOf(debug).clickMenuItem(2);
        File dump = new File(Environment.getExternalStorageDirectory(), "DevelopDump/DUMPED_PAINTED_IMAGE.png");
        assertTrue(dump.exists());
        assertEquals(dump.getPath(), LegacyMediaStore.inserted.getAsString(MediaStore.MediaColumns.DATA));

        // Undo clears the stroke at (60, 20); menu item 3 brings it back.
        debug.btUndo.performClick();
        assertEquals(0, debugCanvas.getPaintLayerImage().getPixel(60, 20));
        shadowOf(debug).clickMenuItem(3);
        assertEquals(WHITE, debugCanvas.getPaintLayerImage().getPixel(60, 20));
    }

    /** A media store that takes rows by path, as Android's does for apps that target this SDK. */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Static so the test can read the row after the provider instance handled the insert; it
         * keeps the last insert even across tests.
         */
        static ContentValues inserted;

        @Override public boolean onCreate() { return true; }
        /**
         * Keeps the inserted values and answers with the given Uri plus "/1", so the caller gets a
         * row Uri back.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { inserted = values; return Uri.withAppendedPath(uri, "1"); }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
