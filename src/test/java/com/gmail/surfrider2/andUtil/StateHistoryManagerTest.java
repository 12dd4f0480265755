/*
 * Tests StateHistoryManager, a bounded history of saved states. The State below records each
 * restore and destroy call into events, so the tests can check which states the manager dropped or
 * brought back, and in what order.
 */
package com.gmail.surfrider2.andUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gmail.surfrider2.andUtil.appliUtil.StateHistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateHistoryManagerTest {
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty event
     * list.
     */
    final List<String> events = new ArrayList<String>();

    /**
     * The test never calls setId, so the ids in the events are the ones the manager assigns.
     */
    class State implements StateHistoryManager.State {
        int id;
        public void resotre() { events.add("restore " + id); }
        public void destroy() { events.add("destroy " + id); }
        public void setId(int i) { id = i; }
        public int getId() { return id; }
    }

    @Test
    public void limitDropsTheOldest() {
        // With a limit of 2, three saves leave two states and destroy nothing yet; the fourth save
        // destroys state 0, the oldest.
        StateHistoryManager<State> history = new StateHistoryManager<State>(2);
        for (int i = 0; i < 3; i++) history.saveState(new State());
        assertEquals(2, history.size());
        assertTrue(events.isEmpty());
        history.saveState(new State());
        assertEquals(2, history.size());
        assertEquals("[destroy 0]", events.toString());
    }

    @Test
    public void undoRestoresTheStateBelowAndNeedsTwo() {
        // A single saved state cannot be undone, and the failed undo still leaves the history
        // empty; with two more, undo destroys the top state 2 and restores state 1 below it.
        StateHistoryManager<State> history = new StateHistoryManager<State>(9);
        history.saveState(new State());
        assertFalse(history.undo());
        assertEquals(0, history.size());
        history.saveState(new State());
        history.saveState(new State());
        assertTrue(history.undo());
        assertEquals("[destroy 2, restore 1]", events.toString());
        assertEquals(1, history.size());
        assertTrue(history.undo());
        assertFalse(history.undo());
        assertEquals(0, history.size());
    }
}
