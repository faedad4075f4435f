/*
 * Reads a whole file into memory through a 1 KB buffer and decodes it as UTF-8 only at the end, so
 * a multi-byte character split across reads stays intact.
 */
package com.tools.libproject.network;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtiliteies {

	/**
	 * 读取文件文本（UTF-8），失败时返回null
	 */
	public static String readFromFile(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
