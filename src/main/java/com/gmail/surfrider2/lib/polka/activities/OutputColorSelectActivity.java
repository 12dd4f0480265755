/*
 * Lets the user choose how the output color is drawn: a single color, a linear gradient or a
 * radial gradient, with an optional blur. onCreate shows the input image as the background and
 * builds the type spinner, the color buttons, the swap buttons, the blur checkbox and the finish
 * button. Last, it loads the saved color from the user settings through initCurrentColor. Every
 * handler edits the shared currentColor in place and then calls setBackground to repaint the
 * preview panel for the current type. initCurrentColor also picks which panel sits in layoutBase,
 * and the finish button writes currentColor back to the settings and saves them.
 */
package com.gmail.surfrider2.lib.polka.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.gmail.surfrider2.andUtil.ui.dialog.ColorPickerDialog;
import com.gmail.surfrider2.andUtil.ui.dialog.ColorPickerDialog.OnColorChangedListener;
import com.gmail.surfrider2.lib.polka.R;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.beans.OutputColor;
import com.gmail.surfrider2.lib.polka.beans.OutputColor.Type;
import com.gmail.surfrider2.lib.polka.common.UserSettings;
import com.gmail.surfrider2.lib.polka.common.statics.Const;
import com.gmail.surfrider2.lib.polka.common.statics.ProductDefinitions;
import com.gmail.surfrider2.lib.polka.util.fileIO.ImageFileManager;
import com.gmail.surfrider2.lib.polka.view.DesignedComponents;
import com.gmail.surfrider2.lib.polka.view.MySpinner;
import com.gmail.surfrider2.lib.polka.view.MySpinner.Column;
import com.gmail.surfrider2.lib.polka.view.PaintableRelativeLayout;
import com.gmail.surfrider2.lib.polka.view.PromoteDialog;
import com.gmail.surfrider2.lib.polka.view.buttons.ColorPickButton;

public class OutputColorSelectActivity extends Activity {
	
	/**
	 * Dialog id passed to showDialog. onCreateDialog maps it to the promote dialog.
	 */
	protected static final int DIALOG_ID_PROMOTE = -6715290;
	protected static final Type[] mainSpinString =
			Type.values();
	
	/**
	 * Root view. It holds the loaded input image as its background, and every other area is added
	 * to it.
	 */
	protected RelativeLayout topLayout;
	protected MySpinner<ColorTypeColumn> mainSpin;
	protected ColorPickButton btSingleColor;
	protected ColorPickButton btLinearGradientColor1;
	protected ColorPickButton btLinearGradientColor2;
	/**
	 * There is one preview panel per color type. changeCurrentLayout attaches only one of them to
	 * layoutBase at a time.
	 */
	protected PaintableRelativeLayout layoutSingleColor;
	protected PaintableRelativeLayout layoutLinearGradient;
	protected PaintableRelativeLayout layoutRadialGradient;
	protected PaintableRelativeLayout layoutBitmapMask;
	protected ColorPickButton btRadialGradientColor1;
	protected ColorPickButton btRadialGradientColor2;
	/**
	 * Middle area that holds whichever type panel is current. It is emptied and refilled on every
	 * type change.
	 */
	protected RelativeLayout layoutBase;
	
	/**
	 * Color being edited. Every spinner, button and checkbox handler reads and changes this one
	 * object, and the finish button saves it.
	 */
	protected OutputColor currentColor;
	protected Drawable currentColorDrawable;
	protected CheckBox gaussianFilterCheckBox;
	
	/**
	 * Old managed-dialog hook. showDialog calls it the first time an id is shown. It returns the
	 * promote dialog for DIALOG_ID_PROMOTE and null for any other id.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_PROMOTE:
			dialog = PromoteDialog.createDialog(this);
			break;

		default:
			break;
		}

		return dialog;
	}

	/**
	 * Empties layoutBase before adding the new panel. A view that still has a parent cannot be
	 * added again, so re-selecting the same type would fail without the removeAllViews call.
	 */
	private void changeCurrentLayout(RelativeLayout newLayout) {
		layoutBase.removeAllViews();
		
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutBase.addView(newLayout, params);
		layoutBase.invalidate();
	}

	/**
	 * Makes color the current color and repaints its panel. When the blur feature flag is off, it
	 * forces blur off and resets the color through setSingleColor with its first color. The
	 * checkbox is then synced to isBlur(). CompoundButton runs its listener only when the checked
	 * state actually changes.
	 */
	private void initCurrentColor(OutputColor color) {
		currentColor = color;
		setBackground(color);
		if(!ProductDefinitions.ENABLE_GAUSSIAN_FILTER) {
			color.disableBlur();
			color.setSingleColor(color.getColor1());
		}
		
		gaussianFilterCheckBox.setChecked(color.isBlur());
		
		// Shows the panel for the type and loads the stored colors into its buttons. A type not
		// listed here leaves the shown panel and buttons as they were.
		switch (color.getType()) {
		case LinearGradient:
			initLinearGradient(color);
			break;
		case RadialGradient:
			initRadialGradient(color);
			break;
		case SingleColor:
			initSingleColor(color);
			break;
		
		}
	}
	
	/**
	 * Left button shows color1 and right button shows color2, matching how the gradient pickers
	 * write them back.
	 */
	private void initLinearGradient(OutputColor color) {
		changeCurrentLayout(layoutLinearGradient);
		
		btLinearGradientColor1.changeColor(color.getColor1());
		btLinearGradientColor2.changeColor(color.getColor2());
	}
	
	private void initRadialGradient(OutputColor color) {
		changeCurrentLayout(layoutRadialGradient);
		
		btRadialGradientColor1.changeColor(color.getColor1());
		btRadialGradientColor2.changeColor(color.getColor2());	}
		
	
	/**
	 * A single color keeps its value in color1, which is also what the single-color picker is
	 * seeded with.
	 */
	private void initSingleColor(OutputColor color) {
		changeCurrentLayout(layoutSingleColor);
		
		btSingleColor.changeColor(color.getColor1());
	}
	
	
	/**
	 * Builds every view in dependency order. View ids are set before the RelativeLayout rules that
	 * refer to them, and the saved color is loaded only after all buttons, panels and the checkbox
	 * exist, because initCurrentColor touches all of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//背景画像の読み込み
		Uri u = ApplicationContext.getInstance().getInputFile();
		// Reads the image chosen earlier, whose Uri is kept in the ApplicationContext singleton,
		// so the preview sits on top of it.
		Bitmap srcImage = ImageFileManager.loadImageFromUri(this, u);

		//コンテンツレイアウトをセット
		topLayout = new RelativeLayout(this);
		topLayout.setBackgroundDrawable(new BitmapDrawable(srcImage));
		setContentView(topLayout);

		
		//カラー選択スピナーを初期化
		TextView mainLabel;
		{
			mainLabel = new TextView(this);
			mainLabel.setText(R.string.output_color_selection_title);

			// Columns are added in the order SingleColor, LinearGradient, RadialGradient. That
			// order must match the Type declaration order, because the spinner is later selected
			// by ordinal and the locked types fall back to position 0.
			mainSpin = new MySpinner<ColorTypeColumn>(this);
			mainSpin.setPrompt(getString(R.string.output_color_selection_spin_title));
			
			mainSpin.addColumn(new ColorTypeColumn(Type.SingleColor) {

				@Override
				public void onSelected() {
					currentColor.setType(Type.SingleColor);
					initCurrentColor(currentColor);
				}

			});
			
			mainSpin.addColumn(new ColorTypeColumn(Type.LinearGradient) {

				@Override
				public void onSelected() {
					// A locked type is not applied. The spinner snaps back to position 0 and the
					// promote dialog opens, so currentColor keeps its previous type.
					if(!Type.LinearGradient.isEnabled()) {
						mainSpin.setSelection(0);
						showDialog(DIALOG_ID_PROMOTE);
					}
					else {
						currentColor.setType(Type.LinearGradient);
						initCurrentColor(currentColor);
					}
				}

			});
			
			mainSpin.addColumn(new ColorTypeColumn(Type.RadialGradient) {

				@Override
				public void onSelected() {
					if(!Type.RadialGradient.isEnabled()) {
						mainSpin.setSelection(0);
						showDialog(DIALOG_ID_PROMOTE);
					}
					else {
						currentColor.setType(Type.RadialGradient);
						initCurrentColor(currentColor);
					}
				}
				
			});
			
			// Looks up the column object at the chosen position through the adapter and lets that
			// column apply its type. The type logic therefore lives in each column's onSelected.
			mainSpin.setOnItemSelectedListener(new OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					Spinner spinner = (Spinner) parent;
					ColorTypeColumn selectedColumn = (ColorTypeColumn) spinner.getAdapter().getItem(position);
					selectedColumn.onSelected();
					
				}

				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});

		}
		
		//単色カラー選択ボタンを初期化
		{
			btSingleColor = new ColorPickButton(this);
			// Each color button opens a picker seeded with the matching stored color. On confirm
			// it updates the button swatch, the model and the preview, in that order.
			btSingleColor.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(View v) {
					ColorPickerDialog picker = new ColorPickerDialog(OutputColorSelectActivity.this, new OnColorChangedListener() {
						
						public void colorChanged(int color) {
							btSingleColor.changeColor(color);
							currentColor.setSingleColor(color);
							setBackground(currentColor);
						}
					}, currentColor.getColor1());
					picker.show();
				}
			});
		}
		
		//線形グラデーションカラー選択ボタンを初期化
		{
			btLinearGradientColor1 = new ColorPickButton(this);
			btLinearGradientColor1.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(View v) {
					ColorPickerDialog picker = new ColorPickerDialog(OutputColorSelectActivity.this, new OnColorChangedListener() {
						
						public void colorChanged(int color) {
							btLinearGradientColor1.changeColor(color);
							// The other end of the gradient is read back from currentColor so only
							// one end changes. For example, with a red-to-blue gradient, picking
							// green here gives setLinearGradient(green, blue).
							currentColor.setLinearGradient(color, currentColor.getColor2());
							setBackground(currentColor);
						}
					}, currentColor.getColor1());
					picker.show();
				}
			});
			
			btLinearGradientColor2 = new ColorPickButton(this);
			btLinearGradientColor2.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(View v) {
					ColorPickerDialog picker = new ColorPickerDialog(OutputColorSelectActivity.this, new OnColorChangedListener() {
						
						public void colorChanged(int color) {
							btLinearGradientColor2.changeColor(color);
							// Mirror of the first button: color1 is kept and only color2 is
							// replaced.
							currentColor.setLinearGradient(currentColor.getColor1(), color);
							setBackground(currentColor);
						}
					}, currentColor.getColor2());
					picker.show();
				}
			});
			
		}
		
		//放射状グラデーションカラー選択ボタンを初期化
		{
			btRadialGradientColor1 = new ColorPickButton(this);
			btRadialGradientColor1.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(View v) {
					ColorPickerDialog picker = new ColorPickerDialog(OutputColorSelectActivity.this, new OnColorChangedListener() {
						
						public void colorChanged(int color) {
							btRadialGradientColor1.changeColor(color);
							// Same pattern as the linear buttons, applied through
							// setRadialGradient.
							currentColor.setRadialGradient(color, currentColor.getColor2());
							setBackground(currentColor);
						}
					}, currentColor.getColor1());
					picker.show();
				}
			});
			
			btRadialGradientColor2 = new ColorPickButton(this);
			btRadialGradientColor2.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(View v) {
					ColorPickerDialog picker = new ColorPickerDialog(OutputColorSelectActivity.this, new OnColorChangedListener() {
						
						public void colorChanged(int color) {
							btRadialGradientColor2.changeColor(color);
							currentColor.setRadialGradient(currentColor.getColor1(), color);
							setBackground(currentColor);
						}
					}, currentColor.getColor2());
					picker.show();
				}
			});
			
		}
		
		//色の入れ替えボタンを初期化
		OnClickListener listener = new OnClickListener() {
			
			// Shared by both swap buttons. After swapColor, initCurrentColor reloads the swatches,
			// so red/blue buttons become blue/red.
			public void onClick(View v) {
				currentColor.swapColor();
				initCurrentColor(currentColor);
			}
		};
		
		// Two separate swap buttons are built because a view can have only one parent, and each
		// gradient panel needs its own.
		DesignedComponents.Button btSwapL = new DesignedComponents.Button(this);
		btSwapL.setIconCenter(R.drawable.ic_menu_refresh);
		btSwapL.setOnClickListener(listener);
		btSwapL.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		btSwapL.setText(R.string.output_color_selection_swap_button_text);
		
		DesignedComponents.Button btSwapR = new DesignedComponents.Button(this);
		btSwapR.setIconCenter(R.drawable.ic_menu_refresh);
		btSwapR.setOnClickListener(listener);
		btSwapR.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		btSwapR.setText(R.string.output_color_selection_swap_button_text);

		//完了ボタンを初期化
		Button btPossitive = new DesignedComponents.Button(this);
		btPossitive.setText(R.string.output_color_selection_finish);
		// Stores currentColor in the user settings, saves them, and reports RESULT_OK to the
		// caller before closing.
		btPossitive.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				UserSettings us = ApplicationContext.getInstance().getUserSettings();
				us.setOutputColor(currentColor);
				us.saveSettings(OutputColorSelectActivity.this);
				setResult(RESULT_OK);
				finish();
			}
		});

		//チェックボックスを初期化
		{
			gaussianFilterCheckBox = new CheckBox(this);
			// The label and the listener are each chosen once from the blur flag. When the feature
			// is off, the label gets a suffix marking it as a paid feature.
			if (ProductDefinitions.ENABLE_GAUSSIAN_FILTER)
				gaussianFilterCheckBox.setText(getString(R.string.output_color_enable_gaussian_filter));
			else
				gaussianFilterCheckBox.setText(getString(R.string.output_color_enable_gaussian_filter)+"[有料版のみ]");
			
			if (ProductDefinitions.ENABLE_GAUSSIAN_FILTER)
				gaussianFilterCheckBox
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Toggles blur on the model and repaints so the preview follows
								// the checkbox at once.
								if (isChecked)
									currentColor.enableBlur();
								else
									currentColor.disableBlur();

								setBackground(currentColor);
							}
						});
			else
				gaussianFilterCheckBox
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// With the feature off, any check is undone at once and the
								// promote dialog is shown instead.
								gaussianFilterCheckBox.setChecked(false);
								showDialog(DIALOG_ID_PROMOTE);
							}
						});
		}
		
		//ViewにIDをセット
		mainLabel.setId(1);
		// Ids 1 to 4 are needed only as anchors for the BELOW rules. The swap buttons sit below
		// ids 2 and 3, and the spinner and checkbox stack below ids 1 and 4.
		btLinearGradientColor2.setId(2);
		btRadialGradientColor2.setId(3);
		mainSpin.setId(4);
		
		//色選択レイアウト(単色)を初期化
		{
			layoutSingleColor = new PaintableRelativeLayout(this);
			layoutSingleColor.setPadding(10, 5, 10, 5);
			
			RelativeLayout.LayoutParams btSingleParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The single color button is centered because it is the only control in this panel.
			btSingleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layoutSingleColor.addView(btSingleColor, btSingleParams);
		}
		
		//色選択レイアウト(線形グラデーション)を初期化
		{
			layoutLinearGradient = new PaintableRelativeLayout(this);
			layoutLinearGradient.setPadding(10, 5, 10, 5);
			
			LayoutParams btLinearGradient1Params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btLinearGradient1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			btLinearGradient1Params.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutLinearGradient.addView(btLinearGradientColor1, btLinearGradient1Params);
			
			LayoutParams btLinearGradient2Params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btLinearGradient2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btLinearGradient2Params.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutLinearGradient.addView(btLinearGradientColor2, btLinearGradient2Params);
			
			LayoutParams btSwapParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btSwapParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Places the swap button centered under the right-hand color button, found through id
			// 2.
			btSwapParams.addRule(RelativeLayout.BELOW, btLinearGradientColor2.getId());
			layoutLinearGradient.addView(btSwapL, btSwapParams);
		}
		
		//色選択レイアウト(放射グラデーション)を初期化
		{
			layoutRadialGradient = new PaintableRelativeLayout(this);
			// This panel uses twice the padding of the other panels.
			layoutRadialGradient.setPadding(20, 10, 20, 10);
			
			LayoutParams btRadialGradient1Params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btRadialGradient1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			btRadialGradient1Params.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutRadialGradient.addView(btRadialGradientColor1, btRadialGradient1Params);
			
			LayoutParams btRadialGradient2Params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btRadialGradient2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btRadialGradient2Params.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutRadialGradient.addView(btRadialGradientColor2, btRadialGradient2Params);
			
			LayoutParams btSwapParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btSwapParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			btSwapParams.addRule(RelativeLayout.BELOW, btRadialGradientColor2.getId());
			layoutRadialGradient.addView(btSwapR, btSwapParams);
		}
		
		//色選択レイアウト(ビットマスク)を初期化
		{
			layoutBitmapMask = new PaintableRelativeLayout(this);
		}
		
		//各種レイアウトを初期化
		RelativeLayout.LayoutParams params;
		// Three areas are used: a spinner bar at the top, the type panel filling the middle, and a
		// button bar at the bottom. Both bars use the shared UI background color.
		RelativeLayout spinRelative = new RelativeLayout(this);
		spinRelative.setPadding(10, 5, 10, 5);
		spinRelative.setBackgroundColor(Const.UserInterfaseSettings.BACKGROUND_COLOR);
		
		layoutBase = new RelativeLayout(this);
		layoutBase.setPadding(10, 5, 10, 5);
		
		RelativeLayout buttonRelative = new RelativeLayout(this);
		buttonRelative.setPadding(10, 5, 10, 5);
		buttonRelative.setBackgroundColor(Const.UserInterfaseSettings.BACKGROUND_COLOR);

		//レイアウトをtopLayoutに追加
		params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// layoutBase fills the whole screen and is added first. RelativeLayout draws later
		// children on top, so the top and bottom bars overlay the panel instead of being hidden by
		// it.
		topLayout.addView(layoutBase, params);
		
		params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topLayout.addView(spinRelative, params);
		
		params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		topLayout.addView(buttonRelative, params);

		//各種コンポーネントを各種レイアウトに追加
		params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		spinRelative.addView(mainLabel, params);
		
		params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, mainLabel.getId());
		spinRelative.addView(mainSpin, params);
		
		params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, mainSpin.getId());	
		spinRelative.addView(gaussianFilterCheckBox, params);
		
		params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The finish button is the only control in the bottom bar, centered horizontally.
		buttonRelative.addView(btPossitive, params);
		
		//色初期値を読み込み
		OutputColor color = ApplicationContext.getInstance().getUserSettings().getOutputColor();
		// Loads the saved color only now that every view it touches has been created.
		initCurrentColor(color);
		// Moves the spinner to the saved type using its ordinal. This relies on the column order
		// set when the columns were added.
		mainSpin.setSelection(color.getType().ordinal());

	}

	/**
	 * Returns true without adding any items, so the options menu has no entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}
	
	/**
	 * Asks the color for its drawable and paints it on the panel that matches its type. Any other
	 * type paints nothing.
	 */
	private void setBackground(OutputColor color) {
		Drawable bitmap = color.getDrawable();
		
		switch (color.getType()) {
		case LinearGradient:
			layoutLinearGradient.setBackground(bitmap);
			break;
			
		case RadialGradient:
			layoutRadialGradient.setBackground(bitmap);
			break;
			
		case SingleColor:
			layoutSingleColor.setBackground(bitmap);
			break;
		}
	}
	
	/**
	 * One spinner entry per color type. Each anonymous subclass supplies onSelected, and the label
	 * comes from the type's string resource.
	 */
	private abstract class ColorTypeColumn implements Column {
		
		OutputColor.Type type;
		
		public ColorTypeColumn(OutputColor.Type type) {
			this.type = type;
		}

		public abstract void onSelected();

		/**
		 * The spinner adapter can show an entry through toString, so this returns the same label
		 * as the UI string.
		 */
		@Override
		public String toString() {
			return toUserInterfaceString();
		}
		
		@Override
		public String toUserInterfaceString() {
			
			// A type that is not enabled gets a bracketed suffix after its name, marking it as a
			// paid feature.
			return 
				type.isEnabled()? getString(type.getResId()) : getString(type.getResId()) + "[有料版のみ]";
		}
		
		
	}

}
