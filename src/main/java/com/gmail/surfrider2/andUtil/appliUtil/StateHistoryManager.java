/*
 * Keeps an undo history of State snapshots in a LinkedList whose head is the newest entry and
 * stands for the current state. saveState numbers each snapshot from count and pushes it; push
 * evicts and destroys the oldest entry when the list is full. undo needs at least two entries: it
 * discards the head and calls resotre on the entry beneath it, which becomes the new head. Every
 * discarded snapshot has destroy() called on it, and the manager's destroy() drains the whole list
 * the same way.
 */
package com.gmail.surfrider2.andUtil.appliUtil;

import android.util.Log;

import java.util.LinkedList;

public class StateHistoryManager<T extends StateHistoryManager.State> {
	public static interface State {
		abstract public void resotre();
		abstract public void destroy();
		abstract public void setId(int i);
		abstract public int getId();
	}

	StringBuilder strbld = new StringBuilder();

	LinkedList<T> stack = new LinkedList<T>();

	int limit;

	int count;

	public StateHistoryManager() {
		this(5);
	}

	public StateHistoryManager(int limit) {
		// One extra slot holds the current state, so the default of 5 keeps six entries and allows
		// five undos in a row.
		this.limit = limit + 1;
		count = 0;
	}

	public void saveState(T state) {
		state.setId(count++);
		push(state);
		Log.d("UNDO", this.toString());
	}
	
	public boolean undo() {
		Log.d("UNDO", "undo stack[" + stack.size() + "]");
		
		boolean ret = false;
		
		// With fewer than two entries there is nothing to go back to: a single entry is the
		// current state itself.
		if( 2 <= stack.size() ) {
			T state = pop();
			state.resotre();
			ret = true;

			Log.d("UNDO", "undo ok stack[" + stack.size() + "]");
			Log.d("UNDO", this.toString());
		}
		else {
			Log.d("UNDO", "undo ng stack[" + stack.size() + "]");
			Log.d("UNDO", this.toString());
		}
		
		return ret;
	}

    public void destroy() {
        Log.d("UNDO", "destroy stack[" + stack.size() + "]");

        for( ; ; ) {
            T s = stack.poll();
            if( s == null )
                break;
            s.destroy();
        }
    }

	/**
	 * Counts the undo steps available by excluding the current head, so an empty history gives -1.
	 */
	public int size() {
		return stack.size()-1;
	}
	
	private void push(T history) {
		Log.d("UNDO", "push stack[" + stack.size() + "]");

		if (stack.size() == limit) {
			Log.d("UNDO", "push remove stack[" + stack.size() + "]");

			stack.removeLast().destroy();
		}
		stack.addFirst(history);

		Log.d("UNDO", "push end stack[" + stack.size() + "]");
	}

	private T pop() {
		Log.d("UNDO", "pop stack[" + stack.size() + "]");

		T willRemove = stack.removeFirst();

		// The new head is read but left in the list, so it stays as the current state for the next
		// undo or save.
		T willRestore = stack.getFirst();

		Log.d("UNDO", "poped stack[" + stack.size() + "]");

		willRemove.destroy();

		return willRestore;
	}

	@Override
	public String toString() {
		strbld.setLength(0);
		int i = 0;
		for (T t : stack) {
			strbld.append("[" + i++ + "]" + t.toString() + "\n");
		}
		return strbld.toString();
	}
}
