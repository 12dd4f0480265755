package com.gmail.surfrider2.lib.polka.view.paintCanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.gmail.surfrider2.andUtil.image.ImageFitter;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;

public class PaintingControlView extends View{
	ApplicationContext context;

	Bitmap backgroundImage;
	Rect backgroundImageSize;
	
	Rect canvasSize;
	Rect drawingSize; // size of image after fitting to canvas of this View.
	ImageFitter fitter;
	
	public PaintingControlView(Context con, Rect size){
		this(con, null, size);
	}
	
	public PaintingControlView(Context con, Bitmap backgroundLayer, Rect size){
		super(con);
		if(backgroundLayer==null){
			this.setEnabled(false);
		}
		this.canvasSize = size;
		setBackgroundImage(backgroundLayer);
	}
	
	/**
	 * returns the background image of this PaintingControlView object
	 */
	public Bitmap getBackgroundImage(){
		return backgroundImage;
	}
	
	@Override
	protected void onAttachedToWindow() {
		 //this method is called when this View is attached to window.
		super.onAttachedToWindow();
		
		if(backgroundImage!=null){
			//calculating the size of image after fitting.
			fitter = new ImageFitter(backgroundImageSize, canvasSize);
			drawingSize = fitter.getFitSize();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// Nothing is drawn while no background is set.
		if(backgroundImage!=null)canvas.drawBitmap(backgroundImage,backgroundImageSize,drawingSize, null);
	}

	/**
	 * setting background layer to this PaintingControlView object.
	 * if parameter is null, the background is cleared and painting is disabled.
	 */
	public void setBackgroundImage (Bitmap backgroundLayer) {
		// Enabled state follows the background: the view is enabled only while an image is held.
		if(backgroundLayer != null){
			this.backgroundImage = backgroundLayer;
			// The source rect spans the whole bitmap, so onDraw scales all of it into drawingSize.
			backgroundImageSize = new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
			fitter = new ImageFitter(backgroundImageSize, canvasSize);
			drawingSize = fitter.getFitSize();
			this.setEnabled(true);
		} else {
			this.backgroundImage = null;
			backgroundImageSize = null;
			this.setEnabled(false);
		}
	}
}
