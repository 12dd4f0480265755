/*
 * Turns the manifest's "productEdittion" meta-data entry and a debug flag into process-wide
 * feature switches. decide reads the entry, parses it into EDITION and sets BUILD_TYPE. It then
 * fills the debug flags by build type, and the feature flags, input-size cap and enabled
 * OutputColor types by edition. Every field is a mutable static, so decide must run before any of
 * them is read; until then booleans are false, ints 0 and the enums null. The edition block runs
 * second because two editions read BUILD_TYPE.
 */
package com.gmail.surfrider2.lib.polka.common.statics;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.gmail.surfrider2.lib.polka.beans.OutputColor;

/**
 * リリースやテストなどアプリの条件ごとに異なる設定を決める為のクラス
 *
 */
public class ProductDefinitions {

	public static boolean ENABLE_SHARE_BUTTON;

	public static boolean ENABLE_INPUT_FROM_GALLARY;
	public static boolean ENABLE_INPUT_FROM_CAMERA;
	public static boolean ENABLE_GENERATED_IMAGE_OUTPUT;

	public static boolean DISABLE_ADNETWORK;
	public static boolean DISABLE_STAMP_QRCODE;

	public static int STAMP_QRCODE_CONDITION_OF_MIN_SIZE;

	public enum ReleaseEditionType {
		ULTIMATE,
		TRIAL_ADVANCED,
		TRIAL,
		;
	}
	public static ReleaseEditionType EDITION;

	public enum BuildType {
		PRODUCT,
		DEBUG,
		;
	}
	public static BuildType BUILD_TYPE;





	public static boolean DEBUG_FORCE_IMAGING_PROCESS_IN_JAVA;
	public static boolean DEBUG_ENABLE_SAVE_MASK_IMAGE;
	public static boolean DEBUG_ENABLE_TIME_LOGGING;
	public static boolean DEBUG_ENABLE_POLKA_PROFILING;
	public static boolean DEBUG_ENABLE_VERBOSE_LOGGING;
	public static boolean ENABLE_GAUSSIAN_FILTER;
	public static int MAX_SIZE_OF_INPUT_IMAGE;
	/**
	 * 出力色の選択を有効にする場合はTRUEにする事
	 */
	public static boolean ENABLE_OUTPUT_COLOR_SELECTION = true;
	public static boolean ENABLE_DETAILED_FACE_SETTER = false;

	public static void decide(Application app, boolean isDebug) {
		String edtionString = null;
		// AndroidManifestユーザ定義値の取得
		try {
			PackageManager pkgmgr = app.getPackageManager();
			ApplicationInfo appinfo = pkgmgr.getApplicationInfo(
												app.getPackageName().toString(),
												PackageManager.GET_META_DATA);
			// The valueOf call that follows needs the exact constant name, such as "TRIAL"; if the
			// package lookup fails the string stays null and valueOf throws, and a missing
			// meta-data bundle throws here, so in either case decide stops before any flag is set.
			edtionString = appinfo.metaData.getString("productEdittion");
		} catch (PackageManager.NameNotFoundException e) {
		}  // end try

		// **************************************** リリース用エディション ************************************
		// "productEdittion" ユーザー定義値を読み込み
		EDITION = ReleaseEditionType.valueOf(edtionString);


		// **************************************** アプリケーション用ビルドタイプ ************************************
		BUILD_TYPE = (isDebug) ? BuildType.DEBUG : BuildType.PRODUCT;
		// Set to true for both build types and every edition.
		DEBUG_FORCE_IMAGING_PROCESS_IN_JAVA = true;

		switch (BUILD_TYPE) {
			case DEBUG:
					// デバッグ用の設定
					DEBUG_ENABLE_SAVE_MASK_IMAGE = true;
					DEBUG_ENABLE_TIME_LOGGING = true;

					// false && anything is false, so these two flags stay off whatever
					// POLKA_GENERATION_DEBUG holds.
					DEBUG_ENABLE_POLKA_PROFILING   = false && Const.POLKA_GENERATION_DEBUG;
					DEBUG_ENABLE_VERBOSE_LOGGING   = false && Const.POLKA_GENERATION_DEBUG;
					break;

			// **************************************** 最終版用ビルドの設定 ************************************
			case PRODUCT:
					// 最終製品用の設定
					DEBUG_ENABLE_SAVE_MASK_IMAGE = false;
					DEBUG_ENABLE_TIME_LOGGING = false;

					DEBUG_ENABLE_POLKA_PROFILING   = false;
					DEBUG_ENABLE_VERBOSE_LOGGING   = false;
					break;
			default:
					try {
						Log.d("ApplicationType", "不正なビルドタイプが指定されています。");
						throw new Exception();
					} catch (Exception e) {
						/* どれでもない場合 */
					}
					break;
		} // end ビルド毎の設定

		switch (EDITION) {
			case ULTIMATE:
					// **************************************** 通常版エディション機能制限 ********************************
					ENABLE_GENERATED_IMAGE_OUTPUT = true;
					ENABLE_SHARE_BUTTON = true;

					DISABLE_ADNETWORK = true;

					ENABLE_INPUT_FROM_GALLARY = true;
					ENABLE_INPUT_FROM_CAMERA = true;

					DISABLE_STAMP_QRCODE = true;
					/* 制限なし */
					STAMP_QRCODE_CONDITION_OF_MIN_SIZE = -1;

					// The conditional yields true for either value of the debug switch, so the
					// filter is on in every edition.
					ENABLE_GAUSSIAN_FILTER = Const.POLKA_GENERATION_DEBUG ? Const.POLKA_GENERATION_DEBUG : true;

					// Product of two dimensions: 921,600 here, 518,400 for TRIAL_ADVANCED and
					// 480,000 for TRIAL.
					MAX_SIZE_OF_INPUT_IMAGE = 1280 * 720;

					// setEnabled changes state on the enum constants themselves, so the choice is
					// shared by every user of OutputColor.Type.
					OutputColor.Type.SingleColor.setEnabled(true);
					OutputColor.Type.LinearGradient.setEnabled(true);
					OutputColor.Type.RadialGradient.setEnabled(true);
					break;
			case TRIAL_ADVANCED:
					// **************************************** ADVANCED版エディション機能制限 ********************************
					ENABLE_GENERATED_IMAGE_OUTPUT = true;
					ENABLE_SHARE_BUTTON = true;

					DISABLE_ADNETWORK = (BUILD_TYPE != BuildType.PRODUCT) ? true : false;
					// Replaces the value computed on the line above, so this edition ends with
					// DISABLE_ADNETWORK false in both build types.
					DISABLE_ADNETWORK = false;

					ENABLE_INPUT_FROM_GALLARY = true;
					ENABLE_INPUT_FROM_CAMERA = true;

					DISABLE_STAMP_QRCODE = true;
					// 800 / 2 is 400; TRIAL uses 700 / 2, which is 350, and ULTIMATE uses -1 for
					// no limit.
					STAMP_QRCODE_CONDITION_OF_MIN_SIZE = 800 / 2;

					ENABLE_GAUSSIAN_FILTER = Const.POLKA_GENERATION_DEBUG ? Const.POLKA_GENERATION_DEBUG : true;

					MAX_SIZE_OF_INPUT_IMAGE = 960 * 540;

					OutputColor.Type.SingleColor.setEnabled(true);
					OutputColor.Type.LinearGradient.setEnabled(true);
					OutputColor.Type.RadialGradient.setEnabled(true);

					break;
			case TRIAL:
					// **************************************** 試用版エディション機能制限 ********************************
					/* 生成された画像の保存 */
					ENABLE_GENERATED_IMAGE_OUTPUT = false;
					ENABLE_SHARE_BUTTON = true;

					// The ad network is disabled only in a DEBUG build.
					DISABLE_ADNETWORK = (BUILD_TYPE != BuildType.PRODUCT) ? true : false;

					ENABLE_INPUT_FROM_GALLARY = true;
					ENABLE_INPUT_FROM_CAMERA = true;

					DISABLE_STAMP_QRCODE = false;
					STAMP_QRCODE_CONDITION_OF_MIN_SIZE = 700 / 2;

					ENABLE_GAUSSIAN_FILTER = Const.POLKA_GENERATION_DEBUG ? Const.POLKA_GENERATION_DEBUG : true;

					MAX_SIZE_OF_INPUT_IMAGE = 800 * 600;

					OutputColor.Type.SingleColor.setEnabled(true);
					// Both gradient types follow the debug switch, so while it is false this
					// edition offers only SingleColor output.
					OutputColor.Type.LinearGradient.setEnabled(Const.POLKA_GENERATION_DEBUG);
					OutputColor.Type.RadialGradient.setEnabled(Const.POLKA_GENERATION_DEBUG);
					break;
			default:
					try {
						Log.d("ApplicationType", "不正なアプリケーションタイプが指定されています。");
						throw new Exception();
					} catch (Exception e) {
						/* どれでもない場合 */
					}
					break;
		}

	}  // end decide()

}
