/*
 * Starts the app as a launcher would: it asks the package manager for the launch intent, builds
 * that activity through its lifecycle under Robolectric, and walks its visible views for texts and
 * images. It prints the application, activity, title and texts, renders the window's decor view to
 * a PNG under target/, and then asserts the application class, the title, four strings on the
 * screen and three images.
 */
package com.gmail.surfrider2.applications.polkaGen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Android runs the manifest's Application, then its LAUNCHER activity. Prints the start
 * screen's title and texts and draws the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startScreenShows() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the test follows whatever
        // activity is declared there instead of naming one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the views are laid out
        // with sizes before they are read and drawn.
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        List<String> texts = new ArrayList<String>();
        List<View> images = new ArrayList<View>();
        collect(start.findViewById(android.R.id.content), texts, images);
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Activity:    " + start.getClass().getName());
        System.out.println("Title:       " + start.getTitle());
        System.out.println("Texts:       " + texts);

        View decor = start.getWindow().getDecorView();
        // The decor view has its size only after setup laid it out; a width or height of 0 would
        // make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen:      target/start-screen.png");

        assertEquals("com.gmail.surfrider2.applications.polkaGen.common.MyApplication", app.getClass().getName());
        assertEquals(app.getString(R.string.app_name_long), start.getTitle().toString());
        assertTrue(texts.contains(app.getString(R.string.file_selection_menu_from_garally)));
        assertTrue(texts.contains(app.getString(R.string.file_selection_menu_from_camera)));
        assertTrue(texts.contains(app.getString(R.string.file_selection_menu_exit)));
        assertTrue(texts.contains(app.getString(R.string.file_selection_qrcode_message)));
        assertEquals(3, images.size()); // the QR image and the two buttons' icons
    }

    /**
     * Depth-first walk that skips an invisible view together with all its children; text views add
     * their text, image views count only with a drawable, and text views with a left compound
     * drawable count as images too.
     */
    private static void collect(View v, List<String> texts, List<View> images) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) images.add(v);
        // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left icon,
        // which is how the buttons' icons are counted.
        if (v instanceof TextView && ((TextView) v).getCompoundDrawables()[0] != null) images.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts, images);
        }
    }
}
