package com.gmail.surfrider2.andUtil.image;

import android.graphics.Rect;

import com.gmail.surfrider2.andUtil.geom.SafetyPoint2i;

/**
 * Maps between a virtual image size and a physical area, using one scale factor for both axes so
 * the aspect ratio is kept.
 */
public class ImageFitter {
	private int virtualW;
	private int virtualH;
	private int physicalW;
	private int physicalH;
	// scaling ratio. 1.0 / ratio equal to sampling rate.
	private double ratio;
	private Rect fitSize;
	/**
	 * Virtual width and height must be nonzero, since both divide the physical sizes.
	 */
	public ImageFitter(Rect virtualSize, Rect physicalSize) {
		virtualW = virtualSize.width();
		virtualH = virtualSize.height();
		physicalW = physicalSize.width();
		physicalH = physicalSize.height();
		
		// calculate fit size.
		fitSize = fitToWindowByKeepingAspectRacio();		
		return;
	}
	public Rect getFitSize()
	{
		return fitSize;
	}
	public double getRatio()
	{
		return ratio;
	}
	/*
	 * convert position coordinate of physical to virtual.
	 */
	public Rect convertPhysToVirt(Rect rec)
	{
		// Only right and bottom are scaled. Left and top are kept as given, and the passed rect
		// itself is changed and returned.
		rec.bottom = (int) (rec.bottom / ratio);
		rec.right = (int) (rec.right / ratio);
		return rec;
	}
	/*
	 * convert position coordinate of physical to virtual.
	 */
	public SafetyPoint2i convertPhysToVirt(SafetyPoint2i pos)
	{
		pos.setX((int) Math.floor(pos.x / ratio));
		pos.setY((int) Math.floor(pos.y / ratio));
		return pos;
	}
	/*
	 * convert position coordinate of physical to virtual.
	 */
	public SafetyPoint2i convertPhysToVirt(int srcX, int srcY, SafetyPoint2i dst)
	{
		dst.setX((int) Math.floor(srcX / ratio));
		dst.setY((int) Math.floor(srcY / ratio));
		return dst;
	}
	/*
	 * convert position coordinate of virtual to physical.
	 */
	public Rect convertVirtToPhys(Rect virt)
	{
		virt.bottom = (int) (virt.bottom * ratio);
		virt.right = (int) (virt.right * ratio);
		return virt;
	}
	/*
	 * convert position coordinate of virtual to physical.
	 */
	public SafetyPoint2i convertVirtToPhys(int dstX, int dstY, SafetyPoint2i src)
	{
		src.setX((int) Math.floor(dstX * ratio));
		src.setY((int) Math.floor(dstY * ratio));
		return src;
	}

	private Rect fitToWindowByKeepingAspectRacio()
	{
		double wr = ((double)physicalW) / virtualW; 
		double hr = ((double)physicalH) / virtualH; 
		// The smaller axis ratio wins so the whole image fits, e.g. virtual 400x300 in physical
		// 800x900 gives 2.0 and 3.0, so ratio 2.0 and fit size 800x600.
		if (wr < hr) {
			ratio = wr;
		}
		else {
			ratio = hr;
		}
		
		Rect ret;
		ret = new Rect(0, 0, (int) Math.floor(virtualW * ratio),
				(int) Math.floor(virtualH * ratio));
		return ret;
	}
}
