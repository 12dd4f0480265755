package com.gmail.surfrider2.lib.polka.imaging.core;

import android.graphics.Point;

import com.gmail.surfrider2.andUtil.geom.Point2i;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Pixels of lines (Bresenham) and of circle outlines (midpoint circle).
 */
public class PixelLiner {

	public interface GetPixelsOfLineHandler {
		/**
		 * @return false stops the walk at this pixel.
		 */
		boolean recievePixel(int xx, int yy);
	}

	/**
	 * Writes x and y of every pixel from start to end, both included, into out[i][0] and
	 * out[i][1] in order.
	 * @return the number of pixels written
	 */
	public static int getPixelsOfLine(final Integer[][] out, Point2i start, Point2i end) {
		final int[] count = {0};
		getPixelsOfLine(start, end, new GetPixelsOfLineHandler() {
			@Override
			public boolean recievePixel(int xx, int yy) {
				out[count[0]][0] = xx;
				out[count[0]][1] = yy;
				count[0]++;
				return true;
			}
		});
		return count[0];
	}

	/**
	 * Walks the pixels from start to end until the handler returns false.
	 * @return the last pixel visited
	 */
	public static Point getPixelsOfLine(Point start, Point end, GetPixelsOfLineHandler h) {
		int x = start.x;
		int y = start.y;
		final int dx = Math.abs(end.x - x);
		final int dy = -Math.abs(end.y - y);
		final int sx = x < end.x ? 1 : -1;
		final int sy = y < end.y ? 1 : -1;
		int err = dx + dy;
		while (h.recievePixel(x, y) && (x != end.x || y != end.y)) {
			final int e2 = 2 * err;
			if (dy <= e2) {
				err += dy;
				x += sx;
			}
			if (e2 <= dx) {
				err += dx;
				y += sy;
			}
		}
		return new Point(x, y);
	}

	/**
	 * The pixels on the outline of the circle at (x, y) with radius r, each once.
	 */
	public static List<Point> getPixelsOfCircle(int x, int y, int r) {
		LinkedHashSet<Point> ret = new LinkedHashSet<Point>();
		int px = r;
		int py = 0;
		int err = 1 - r;
		while (py <= px) {
			ret.add(new Point(x + px, y + py));
			ret.add(new Point(x + py, y + px));
			ret.add(new Point(x - py, y + px));
			ret.add(new Point(x - px, y + py));
			ret.add(new Point(x - px, y - py));
			ret.add(new Point(x - py, y - px));
			ret.add(new Point(x + py, y - px));
			ret.add(new Point(x + px, y - py));
			py++;
			if (err < 0) {
				err += 2 * py + 1;
			} else {
				px--;
				err += 2 * (py - px) + 1;
			}
		}
		return new ArrayList<Point>(ret);
	}
}
