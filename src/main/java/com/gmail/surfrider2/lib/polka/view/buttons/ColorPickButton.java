/*
 * A Button that paints a rounded swatch of a chosen color behind its label, and the label shows
 * that color as hex text in the inverted color. changeColor sets the fill pen and the text; onDraw
 * recomputes a square target from the current view size, paints the fill and two outlines, then
 * lets Button draw the text on top.
 */
package com.gmail.surfrider2.lib.polka.view.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Button;
import android.widget.TextView;

import com.gmail.surfrider2.andUtil.color.ColorUtil;
import com.gmail.surfrider2.lib.polka.R;
import com.gmail.surfrider2.lib.polka.common.statics.Const;

public class ColorPickButton extends Button {

	//変数
	protected Paint pen;		/** 中を塗りつぶすための */
	protected Paint outLinePen1;	/** アウトラインを書くための */
	protected Paint outLinePen2;	/** アウトラインを書くための */
	Rect destRect;	/** 描画先の四角 */
	RectF destRectF;	/** 枠を描くための */

	/** ボタンサイズやテキストサイズのデフォルト値の定義 */
	private static void setDesign(TextView v) {
		v.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.original_button));
		v.setHeight(Const.UserInterfaseSettings.COLOR_SELECT_BUTTON_HEIGHT);
		v.setWidth(Const.UserInterfaseSettings.COLOR_SELECT_BUTTON_WIDTH);
		v.setTextSize(Const.UserInterfaseSettings.COLOR_SELECT_BUTTON_TEXT_SIZE);
	}

	public ColorPickButton(Context context) {
		super(context);
		setDesign(this);
		pen = new Paint();
		outLinePen1 = new Paint();
		outLinePen1.setColor(Color.DKGRAY);
		outLinePen1.setStyle(Paint.Style.STROKE);
		outLinePen1.setStrokeWidth(5);
		outLinePen1.setStrokeCap(Paint.Cap.ROUND);
		outLinePen2 = new Paint();
		outLinePen2.setColor(Color.GRAY);
		outLinePen2.setStyle(Paint.Style.STROKE);
		outLinePen2.setStrokeWidth(2);
		outLinePen2.setStrokeCap(Paint.Cap.ROUND);
		destRect = new Rect();
		destRectF = new RectF();
	}

	//====================================================================================================
	// メソッド
	//====================================================================================================

	/**
	 * 色を変更する。
	 */
	public void changeColor(Integer color) {
		// A null color leaves the previous fill, text and text color unchanged.
		if (color != null) {
			//文字列をつける
			setTextColor(ColorUtil.invertColor(color));
			// "%08x" pads with zeros: 0xFFFF0000 prints "#ffff0000" and 0x0000FF00 "#0000ff00".
			setText(String.format("#%08x", color));

			//色をつける
			pen.setColor(color);

			//文字色を反転色にする
			int inverted = ColorUtil.invertColor(color);
			setTextColor(inverted);
		}
	}

	/** 描画領域を返す
	 * @return 描画領域の四角 */
	public Rect getDestRect() {return destRect;}

	@Override
	protected void onDraw(Canvas canvas) {
		setDestSize();
		// Order matters: the fill first, then the 5-pixel dark gray stroke, then the 2-pixel gray
		// stroke along the same path, and super.onDraw last so the label lies over the swatch.
		canvas.drawRoundRect(destRectF, 10, 10, pen);
		canvas.drawRoundRect(destRectF, 10, 10, outLinePen1);
		canvas.drawRoundRect(destRectF, 10, 10, outLinePen2);
		super.onDraw(canvas);
	}

	/** 描画先矩形を設定する。
	 * キャンバスの大きさと位置が変更されるたびに呼び出したい。*/
	private void setDestSize() {
		final int width = getWidth();
		final int height = getHeight();

		// The square uses the shorter side inset by 20 on each edge: for a 200 by 120 view,
		// dotSize is 120 and the rectangle spans 20 to 100 on both axes, anchored at the top-left.
		final int dotSize =  (width<=height)? width:height;	//小さい方に合わせる
		final int margin = 20;

		destRect.top = margin;
		destRect.bottom = dotSize-margin;
		destRect.left = margin;
		destRect.right = dotSize-margin;

		destRectF.top = margin;
		destRectF.bottom = dotSize-margin;
		destRectF.left = margin;
		destRectF.right = dotSize-margin;
	}
}
