/*
 * Holds app-wide constants and small static helpers: one Random seeded from the clock at class
 * load, a reflection lookup that maps a short name to an Activity class under the app's activities
 * package, heap readouts, and logging wrappers. Each LogX method goes through getLogTag, which
 * reads the caller's stack frame so that the tag names the class, method and line that logged.
 * APP_NAME_SHORT is a mutable static with no value here and must be assigned before logging, or
 * each tag starts with "[null]".
 */
package com.gmail.surfrider2.lib.polka.common.statics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.gmail.surfrider2.lib.polka.beans.OutputColor;

import java.util.Random;

/**
 * 各種定数,汎用Enumなどを定義するクラス
 *
 */
public class Const {

	/**
	 * Compile-time switch read by ProductDefinitions.decide; while it is false, the TRIAL edition
	 * disables both gradient output types.
	 */
	public static final boolean POLKA_GENERATION_DEBUG = false;

	/** ログタグに付けるアプリ名の略称 */
	public static String APP_NAME_SHORT;

	public static final int DESIDING_POINTS_OF_LINE_OVER_ESTIMATION = 50;

	/** 出力色のデフォルト値 */
	public static final int DEFAULT_OUTPUT_COLOR = -1;


	/**
	 * 空きメモリーを返す
	 * @return
	 */
	public static int getFreeMemory(){
		return (int) Runtime.getRuntime().freeMemory() ;
	}


	/** SDK_INT(API)レベル */
	public static final int SDK_VERSION = Build.VERSION.SDK_INT;


	private static Random rnd = new Random();
	static{
		/*
		 * 現在日時をシードとして乱数の初期化
		 */
		long seed = System.currentTimeMillis();
		// Seeding with the millisecond clock means two runs started in the same millisecond
		// produce identical sequences, and every caller of getRnd draws from this one generator.
		rnd.setSeed(seed);
	}
	public static Random getRnd(){
		return rnd;
	}


	/* パッケージ名.activities.クラス名 のActivityクラスを取得 */
	public static Class<? extends Activity> getActivityClass(Context con, String className) {
        /* 取得結果 */
        Class<? extends Activity> ret = null;
        // Builds "<package>.activities.<className>"; for package "p.q" and className "Home" it
        // loads "p.q.activities.Home". The cast is unchecked, so a class found there that is not
        // an Activity still comes back without error here.
        try {
                /* アプリケーションパッケージ名.activities.クラス名 */
                StringBuilder fqdn = new StringBuilder();
                fqdn.append(con.getApplicationContext().getPackageName());
                fqdn.append(".activities.");
                fqdn.append(className);
                /* Class取得 */
                ret = (Class<? extends Activity>) Class.forName(fqdn.toString());
        } catch (ClassNotFoundException e) {
        	// A missing class is swallowed and ret stays null, so callers must check for null.
        	;
        }
        return ret;
	}


	/**
	 * アプリが現在占有しているメモリを出力する
	 */
	public static void showMemUsage() {

		//実行環境の情報を取得します
		Runtime runtime = Runtime.getRuntime();

		// Each value is divided by 1024 before the int cast, giving kilobytes; the used figure is
		// total minus free at the moment of its own call.
		Log.v( "Runtime" , "totalMemory[KB] = " + (int) (runtime.totalMemory()  /1024 ) ) ;        // アプリの合計ヒープサイズを出力します
		Log.v( "Runtime" , "freeMemory[KB]  = " + (int) (runtime.freeMemory()   /1024 ) ) ;        // アプリの空きヒープサイズを出力します
		Log.v( "Runtime" , "usedMemory[KB]  = " + (int) ((runtime.totalMemory() - runtime.freeMemory()) /1024 ) ) ;        // usedMemory:現在のメモリ使用量（利用中のサイズ）
		Log.v( "Runtime" , "maxMemory[KB]   = " + (int) (runtime.maxMemory()    /1024 ) ) ;        // アプリに割り当てられた最大ヒープサイズを出力します
	}



	/** 出力画像サイズカテゴリー */
	public enum OutputQuality {
		High, Low, DontCare,
	}

	public final static String ADDELUXE_SITE_ID = "YOUR_ADDELUXE_SITE_ID";
	public final static int I_MOBILE_MEDIA_ID = 55988;
	public final static int I_MOBILE_SPOT_ID = 107444;


	public static class UserInterfaseSettings {
		public static final boolean ENABLE_NEGATIVE_MASKING_INK_COLOR = false;


		public final static int BACKGROUND_COLOR = Color.argb(255, 255, 192, 224);


		public static final float BUTTON_TEXT_SIZE = 12f;
		public static final int BUTTON_WIDTH = 90;
		public static final int BUTTON_HEIGHT = 90;

		public static final float COLOR_SELECT_BUTTON_TEXT_SIZE = 15f;
		public static final int COLOR_SELECT_BUTTON_WIDTH = 180;
		public static final int COLOR_SELECT_BUTTON_HEIGHT = 180;

		public static final int BUTTON_TEXT_COLOR = Color.WHITE;
		/**
		 * LightingColorFilter multiplies RGB by the first color and adds the second, so
		 * multiplying by black and adding red paints each icon solid red while keeping its alpha.
		 */
		public static final LightingColorFilter BUTTON_ICON_FILTER =
				new LightingColorFilter(Color.BLACK, Color.RED);

		public static final int DEFAULT_OUTPUT_COLOR1 = Color.BLUE;
		public static final int DEFAULT_OUTPUT_COLOR2 = 0xFF00AAFF;

		public static final UserSelectableColors MASKING_INK_COLOR = UserSelectableColors.GREEN;

		public static final int UNDO_LIMIT = 9;

		public static final OutputColor.Type DEFAULT_OUTPUT_COLOR_TYPE = OutputColor.Type.LinearGradient;


	}


	/************************* 生成画像描画設定 **********************************/

	/**
	 * ユーザインターフェース色定義用
	 *
	 */
	public enum UserSelectableColors {
		WHITE (Color.WHITE          ),
		BLACK (Color.BLACK          ),
		RED   (Color.RED            ),
		GREEN (Color.GREEN          ),
		BLUE  (Color.BLUE           ),
		YELLOW(Color.YELLOW         ),
		;
		private int color;
		private Paint pen;

		/**
		 * Each constant builds its Paint once, and getColorPen hands out that same object, so
		 * changing it changes it for every caller.
		 */
		private UserSelectableColors(int val) {
			this.color = val;
			pen = new Paint();
			// A multiply with no add tints whatever is drawn: for RED only the red channel of the
			// source survives.
			pen.setColorFilter(new LightingColorFilter(val, 0));
			pen.setColor(val);
			// setAlpha comes after setColor because setColor also sets alpha from the color's top
			// byte and would overwrite an earlier setAlpha; 144 of 255 is about 56% opacity.
			pen.setAlpha(144);
		}

		public int getColorInt() {
			return color;
		}
		public Paint getColorPen() {
			return pen;
		}
	}

	/** マスクレイヤーの画素値 */
	public static final int MASK_LAYER_BLACK_BYTE = 0;
	public static final int MASK_LAYER_CIRCLED_BYTE = 0x80808080;
	public static final int MASK_LAYER_MARKED_BYTE = -1;

	/**
	 * ポルカ・ドットのサイズ
	 */
	public static final int POLKA_SIZE_DOT = 10;
	public static final int POLKA_SIZE_MIN = 90;
	public static final int POLKA_SIZE_MAX = 180;
	/** 顔・身体用のポルカサイズ */
	public static final int POLKA_SIZE_FACE = 420;
	public static final int POLKA_SIZE_BODY_MIN = 36;
	public static final int POLKA_SIZE_BODY_MAX = 180;
	/**
	 * ポルカサイズの微調整値
	 */
	public static final int POLKA_SIZE_ADJUSTMENT = -8;

	/** ファイル保存際の一時書き込み用ファイル名 */
	public static final String TEMP_INPUT_FILE_NAME  = "polka_input";
	public static final String TEMP_CACHE_POLKAD_IMAGE_PREFIX  = "polka_";
	public static final String TEMP_CACHE_MASK_NAME = "TEMP_MASK_IMAGE";

	public static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * FILL_PARENT is the older name for MATCH_PARENT and holds the same value, so FP and MP are
	 * interchangeable.
	 */
	public static final int FP = ViewGroup.LayoutParams.FILL_PARENT;

	/**
	 * ユーザが選択できる描画サイズ
	 */
	public enum UserSelectableDrawingSize {
		SMALL  (1),
		SMALLER(2),
		MEDIUM (3.5),
		LARGE  (5),
		;

		 private UserSelectableDrawingSize(double size) {
			this.size = size;
		}

		double size;
		public double getSize() {
			return size;
		}

		public static UserSelectableDrawingSize defaultSize = SMALLER;
	}

	/*******************************
	 *	Debug用ログ出力ヘルパーたち
	 *******************************/

	private static String getLogTag() {
		// Index 4 relies on a fixed call depth, getLogTag called from a LogX method called from
		// the code being logged; reaching getLogTag by any other path, or adding a wrapper, shifts
		// the frame and the tag names the wrong caller.
		final StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
		String className = ste.getClassName();
		className = className.substring(className.lastIndexOf(".") + 1);

		String methodName = ste.getMethodName();
		int lineNum = ste.getLineNumber();
		return "[" + APP_NAME_SHORT + "]" + className + "."+ methodName + ":" + lineNum;
	}

	public static void LogE(String tag, String value) {
		Log.e(getLogTag() + "|" + tag, value);
	}
	public static void LogW(String tag, String value) {
		Log.w(getLogTag() + "|" + tag, value);
	}
	public static void LogI(String tag, String value) {
		Log.i(getLogTag() + "|" + tag, value);
	}
	public static void LogD(String tag, String value) {
		Log.d(getLogTag() + "|" + tag, value);
	}
	public static void LogV(String tag, String value) {
		Log.v(getLogTag() + "|" + tag, value);
	}

}
