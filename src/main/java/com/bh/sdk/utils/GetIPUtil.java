/*
 * Fetches the device's public IP, and optionally its location, from the GetIpUrl service in the
 * SDK parameters and reports the outcome through IGetIpListener. getIpAddress stores the listener
 * and checks connectivity, reporting CODE_NO_NETWORK at once when offline. Otherwise doGetIp posts
 * a JSON request and maps the response to CODE_GETIP_SUCCESS or CODE_GETIP_FAIL.
 */
package com.bh.sdk.utils;

import android.app.Activity;
import android.util.Log;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.UnionSDKInterface;
import com.tools.libproject.data.JJJson;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.StringCallback;

import org.json.JSONObject;

/**
 * 获取 IP
 * 
 */

public class GetIPUtil {

	public static final String TAG = "UnionSDKLog.getip";
	private static GetIPUtil instance;
	/**
	 * These are the result codes passed as the first callback argument: success, offline before
	 * any request is made, and a server error or transport failure.
	 */
	public static final int CODE_GETIP_SUCCESS = 1000;
	public static final int CODE_NO_NETWORK = 2000;
	public static final int CODE_GETIP_FAIL = 2001;

	/**
	 * 回调参数：错误码、IP、位置、success/fail
	 */
	public IGetIpListener mGetIpCallBack;
	// 联盟配置 GetIpUrl
	public static String GETIP_URL;

	public static GetIPUtil getInstance() {
		if (instance == null) {
			instance = new GetIPUtil();
		}
		return instance;
	}

	/**
	 * 获取IP地址
	 * 
	 */
	public void getIpAddress(Activity activity, String isLocation, IGetIpListener mGetIpCallBack) {
		// Stored before the connectivity check so that doGetIp can capture it. A later call
		// overwrites it.
		this.mGetIpCallBack = mGetIpCallBack;
		if (SDKTools.isNetworkAvailable(activity)) {
			doGetIp(isLocation);
		} else {
			Log.d(TAG, "请检查网络");
			this.mGetIpCallBack.getIpCallBack(CODE_NO_NETWORK, "", "", "fail");
		}
	}

	public void doGetIp(String isLocation) {
		Log.d(TAG, "isLocation=" + isLocation);
		// The URL is re-read from the SDK parameters on every request, so this static field holds
		// the most recently read value.
		GETIP_URL = UnionSDKInterface.getInstance().getSDKParams().getString("GetIpUrl");
		Log.d(TAG, "GETIP_URL=" + GETIP_URL);
		JSONObject json = new JSONObject();
		try {
			json.put("gameId", UnionSDKInterface.getInstance().getGameID());
			json.put("serviceId", "zenmelin.platform.ipmodule.getclientipbyclient");
			json.put("requireLocation", isLocation);
			json.put("snId", UnionSDKInterface.getInstance().getCurrChannel());
			// The device fields are joined with pipes and empty slots left between them, giving
			// MAC||androidId|||OS|device|manufacturer.
			json.put("deviceInfo",
					new StringBuilder(String.valueOf(LTUnionSDK.infoEntity.getMAC())).append("|").append("|")
							.append(LTUnionSDK.infoEntity.getAndroid_id()).append("|").append("|").append("|")
							.append(LTUnionSDK.infoEntity.getOS()).append("|").append(LTUnionSDK.infoEntity.getDevice())
							.append("|").append(LTUnionSDK.infoEntity.getPhoneManufacturer()).toString());
			Log.d(TAG, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Captured as a final local so the response reaches the listener set for this request even
		// if getIpAddress replaces the field meanwhile. This means doGetIp needs mGetIpCallBack to
		// be set first.
		final IGetIpListener listener = mGetIpCallBack;
		NetworkManager request = new NetworkManager(GETIP_URL, NetworkManager.NetworkMode.POST);
		request.setEntity(json.toString());
		request.setCallback(new StringCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.d(TAG, "result=" + result.toString());
				JJJson resultjson = new JJJson(result.toString());
				// Only errorCode "00000" takes the success branch. The IP data is a JSON string
				// nested under the data key.
				if (resultjson.JsonString("errorCode").equals("00000")) {
					JJJson ipjson = new JJJson(resultjson.JsonString("data"));
					// An isLocation of "0" means no location was requested, so location is passed
					// as empty. Any other value forwards the location field.
					if ("0".equals(isLocation)) {
						listener.getIpCallBack(CODE_GETIP_SUCCESS, ipjson.JsonString("ip"), "",
								"success");
					} else {
						listener.getIpCallBack(CODE_GETIP_SUCCESS, ipjson.JsonString("ip"),
								ipjson.JsonString("location"), "success");
					}
				} else {
					listener.getIpCallBack(CODE_GETIP_FAIL, "", "", "fail");
				}
			}

			@Override
			public void onFilure(Exception e) {
				// A transport failure reports the same code and empty values as a server error, so
				// the listener sees identical results for both.
				listener.getIpCallBack(CODE_GETIP_FAIL, "", "", "fail");
			}
		});
		// Starts the request; the outcome is delivered only through the StringCallback above, not
		// as a return value.
		request.execute();
	}

	public interface IGetIpListener {
		public void getIpCallBack(int code, String ip, String location, String msg);
	}
}
