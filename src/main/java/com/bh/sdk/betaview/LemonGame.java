/*
 * Builds a device registration request from asset or SDK configuration and sends it through a
 * generic asynchronous request helper, and declares the callback interfaces the SDK reports
 * through. asyncRequest wraps the caller's parameters in a signed ticket, posts it on a new
 * thread, checks the response ticket's signature and reduces it to a code, a message and the inner
 * data string for an IRequestListener. autoRegist is one such caller and maps transport failures
 * to negative codes. Callbacks run on the worker thread, not the caller's thread.
 */
package com.bh.sdk.betaview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.utils.SDKTools;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK公共类
 */
public class LemonGame extends Activity {
	private static final String TAG = "LemonGame";
	public static String ClientVersion = "";	//客户端版本号，需要继承自己的版本号
	public static final String SDK_VERSION = "Android1.1.9";//SDK版本号

	public static void autoRegist(Context context, final String udid,
			final ILoginListener loginListener) {
		// When the asset properties file yields a map, its entries supply the URL, the signing key
		// and the expand type; when it yields null, the URL comes from the SDK parameters, the key
		// from the constant below, and no field_expand_type is sent.
		Map<String, String> map_Configs = SDKTools.getAssetPropConfig(context,
				"developer_lttest.properties");
		String LoginUrl;
		if (map_Configs == null) {
			LoginUrl = UnionSDKInterface.getInstance().getSDKParams().getString("BetaRegistUrl");
		} else {
			Log.d(TAG, map_Configs.get("ltLoginFPlayTest"));
			LoginUrl = map_Configs.get("ltLoginFPlayTest");
		}
		String product_id = UnionSDKInterface.getInstance().getGameID();
		Log.d(TAG, "gameid=" + UnionSDKInterface.getInstance().getGameID());
		String union_id = "";
		String child_union_id = "";
		String game_code = "Samplegame_China_Android";
		String clientVersion = "1.0";
		String key;
		if (map_Configs == null) {
			key = "YOUR_FPLAY_SIGN_KEY";
		} else {
			key = map_Configs.get("ltLoginFPlayCode");
		}
		Bundle bundle = new Bundle();
		bundle.putString("mob_id", udid);
		bundle.putString("ip", LemonGameUtil.getLocalIpAddress(context));
		// The udid field holds the Android ID when one is available and the MAC address otherwise;
		// the caller's udid goes out as mob_id instead.
		if (LemonGameUtil.GetAndroidId(context) != null) {
			bundle.putString("udid", LemonGameUtil.GetAndroidId(context));
		} else {
			bundle.putString("udid", LemonGameUtil.getLocalMacAddress(context));
		}
		if (map_Configs != null) {
			bundle.putString("field_expand_type",
					map_Configs.get("ltLoginFPlayType"));
		}
		bundle.putString("product_id", product_id);
		bundle.putString("union_id", union_id);
		bundle.putString("child_union_id", child_union_id);
		bundle.putString("game_code", game_code);
		bundle.putString("clientVersion", clientVersion);
		// The signature is the MD5 of udid, game code and key joined without separators; udid
		// "u1", game code "G" and key "k" hash the string "u1Gk".
		bundle.putString(
				"sign",
				LemonGameUtil.md5(udid + "" + game_code
						+ "" + key));
		asyncRequest(LoginUrl, bundle, "POST",
				new IRequestListener() {

					@Override
					public void onMalformedURLException(
							MalformedURLException e) {
						// Transport failures reach the login listener as -4 for a malformed URL,
						// -3 for file not found and -2 for other I/O, each with null data.
						loginListener.onComplete(-4, e.getMessage(), null);
					}

					@Override
					public void onIOException(IOException e) {
						loginListener.onComplete(-2, e.getMessage(), null);
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException e) {
						loginListener.onComplete(-3, e.getMessage(), null);
					}

					@Override
					public void onComplete(
							int code,
							final String msg,
							final String data) {
						Log.d(TAG, "code=" + code);
						Log.d(TAG, "data=" + data);
						if (0 == code) {
							// A missing user_id or sign, or unparsable data, is only logged; the
							// listener is still called with the original code and data, so callers
							// must check those fields themselves.
							try {
								// 仅检查返回数据是否包含所需字段
								JSONObject jsContent = LemonGameUtil
										.parseJson(data);
								jsContent.getString("user_id");
								jsContent.getString("sign");
							} catch (Exception e) {
								LemonGameUtil.logd(
										TAG,
										":Parse Json error:" + e.getMessage());
							}

						}
						loginListener.onComplete(code, msg, data);

					}

				});

	}
	
	/****************************************************************/
	/** callback interface**/
	
	/**
	 * 请求回调接口
	 */
	public static interface IRequestListener {
		/**
		 * Gets the server code and message with the inner data object as a string; data is empty
		 * when it was "[]" or when verification or parsing failed with code -1, and is the raw
		 * ticket_sdata for code 130.
		 */
		public void onComplete(int nCode, String nMessage, String response);
		public void onIOException(IOException e);
		public void onFileNotFoundException(FileNotFoundException e);
		public void onMalformedURLException(MalformedURLException e);
	}
	
	/**
	 * login回调接口
	 */
	public static interface ILoginListener {
		public void onComplete(int code, String msg, String data);
	}
	
	public static interface ILMRescourseDownAgree {
		public void onComplete(int code, String msg);		
	}
	
	public static interface IRequestWithoutTicketListener {
		public void onComplete(String response);
		public void onIOException(IOException e);
		public void onFileNotFoundException(FileNotFoundException e);
		public void onMalformedURLException(MalformedURLException e);
	}
	public static interface ITicketRequestListener {
		public void onComplete(LemonGameTicket ticket);
		public void onIOException(IOException e);
		public void onFileNotFoundException(FileNotFoundException e);
		public void onMalformedURLException(MalformedURLException e);
		public void onJSONException(JSONException e);
	}
	/**
	 * logout回调接口
	 */
	public static interface ILogoutListener {
		public void onComplete(int code, String msg);
	}
	
	public static interface IPurchaseListener {
		public void onComplete(int code, String msg);
	}
	
	public static interface IInitCallbackListener {
		public void onComplete(int code, String msg);
	}
	
	public static interface ILemonFloatViewListener{
		public void oncomplete(int code, String msg);
	}
	
	public static interface IWebPersonCenterListener{
		public void oncomplete(int code, String msg);
	}

	public static interface IServerListListener{
		public void oncomplete(int code, String msg);
	}
	public static interface ILemonRoleList{
		public void onComplete(int code,String msg);
	}
	public static interface ILemonAddEventLogListener{
		public void onComplete(int code,String msg);
	}
	public static interface IRequestUploadListener{
		public void onComplete(int code,String msg);
	}
	public static interface ILemonLoginCenterListener{
		public void onComplete(String Msguroy,int code, String msg, String data);
	}
	public static interface IBindAccountListener{
		public void onComplete(int code, String msg, String data);
	}
	public static interface IChangePwdListener{
		public void onComplete(int code, String msg);
	}
	public static interface IPopupwindowLoginCenterListener{
		public void onComplete(String Msguroy,int code, String msg, String data);
	}
	
	public static interface IRequestUploadFbListener{
		public void onComplete(String arg2);
	}

	public static interface IQQLoginListener{
		public void onComplete(int code, String msg, String openId, String data);	
	}
	
	public static interface ISinaLoginListener{
		public void onComplete(int code, String msg, String UserId, String token);
	}
	
	public static interface IWeixinLoginListener {
		public void onComplete(int code, String msg, String m_openId, String m_token);
	}
	
	public static interface IFaceBookLoginListener {
		public void onComplete(int code, String msg,
				String m_userID, String m_Token);
	}
	
	public static interface IQQWeiboShareListener {
		public void onComplete(int code, String msg);
	}
	
	public static interface IFacebookShareListener {
		public void onComplete(int code, String msg);
	}
	
	public static interface IQQShareListener {
		public void onComplete(int code, String msg);
	}
	
	public static interface ISinaShareListener {
		public void onComplete(int code, String msg);
	}
	
	public static interface ITwitterShareListener {
		public void onComplete(int code, String msg);
	}
	
	public static interface ITwitterLoginListener {
		public void onComplete(int code, String msg,String userid,String token);
	}
	
	public static interface IGooglePlusLoginListener {
		public void onComplete(int code, String msg, String mUserID, String mToken);
	}
	
	public static interface ITstoreListener {
		public void onComplete(int nNoticeCode, String strIntent);
	}
	
	public static interface INstoreListener {
		public void onComplete(int nStatus, String strMessage);
	}
	public static interface IGoogleInAppPurchaseV3Listener{
		public void onComplete(int nStatus, String strMessage);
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
	public static void asyncRequest(final String url, final Bundle parameters,
			final String httpMethod, final IRequestListener listener) {
		// An empty URL returns without ever calling the listener; a null URL throws here on the
		// caller's thread.
		if (url.equals("")) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					LemonGameTicket ticket = new LemonGameTicket();
					if (parameters != null) {
						// A non-empty uid is folded into the ticket's cert, which signs the
						// request and verifies the response, so it must be set before toJson and
						// before the signature check.
						String uid = parameters.getString("uid");
						if (!TextUtils.isEmpty(uid)) {
							ticket.setUid(uid);
						}
						// The password is replaced by its RSA-encrypted form in the caller's own
						// Bundle, the same object that gets serialized, so the caller's Bundle
						// changes on this worker thread.
						String password = parameters.getString("password");
						if (!TextUtils.isEmpty(password)) {
							String Pwd64base = LemonGameRsa.rsaEncrypt(password);
							parameters.remove("password");
							parameters.putString("password", Pwd64base);
						}
					}
					ticket.setParams(parameters);
					Bundle ticketBundle = new Bundle();
					// The whole request goes out as one form field named ticket holding the JSON
					// from toJson.
					ticketBundle.putString("ticket", ticket.toJson());
					String resp = LemonGameUtil.openUrl(url, httpMethod,
							ticketBundle, "");

					String _sdata = "";
					String sign = "";
					int _code = 0;
					String _message = "";

					String sdata_date = "";
					// This inner catch takes every exception from parsing and verification, so bad
					// JSON or a missing signature marker reaches the listener as code -1 with the
					// exception message and empty data.
					try {
						JSONObject returnJSON = new JSONObject(resp);
						JSONObject ticket_return = returnJSON.getJSONObject("ticket");
						_code = ticket_return.getInt("code");
						_message = ticket_return.getString("msg");
						_sdata = ticket_return.getString("ticket_sdata");
						sign = ticket_return.getString("ticket_sign");
						String sdata_toSign;
						String mysign;
						// Code 130 skips verification and hands over the raw ticket_sdata text
						// without unwrapping its data field.
						if(_code==130){//code为130时返回的报文不需要验签，直接返回
							listener.onComplete(_code, _message, _sdata);
							return;
						}else{//其他要验签
							// The signature covers the exact sdata text cut from the response
							// rather than the parsed object, whose re-serialized text may differ;
							// cert "c", sdata {"data":{}}, code 0 and message "ok" hash
							// c{"data":{}}0ok.
							sdata_toSign = LemonGameTicket.extractTicketSdata(resp);
							mysign = LemonGameUtil.md5(ticket.cert + sdata_toSign + _code
									+ _message);
							if (!sign.equals(mysign)) {
								_code = -1;
								_message = "验证签名失败";
								listener.onComplete(_code, _message, "");
								return;
							}
						}
						JSONObject sdata_JSON = new JSONObject(_sdata);
						sdata_date = sdata_JSON.getString("data");
						// Any other data must be a JSON object, since a non-empty array fails to
						// parse below and becomes code -1.
						if(sdata_date.equals("[]")){
							listener.onComplete(_code, _message, "");
							return;
						}
						JSONObject sdata_date_JSON = new JSONObject(sdata_date);
						listener.onComplete(_code, _message, sdata_date_JSON.toString());
					} catch (Exception exception) {
						listener.onComplete(-1, exception.getMessage(), "");
						return;
					}

				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e);
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}
}
