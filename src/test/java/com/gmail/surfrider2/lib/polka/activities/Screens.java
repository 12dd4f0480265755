/*
 * Shared test helpers stand in for the host side and the UI: they draw simple pictures, store them
 * in the media store, share them into the start screen and launch whatever activity an intent
 * names. Lookup helpers walk view trees depth-first to find a view by type or a button by text.
 * Touch helpers turn picture pixel coordinates into canvas coordinates through the fitter in the
 * shared application context, so they only work once the paint screen has laid out and fitted the
 * picture.
 */
package com.gmail.surfrider2.lib.polka.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gmail.surfrider2.applications.polkaGen.R;
import com.gmail.surfrider2.applications.polkaGen.activities.FileSelection;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.view.paintCanvas.PaintCanvas;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;

/** Test helpers: the host's part (pictures in the media store) and finding and touching views. */
public class Screens {
    /**
     * Picture colours that tests compare pixels with.
     */
    public static final int BACKGROUND = Color.rgb(200, 200, 200);
    public static final int SHAPE = Color.rgb(20, 40, 160);

    /** A light grey picture with a dark blue rectangle in its middle third. */
    public static Bitmap picture(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(BACKGROUND);
        Paint p = new Paint();
        p.setColor(SHAPE);
        // Integer division places the rectangle over the middle third, for example 60 by 90 gives
        // 20..40 by 30..60.
        c.drawRect(width / 3, height / 3, width * 2 / 3, height * 2 / 3, p);
        return b;
    }

    /** Puts the picture into the media store, as a gallery or a camera would. */
    public static Uri put(Bitmap picture) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserts the row first and then writes the bytes, as a gallery would, so the returned URI
        // already has content when the app opens it.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        write(uri, picture);
        return uri;
    }

    public static void write(Uri uri, Bitmap picture) throws Exception {
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            // PNG is lossless, so the stored pixels match the bitmap exactly; the quality value
            // does not affect PNG.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Another app's share of the picture, as it starts the start screen. */
    public static Intent share(Uri picture) {
        return new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, picture);
    }

    /** Shares the picture to the start screen and opens the paint screen it starts. */
    public static ActivityController<PaintActivity> openPaint(Uri picture) {
        // The start screen is given a SEND intent, and setup runs it to resume so it can start the
        // paint screen.
        Activity start = Robolectric.buildActivity(FileSelection.class, share(picture)).setup().get();
        return Screens.<PaintActivity>launch(started(start)).setup();
    }

    public static Intent started(Activity activity) {
        // Peeks rather than takes, so the started intent stays in the queue for later checks.
        return shadowOf(activity).peekNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            // The activity class comes from the intent's component name; a missing class fails the
            // test as an AssertionError, and the cast to T is unchecked.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first pre-order search that checks the root itself first and returns the first
        // match, or null when none is found.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The button showing the text. */
    public static Button button(View root, String text) {
        // Uses contentEquals so that styled text in the button still matches the plain string.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static PaintCanvas canvas(Activity paint) {
        // Searches the whole decor view, so the first PaintCanvas in the window is used.
        return find(paint.getWindow().getDecorView(), PaintCanvas.class);
    }

    /** A tap at (x, y) in the view's coordinates. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the pair reads as an instant tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The promote dialog's buy button opens the full edition's market page. */
    public static void assertBuyOpensMarket(Activity activity, AlertDialog promote) {
        promote.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so anything the click posted has run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.marcket_url_plus)), market.getData());
    }

    /** A touch on the canvas at the picture's pixel (x, y). */
    public static void touch(PaintCanvas canvas, int action, int x, int y) {
        // Ratio and fit size come from the fitter, which holds values only after the paint screen
        // has fitted the picture.
        double ratio = ApplicationContext.getInstance().getFitter().getRatio();
        android.graphics.Rect fit = ApplicationContext.getInstance().getFitter().getFitSize();
        // The fitted picture is centred in the canvas; the +0.5 aims at the pixel centre, for
        // example canvas 480, fit 400, ratio 1 and x 200 give 40 + 200.5 = 240.5.
        float sx = (float) ((canvas.getWidth() - fit.width()) / 2 + (x + 0.5) * ratio);
        float sy = (float) ((canvas.getHeight() - fit.height()) / 2 + (y + 0.5) * ratio);
        // Down time is 0 for every event, which the canvas accepts for this test input.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, sx, sy, 0));
    }

    /** A stroke from one picture pixel to another. */
    public static void stroke(PaintCanvas canvas, int x1, int y1, int x2, int y2) {
        touch(canvas, MotionEvent.ACTION_DOWN, x1, y1);
        // One move through the integer midpoint, for example (10, 10) to (31, 20) passes (20, 15).
        touch(canvas, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(canvas, MotionEvent.ACTION_UP, x2, y2);
    }
}
