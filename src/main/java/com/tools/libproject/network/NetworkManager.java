/*
 * Describes one HTTP request, made up of its URL, method, body entity, headers and result
 * callback, and hands itself to a RequestTask to run it. Callers choose a body with one of the
 * setEntity overloads, set a callback and then call execute. The execute call first fills headers
 * with device, game, channel and user data read from static SDK state, and then starts the task.
 * Each setEntity call replaces the previous entity.
 */
package com.tools.libproject.network;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.UnionSDKInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

public class NetworkManager {
	public static final String ENCODING = "UTF-8";
	public ICallback callback;
	public HttpEntity entity;
	public Map<String,String> headers=new HashMap<String, String>();
	
	private RequestTask task;
	public String url;
	NetworkMode requestMethod;

	public NetworkManager(String url, NetworkMode requestMethod) {
		this.url = url;
		this.requestMethod = requestMethod;
	}

	public void setEntity(ArrayList<NameValuePair> ls) {
		try {
			// If UTF-8 were unsupported, the exception is only printed and entity keeps its
			// previous value.
			entity = new UrlEncodedFormEntity(ls,
					NetworkManager.ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void setEntity(String postContent) {
		try {
			entity = new StringEntity(postContent, NetworkManager.ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setEntity(byte[] content) {
		// The bytes are sent exactly as given, and no charset is applied.
		entity = new ByteArrayEntity(content);
	}

	public void setCallback(ICallback callback) {
		this.callback = callback;
	}

	public void setHeader() {
		
		headers.put("phoneManufacturer", LTUnionSDK.infoEntity.getPhoneManufacturer());
		headers.put("device", LTUnionSDK.infoEntity.getDevice());
		headers.put("OS", LTUnionSDK.infoEntity.getOS());
		headers.put("terminal_resolution", LTUnionSDK.infoEntity.getTerminal_resolution());
		headers.put("memory", LTUnionSDK.infoEntity.getMemory());
		headers.put("idle_memory", LTUnionSDK.infoEntity.getIdle_memory());
		headers.put("cpu_number", LTUnionSDK.infoEntity.getCpu_number());
		headers.put("cpu_main", LTUnionSDK.infoEntity.getCpu_main());
		headers.put("cpu_type", LTUnionSDK.infoEntity.getCpu_type());
		headers.put("MAC", LTUnionSDK.infoEntity.getMAC());
		headers.put("androidId", LTUnionSDK.infoEntity.getAndroid_id());
		headers.put("union_id", LTUnionSDK.infoEntity.getUnion_id());
		headers.put("gameid", UnionSDKInterface.getInstance().getGameID());
		headers.put("channelid", UnionSDKInterface.getInstance().getCurrChannel());
		headers.put("sdk_version", LTUnionSDK.SDKVERSION);
		headers.put("game_version", LTUnionSDK.infoEntity.getGame_version());
		headers.put("login_time", LTUnionSDK.infoEntity.getLogin_time());
		// When LTUnionSDK.entity is null, uid is sent as an empty string. infoEntity is used
		// without a null check, so it must be set before execute.
		headers.put("uid", LTUnionSDK.entity==null?"":LTUnionSDK.entity.getUid());
		

	}

	public void execute() {
		// Headers are filled at send time rather than in the constructor, so values such as
		// login_time and uid are current. Any header a caller put earlier under one of these keys
		// is overwritten.
		setHeader();
		// Each call creates a new RequestTask bound to this manager and starts it.
		task = new RequestTask(this);
		task.execute();
	}
	

	public static enum NetworkMode {
		GET, POST, DELETE, PUT
	}
}
