/*
 * Displays one bitmap scaled into the rectangle given at construction, with ImageFitter computing
 * the target rectangle from the image's pixel bounds and that canvas Rect. setBackgroundImage
 * keeps the image, its source rectangle, the fitted rectangle and the enabled flag in step, and
 * onDraw paints only while an image is held.
 */
package com.gmail.surfrider2.lib.polka.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.gmail.surfrider2.andUtil.image.ImageFitter;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;

public class ResultCanvas extends View {
	Bitmap backgroundImage;		/** 背景画像 */
	Rect backgroundImageSize;	/** 背景画像の幅・サイズ */
	
	Rect drawingSize;	/** 背景をフィットさせるための四角 */

	Rect canvasSize;	/** キャンバス自身の幅と高さ */
	ImageFitter fitter;
	ApplicationContext context;

	/**
	 * Delegates with no image, so the view starts disabled until setBackgroundImage receives a
	 * bitmap.
	 */
	public ResultCanvas(Context con, Rect size) {
		this(con,null,size);
	}

	/**
	 * コンストラクタ
	 * 背景画像が与えられない場合、このインスタンスは無効の状態で生成される。
	 * このインスタンスが「使用可能」になるのは背景画像のセッターに画像が渡されてから。
	 */
	public ResultCanvas(Context con, Bitmap backgroundLayer, Rect size) {
		super(con);
		if(backgroundLayer == null) {
			setEnabled(false);
		}

		// Assigned before setBackgroundImage because the fit computed there reads canvasSize; the
		// Rect is stored as passed in.
		this.canvasSize = size;

		//ビットマップの登録
		setBackgroundImage(backgroundLayer);
	}

	/**
	 * 背景画像を返す。
	 * @return this.backgroundImage
	 */
	public Bitmap getBackgroundImage() {return backgroundImage;}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (backgroundImage != null) {
			// The fit rectangle is derived again on attach, from the caller's Rect as it is then.
			fitter = new ImageFitter(backgroundImageSize, canvasSize);
			drawingSize = fitter.getFitSize();
		}
	}

	/** 描画処理
	 * 背景画像がある場合だけ描画する。
	 * */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (backgroundImage != null) {
			// The source is the whole bitmap and the destination is the fitted rectangle, so the
			// image is scaled into place with no Paint.
			canvas.drawBitmap(backgroundImage, backgroundImageSize, drawingSize, null);
		}
	}

	//====================================================================================================
	// setter
	//====================================================================================================

	public void setBackgroundImage(Bitmap image) {
		if(image != null) {
			backgroundImage = image;
			backgroundImageSize = new Rect(0,0,backgroundImage.getWidth(),backgroundImage.getHeight());
			fitter = new ImageFitter(backgroundImageSize, canvasSize);
			drawingSize = fitter.getFitSize();
			setEnabled(true);
		} else {
			// drawingSize and fitter keep their last values, but onDraw and onAttachedToWindow do
			// nothing while backgroundImage is null.
			backgroundImage = null;
			backgroundImageSize = null;
			setEnabled(false);
		}
	}
}
