/*
 * Two text helpers: one reads an asset file as UTF-8 lines, the other removes control whitespace.
 */
package com.tools.libproject.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileData {

	/**
	 * assets下文本文件内容，读取失败时返回空串
	 */
	public static String getFromAssets(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line;
			// readLine drops both \r\n and \n endings, so each line in the result, the last one
			// included, ends with a single \n.
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 去掉换行、回车和制表符，得到单行文本
	 */
	public static String FormatString(String str) {
		// Example: "a\r\nb\tc" becomes "abc"; spaces stay.
		return str.replaceAll("[\r\n\t]", "");
	}
}
