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
	 * @param context
	 * @return
	 */
	public static boolean isEmpty(EditText context) {
		// A null EditText throws here; every method in this class expects non-null views.
		if (!StringUtils.isEmpty(context.getText().toString()))
			return false;

		return true;
	}

	/**
	 * 判断两个输入框内容是否相同
	 * 
	 * @param context1
	 * @param context2
	 * @return
	 */
	public static boolean isEqual(EditText context1, EditText context2) {
		// Exact comparison: "a " and "a" differ here, unlike isTrimEqual.
		if (context1.getText().toString().equals(context2.getText().toString()))
			return true;

		return false;
	}

	/**
	 * 判断两个输入框去掉空格后,内容是否相同
	 * 
	 * @param context1
	 * @param context2
	 * @return
	 */
	public static boolean isTrimEqual(EditText context1, EditText context2) {
		if (context1.getText().toString().trim()
				.equals(context2.getText().toString().trim()))
			return true;

		return false;
	}

	/**
	 * 清空输入框
	 * 
	 * @param context
	 */
	public static void Clean(EditText context) {
		context.setText("");
	}

	/**
	 * 判断输入框内容是否等于指定字符串
	 * 
	 * @param context1
	 * @param context2
	 * @return
	 */
	public static boolean isEqual(EditText context1, String context2) {
		// A null string gives false rather than throwing.
		if (context1.getText().toString().equals(context2))
			return true;

		return false;
	}
	
	/**
	 * 判断输入框内容去空格后是否等于指定字符串
	 * @param context1
	 * @param context2
	 * @return
	 */
	public static boolean isTrimEqual(EditText context1, String context2) {
		// Unlike the overload above, a null string throws here because trim is called on it.
		if (context1.getText().toString().trim().equals(context2.trim()))
			return true;

		return false;
	}
	/**
	 * 判断输入框内容是否等于文本框去空格后的内容
	 * 
	 * @param context1
	 * @param context2
	 * @return
	 */
	public static boolean isEqual(EditText context1, TextView context2) {
		// Only the TextView side is trimmed, so trailing spaces in the EditText make this false
		// even when isTrimEqual would be true.
		if (context1.getText().toString().equals(context2.getText().toString().trim()))
			return true;

		return false;
	}
	
	/**
	 * 判断输入框与文本框内容去空格后是否相同
	 * 
	 * @param context1
	 * @param context2
	 * @return
	 */
	public static boolean isTrimEqual(EditText context1, TextView context2) {
		if (context1.getText().toString().trim().equals(context2.getText().toString().trim()))
			return true;
		
		return false;
	}
	
	

}
