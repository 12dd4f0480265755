/*
 * Checks that the spinner's adapter shows each item's toUserInterfaceString, and that a row handed
 * back to it is reused and given another item's text.
 */
package com.gmail.surfrider2.lib.polka.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySpinnerTest {

    static class Item implements MySpinner.Column {
        final String shown;
        Item(String shown) { this.shown = shown; }
        public String toUserInterfaceString() { return shown; }
        /**
         * toString differs from the shown text, so the assertions prove the row does not fall back
         * on it.
         */
        @Override public String toString() { return "internal"; }
    }

    @Test
    public void showsTheUserInterfaceStringAndReusesRows() {
        MySpinner<Item> spinner = new MySpinner<Item>(RuntimeEnvironment.getApplication());
        spinner.addColumn(new Item("first"));
        spinner.addColumn(new Item("second"));
        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        View row = spinner.getAdapter().getView(0, null, parent);
        assertEquals("first", ((TextView) row.findViewWithTag("TextView")).getText().toString());
        // Passing the first row as the view to convert must return that same view, now showing the
        // second item.
        View reused = spinner.getAdapter().getView(1, row, parent);
        assertEquals(row, reused);
        assertEquals("second", ((TextView) reused.findViewWithTag("TextView")).getText().toString());
    }
}
