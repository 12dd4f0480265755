package com.gmail.surfrider2.lib.polka.view;

/**
 * アイコンを登録できるクラス、インターフェースが備えるべきメソッドの定義。
 *
 */
public interface ableToSetIcon {
	/**
	 * アイコンを登録する
	 * @param iconCode アイコンのR.drawable.*の値。
	 */
	public void setIconCenter(Integer iconCode);
	
	//ユーティリティ定数
	/**
	 * アイコンのサイズ
	 */
	public final static int size = 12;
}
