/*
 * Parses a URL-encoded JSON text into a JSONObject once, at construction, and then serves typed
 * lookups by key. Each getter swallows any failure (a missing key, a wrong type or a null
 * jsonObject) and returns a fixed default: an empty string, null or zero.
 */
package com.tools.libproject.data;

import android.util.Log;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JJJson {
	private JSONObject jsonObject = null; 

	public JJJson(String JsonStr) {
		JSONTokener jsonParser;
		try {
			// The input is URL-decoded as UTF-8 before parsing, so a literal '+' in the text
			// becomes a space.
			jsonParser = new JSONTokener(URLDecoder.decode(JsonStr,"UTF-8"));

			// A top-level JSON array makes this cast fail; the error is only logged and jsonObject
			// stays null.
			jsonObject = (JSONObject) jsonParser.nextValue();
		} catch (Exception e) {
			Log.e("JsonError", e.toString());
		}

	}

	public JJJson(String JsonStr,String [][]kayarry){
	}




	public String JsonString(String Key) {
		String tmp = "";
		try {
			tmp = jsonObject.getString(Key);
		} catch (Exception e) {

		}
		return tmp;
	}

	public Boolean JsonBoolean(String Key) {
		// The result is boxed so that a failed lookup yields null rather than false.
		Boolean tmp = null;
		try {
			tmp = jsonObject.getBoolean(Key);
		} catch (Exception e) {

		}
		return tmp;
	}

	public int JsonInt(String Key) {
		int tmp = 0;
		try {
			tmp = jsonObject.getInt(Key);
		} catch (Exception e) {

		}
		return tmp;
	}

	public long JsonLong(String Key) {
		long tmp = 0;
		try {
			tmp = jsonObject.getLong(Key);
		} catch (Exception e) {

		}
		return tmp;
	}

	public double JsonDouble(String Key) {
		double tmp = 0;
		try {
			tmp = jsonObject.getDouble(Key);
		} catch (Exception e) {

		}
		return tmp;
	}
}
