/*
 * Lets the user paint a mask over a photo: the input image is loaded as the background, and
 * strokes, flood fills and a face marker are placed in image pixel coordinates, with strokes and
 * fills written onto a separate mask bitmap, whatever the display size. onSizeChanged builds the
 * ImageFitter, the centring offsets, the pen scale and the image-to-screen matrix that onDraw, the
 * touch handlers and the size methods depend on, so it must run before any drawing or touch.
 * onTouchEvent routes each touch to face setting, filling or painting by two mode flags; entering
 * a mode shows the shared cancel panel and leaving it calls the caller's finishing callback. Each
 * finished stroke, fill or face placement saves the mask to the cache as a PaintCanvasState pushed
 * onto an undo history, and a listener is told the history's size.
 */
package com.gmail.surfrider2.lib.polka.view.paintCanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gmail.surfrider2.andUtil.appliUtil.StateHistoryManager;
import com.gmail.surfrider2.andUtil.geom.Point2i;
import com.gmail.surfrider2.andUtil.geom.SafetyPoint2i;
import com.gmail.surfrider2.andUtil.image.ImageFitter;
import com.gmail.surfrider2.lib.polka.R;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.common.statics.Const;
import com.gmail.surfrider2.lib.polka.common.statics.ProductDefinitions;
import com.gmail.surfrider2.lib.polka.imaging.FaceFinder;
import com.gmail.surfrider2.lib.polka.imaging.core.NearlyColorFiller;
import com.gmail.surfrider2.lib.polka.util.fileIO.ImageFileManager;
import com.gmail.surfrider2.lib.polka.view.DesignedComponents;

import java.util.Timer;

/**
 * PaintCanvas
 * 背景とマスクの2つのレイヤを持つキャンバス
 * 表示サイズに関係なく、元画像と同サイズのマスク画像に書き込む。
 */
public class PaintCanvas extends View {

	public interface OnDoCountChangedNotifyListener {
		/**
		 * なんらかの操作が完了した際に、現在の操作対象のカウントを返す。
		 */
		public void onDoCountChanged(int currentCount);
	}

	//フィールド
	Context con;
	/**
	 * Told the history's size after every save and undo.
	 */
	OnDoCountChangedNotifyListener doCountListener;
	Rect canvasSize;
	ApplicationContext context;

	Timer bitmapPenTimer;

	/**
	 * Face mode takes precedence over fill mode in onTouchEvent and in the cancel button.
	 */
	boolean inFaceSetMode;
	/**
	 * Face marker in image coordinates, set to the NULL sentinel when detection fails;
	 * tempFacePointPrev holds the last committed position that cancel restores.
	 */
	Point2i tempFacePoint;
	Point2i tempFacePointPrev;

	boolean inFillMode;

	FaceModeFinishingCallback faceSettledCallback;
	FillModeFinishingCallback fillSettledCallback;
	OnTouchEventCallback touchCallback;

	//キャンバスと画像
	//カーソル
	Point posOnDrawingPrevious;
	/**
	 * Shared by all touch handlers: each writes its converted image coordinates here before using
	 * them.
	 */
	SafetyPoint2i posOnDrawing;
	//paintLayerImage：マスク画像を編集するためのBitmap
	Bitmap paintLayerImage;
	Rect paintLayerImageSize;
	Canvas paintLayerCanvas;
	//backgroundImage: 表示の背景になるBitmap
	Bitmap backgroundImage;
	Rect backgroundImageSize;
	BitmapDrawable backgroundImageDrawer;

	/**
	 * mBufToScreen maps image pixels to view pixels; mScreenToBuf is its inverse.
	 */
	Matrix mScreenToBuf;
	Matrix mBufToScreen;
	int offsetX,offsetY;
	float ratio;
	ImageFitter fitter;
	/**
	 * Image-space length matching 10 view pixels, set in onSizeChanged and multiplied by a size
	 * factor to get stroke widths.
	 */
	SafetyPoint2i sizeOnDrawing; //仮想領域に変換された描画サイズ

	//ペイント情報保存関係
	Double curSize;
	StateHistoryManager<PaintCanvasState> history;

	//色系
	Paint bitmapPen;
	Paint blackPen;		//マスクを描くペン

	//顔表示系
	Paint faceCrossPen;
	Paint faceCirclePen;

	//顔設定パネル系
	LinearLayout faceSetControlers;
	DesignedComponents.Button btCancel;
	DesignedComponents.Button btOk;

	DesignedComponents.Button btClear;

	/**
	 * Sentinel stored in tempFacePoint when no face is known; tempFacePointIsNull tests either
	 * coordinate against it.
	 */
	private static int NULL = -512;
	private final int WC = LayoutParams.WRAP_CONTENT;
	private final int FP = LayoutParams.FILL_PARENT;

	public PaintCanvas(Context con) {
		// Order matters: the background must load first because face detection, the mask size and
		// the cursor bounds all read it, and history must exist before the closing
		// saveCurrentState records the starting mask as the first undo entry.
		super(con);
		this.con = con;
		this.context = ApplicationContext.getInstance();

		//画像とキャンバスの設定
		loadBackgroundImage();

		//顔検出
		tempFacePoint = FaceFinder.findOnePerson(backgroundImage);
		// With no face found, both coordinates become the sentinel, so no marker is drawn and
		// onDesided leaves the context's face point alone.
		if (tempFacePoint == null) {
			tempFacePoint = new Point2i(NULL, NULL);
			Toast.makeText(con, R.string.paint_canvas_face_detection_failed, Toast.LENGTH_SHORT).show();
			Toast.makeText(con, R.string.paint_canvas_face_detection_failed_additional, Toast.LENGTH_SHORT).show();
		}
		tempFacePointPrev = new Point2i(tempFacePoint);

		//レイヤイメージの生成
		createPaintLayer(backgroundImageSize);

		//ペン属性の設定
		blackPen = new Paint();
		// SRC mode makes each stroke replace mask pixels including their alpha, so painting with a
		// transparent color clears the mask there.
		blackPen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		changePen(Color.WHITE);
		bitmapPen = Const.UserInterfaseSettings.MASKING_INK_COLOR.getColorPen();

		//顔表示属性の設定
		faceCrossPen = new Paint();
		faceCrossPen.setColor(Color.YELLOW);
		faceCrossPen.setStrokeWidth(2);
		faceCrossPen.setStrokeCap(Paint.Cap.ROUND);
		faceCirclePen = new Paint();
		faceCirclePen.setColor(Color.YELLOW);
		faceCirclePen.setAlpha(64);


		/**
		 * コンポーネントの設置
		 */
		posOnDrawing = new SafetyPoint2i();
		// Bounds are the last valid pixel indices, e.g. 0 to 799 and 0 to 599 for an 800 by 600
		// image.
		posOnDrawing.setLimit(new Rect(0, 0, this.backgroundImageSize.right - 1, this.backgroundImageSize.bottom - 1));

		//顔設定パネルの設定
		faceSetControlers = new LinearLayout(con);
		faceSetControlers.setOrientation(LinearLayout.HORIZONTAL);

		//顔設定キャンセルボタンの設定
		btCancel = new FaceDetectionCancelButton(con);
		LayoutParams cancelParams = new LinearLayout.LayoutParams(FP,WC);
		faceSetControlers.addView(btCancel,cancelParams);

		// The OK button exists only with the detailed face setter; otherwise lifting the finger
		// commits the face point in setFacePoint.
		if(ProductDefinitions.ENABLE_DETAILED_FACE_SETTER) {
			//顔設定本番ボタンの設定
			btOk = new FaceDetectedButton(con);
			LayoutParams okParams = new LinearLayout.LayoutParams(FP,WC);
			faceSetControlers.addView(btOk,okParams);
		}

		// Hides the control panel until face or fill mode starts.
		setInFaceMode(false);

		history = new StateHistoryManager<PaintCanvasState>(Const.UserInterfaseSettings.UNDO_LIMIT);

		//型の初期化のための変数
		canvasSize = new Rect();

		//undoバッファに空の状態を登録
		saveCurrentState();
	}

	//====================================================================================================
	// メソッド
	//====================================================================================================

	/** マーカーになっている部分の色を変更します。
	 * @param color 変更色 */
	public void changeMarkedColor(Const.UserSelectableColors color) {
		synchronized (bitmapPen) {
			bitmapPen = color.getColorPen();
		}
		// The new pen takes effect on the next onDraw, where the mask is composited with it over
		// the background.
		invalidate();
	}

	/** マーカーになっている部分のサイズを変更します。
	 * @param size 変更サイズ
	 * @return 筆先半径	 */
	public long changeMarkedSize(Const.UserSelectableDrawingSize size) {
		synchronized(this.blackPen) {
			// Needs onSizeChanged to have set sizeOnDrawing. The width is round(sizeOnDrawing.x
			// times the factor): with 20 and 1.5 the stroke is 30 image pixels and the returned
			// radius round(30 / 2) is 15.
			this.blackPen.setStrokeWidth(Math.round(this.sizeOnDrawing.x * size.getSize()));
		}
		synchronized (this.curSize) {
			this.curSize = size.getSize();
		}
		invalidate();
		//中心からの割合
		return Math.round((this.sizeOnDrawing.x * size.getSize()) / 2);
	}

	/** 描画色を設定する。
	 * 透過色を含めた任意の色で登録可能。
	 * @param newPen 登録したい色を色の定数で */
	public void changePen(int newPen) {
		blackPen.setColor(newPen);
		blackPen.setAlpha(Color.alpha(newPen));
	}

	/** 指定されたサイズでマスク画像を生成する。
	 * @param size */
	private void createPaintLayer(Rect size) {
		createPaintLayer(size, null);
	}

	/** 指定されたイメージに対応するレイヤーを作る。
	 * @param size 指定されたイメージが無いときに生成するビットマップの大きさ
	 * @param loaded 前回使った指定されたイメージ。
	 * nullが登録された場合は既にキャッシュ画像があればそれを読み込み、
	 * さもなければsizeにしたがった新しいビットマップを作り出す。	 */
	private void createPaintLayer(Rect size, Bitmap loaded) {
		//新しいビットマップの生成
		if(loaded != null) {
			// Sources in priority: the given bitmap, then a mask cached under
			// TEMP_CACHE_MASK_NAME, then a blank ARGB_8888 bitmap; size is read only in the last
			// case.
			paintLayerImage = loaded;
		} else if(ImageFileManager.isExistOnCache(con, Const.TEMP_CACHE_MASK_NAME)) {
			//キャッシュ画像を読み込むパターン
			paintLayerImage = ImageFileManager.loadImageFromCache(con, Const.TEMP_CACHE_MASK_NAME);
		} else {
			paintLayerImage = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
		}
		// The rectangle comes from the bitmap actually used, and onDraw uses it as both source and
		// destination.
		paintLayerImageSize = new Rect(0, 0, paintLayerImage.getWidth(), paintLayerImage.getHeight());
		paintLayerCanvas = new Canvas(paintLayerImage);

		//再描画
		invalidate();
	}

	private void fill(int x, int y, int action) {
		fitter.convertPhysToVirt(x, y, posOnDrawing);
		// Only the finger lift acts: the fill starts at the converted point on the mask, then fill
		// mode ends, running the finishing callback, and the result becomes one undo entry; down
		// and move only update posOnDrawing.
		if (action == MotionEvent.ACTION_UP) {
			NearlyColorFiller.fillNearlyColorLimited(-1, posOnDrawing.x,  posOnDrawing.y, 4, 40, paintLayerImage);
			setFillMode(false);
			saveCurrentState();
		}
	}

	//====================================================================================================
	// getter
	//====================================================================================================
	public Bitmap getBackgroundImage() { return backgroundImage; }

	/** 顔設定用ボタンを返す。
	 * @return 顔設定用ボタン */
	public LinearLayout getFaceSetControlers() {return faceSetControlers;}

	/** ユーザーが編集したマスク画像の結果を返す。
	 * @return this.paintLayerImage */
	public Bitmap getPaintLayerImage() { return paintLayerImage; }

	//====================================================================================================
	// セッター
	//====================================================================================================
	/** 背景画像を再入力する。
	 * トップ → ペイント や ペイント → ペイントなどの同じ画像を再入力する時用 */
	public void loadBackgroundImage() {
		final Bitmap image = ImageFileManager.loadImageFromUri(con, context.getInputFile());
		final int width = image.getWidth();
		final int height = image.getHeight();
		backgroundImage = image;
		backgroundImageSize = new Rect(0, 0, width, height);
		// The drawable's bounds start at image coordinate 0,0, so under the view matrix it lines
		// up with the mask.
		backgroundImageDrawer = new BitmapDrawable(backgroundImage);
		backgroundImageDrawer.setBounds(0, 0, backgroundImageDrawer.getBitmap().getWidth(),
				backgroundImageDrawer.getBitmap().getHeight());
	}

	/** 新しく画像を書き込むレイヤーの画像を入力する。
	 * @param newImage Bitmap */
	public void loadPaintLayerImage(Bitmap newImage) {
		paintLayerImage.recycle();
		if (paintLayerImage.isRecycled()) {
			// newImage becomes the mask through createPaintLayer once the old bitmap is recycled.
			createPaintLayer(backgroundImageSize, newImage);
		}
	}

	/** サイズ変更時、拡大率と表示位置を調節する。*/
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		//サイズの取得
		canvasSize.left = 0;
		canvasSize.top = 0;
		canvasSize.right = w;
		canvasSize.bottom = h;

		//拡大率と位置の調節
		fitter = new ImageFitter(backgroundImageSize, canvasSize);
		ratio = (float) fitter.getRatio();
		context.setFitter(fitter);
		final Rect ImagePhysSize = new Rect(backgroundImageSize);
		fitter.convertVirtToPhys(ImagePhysSize);
		//オフセット生成
		offsetX = (canvasSize.width() - ImagePhysSize.width()) / 2;
		offsetY = (canvasSize.height() - ImagePhysSize.height()) / 2;

		canvasSize.left += offsetX;
		canvasSize.right -= offsetX;
		canvasSize.top += offsetY;
		canvasSize.bottom -= offsetY;

		//当たり判定用行列の設定
		mBufToScreen = new Matrix();
		// Scaling before translating places an image point (x, y) at (x times ratio plus offsetX,
		// y times ratio plus offsetY) on screen.
		mBufToScreen.postScale(ratio, ratio);
		mBufToScreen.postTranslate(offsetX, offsetY);
		mScreenToBuf = new Matrix();
		mBufToScreen.invert(mScreenToBuf);

		//描画サイズ
		sizeOnDrawing = new SafetyPoint2i(posOnDrawing); //フィールドから作成
		// Converts a 10-pixel view span into image units, so pen widths follow the display scale.
		fitter.convertPhysToVirt(10, 10, sizeOnDrawing);
		/* sizeOnDrawing.y == sizeOnDrawing.x
		 * 拡縮率が均等なので、どのくらいの論理サイズをかければサイズが分かる。
		 * 以後大きさや描画位置を変更する関数で、この比率をかけて描画処理を行う。 */

		//描画パラメータの初期化
		blackPen.setStrokeWidth(Math.round(sizeOnDrawing.x * Const.UserSelectableDrawingSize.defaultSize.getSize()));
		curSize = Const.UserSelectableDrawingSize.defaultSize.getSize();
		blackPen.setStrokeCap(Paint.Cap.ROUND);

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/** 編集を確定するためのメソッド。
	 * 顔位置が設定されていればcontextに登録する。 */
	public void onDesided() {
		// Only a set face point reaches the shared context; the mask is read separately through
		// getPaintLayerImage.
		if(!tempFacePointIsNull()) {
			context.setFacePoint(tempFacePoint);
		}
	}

	/**
	 * Fragmentから削除された時にBitmapの開放をする必要がある。
	 */
	public void onDestroy() {
		// After this the view must not draw or take touches, since onDraw and paint use
		// paintLayerImage.
		if(this.paintLayerImage != null) {
			this.paintLayerImage.recycle();
			this.paintLayerImage = null;
		}
		NearlyColorFiller.destroy();
	}

	/**
	 * キャンバスの描画メソッド。
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/* 変換行列を適用してから描画を行う */
		canvas.concat(mBufToScreen);

		//背景
		backgroundImageDrawer.draw(canvas);
		//マスキング
		synchronized (bitmapPen) {
			canvas.drawBitmap(paintLayerImage, paintLayerImageSize, paintLayerImageSize, bitmapPen);
		}
		//顔位置
		if(!tempFacePointIsNull()) {
			if (inFaceSetMode) {
				synchronized (tempFacePoint) {
					// Dividing 12 by the ratio keeps the cross arm near 12 view pixels: with a
					// ratio of 0.5 the arm is 24 image pixels, drawn as 12 after scaling.
					onDrawFacePointWithCircle(canvas, tempFacePoint, (int) Math.floor(12 / fitter.getRatio()));
				}
			} else {
				synchronized (this.tempFacePoint) {
					onDrawFacePoint(canvas, tempFacePoint, (int) Math.floor(12 / fitter.getRatio()));
				}
			}
		}
	}

	/** 顔位置を明示するための×印を描画する。
	 * @param canvas キャンバス
	 * @param facePoint 顔の位置
	 * @param size ×印の大きさ */
	protected void onDrawFacePoint(Canvas canvas, Point2i facePoint,
			int size) {
		// Two diagonals through the point, each reaching size pixels out in both directions.
		canvas.drawLine(facePoint.x + size, facePoint.y + size, facePoint.x - size , facePoint.y - size, faceCrossPen);
		canvas.drawLine(facePoint.x + size, facePoint.y - size, facePoint.x - size, facePoint.y + size , faceCrossPen);
	}

	/** 顔位置を明示する×印に円を加えた、顔設定時用の顔描画方法。
	 * @param canvas キャンバス
	 * @param facePoint 顔の位置
	 * @param size ×印の大きさ */
	protected void onDrawFacePointWithCircle(Canvas canvas,
			Point2i facePoint, int size) {
		canvas.drawLine(facePoint.x + size, facePoint.y + size, facePoint.x - size , facePoint.y - size, faceCrossPen);
		canvas.drawLine(facePoint.x + size, facePoint.y - size, facePoint.x - size, facePoint.y + size , faceCrossPen);
		// The translucent circle's radius is ten times the cross arm, marking the face area while
		// the user moves it.
		canvas.drawCircle(facePoint.x, facePoint.y, size * 10, faceCirclePen);
	}

	/**
	 * 塗りつぶし処理のリソースを解放する。
	 */
	public void onPause() {
		// Pairs with the setup in onResume, which the fill in fill mode uses.
		NearlyColorFiller.destroy();
	}

	/**
	 * 背景画像を読み込み直し、塗りつぶし処理を準備する。
	 */
	public void onResume() {
		loadBackgroundImage();
		// The background is reloaded first so the filler gets the current bitmap, the mask and the
		// image size.
		NearlyColorFiller.setup(backgroundImage, paintLayerImage, backgroundImageSize.width(), backgroundImageSize.height());
	}

	/**
	 * イベント処理
	 * 描画とセンシングを同時にやる。 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isEnabled()) {
			// Removes the centring offsets before each handler converts the point to image pixels.
			final int x = (int) event.getX() - offsetX;
			final int y = (int) event.getY() - offsetY;
			if (inFaceSetMode) {
				setFacePoint(x, y, event.getAction());
			} else if (inFillMode) {
				fill(x, y, event.getAction());
			} else {
				paint(x, y, event.getAction());
			}
			if(touchCallback != null) {
				touchCallback.onTouchEventCallback(event);
			}
			invalidate();
		}
		// Returns true even when disabled, so the view keeps receiving the gesture.
		return true;
	}

	/** 描画処理。
	 * ユーザ入力を受けて描画位置を決定し、マスク画像に描画する。
	 * @param x 物理座標系
	 * @param y 物理座標系
	 * @return 常にtrue
	 */
	private boolean paint(int x, int y, int action) {
		fitter.convertPhysToVirt(x, y, posOnDrawing);

		//処理分岐
		switch (action) {
			// A down draws a round dot with half the stroke width as radius and remembers the
			// point; move and up draw from that remembered point, so they rely on a preceding
			// down.
			case MotionEvent.ACTION_DOWN:
				paintLayerCanvas.drawCircle(posOnDrawing.x, posOnDrawing.y, Math.round((sizeOnDrawing.x * curSize) / 2),
											blackPen);
				posOnDrawingPrevious = new Point(posOnDrawing);
				break;
			case MotionEvent.ACTION_MOVE:
				paintLayerCanvas.drawLine(posOnDrawingPrevious.x, posOnDrawingPrevious.y, posOnDrawing.x, posOnDrawing.y,
						blackPen);
				posOnDrawingPrevious = new Point(posOnDrawing);
				break;
			case MotionEvent.ACTION_UP:
				paintLayerCanvas.drawLine(posOnDrawingPrevious.x, posOnDrawingPrevious.y, posOnDrawing.x, posOnDrawing.y,
						blackPen);
				posOnDrawingPrevious = null;
				// One stroke, from down to up, becomes one undo entry.
				saveCurrentState();
				break;
			default:
				break;
		}

		return true;
	}

	private void saveCurrentState() {
		PaintCanvasState state = new PaintCanvasState();
		// The whole mask is written to a cache PNG, together with the current face point.
		state.save(con, paintLayerImage, tempFacePoint);
		history.saveState(state);

		if(doCountListener != null)
			doCountListener.onDoCountChanged(history.size());
	}

	/** 顔の位置を指定する。
	 * @param x 物理座標系
	 * @param y 物理座標系
	 * @param action */
	private void setFacePoint(int x, int y, int action) {
		fitter.convertPhysToVirt(x, y, posOnDrawing);
		switch (action) {
			// Every action moves the marker to the finger, so it follows a drag.
			case MotionEvent.ACTION_DOWN:
				synchronized(tempFacePoint) {
					tempFacePoint.set(posOnDrawing.x, posOnDrawing.y);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				synchronized(tempFacePoint) {
					tempFacePoint.set(posOnDrawing.x, posOnDrawing.y);
				}
				break;
			case MotionEvent.ACTION_UP:
				synchronized(tempFacePoint) {
					tempFacePoint.set(posOnDrawing.x, posOnDrawing.y);
				}
				// Without the OK button, lifting the finger commits: the position is copied to
				// tempFacePointPrev, face mode ends and an undo entry is recorded.
				if(!ProductDefinitions.ENABLE_DETAILED_FACE_SETTER) {
					tempFacePointPrev.copyFrom(tempFacePoint);
					setInFaceMode(false);
					//履歴に保存
					saveCurrentState();
				}
				break;
			default:
				synchronized(tempFacePoint) {
					tempFacePoint.set(posOnDrawing.x, posOnDrawing.y);
				}
				break;
		}
	}

	private void setFillMode(boolean inMode) {
		inFillMode = inMode;
		// Fill mode reuses the face panel so its cancel button can end the mode without filling.
		faceSetControlers.setVisibility(inMode ? VISIBLE : GONE);
		if(!inMode && fillSettledCallback != null) {
			fillSettledCallback.onFinished();
		}
		invalidate();
	}

	/** 顔位置をセットモードに移行する。
	 * @param inMode true:顔設定モードに移行
	 */
	private void setInFaceMode(boolean inMode) {
		inFaceSetMode = inMode;
		faceSetControlers.setVisibility(inMode ? VISIBLE : GONE);
		// The finishing callback runs only on leaving the mode and stays registered for later
		// exits.
		if(!inMode && faceSettledCallback != null) {
			faceSettledCallback.onFinished();
		}
		invalidate();
	}

	public void setOnDoCountChangedNotifyListener(OnDoCountChangedNotifyListener listener) {
		doCountListener = listener;
	}

	public void setOnTouchEventCallback(OnTouchEventCallback touchCallback) {
		this.touchCallback = touchCallback;
	}

	public void startChangeFacePointMode(FaceModeFinishingCallback callback) {
		// The callback is stored before the mode starts so that leaving it later can report to it.
		faceSettledCallback = callback;
		setInFaceMode(true);
	}

	public void startFillMode(FillModeFinishingCallback callback) {
		fillSettledCallback = callback;
		setFillMode(true);
	}

	/** tempFacePointの状態を返す。
	 * @return true=tempFacePointはNull 		 */
	protected boolean tempFacePointIsNull() {
		// Either coordinate at the sentinel counts as no face.
		return (tempFacePoint.x == NULL || tempFacePoint.y == NULL);
	}

	public void undo(){
		history.undo();

		// The listener is told the history's size after undoing, as after each save.
		if(doCountListener != null)
			doCountListener.onDoCountChanged(history.size());
	}

	/** 顔位置の設定を確定するボタン
	 */
	class FaceDetectedButton extends DesignedComponents.Button implements View.OnClickListener {
		public FaceDetectedButton(Context context) {
			super(context);
			setIconCenter(R.drawable.ic_menu_save);
			setOnClickListener(this);
			setText(R.string.paint_canvas_face_detection_mode_ok);
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}

		@Override
		public void onClick(View v) {
			if(ProductDefinitions.ENABLE_DETAILED_FACE_SETTER) {
				// Commits the dragged position as the one cancel would restore, then leaves face
				// mode.
				tempFacePointPrev.copyFrom(tempFacePoint);
				setInFaceMode(false);	
			}
		}
	}

	/** 顔設定・塗りつぶしのキャンセルボタン
	 */
	class FaceDetectionCancelButton extends DesignedComponents.Button implements View.OnClickListener {
		public FaceDetectionCancelButton(Context context) {
			super(context);
			setIconCenter(R.drawable.ic_menu_revert);
			setOnClickListener(this);
			setText(R.string.paint_canvas_face_detection_mode_cancel);
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}

		@Override
		public void onClick(View v) {
			// In face mode cancel restores the last committed position; in fill mode it only
			// leaves the mode, so no fill runs and no state is saved.
			if(inFaceSetMode) {
				setInFaceMode(false);
				tempFacePoint.copyFrom(tempFacePointPrev);
				invalidate();
			} else if(inFillMode) {
				setFillMode(false);
			}
		}
	}

	/** 顔位置変更モードの終了を通知するコールバック */
	public interface FaceModeFinishingCallback {
		void onFinished();
	};

	public interface FillModeFinishingCallback{
		void onFinished();
	};

	/**
	 * Receives each touch the enabled canvas handles, after the mode handler has run.
	 */
	public interface OnTouchEventCallback {
		void onTouchEventCallback(MotionEvent event);
	};


	/** マスキング結果イメージをstackするためのクラス。
	 * id及び変更点(イメージパスと、顔の位置)を保持し、
	 * undoするときにイメージ位置と顔位置を対応付ける。 */
	public class PaintCanvasState implements StateHistoryManager.State {
		/** キャッシュに保存されたマスキングイメージのパスの先頭 */
		public static final String IMAGE_FILE_PREFIX = "MASK_HISTORY_";
		/**
		 * Cache file name made from the prefix and the save time in milliseconds.
		 */
		private String imagePath;
		private int fasePointX;
		private int fasePointY;
		private int id;

		/** この状態に対応したマスキング処理の履歴イメージをキャッシュから削除する。 */
		public void destroy() {
			// Removes this state's mask file only while it still exists in the cache.
			if(ImageFileManager.isExistOnCache(con, this.imagePath)) {
				ImageFileManager.deleteImageOnCache(con, this.imagePath);
			}
		}

		/** 割り当てられたIDを返す。
		 * @return this.id */
		public int getId() { return id; }

		/** 保存した顔位置とマスキングイメージを復帰させる。
		 * */
		@Override
		public void resotre() {
			PaintCanvas parent = PaintCanvas.this;
			// Restores the face coordinates, then swaps the mask: the cached bitmap is loaded
			// before the current one is recycled, and createPaintLayer adopts it.
			parent.tempFacePoint.x = this.fasePointX;
			parent.tempFacePoint.y = this.fasePointY;
			Bitmap newImage = ImageFileManager.loadImageFromCache(con, this.imagePath);
			paintLayerImage.recycle();
			createPaintLayer(backgroundImageSize, newImage);
			parent.invalidate();
		}

		/** キャンバス保存用の属性群を成型し、コピーする。
		 * @param bitmap
		 * @param facePoint
		 */
		public void save(Context con, Bitmap bitmap, Point2i facePoint) {
			this.imagePath = IMAGE_FILE_PREFIX + System.currentTimeMillis();
			// Saved as PNG in private mode under imagePath, which resotre and destroy later read.
			ImageFileManager.saveImageToCache(con, bitmap, this.imagePath, Bitmap.CompressFormat.PNG, Context.MODE_PRIVATE);
			this.fasePointX = facePoint.x;
			this.fasePointY = facePoint.y;
		}

		/** StateにIDを割り当てる
		 * @param id */
		public void setId(int id) { this.id = id; }

		@Override
		public String toString() {
			// Gives e.g. "State[(3)120,80:MASK_HISTORY_" followed by the save time and "]".
			return "State[(" + this.id + ")" + this.fasePointX
					+ "," + this.fasePointY + ":" + this.imagePath 
					+ "]";
		}
	}
}
