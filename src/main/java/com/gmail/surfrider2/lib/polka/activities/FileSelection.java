/*
 * Start screen that takes an input image and passes it on to the paint screen. onCreate first
 * deletes the previous mask file and clears the face point and fitter in the shared
 * ApplicationContext. It then builds a menu with gallery and camera buttons, as the product flags
 * allow, plus a QR code, its label and an exit button. A chosen image returns through
 * onActivityResult, which resolves its URI, checks that it loads as a bitmap and stores the URI in
 * the shared context. It then starts the paint activity, or shows a toast if loading failed; a
 * launch intent that already carries an image takes the same path.
 */
package com.gmail.surfrider2.lib.polka.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.surfrider2.andUtil.image.ImageUtil;
import com.gmail.surfrider2.lib.polka.R;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.common.statics.Const;
import com.gmail.surfrider2.lib.polka.common.statics.ProductDefinitions;
import com.gmail.surfrider2.lib.polka.util.Animations;
import com.gmail.surfrider2.lib.polka.util.fileIO.ImageFileManager;
import com.gmail.surfrider2.lib.polka.view.DesignedComponents;
import com.gmail.surfrider2.lib.polka.view.FamousDrawer;

/**
 *   入力画像をギャラリ・カメラから選択する，起動画面です。
 */
public class FileSelection extends Activity
{
	/**
	 * Shared ApplicationContext singleton, assigned in onCreate before onCreate can call
	 * onActivityResult, which records the input URI in it.
	 */
	private ApplicationContext context;
	/**
	 *   前回の編集で残った一時マスク画像と顔・フィッタ情報を消去します。
	 */
	private void cleanUp(ApplicationContext context)
	{
		// The mask file is deleted only when it exists in the cache, so a first run with no
		// previous edit skips the delete.
		if(ImageFileManager.isExistOnCache(this, Const.TEMP_CACHE_MASK_NAME))
		{
			ImageFileManager.deleteImageOnCache(this, Const.TEMP_CACHE_MASK_NAME);
		}

	    // With both set to null in the shared context, the next image starts without the face
	    // point and fitter of the previous one.
	    context.setFacePoint(null);
	    context.setFitter(null);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored without any message. Only the gallery and camera
		// request codes are handled, and onCreate reuses the gallery code for launch intents.
		if(resultCode == RESULT_OK)
		{
			// 画像選択の結果
			if(requestCode == ImageUtil.REQUEST_GALLERY || requestCode == ImageUtil.REQUEST_CAMERA)
			{
				Uri uri = null;

				// A stream extra on the given intent (a share, passed on by onCreate) takes
				// precedence over its data. If there are no extras or no stream, the exception
				// leaves uri null and the data is used instead.
				try
				{
					// 外部からのIntentで受け付ける場合
					Object uriInner =  data.getExtras().get(android.content.Intent.EXTRA_STREAM);
					// When the stream extra is missing, uriInner is null and toString throws, so
					// results without that extra also print a stack trace before falling back to
					// the data.
					uri = Uri.parse(uriInner.toString());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				if (uri == null) {
					uri = data.getData();
				}
				// The bitmap is only checked and logged here; this screen passes on the URI
				// through the shared context, not the bitmap.
				Bitmap image = ImageFileManager.loadImageFromUri(this, uri);
				// The URI is stored before the check below, so after a failed load the context
				// still holds that URI, or null.
				context.setInputFile(uri);

				if (image != null)
				{
					Const.LogD("InputImage Size", "(" + image.getWidth() +  ", " + image.getHeight() +  ")");
				}

				// A bitmap whose getConfig() is null, as Android returns for pixel formats outside
				// the public Bitmap.Config values, counts as a failed load, like a null bitmap or
				// URI.
				if( image == null || image.getConfig() == null || uri == null)
				{
					Toast.makeText(this, R.string.file_selection_menu_fail_load_image, Toast.LENGTH_LONG).show();
				}
				else
				{
					Intent intent = new Intent(this.getApplicationContext(), Const.getActivityClass(this, "PaintActivity"));
			    	startActivity(intent);
			    	Animations.fadeFroward(this);
				}
			}
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The ULTIMATE edition uses app_name_long_plus as its title; every other edition uses
        // app_name_long.
        if(ProductDefinitions.EDITION == ProductDefinitions.ReleaseEditionType.ULTIMATE)
        {
        	this.setTitle(R.string.app_name_long_plus);
        }
        else
        {
            this.setTitle(R.string.app_name_long);
        }

        context = ApplicationContext.getInstance();
        // Cleanup runs on each creation, including recreation from saved state, and before any
        // launch image is handled below.
        this.cleanUp(context);
        Const.showMemUsage();

        Intent intent = this.getIntent();
        
        // An intent carrying data or any extras is treated as an already chosen image, once: a
        // screen recreated from saved state does not open it again. The menu is still built, so
        // leaving the paint screen returns here.
        if (savedInstanceState == null && (intent.getData() != null || intent.getExtras() != null))
        {
        	/** 画像付きで起動された場合は，画像読み込み処理に直接飛ぶ。
			 */
        	this.onActivityResult(ImageUtil.REQUEST_GALLERY, RESULT_OK, intent);
        }

        // FamousDrawer paints the background pattern first, so the layout's own drawing from
        // super.onDraw lands on top of it.
        RelativeLayout topLayout = new RelativeLayout(this){
			@Override
			protected void onDraw(Canvas canvas)
			{
				FamousDrawer.drawPolkaBackground(canvas);
				super.onDraw(canvas);
			}
		};
		topLayout.setPadding(10, 5, 10, 5);
		topLayout.setBackgroundColor(Const.UserInterfaseSettings.BACKGROUND_COLOR);

		LinearLayout menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		// Each input button is added only when its product flag is on; with both flags off, the
		// menu stays empty.
		if (ProductDefinitions.ENABLE_INPUT_FROM_GALLARY)
		{
			Button btFromGallery = new DesignedComponents.Button(this);
			btFromGallery.setText(R.string.file_selection_menu_from_garally);
			btFromGallery.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	        Drawable dr = getResources().getDrawable(R.drawable.ic_menu_archive);
	        // setCompoundDrawables uses the drawable's existing bounds, so they are set to the
	        // intrinsic size first, or the icon would not show.
	        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
	        btFromGallery.setCompoundDrawables(dr, null, null, null);

			class FromLocalOnClickListener implements View.OnClickListener
			{
				@Override
				public void onClick(View v)
				{
					ImageUtil.launchIntentSelectingPhoto(FileSelection.this);
					Animations.fadeFroward(FileSelection.this);
				}
			}
			btFromGallery.setOnClickListener(new FromLocalOnClickListener());

			menuLayout.addView(btFromGallery);
		}
		if (ProductDefinitions.ENABLE_INPUT_FROM_CAMERA)
		{
			Button btFromCamera = new DesignedComponents.Button(this);
			btFromCamera.setText(R.string.file_selection_menu_from_camera);
			btFromCamera.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	        Drawable dr = getResources().getDrawable(R.drawable.ic_menu_camera);
	        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
	        btFromCamera.setCompoundDrawables(dr, null, null, null);


			class FromCameraOnClickListener implements View.OnClickListener
			{

				/**
				 * The listener keeps the activity it is given and opens the camera from it,
				 * passing Const.TEMP_INPUT_FILE_NAME as the file name.
				 */
				FromCameraOnClickListener(Activity _activity)
				{
					activity = _activity;
				}

				Activity activity;
				@Override
				public void onClick(View v)
				{
					ImageUtil.launchIntentCamera(activity, Const.TEMP_INPUT_FILE_NAME);
					// The transition is overridden on the enclosing FileSelection, not through the
					// stored activity; the gallery button uses the fade animation instead.
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				}
			}
			btFromCamera.setOnClickListener(new FromCameraOnClickListener(this));

			menuLayout.addView(btFromCamera);
		}


		ImageView qrcode = new ImageView(this);
		qrcode.setScaleType(ImageView.ScaleType.FIT_CENTER);
		qrcode.setAdjustViewBounds(false);
		qrcode.setImageDrawable(getResources().getDrawable(R.drawable.qr_code_transparent));
		// This id, together with the exit button's id 1, lets the ABOVE rules below place the
		// label over the QR code and the QR code over the exit button.
		qrcode.setId(2);

		Button btCanceled = new DesignedComponents.Button(this);
		btCanceled.setText(R.string.file_selection_menu_exit);


		btCanceled.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// アクティビティ終了する.
				FileSelection.this.finish();
				Animations.fadeBack(FileSelection.this);
			}
		});
		btCanceled.setId(1);

		RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		topLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		setContentView(topLayout, topLayoutParams);

		RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The menu fills the whole layout in both directions; the exit button, QR code and label
		// are added after it, so they are drawn over it where they overlap.
		menuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		topLayout.addView(menuLayout, menuLayoutParams);

		RelativeLayout.LayoutParams btCanceledParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btCanceledParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		topLayout.addView(btCanceled, btCanceledParams);

		RelativeLayout.LayoutParams qrcodeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		qrcodeParams.addRule(RelativeLayout.ABOVE,btCanceled.getId());
		qrcodeParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		topLayout.addView(qrcode, qrcodeParams);

		TextView label = new TextView(this);
		label.setText(R.string.file_selection_qrcode_message);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.ABOVE, qrcode.getId());
		labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		topLayout.addView(label, labelParams);
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The key code is read from the event rather than from the keyCode argument. Back finishes
		// the screen with the fade-back animation, and every key, Back included, is still passed
		// on to the superclass.
		int action = event.getKeyCode();

		switch (action)
		{
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			Animations.fadeBack(this);
			break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
