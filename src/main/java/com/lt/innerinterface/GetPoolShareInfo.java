/*
 * Fetches share-task content for a product, task and channel from the share-pool server and
 * returns it as a ShareContent. getPoolShareInfo stores the listener, product id and flag in the
 * singleton and posts the three parameters to the pool host's /sdkwcshare/index on a background
 * thread. A main-thread handler then passes the raw reply to getShareContent, which parses the
 * JSON, saves the content in FbShareFunction and calls the registered OnResultCallBack. The
 * callback receives null on a null reply, a non-"1" code or bad JSON.
 */
package com.lt.innerinterface;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lt.bean.ShareContent;
import com.lt.factory.ShareSDKFactory;
import com.lt.net.LTHttpClientUtil;
import com.lt.outinterface.LtsSdkInterface;
import com.lt.outinterface.ShareListener;
import com.lt.sharechannel.FbShareFunction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPoolShareInfo {

	private static GetPoolShareInfo instance = null;
	public static String TAG = "ltShareSDK_LOG_GetPoolShareInfo";

	/**
	 * Stays -1 until the first request. A value of 0 takes task_type from the reply, 1 forces
	 * task_type 2, and any other value leaves task_type unset.
	 */
	private int flag = -1;
	private String product_id;
	private OnResultCallBack onResultCallBack;
	private ShareListener poolListener;

	public void setOnResultCallBack(OnResultCallBack onResultCallBack) {
		this.onResultCallBack = onResultCallBack;
	}

	private GetPoolShareInfo() {}

	public static GetPoolShareInfo getInstance() {
		if (instance == null) {
			instance = new GetPoolShareInfo();
		}
		return instance;
	}

	/**
	 * Bound to the main looper, so parsing and the callback run on the UI thread. It reads
	 * poolListener when the message arrives, so a second request started before the first reply
	 * replaces the listener, product id and flag that the first reply is handled with.
	 */
	private Handler GetPoolHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			String info = (String) msg.obj;
			getShareContent(info,poolListener);
		}
	};

	public void getPoolShareInfo(String product_id, String taskid, String channelid,ShareListener mListener, int flag) {
		this.poolListener = mListener;
		this.product_id = product_id;
		this.flag = flag;
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("product_id", product_id));
		params.add(new BasicNameValuePair("taskid", taskid));
		params.add(new BasicNameValuePair("channelid", channelid));

		Log.i(TAG, "product_id:" + product_id + " taskid:" + taskid + " channelid:" + channelid);
		final String taskUrl = ShareSDKFactory.getInstance((Activity) LtsSdkInterface.getInstance().getContent()).getSharePoolHost() + "/sdkwcshare/index";
		Log.i(TAG, "taskUrl: " + taskUrl + "?product_id="
				+ product_id + "&taskid=" + taskid + "&channelid=" + channelid);

		// Marks the pool as busy before the thread starts. getShareContent sets it back to true
		// with code 1, 2 or 3 on a null reply, a missing callback or a JSON error.
		LtsSdkInterface.getInstance().setsharePoolState(false, 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String info = LTHttpClientUtil.HttpPostRequest(taskUrl, params);

				Log.i(TAG, "info" + info);
				Message msg = new Message();
				msg.obj = info;
				GetPoolHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Only code "1" counts as success. Any other code, a null result or malformed JSON ends with
	 * the callback getting null together with the passed listener.
	 */
	private void getShareContent(String result, ShareListener listener) {
		try {
			if (result == null) {
				LtsSdkInterface.getInstance().setsharePoolState(true, 1);
				if (onResultCallBack != null) onResultCallBack.onResultCallBack(null, listener);
				return;
			} else {
				ShareContent shareContent = new ShareContent();
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				if ("1".equals(code)) {
					JSONObject dataObject = jsonObject.optJSONObject("data");
					shareContent.setTask_name(dataObject.optString("task_name", "null"));
					shareContent.setTask_content(dataObject.optString("task_content", "null"));
					// Example: with flag 0, a reply task_type of 3 is kept as 3, and a missing
					// task_type gives -1. With flag 1 the value is always 2, whatever the reply
					// says.
					if (flag == 0) {
						shareContent.setTask_type(dataObject.optInt("task_type", -1));
					} else if (flag == 1) {
						shareContent.setTask_type(2);
					}

					shareContent.setRandom_img(dataObject.optString("random_img", ""));
					shareContent.setTask_url_facebook(dataObject.optString("facebook", ""));
					shareContent.setShareid(dataObject.optInt("shareid", -1));
					shareContent.setL(dataObject.optString("l", null));

					Log.i(TAG, "product_id: " + product_id);
					if (product_id != null) {
						shareContent.setProduct_id(product_id);
					}
					shareContent.setFlag(flag);
					// Saved before the callback runs, so the content is already in FbShareFunction
					// when the callback fires.
					FbShareFunction.getInstance().setShareContent(shareContent);//facebook分享时，保存内容
					Log.i(TAG, "content.toString" + shareContent.toString());
					if (onResultCallBack != null) {
						onResultCallBack.onResultCallBack(shareContent,listener);
					} else {
						Log.i(TAG, "onResultCallBack is null!!!");
						LtsSdkInterface.getInstance().setsharePoolState(true, 2);
					}

				} else {
					Log.e(TAG,"-------> product_id||taskid||channelid error!!!!!");
					if (onResultCallBack != null) onResultCallBack.onResultCallBack(null, listener);
				}
			}
		} catch (JSONException e) {
			LtsSdkInterface.getInstance().setsharePoolState(true, 3);
			if (onResultCallBack != null) onResultCallBack.onResultCallBack(null, listener);
		}
	}
}
