/*
 * Flood-fills a region of similar color that starts at a reference pixel, using either a native
 * library or a Java scanline fill. All state is static and shared, so setup must bind the source
 * bitmap, the destination bitmap and the size before any fill, and destroy releases them. The Java
 * path averages the colors around the reference point and turns that average into a brightness
 * range and a range for each channel. It then paints every connected pixel whose source color
 * falls inside those ranges.
 */
package com.gmail.surfrider2.lib.polka.imaging.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.gmail.surfrider2.lib.polka.common.statics.Const;
import com.gmail.surfrider2.lib.polka.common.statics.ProductDefinitions;

import java.util.LinkedList;

public class NearlyColorFiller {
	
	static int upperLimit = 0, lowerLimit = 0;
	static int upperLimitR = 0, lowerLimitR = 0;
	static int upperLimitG = 0, lowerLimitG = 0;
	static int upperLimitB = 0, lowerLimitB = 0;
	static LinkedList<Integer[]> stack = null;
	static int[] iSrc = null;
	static int fillColor = 0;

	protected static Bitmap src = null;
	protected static Bitmap dest = null;
	protected static Canvas cDest = null;
	protected static int width = 0;
	protected static int height = 0;
	
	/**
	 * Decided once when the class loads: false when the debug flag forces Java or when the native
	 * library fails to load.
	 */
	static boolean useNative = true;

	
	static {
		if(ProductDefinitions.DEBUG_FORCE_IMAGING_PROCESS_IN_JAVA)
			useNative = false;
		else {
			try {
				System.loadLibrary("PolkaGenerator");
				useNative = true;
			} catch (UnsatisfiedLinkError e) {
				useNative = false;
			}
		}
	}
	
	
	public static void fillNearlyColorLimited(int fillColor,int refX, int refY,int size,int threshold) {
		fillNearlyColorLimited(fillColor, refX, refY, size, threshold, null);
	}
	
	/**
	 * A non-null newDest replaces the shared destination for this call and for later calls, until
	 * setup or destroy changes it.
	 */
	public static void fillNearlyColorLimited(int fillColor,int refX, int refY,int size,int threshold, Bitmap newDest) {
		if(useNative) {
			if(newDest!=null) {
				dest = newDest;
				cDest = new Canvas(newDest);
			}
			Const.LogD("fillNearlyColorLimited", "use native library");
			fillNearlyColorLimitedNative(src, dest, width, height, fillColor, refX, refY, size, threshold);
		} else {
			if(newDest!=null) {
				dest = newDest;
			}
			Const.LogD("fillNearlyColorLimited", "not use native library");
			fillNearlyColorLimitedJava(fillColor,refX,refY,size,threshold);
		}
	}
	
	public static void fillNearlyColorLimitedJava(int fillColor,int refX, int refY,int size,int threshold) {		
		
		int refColor = calcRoundColor(refX,refY,size);
		int refPower = calcColorPower(refColor);
		// Example: a reference color of (100,100,100) has power round(sqrt(30000)) = 173, so with
		// threshold 20 the power must lie in 163..183 and each channel in 80..120.
		upperLimit = refPower + threshold/2;
		lowerLimit = refPower - threshold/2;
		upperLimitR = Color.red(refColor) + threshold;
		lowerLimitR = Color.red(refColor) - threshold;
		upperLimitG = Color.green(refColor) + threshold;
		lowerLimitG = Color.green(refColor) - threshold;
		upperLimitB = Color.blue(refColor) + threshold;
		lowerLimitB = Color.blue(refColor) - threshold;
		NearlyColorFiller.fillColor = fillColor;
		// Nothing is done when the seed already has the fill color. The fillColor checks in toFill
		// also keep the loop from painting a pixel twice, which is what lets it end.
		if(dest.getPixel(refX, refY)==fillColor) return;
		Paint pen = new Paint();
		pen.setColor(Color.WHITE);
		pen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		stack = new LinkedList<Integer[]>();
		stack.push(new Integer[]{refX,refY});
		Integer[] pos = null;
		int left,right;
		// scanline flood fill
		while(!stack.isEmpty()) {
			pos = stack.pop();
			// Seeds pushed by overlapping scans may already be painted, and they are dropped here.
			if(dest.getPixel(pos[0], pos[1])==fillColor) continue;
			left = pos[0];
			// The span grows while neighbors pass toFill, which returns false past the image edge,
			// so the span stays in bounds. The seed pixel itself is painted without being tested
			// against the limits.
			while(left>=0 && toFill(left-1, pos[1])) { left--; }
			right = pos[0];
			while(right<width && toFill(right+1, pos[1])) { right++; }
			for(int i=left;i<=right;i++) { dest.setPixel(i,pos[1], fillColor); }
			if(pos[1]+1<height) scanLine(left,right,pos[1]+1);
			if(pos[1]-1>=0) scanLine(left,right,pos[1]-1);
		}
		// The limits are reset because toFill reads them as shared static state.
		upperLimit = 0;
		lowerLimit = 0;
		upperLimitR = 0;
		lowerLimitR = 0;
		upperLimitG = 0;
		lowerLimitG = 0;
		upperLimitB = 0;
		lowerLimitB = 0;
		NearlyColorFiller.fillColor = 0;
		pos = null;
		stack = null;
	}
	
	
	/**
	 * Averages the source colors around (x,y), each weighted by its priority. Neighbors outside
	 * the image are skipped, and their weight is left out of the divisor. Alpha is forced to 255.
	 */
	protected static int getBlendedColor(NeighborPixel[] neighborPixels,int x,int y) {
	
		int rSum = 0;
		int gSum = 0;
		int bSum = 0;
		int pSum = 0;
	
		for(int i=0;i < neighborPixels.length; i++)
		{
			NeighborPixel o = neighborPixels[i];
			int cx = x + o.x;
			int cy = y + o.y;
			int cp = o.priority;
			Integer pix = getPixelNullable(cx,cy);
			if(pix != null) {
				rSum += Color.red(pix) * cp;
				gSum += Color.green(pix) * cp;
				bSum += Color.blue(pix) * cp;
				pSum += cp;
			}
		}
		int nR = rSum/pSum;
		int nG = gSum/pSum;
		int nB = bSum/pSum;
		return Color.argb(255, nR, nG, nB);
	}
	
	
	public static native int fillNearlyColorLimitedNative(Bitmap src,Bitmap dest,int width,int height,int fillColor,int refX, int refY,int size,int threshold);
	
	private static boolean toFill(Integer[] pos) {
		return toFill(pos[0],pos[1]);
	}
	
	private static boolean toFill(int x, int y) {
		if(x < 0 || x >= width || y < 0 || y >= height) return false;
		// The color test reads the pixel copy taken at setup, so painted pixels never change it;
		// only the already-filled test reads the live destination.
		int cur = iSrc[y*width+x];
		int curPower = calcColorPower(cur);
		if(	lowerLimit<=curPower && curPower<=upperLimit
				&& lowerLimitR <= Color.red(cur) && Color.red(cur) <= upperLimitR
				&& lowerLimitG <= Color.green(cur) && Color.green(cur) <= upperLimitG
				&& lowerLimitB <= Color.blue(cur) && Color.blue(cur) <= upperLimitB
				&& dest.getPixel(x, y) != fillColor )
			return true;
		else return false;
	}
	
	/**
	 * Walks row y from left to right and pushes one seed for each run of fillable pixels, placed
	 * at the run's rightmost pixel. Example: runs at 3..5 and 8..9 push (5,y) and then (9,y).
	 */
	private static void scanLine(int left,int right,int y) {
		while(left<=right) {
			while(left<=right && !toFill(left,y)) { left++; }
			if(right < left) return;
			while(left<=right && toFill(left,y)) { left++; }
			stack.push(new Integer[]{left-1,y});
		}
	}
	
	
	private static int calcColorPower(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		// Euclidean length of the RGB vector, from 0 for black up to 442 for white.
		return (int)Math.round(Math.sqrt(r*r+g*g+b*b));		
	}
	
	private static int calcRoundColor(int x, int y, int size) {
		NeighborPixel[] np = buildNeighborPixels(size);
		return getBlendedColor(np,x,y);
	}
	
	public static void destroy() {
		src = null;
		iSrc = null;
		dest = null;
		cDest = null;
		width = 0;
		height = 0;
	}
	
	/**
	 * Builds a square of offsets with side 2*strength+1, stored row by row, each weighted by edge
	 * minus its Manhattan distance from the centre. Example: strength 1 gives edge 3, with weight
	 * 3 at the centre, 2 beside it and 1 on the diagonals; offset (-1,-1) lands at index 0 and
	 * (1,1) at index 8.
	 */
	private static NeighborPixel[] buildNeighborPixels(int strength) {
		
		if(strength <= 0) return null;
		final int edge = strength*2 + 1;
		final int len = edge*edge;
		int nx,ny,np;
		NeighborPixel[] result = new NeighborPixel[len];
		
		for(int y=-strength;y<=strength;y++) {
			for(int x=-strength;x<=strength;x++) {
				nx = x;
				ny = y;
				// calc priority  ---  (edge - (abs(x) + abs(y)))
				np = edge - (Math.abs(x) + Math.abs(y));
				result[(nx + strength) + edge*(ny + strength)] = new NeighborPixel(x, y, np); 
			}
		}
		return result;
	}
	
	/**
	 * The native path keeps only the bitmaps. The Java path also copies the source pixels into
	 * iSrc and makes a canvas on the destination. aWidth and aHeight drive both the copy and every
	 * later bounds check.
	 */
	public static void setup(Bitmap aSrc,Bitmap aDest,int aWidth,int aHeight) {
		if(useNative) {
			src = aSrc;
			dest = aDest;
		} else {
			src = aSrc;
			iSrc = new int[aWidth*aHeight];
			aSrc.getPixels(iSrc, 0, aWidth, 0, 0, aWidth, aHeight);
			dest = aDest;
			cDest = new Canvas(aDest);
		}
		width = aWidth;
		height = aHeight;
	}
	
	protected static Integer getPixelNullable(int x,int y) {
	
		if( (x >= 0 && width  > x )
		   &&
		   (y >= 0 && height > y ) )
		   return iSrc[width*y+x];
		else
		   return null;
	}

	public static class NeighborPixel {
		public int x;
		public int y;
		public int priority;
		
		NeighborPixel(int aX,int aY,int aPriority) {
			x = aX;
			y = aY;
			priority = aPriority;
		}
	}

}
