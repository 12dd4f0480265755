/*
 * Mutable circle with position x, y, radius r and optional drawing hints. Every constructor and
 * copyFrom go through set. The hint set is stored by reference, not copied, and may be null.
 */
package com.gmail.surfrider2.lib.polka.beans;

import java.util.EnumSet;

public class Circle {
	public enum DrawingHint {ON_FACE, ON_BODY}
	public int x, y, r;
	public EnumSet<DrawingHint> drawingHints;

	public Circle(int x, int y, int r, EnumSet<DrawingHint> drawingHints) {
		set(x, y, r, drawingHints);
	}
	public Circle(int x, int y, int r) {
		set(x, y, r, null);
	}
	
	public Circle(Circle c) {
		copyFrom(c);
	}
	
	public void copyFrom(Circle c) {
		set(c.x, c.y, c.r, c.drawingHints);
	}

	public void set(int x, int y, int r, EnumSet<DrawingHint> dhint) {
		this.x = x;
		this.y = y;
		this.r = r;
		this.drawingHints = dhint;
	}
}
