/*
 * Builds a painting screen in code: a PaintCanvas fills the middle, a vertical tool strip sits on
 * top of it at the top left or right, and a cancel/finish row and the canvas's own face controls
 * sit below it. The tool buttons are inner classes that call directly into the shared paintCanvas
 * field. The canvas reports back through two callbacks: touch events move the tool strip to the
 * side away from the finger, and undo-count changes relabel the undo button. Fill and face modes
 * hide the strip and the finish/cancel row until the canvas's finishing callback restores them and
 * reapplies the current pen. Finishing saves the paint layer to the cache as a PNG and opens
 * ResultActivity, and onDestroy releases the canvas and deletes that cache entry.
 */
package com.gmail.surfrider2.lib.polka.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.surfrider2.lib.polka.R;
import com.gmail.surfrider2.lib.polka.activities.base.MyActivity;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.beans.OutputColor;
import com.gmail.surfrider2.lib.polka.common.statics.Const;
import com.gmail.surfrider2.lib.polka.common.statics.ProductDefinitions;
import com.gmail.surfrider2.lib.polka.debug.PolkaDebug;
import com.gmail.surfrider2.lib.polka.util.Animations;
import com.gmail.surfrider2.lib.polka.util.fileIO.ImageFileManager;
import com.gmail.surfrider2.lib.polka.view.DesignedComponents;
import com.gmail.surfrider2.lib.polka.view.paintCanvas.PaintCanvas;

/**
 * ペイントキャンバスを表示するためのActivityクラス
 */
public class PaintActivity extends MyActivity implements PaintCanvas.OnTouchEventCallback {
	/*------------------------------------------------------------------------
	 * メニューID
	 *-----------------------------------------------------------------------*/
	// セーブボタンのメニューID
	private static final int MENU_ID_SAVE = 2;
	// ロードボタンのメニューID
	private static final int MENU_ID_LOAD = 3;

	/*------------------------------------------------------------------------
	 * 画面縦横いっぱいのレイアウトID
	 *-----------------------------------------------------------------------*/
	private LinearLayout verticalLayout;// Paint
	/**
	 * Root RelativeLayout and the content view; paintControls is added to it directly, so the
	 * strip is drawn over verticalLayout and the canvas rather than beside them.
	 */
	private RelativeLayout topLayout;
	/**
	 * Created in onCreate and set to null in onDestroy; the size handler and PaintOrEraserButton
	 * check it for null, and the other uses do not.
	 */
	private PaintCanvas paintCanvas;

	private ApplicationContext context;

	/**
	 * Vertical tool strip that onTouchEventCallback moves between the two RelativeLayout params
	 * below by removing it and adding it back.
	 */
	protected LinearLayout paintControls;
	/**
	 * Always points to one of paintControlsOnLeft or paintControlsOnRight; onTouchEventCallback
	 * compares it by reference to decide whether a move is needed.
	 */
	protected RelativeLayout.LayoutParams paintControlsCurrentPos;
	protected RelativeLayout.LayoutParams paintControlsOnLeft;
	protected RelativeLayout.LayoutParams paintControlsOnRight;

	protected FillButton btFill;
	protected SizeSelection btSize;
	protected PaintOrEraserButton btPaintEraser;
	protected DesignedComponents.Button btColor;
	protected FaceSetter btSetFace;
	protected UndoButton btUndo;
	
	protected Button btFinished;
	protected Button btCanceled;

	/*------------------------------------------------------------------------
	 *LinearLayoutに設置するコントロールのレイアウトの大きさを設定する定数
	 *-----------------------------------------------------------------------*/
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	/**
	 * Callback from SizeSelection to the activity; the int it returns is ignored by
	 * SizeSelection.update().
	 */
	interface OnSizeSelectedEventHandler {
		int OnSizeSelected(Const.UserSelectableDrawingSize Size);
	}

	/*------------------------------------------------------------------------
	 * onCreate()
	 *-----------------------------------------------------------------------*/
	/**
	 * Activityクラス main()的な
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class must run first; the view tree below is then built in dependency order, so
		// paintCanvas exists before the buttons whose listeners use it.
		super.onCreate(savedInstanceState);
		this.context = ApplicationContext.getInstance();

		/*--------------------------------------
		 * タイトル表示
		 *-------------------------------------*/
		setTitle(getString(R.string.paint_activity_title_in_paint_mode)
				+ getString(R.string.paint_activity_title_in_prefix));
		
		/*---------------------------------
		 * 一番奥のlayout設定
		 *--------------------------------*/
		topLayout = new RelativeLayout(this);
		topLayout.setGravity(Gravity.CENTER);
		topLayout.setBackgroundColor(Const.UserInterfaseSettings.BACKGROUND_COLOR);
		this.setContentView(topLayout);

		/*---------------------------------
		 * ペイントキャンバス設定
		 *--------------------------------*/
		paintCanvas = new PaintCanvas(this);
		paintCanvas.setOnTouchEventCallback(this);
		// Keeps the undo label in step with the canvas's history count; btUndo is assigned later
		// in onCreate and is only read when the canvas fires this listener.
		paintCanvas.setOnDoCountChangedNotifyListener(new PaintCanvas.OnDoCountChangedNotifyListener() {
			@Override
			public void onDoCountChanged(int newSize) {
				btUndo.resetText(newSize);
			}
		});

		/*----------------------------------------------
		 * ペイントcanvas用のコントロールを設定
		 *---------------------------------------------*/
		LinearLayout faceControll = paintCanvas.getFaceSetControlers();

		/*-----------------------------------------------------------------------------------------------
		 * ユーザGUI
		 * 編集・終了などを行うコントロール設定
		 *----------------------------------------------------------------------------------------------*/
		/*---------------------
		 *ペイント/消しゴムボタン
		 *--------------------*/
		btPaintEraser = new PaintOrEraserButton(this);

		/*---------------------
		 *カラーセレクトボタン
		 *--------------------*/
		btColor = new LaunchColorSelectionButton(this);

		/*--------------
		 *サイズ変更ボタン
		 *--------------*/
		btSize = new SizeSelection(this);
		// Set after the SizeSelection constructor has already called update(), so the canvas is
		// not told the default size here; the first notification comes with the first click.
		btSize.setOnSizeSelectedEventHandler(new OnSizeSelectedEventHandler() {
			@Override
			public int OnSizeSelected(Const.UserSelectableDrawingSize size) {
				// Falls back to 0 once onDestroy has cleared paintCanvas; the result of
				// changeMarkedSize is cast to int.
				return (int) (paintCanvas != null ? paintCanvas
						.changeMarkedSize(size) : 0);
			}
		});

		/*--------------
		 *完了ボタン
		 *--------------*/
		btFinished = new DesignedComponents.Button(this);
		btFinished.setText(R.string.paint_activity_finish_button);
		btFinished.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PaintActivity self = PaintActivity.this;
				// Disabling the button and the canvas before the save blocks a second tap or
				// further strokes while leaving; onResume enables both again if the user comes
				// back.
				btFinished.setEnabled(false);
				paintCanvas.setEnabled(false);
				paintCanvas.onDesided();
				// Writes the paint layer as a PNG in private mode under Const.TEMP_CACHE_MASK_NAME
				// before ResultActivity starts; onDestroy deletes the same entry.
				ImageFileManager.saveImageToCache(self, paintCanvas.getPaintLayerImage(), Const.TEMP_CACHE_MASK_NAME, Bitmap.CompressFormat.PNG, Context.MODE_PRIVATE);
				Intent intent = new Intent(PaintActivity.this,
						Const.getActivityClass(
								PaintActivity.this,
								"ResultActivity"));
				// With FLAG_ACTIVITY_CLEAR_TOP, if ResultActivity is already in the task, the
				// activities above it are finished instead of a second copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				self.startActivity(intent);
				Animations.fadeFroward(self);
			}
		});

		/*--------------
		 *キャンセルボタン
		 *--------------*/

		btCanceled = new DesignedComponents.Button(this);
		btCanceled.setText(R.string.paint_activity_cancel_button);
		btCanceled.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes this screen: nothing is written to the cache, and the same
				// finish-plus-fadeBack pair is used for the back key.
				finish();
				Animations.fadeBack(PaintActivity.this);
			}
		});

		/*--------
		 * 完了、キャンセルボタンをまとめて１行に並べる
		 *-------*/
		LinearLayout okAndCancel = new LinearLayout(this);
		okAndCancel.setOrientation(LinearLayout.HORIZONTAL);
		// Both buttons share one params object with weight 1, so cancel (left) and finish (right)
		// split the row width equally.
		LinearLayout.LayoutParams okcancel = new LinearLayout.LayoutParams(FP,WC);
		okcancel.weight = 1f;
		okAndCancel.addView(btCanceled, okcancel);
		okAndCancel.addView(btFinished, okcancel);

		/*--------------
		 *顔位置修正ボタン
		 *--------------*/
		btSetFace = new FaceSetter(this);

		/*--------------
		 *塗りつぶしボタン
		 *--------------*/
		btFill = new FillButton(this);
		

		paintControls = new LinearLayout(this);
		paintControls.setOrientation(LinearLayout.VERTICAL);
		
		btUndo = new UndoButton(this);

		/*---------------------
		 * コントロールの大きさを指定
		 *----------------------*/
		LinearLayout.LayoutParams paintEraser = new LinearLayout.LayoutParams(WC, WC);
		// The 45-pixel bottom margin here and the 45-pixel top margin on undo leave a 90-pixel gap
		// between the fill/size/pen group and the undo/color/face group.
		paintEraser.setMargins(0, 0, 0, 45);//下に大きめなスペースを開ける
		paintControls.addView(btFill);
		paintControls.addView(btSize);
		paintControls.addView(btPaintEraser, paintEraser);
		LinearLayout.LayoutParams undo = new LinearLayout.LayoutParams(WC, WC);
		undo.setMargins(0, 45, 0, 0);
		paintControls.addView(btUndo, undo);
		paintControls.addView(btColor);
		paintControls.addView(btSetFace);
		
		/*-----------------------
		 * コントロールのレイアウトregionへの配置
		 *-----------------------*/
		verticalLayout = new LinearLayout(this);
		verticalLayout.setOrientation(LinearLayout.VERTICAL);
		verticalLayout.setGravity(Gravity.CENTER);
		
		//ペイントキャンバス（ｘｙの中央配置）
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(FP,FP);
		p.gravity = Gravity.CENTER;
		// Weight 1 lets the canvas take all vertical space left over after the button row and face
		// controls.
		p.weight = 1.0f;
		verticalLayout.addView(paintCanvas, p);
		//OK&キャンセルボタン
		LinearLayout.LayoutParams preq = new LinearLayout.LayoutParams(FP,FP);
		verticalLayout.addView(okAndCancel, preq);
		//顔位置調整コントロール
		verticalLayout.addView(faceControll, preq);
		
		topLayout.addView(verticalLayout,FP,WC);
		
		//配置方向の設定
		paintControlsOnLeft = new RelativeLayout.LayoutParams(WC, WC);
		paintControlsOnLeft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paintControlsOnLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paintControlsOnRight = new RelativeLayout.LayoutParams(WC, WC);
		paintControlsOnRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paintControlsOnRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The strip starts at the top left; onTouchEventCallback may later switch it to the right.
		paintControlsCurrentPos = paintControlsOnLeft;
		topLayout.addView(paintControls, paintControlsCurrentPos);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When the debug flag is off, returning false means Android shows no options menu at all.
		boolean bResult= false;
		if(ProductDefinitions.DEBUG_ENABLE_SAVE_MASK_IMAGE) {
			menu.add(0, MENU_ID_SAVE, 0, "セーブ");
			menu.add(0, MENU_ID_LOAD, 0, "ロード");
			bResult = super.onCreateOptionsMenu(menu);
		}
		return bResult;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends with the canvas reference set to null, which is why the size handler and the pen
		// toggle check paintCanvas before use.
		topLayout.removeView(paintCanvas);
		paintCanvas.onDestroy();
		paintCanvas = null;
		ImageFileManager.deleteImageOnCache(this, Const.TEMP_CACHE_MASK_NAME);
		context.setAdClicked(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Treated like the cancel button: the screen closes with the back fade before the key
			// is passed on to the superclass.
			finish();
        	Animations.fadeBack(this);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = true;
		switch(item.getItemId()) {
		case MENU_ID_SAVE:
			// Debug-only items, added just when DEBUG_ENABLE_SAVE_MASK_IMAGE is set; both return
			// true as handled.
			PolkaDebug.save_paint(getApplicationContext(), paintCanvas.getPaintLayerImage());
			break;
		case MENU_ID_LOAD:
			paintCanvas.loadPaintLayerImage(PolkaDebug.load_paint());
			// Forces a redraw so the loaded layer appears without waiting for the next touch.
			paintCanvas.invalidate();
			break;
		default:
			bRet = super.onOptionsItemSelected(item);
			break;
		}
		return bRet;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paintCanvas.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/*------------------------------------------------------------------------
	 * onResume()
	 *-----------------------------------------------------------------------*/
	/**
	 * Activityクラス再開時
	 */
	@Override
	protected void onResume() {
		// 親クラスのonResume()を実行
		super.onResume();
		// 再開処理を実行
		paintCanvas.onResume();
		// Reverses what the finish button disabled, so returning from ResultActivity gives a
		// working screen again.
		btFinished.setEnabled(true);
		paintCanvas.setEnabled(true);
		context.markSrcRaped(false);

	}

	/*------------------------------------------------------------------------
	 * onStart()
	 *-----------------------------------------------------------------------*/
	/**
	 * Activityクラス起動時
	 */
	@Override
	protected void onStart() {
		// 親クラスのonStart()を実行
		super.onStart();
		// ここでは、何も処理しない
	}

	/*------------------------------------------------------------------------
	 * onStop()
	 *-----------------------------------------------------------------------*/
	/**
	 * Activityクラス停止時
	 */
	@Override
	protected void onStop() {
		// 親クラスのonStop()を実行
		super.onStop();
	}

	/*------------------------------------------------------------------------
	 * タッチした際のcallback
	 * タッチ位置と反対側へコントロールを移動する
	 *-----------------------------------------------------------------------*/
	@Override
	public void onTouchEventCallback(MotionEvent event) {
		// Splits the canvas width into a left zone, a dead band of width/3 in the middle and a
		// right zone; e.g. width 600 gives cx 300 and margin 100, so x < 200 sends the strip
		// right, x > 400 sends it left, and 200..400 (200 included) keeps it where it is.
		int x = (int) event.getX();
		int cx = paintCanvas.getWidth() / 2;
		int margin = paintCanvas.getWidth() / 6;
		RelativeLayout.LayoutParams nextParam;
		if (x < cx-margin) {
			nextParam = paintControlsOnRight;
		}else if (cx+margin < x) {
			nextParam = paintControlsOnLeft;
		}else {
			nextParam = paintControlsCurrentPos;
		}
		// Changes the layout only when the side really changes, so touches in the same zone or the
		// dead band do not relayout.
		if (nextParam != paintControlsCurrentPos) {
			topLayout.removeView(paintControls);
			topLayout.addView(paintControls,nextParam);
			paintControlsCurrentPos = nextParam;
		}
	}

	/**
	 * Color button that shows the current output color as a framed icon and opens
	 * OutputColorSelectActivity, repainting the icon when that activity returns.
	 */
	class LaunchColorSelectionButton extends DesignedComponents.Button implements View.OnClickListener, MyActivity.OnActivityResultCallback {
		Context context;
		/**
		 * Pixel offsets for the icon: sizeOffset insets destRect from each side, xOffset/yOffset
		 * shift it, and frameOffset grows the outline rectangle beyond the icon.
		 */
		static final int xOffset = 0;
		static final int yOffset = -7;
		Rect srcRect;
		RectF destRect;
		RectF destFrameRect;
		Paint bitmapPen;
		Paint outLinePen1;
		Paint outLinePen2;
		Bitmap iconBuf;
		Canvas bufCanvas;
		static final int frameOffset = 2;
		static final int sizeOffset = 26;
		
		
		public LaunchColorSelectionButton(Context context) {
			super(context);
			setText(R.string.paint_activity_color_select_button);
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			this.setOnClickListener(this);
			// The icon is rendered once into a fixed 72x72 ARGB bitmap and then scaled into
			// destRect each time the button is drawn.
			srcRect = new Rect(0, 0, 72, 72);
			iconBuf = Bitmap.createBitmap(srcRect.width(), srcRect.height(), Bitmap.Config.ARGB_8888);
			bufCanvas = new Canvas(iconBuf);
			destRect = new RectF();
			destFrameRect = new RectF();
			// At construction the view has not been laid out, so getWidth() is 0; onDraw calls
			// setDestRect again with the real width.
			setDestRect();
			bitmapPen = new Paint();
			outLinePen1 = new Paint();
			outLinePen1.setColor(Color.GRAY);
			outLinePen1.setStyle(Paint.Style.STROKE);
			outLinePen1.setStrokeWidth(4);
			outLinePen1.setStrokeCap(Paint.Cap.ROUND);
			outLinePen1.setStrokeMiter(0.1f);
			outLinePen2 = new Paint();
			outLinePen2.setColor(Color.DKGRAY);
			outLinePen2.setStyle(Paint.Style.STROKE);
			outLinePen2.setStrokeWidth(1.5f);
			outLinePen2.setStrokeCap(Paint.Cap.ROUND);
			outLinePen2.setStrokeMiter(0.1f);
			
			refreshBuffer();
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(PaintActivity.this, Const.getActivityClass(PaintActivity.this, "OutputColorSelectActivity"));
		    // The base activity's callback path delivers the result to onResult below instead of
		    // to onActivityResult of this activity.
		    PaintActivity.this.startActivityForCallback(i, this);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			setDestRect();

			
			/*----------------------------------------
			 * 還元色のグラデーションアイコンを描写
			 *----------------------------------------*/
			canvas.drawBitmap(iconBuf, srcRect, destRect, null);
			
			// Two strokes on the same rounded rectangle: a 4-pixel gray line first, then a
			// 1.5-pixel dark gray line centred on it, giving a two-tone border.
			canvas.drawRoundRect(destFrameRect, 10, 10, outLinePen1);
			canvas.drawRoundRect(destFrameRect, 10, 10, outLinePen2);
		    invalidate();

		}

		@Override//OnActivityResultCallback
		public void onResult(int resultCode, Intent data) {
			// Runs for every result code, so the icon is re-rendered from the stored setting even
			// when the picker was cancelled.
			refreshBuffer();
			invalidate();
		}
		
		private void refreshBuffer() {
			// Reads the current output color from the user settings singleton; with null, nothing
			// is drawn and the buffer keeps its previous contents.
			OutputColor color = ApplicationContext.getInstance().getUserSettings().getOutputColor();
			if(color!=null) {
				Drawable dTmp = color.getDrawable();
				if(dTmp instanceof GradientDrawable) {
					// Takes the larger of the bitmap's right and bottom edges; for the 72x72 rect
					// that is 72, so the gradient radius is set to 36.
					final float rasius = ((srcRect.bottom < srcRect.right) ? srcRect.right : srcRect.bottom);
					final float center = rasius / 2f;
					((GradientDrawable)dTmp).setGradientRadius(center);
				}
				// The drawable is sized to the 72x72 source rect so it fills the whole buffer
				// bitmap.
				dTmp.setBounds(srcRect);
				dTmp.draw(bufCanvas);
			}
		}
		/**
		 * Both rectangles are based on getWidth(); with a width of 150, destRect is top 19, bottom
		 * 117, left 26, right 124, and destFrameRect adds 2 on each side: 17, 119, 24, 126.
		 */
		private void setDestRect() {
			final int width = this.getWidth();
			final int height = this.getWidth();
			destRect.top = 0 + sizeOffset + yOffset;
			destRect.bottom = width - sizeOffset + yOffset;
			destRect.left = 0 + sizeOffset + xOffset;
			destRect.right = height - sizeOffset + xOffset;
			destFrameRect.top = destRect.top - frameOffset;
			destFrameRect.bottom = destRect.bottom + frameOffset;
			destFrameRect.left = destRect.left - frameOffset;
			destFrameRect.right = destRect.right + frameOffset;
			
		}

	}

	class Space extends TextView {

		/**
		 * A TextView whose width and height are set in pixels through setWidth and setHeight.
		 */
		public Space(Context context, int witdh, int height) {
			super(context);
			setWidth(witdh);
			setHeight(height);
		}
	}

	class FillButton extends DesignedComponents.Button implements View.OnClickListener {
		Context con;

		/*--------------------
		 *ボタンコンストラクタ
		 *-------------------*/
		private FillButton(Context context) {
			super(context);
			con = context;
			super.setIconCenter(R.drawable.ic_menu_bucket);
			setText(R.string.paint_activity_fill_button);
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			this.setOnClickListener(this);
		}

		/*-----------------------
		 *fillButtonが押された時の処理
		 *--------------------*/
		@Override
		public void onClick(View v) {
			//タイトル表示
			setTitle(getString(R.string.paint_activity_title_in_fill_mode)
					+ getString(R.string.paint_activity_title_in_prefix));
			// Hides every other control while fill mode runs so that only the canvas takes input;
			// the finishing callback below shows them again.
			paintControls.setVisibility(LinearLayout.GONE);
			btFinished.setVisibility(LinearLayout.GONE);
			btCanceled.setVisibility(LinearLayout.GONE);
			
			paintCanvas.startFillMode(new PaintCanvas.FillModeFinishingCallback() {
				@Override
				public void onFinished() {
					PaintActivity.this.paintControls.setVisibility(LinearLayout.VISIBLE);
					btFinished.setVisibility(LinearLayout.VISIBLE);
					btCanceled.setVisibility(LinearLayout.VISIBLE);
					
					// Calling the toggle's handler with its current state reapplies the title and
					// pen colour for paint or eraser mode after fill mode; the null view is not
					// read by onCheckedChanged.
					PaintActivity.this.btPaintEraser.onCheckedChanged(null, PaintActivity.this.btPaintEraser.isChecked());
				}
			});
			
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.drawIcon(canvas);
			super.onDraw(canvas);
			invalidate();
		}

	}//class FillButton extends Button implements OnClickListener

	class UndoButton extends DesignedComponents.Button implements View.OnClickListener {
		Context con;

		/*--------------------
		 *ボタンコンストラクタ
		 *-------------------*/
		private UndoButton(Context context) {
			super(context);
			con = context;
			super.setIconCenter(R.drawable.ic_menu_revert);
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			
			this.setOnClickListener(this);
			this.resetText(0);
		}

		/*-----------------------
		 *undoButtonが押された時の処理
		 *--------------------*/
		@Override
		public void onClick(View v) {
			// The canvas then reports the new history count through
			// OnDoCountChangedNotifyListener, which calls resetText on this button.
			paintCanvas.undo();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.drawIcon(canvas);
			super.onDraw(canvas);
			invalidate();
		}

		/**
		 * Shows the label followed by the count in brackets, e.g. a count of 3 gives label(3); it
		 * is called with 0 from the constructor.
		 */
		public void resetText(int undoCount) {
			super.setText(new StringBuilder(getString(R.string.paint_activity_undo_button))
					.append("(").append(undoCount).append(")").toString());
		}
	}//class UndoButton extends Button implements OnClickListener

	class FaceSetter extends DesignedComponents.Button implements View.OnClickListener {
		Context con;

		/*--------------------
		 *ボタンコンストラクタ
		 *-------------------*/
		private FaceSetter(Context context) {
			super(context);
			con = context;
			super.setIconCenter(R.drawable.ic_menu_emoticons);
			setText(R.string.paint_activity_face_select_button);
			this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			this.setOnClickListener(this);
		}

		/*-----------------------
		 *顔位置修正ボタンが押された時の処理
		 *--------------------*/
		@Override
		public void onClick(View v) {
			//タイトル表示
			setTitle(getString(R.string.paint_activity_title_in_face_mode)
					+ getString(R.string.paint_activity_title_in_prefix));
			// The toast uses the context passed to the constructor, which in onCreate is this
			// activity.
			Toast.makeText(con, R.string.paint_activity_face_select_toast, Toast.LENGTH_SHORT).show();

			paintControls.setVisibility(LinearLayout.GONE);
			btFinished.setVisibility(LinearLayout.GONE);
			btCanceled.setVisibility(LinearLayout.GONE);
			
			// Same hide-then-restore pattern as fill mode, this time for moving the face point on
			// the canvas.
			paintCanvas.startChangeFacePointMode(new PaintCanvas.FaceModeFinishingCallback() {
				@Override
				public void onFinished() {
					PaintActivity.this.paintControls.setVisibility(LinearLayout.VISIBLE);
					btFinished.setVisibility(LinearLayout.VISIBLE);
					btCanceled.setVisibility(LinearLayout.VISIBLE);
					
					PaintActivity.this.btPaintEraser.onCheckedChanged(null, PaintActivity.this.btPaintEraser.isChecked());
				}
			});
			
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.drawIcon(canvas);
			super.onDraw(canvas);
			invalidate();
		}

	}//class FaceSetter extends Button implements OnClickListener

	/**
	 * Checked means paint mode with a white pen and unchecked means eraser mode with a transparent
	 * pen; the text-on and text-off labels follow that mapping.
	 */
	class PaintOrEraserButton extends DesignedComponents.ToggleButton implements CompoundButton.OnCheckedChangeListener {
		public PaintOrEraserButton(Context context) {
			super(context);
			setTextOn(context.getString(R.string.paint_activity_painterase_button_in_paint_mode));
			setTextOff(context.getString(R.string.paint_activity_painterase_button_in_eraser_mode));

			// The listener is registered before setChecked(true), so a change to checked here runs
			// onCheckedChanged and sets the paint-mode title and pen during onCreate.
			this.setOnCheckedChangeListener(this);
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			this.setChecked(true);
			setIconCenter(R.drawable.ic_menu_edit, R.drawable.ic_menu_eraser_mdpi);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked == true) {//描写モード
				setTitle(getString(R.string.paint_activity_title_in_paint_mode)
						+ getString(R.string.paint_activity_title_in_prefix));
				if (paintCanvas != null) {
					// Painting uses white and erasing uses Color.TRANSPARENT, so the paint layer
					// holds only white marks over transparency.
					paintCanvas.changePen(Color.WHITE);
				}
			}else {//消しゴムモード
				setTitle(getString(R.string.paint_activity_title_in_erasing_mode)
						+ getString(R.string.paint_activity_title_in_prefix));
				if (paintCanvas != null) {
					paintCanvas.changePen(Color.TRANSPARENT);
				}
			}
		}
	}//class PaintOrEraserButton

	/*-------------------------------------------
	 * 書き込みモードで、書き込む大きさを変更するボタン
	 *------------------------------------------*/
	class SizeSelection extends DesignedComponents.Button implements View.OnClickListener {
		/**
		 * Ordinal into Const.UserSelectableDrawingSize.values(); it starts at defaultSize and is
		 * kept in 0..length-1 by incrementIndex.
		 */
		int idx;
		OnSizeSelectedEventHandler handler;
		Paint pen;
		int curSize = 0;
		Context context;

		/*--------------------------------
		 *コンストラクタ
		 *-------------------------------*/
		public SizeSelection(Context context) {
			super(context);
			setText(R.string.paint_activity_size_select_button);
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			this.context = context;
			idx = 0;

			pen = new Paint();
			pen.setColor(Color.BLACK);
			pen.setAlpha(128);

			this.setOnClickListener(this);
			idx = Const.UserSelectableDrawingSize.defaultSize.ordinal();
			update();
		}

		/*-------------------------
		 *サイズ変更してcanvasに通知する
		 *------------------------*/
		public void update() {
			// Looks up the enum constant for idx and passes it to the handler; with no handler
			// yet, as in the constructor, it does nothing.
			Const.UserSelectableDrawingSize c = Const.UserSelectableDrawingSize.values()[idx];
			if (handler != null) {
				handler.OnSizeSelected(c);
			}
		}//public void update() {

		/*--------------------------
		 *サイズ選択リソースのインクリメント
		 *------------------------*/
		private void incrementIndex() {
			idx++;
			// Wraps to the first size after the last one; with three sizes, idx goes 0, 1, 2, 0.
			if (idx == Const.UserSelectableDrawingSize.values().length) {
				idx = 0;
			}
		}//private void incrementIndex() {

		/*----------------------------------
		 *ボタンが押されたとき（サイズ変更ボタンが押された
		 *@param View v 押されたViewimage
		 * ---------------------------------*/
		@Override
		public void onClick(View v) {
			incrementIndex();
			update();
		}

		/*---------------------------------
		 *ボタンの描写処理
		 *@param Canvas キャンバス
		 *--------------------------------*/
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int w = this.getWidth(), h = this.getHeight();
			
			int yAdditionalOffset = DesignedComponents.calcAddtionalOffset(h);
			
			//選択されている大きさのリソースを取得する
			Const.UserSelectableDrawingSize c = Const.UserSelectableDrawingSize.values()[idx];
			// The preview circle radius is floor(size*10/2.5), i.e. four times the size, so a size
			// of 5 draws a radius of 20, shifted down by the offset DesignedComponents works out
			// from the height.
			canvas.drawCircle( w / 2, h / 2 + yAdditionalOffset,(int)Math.floor(c.getSize()*10.0/2.5), pen);
			invalidate();
		}

		/*------------------------------------
		 *サイズ変更イベントのイベントハンドラセッタ
		 *@param OnSizeSelectedEventHandler h
		 *-----------------------------------*/
		public void setOnSizeSelectedEventHandler(OnSizeSelectedEventHandler h) {
			// Only one handler is kept; a later call replaces the earlier one.
			handler = h;
		}//public void setOnSizeSelectedEventHandler(OnSizeSelectedEventHandler h) {
	}//class SizeSelection extends Button implements OnClickListener
}//class PaintActivity
