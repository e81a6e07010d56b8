package com.zenmelin.base.util;

import android.widget.EditText;
import android.widget.TextView;

/**
 * 文本输入框扩展工具类
 */
public class EditTextUtil {

	/**
	 * 是否为空字符串
	 * 
	 * @param editText
	 * @return
	 */
	public static boolean isEmpty(EditText editText) {
		// A null EditText throws here; every method in this class expects non-null views.
		if (!StringUtils.isEmpty(editText.getText().toString()))
			return false;

		return true;
	}

	/**
	 * 判断两个输入框内容是否相同
	 * 
	 * @param editText
	 * @param otherEditText
	 * @return
	 */
	public static boolean isEqual(EditText editText, EditText otherEditText) {
		// Exact comparison: "a " and "a" differ here, unlike isTrimEqual.
		if (editText.getText().toString().equals(otherEditText.getText().toString()))
			return true;

		return false;
	}

	/**
	 * 判断两个输入框去掉空格后,内容是否相同
	 * 
	 * @param editText
	 * @param otherEditText
	 * @return
	 */
	public static boolean isTrimEqual(EditText editText, EditText otherEditText) {
		if (editText.getText().toString().trim()
				.equals(otherEditText.getText().toString().trim()))
			return true;

		return false;
	}

	/**
	 * 清空输入框
	 * 
	 * @param editText
	 */
	public static void Clean(EditText editText) {
		editText.setText("");
	}

	/**
	 * 判断输入框内容是否等于指定字符串
	 * 
	 * @param editText
	 * @param text
	 * @return
	 */
	public static boolean isEqual(EditText editText, String text) {
		// A null string gives false rather than throwing.
		if (editText.getText().toString().equals(text))
			return true;

		return false;
	}
	
	/**
	 * 判断输入框内容去空格后是否等于指定字符串
	 * @param editText
	 * @param text
	 * @return
	 */
	public static boolean isTrimEqual(EditText editText, String text) {
		// Unlike the overload above, a null string throws here because trim is called on it.
		if (editText.getText().toString().trim().equals(text.trim()))
			return true;

		return false;
	}
	/**
	 * 判断输入框内容是否等于文本框去空格后的内容
	 * 
	 * @param editText
	 * @param textView
	 * @return
	 */
	public static boolean isEqual(EditText editText, TextView textView) {
		// Only the TextView side is trimmed, so trailing spaces in the EditText make this false
		// even when isTrimEqual would be true.
		if (editText.getText().toString().equals(textView.getText().toString().trim()))
			return true;

		return false;
	}
	
	/**
	 * 判断输入框与文本框内容去空格后是否相同
	 * 
	 * @param editText
	 * @param textView
	 * @return
	 */
	public static boolean isTrimEqual(EditText editText, TextView textView) {
		if (editText.getText().toString().trim().equals(textView.getText().toString().trim()))
			return true;
		
		return false;
	}
	
	

}
