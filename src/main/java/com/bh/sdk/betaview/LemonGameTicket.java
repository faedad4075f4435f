/*
 * Builds the signed JSON envelope the SDK sends and verifies the one that comes back. The cert, an
 * MD5 of app key, app secret and optional uid, both signs outgoing sdata and checks incoming
 * signatures, so the uid must be set before toJson or verification. sendTicket runs the round trip
 * on a new thread and returns a ticket holding the response fields.
 */
package com.bh.sdk.betaview;

import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON格式数据与移动游戏平台交互类
 * 
 */
public class LemonGameTicket {
	private static final String TAG = "LemonGameTicket";
	public String cert;
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	private int code;
	private String message;
	private String sData;
	private String sign;
	private Bundle params;
	private String uid ="";
	
	
	/**
	 * The cert is computed here without a uid and recomputed by setUid.
	 */
	public LemonGameTicket(){
		generateCert();
	}
	
	public void setUid(String uid){
		this.uid = uid;
		generateCert();
	}
	
	private void generateCert(){
		String cert_data = APP_KEY + APP_SECRET;
		if(null != uid && !uid.equals("")){
			cert_data += uid;
		}
		cert = LemonGameUtil.md5(cert_data);
	}
	
	public void setParams(Bundle params){
		this.params = params;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setSData(String sData) {
		this.sData = sData;
	}

	public String getSData() {
		return sData;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Produces {"data":{...},"plat":"android","sdk_version":...}; a null Bundle gives an empty
	 * data object, and a value JSONObject rejects is skipped with only a stack trace.
	 */
	private JSONObject paramToJsonData(Bundle params) {
		JSONObject jsonData = new JSONObject();
		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				try {
					jsonData.put(key, params.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		JSONObject data = new JSONObject();
		try {
			data.put("data",jsonData);
			data.put("plat", "android");
			data.put("sdk_version", LemonGame.SDK_VERSION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;

	}
	
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		JSONObject inner_jsonObject = paramToJsonData(this.params);
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("app_key", APP_KEY);
			// Signed and placed under ticket_sdata from the same object, so the hashed text
			// matches what is sent.
			jsonObject.put("ticket_sign", (LemonGameUtil.md5(cert + inner_jsonObject.toString())));
			jsonObject.put("ticket_sdata",inner_jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	public static String extractTicketSdata(String ticket){
		String smallstr = "";
		String bigstr = "";
		String tempstr = "";
		int small ,big ;
		smallstr = "\"ticket_sdata\":";
		bigstr = ",\"ticket_sign\":";
		// Takes the text between the first "ticket_sdata": and ,"ticket_sign": so it relies on
		// that key order with no spaces; for {"ticket_sdata":{"a":1},"ticket_sign":"x"} it returns
		// {"a":1}, and without the end marker big is -1 and substring throws.
		small = ticket.indexOf(smallstr)+smallstr.length();
		big = ticket.indexOf(bigstr);
		tempstr = ticket.substring(small, big);
		Log.i(TAG, "extractTicketSdata:"+tempstr);
		return tempstr;
	}

	/**
	 * 基本的请求接口(异步)
	 * 
	 * @param url
	 *            请求地址
	 * @param parameters
	 *            参数信息
	 * @param httpMethod
	 *            请求的方法
	 * @param listener
	 *            请求回调接口
	 */
	public static void sendTicket(final String url, final Bundle parameters,
			final String httpMethod, final LemonGame.ITicketRequestListener listener) {
		if(url.equals("")) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					LemonGameTicket ticket = new LemonGameTicket();
					if (parameters != null) {						
						String uid = parameters.getString("uid");
						if(uid != null && !uid.equals("")){
							ticket.setUid(uid);
						}
					}
					ticket.setParams(parameters);
					Bundle ticketBundle = new Bundle();
					ticketBundle.putString("ticket", ticket.toJson());
					String resp = LemonGameUtil.openUrl(url, httpMethod,
							ticketBundle, "");
					Log.i(TAG, "sendTicket Response:" + resp);
						JSONObject returnJSON = new JSONObject(resp);
						JSONObject ticket_return = returnJSON.getJSONObject("ticket");
						int _code = ticket_return.getInt("code");
						String _message = ticket_return.getString("msg");
						String _sdata = ticket_return.getString("ticket_sdata");
						String sign = ticket_return.getString("ticket_sign");
						String sdata_toSign = extractTicketSdata(resp);
						String mysign = LemonGameUtil.md5(ticket.cert + sdata_toSign + _code + _message);
						// Unlike asyncRequest there is no code-130 bypass, and a mismatch still
						// delivers the ticket with raw sdata, code -1 and a failure message.
						if (sign.equals(mysign)) {
							Log.i(TAG, "验证签名成功");
						} else {
							_code = -1;
							_message = "验证签名失败";
							Log.i(TAG, "验证签名失败");
						}
						ticket.setCode(_code);
						ticket.setMessage(_message);
						ticket.setSData(_sdata);
						ticket.setSign(sign);

					listener.onComplete(ticket);

				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e);
				} catch (IOException e) {
					listener.onIOException(e);
				}catch(JSONException e){
					listener.onJSONException(e);
				}
			}
		}.start();
	}

}
