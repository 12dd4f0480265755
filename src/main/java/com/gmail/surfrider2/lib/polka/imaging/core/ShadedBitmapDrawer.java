/*
 * Whitens the masked pixels of a bitmap. Each pixel whose mask entry matches one of two marker
 * values becomes a blur of its source neighborhood, blended almost entirely toward white, while
 * the other pixels keep their current color. draw sets the shared static size, strength and pixel
 * buffers. Every neighbor is read from the unchanged source copy and results go into a separate
 * buffer, so earlier results never feed later blurs.
 */
package com.gmail.surfrider2.lib.polka.imaging.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gmail.surfrider2.lib.polka.common.statics.Const;

public class ShadedBitmapDrawer {

	static boolean outputToSrc = false;

	static int strength;
	static int height;
	static int width;

	static int[] srcPixels = null;
	static int[] destPixels = null;
	static int[] maskPixels = null;

	final static int skinColor = Color.argb(255, 241, 187, 147);
	final static int maskColor = Color.argb(255, 255, 255, 255);

	/**
	 * Weight of the blend color: each channel becomes (blend*(n-1) + blurred)/n, so a value of 250
	 * leaves the blurred color only 1/250 of the mix.
	 */
	public static int backgroundHiddenness = 250;
	

	/**
	 * A null dest, or dest equal to src, writes back into src. mask must hold width*height entries;
	 * only 0 and -1 are whitened.
	 */
	public static void draw(int str,Bitmap src,int[] mask,Bitmap dest) {
		if( dest == null || src == dest)
			outputToSrc = true;
		else
			outputToSrc = false;

		strength = str;
		width = src.getWidth();
		height = src.getHeight();

		NeighborPixel[] neighborPixels = buildNeighborPixels();

		srcPixels = new int[width*height];
		src.getPixels(srcPixels, 0, width, 0, 0, width, height);
		
		maskPixels = mask;
		
		// When the output goes to a separate bitmap, unmasked pixels keep that bitmap's contents.
		// When the output goes back to src, they keep the source colors, because destPixels starts
		// as a copy of srcPixels.
		if(!outputToSrc) {
			if(dest!=null && !dest.isRecycled()) destPixels = new int[width*height];
			else {
				Const.LogE("ShadedBitmapDrawer()","init failed. dest == null or recycled.");
				return;
			}
			dest.getPixels(destPixels, 0, width, 0, 0, width, height);
		}
		else destPixels = srcPixels.clone();
		
        for(int y=0;y<height;y++) {
         for(int x=0;x<width;x++){
          switch(maskPixels[y*width+x]) {
           case Const.MASK_LAYER_MARKED_BYTE:
             destPixels[y*width+x] = getBlendedColor(neighborPixels,x,y,maskColor);
             break;
           case Const.MASK_LAYER_BLACK_BYTE:
           	 destPixels[y*width+x] = getBlendedColor(neighborPixels,x,y,maskColor);
           	 break;
           default:
           	 break;
          }
         }
        }
        
        if(outputToSrc) {
        	src.setPixels(destPixels, 0, width, 0, 0, width, height);
        } else {
        	if(dest!=null && !dest.isRecycled()) dest.setPixels(destPixels, 0, width, 0, 0, width, height);
        	else Const.LogE("ShadedBitmapDrawer()","init failed. dest == null or recycled.");
        }
        
	}


	public static class NeighborPixel {
		public int x=0;
		public int y=0;
		public int priority=0;
		
		NeighborPixel(int aX,int aY,int aPriority) {
			x = aX;
			y = aY;
			priority = aPriority;
		}
	}
	
	/**
	 * Uses the same layout and weights as the neighborhood in NearlyColorFiller. A strength of
	 * zero or less yields null, and getBlendedColor then uses only the pixel itself.
	 */
	private static NeighborPixel[] buildNeighborPixels() {
		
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
	
	protected static int getBlendedColor(NeighborPixel[] neighborPixels,int x,int y) {
		return getBlendedColor(neighborPixels,x,y,null);
	}
	
	protected static int getBlendedColor(NeighborPixel[] neighborPixels,int x,int y,Integer blend) {

		if(neighborPixels != null) {
		 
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
			 if(pix == null) continue;
			
			 rSum += Color.red(pix) * cp;
			 gSum += Color.green(pix) * cp;
		 	 bSum += Color.blue(pix) * cp;
		 	 pSum += cp;
		 }
	
		 // Example with white as the blend and backgroundHiddenness 250: a blurred red of 100
		 // becomes (255*249 + 100)/250 = 254 by integer division.
		 int nR = rSum/pSum;
		 int nG = gSum/pSum;
		 int nB = bSum/pSum;
		 if(blend!=null) {
			nR = (Color.red(blend) * (backgroundHiddenness - 1) + nR)/backgroundHiddenness;
			nG =(Color.green(blend) * (backgroundHiddenness - 1) + nG)/backgroundHiddenness;
			nB =(Color.blue(blend) * (backgroundHiddenness - 1) + nB)/backgroundHiddenness;
		 }
			 
		 return Color.argb(0xFF, nR, nG, nB);
		}
		else {
			// The coordinates here come from draw's loops and are inside the image, so the lookup
			// returns a pixel rather than null.
			int pix = getPixelNullable(x, y);
			int nR = Color.red(pix);
			int nG = Color.green(pix);
			int nB = Color.blue(pix);
			if(blend!=null) {
				nR = (Color.red(blend) * (backgroundHiddenness - 1) + nR)/backgroundHiddenness;
				nG = (Color.green(blend) * (backgroundHiddenness - 1) + nG)/backgroundHiddenness;
				nB = (Color.blue(blend) * (backgroundHiddenness - 1) + nB)/backgroundHiddenness;
			}
			return Color.argb(0xFF, nR, nG, nB);

		}
	}
	
	/**
	 * There is no bounds check, so callers must keep x and y inside the image.
	 */
	protected static int getPixel(int x,int y) {
		return srcPixels[y*width+x];
	}
	
	protected static Integer getPixelNullable(int x,int y) {

		if( (x >= 0 && width  > x )
		   &&
		   (y >= 0 && height > y ) )
		   return srcPixels[y*width+x];
		else
		   return null;

	}
	

	/**
	 * Clears the shared buffers and marks the size and strength as unset with -1.
	 */
	protected void destroy() {
		destPixels = null;
		maskPixels = null;
		srcPixels = null;
		strength = -1;
		height = -1;
		width = -1;

	}

}
