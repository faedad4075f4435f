/*
 * True only for a non-null string of length one or more; whitespace counts as content.
 */
package com.tools.libproject.network;

public class TextUtil {

	/**
	 * 非空且有内容
	 */
	public static boolean isValidate(String str) {
		return str != null && str.length() > 0;
	}
}
