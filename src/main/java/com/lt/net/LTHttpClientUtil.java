/*
 * Provides blocking HTTP GET and form-POST helpers that return the response body as a string, plus
 * a background download that decodes a remote image, saves it as a JPEG under external storage and
 * hands the local path to a registered callback. The static request methods each build and shut
 * down their own client, so they share no state. The image flow runs getImgLocaPath on a new
 * thread, then getBitmap, then saveFile, then the callback set through setOnResultCallBack on the
 * single shared instance. That callback must be set before the download ends, or the path is only
 * logged.
 */
package com.lt.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.lt.innerinterface.OnResultCallBack;
import com.lt.outinterface.LtsSdkInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class LTHttpClientUtil {

	private static final String TAG = "ltShareSDK_LOG_LTHttpClientUtil";
	private static LTHttpClientUtil instance;
	/**
	 * Computed once when the instance is created: the external storage root with a trailing slash,
	 * so a file name is appended directly, e.g. root + "share.jpg".
	 */
	private String imgLocaPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
	private OnResultCallBack onResultCallBack;

	public void setOnResultCallBack(OnResultCallBack onResultCallBack) {
		this.onResultCallBack = onResultCallBack;
	}

	private LTHttpClientUtil(){}

	/**
	 * Lazily creates the instance on first call and returns that same object afterwards, so a
	 * callback set by one caller replaces any earlier one.
	 */
	public static LTHttpClientUtil getInstance(){
		if(instance==null){
			instance = new LTHttpClientUtil();
		}
		return instance;
	}

	/**
	 * Uses 4000 ms connect and read timeouts. Returns null when execute or reading the body throws
	 * IOException; the catch is empty, so shutdown still runs on that path.
	 */
	public static String HttpGetRequest(String url){
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);
		HttpGet httpGet = new HttpGet(url);
		String data = null;
		try {
			HttpResponse response = client.execute(httpGet);
			if (null != response && !(response instanceof Exception)) {
				HttpEntity httpEntity = response.getEntity();
				data = EntityUtils.toString(httpEntity);
			}
		} catch (IOException e) {}
		client.getConnectionManager().shutdown();
		return data;
	}

	/**
	 * Uses 6000 ms timeouts and sends the pairs as a UTF-8 url-encoded form body.
	 */
	public static String HttpPostRequest(String url, List<? extends NameValuePair> params) {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
		HttpPost httpPost = new HttpPost(url);
		String data = null;
		// A null list returns null before any request is made.
		if (params == null) return null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			if (null != response && !(response instanceof Exception)) {
				HttpEntity httpEntity = response.getEntity();
				data = EntityUtils.toString(httpEntity);
			}
		} catch (IOException e) {}
		client.getConnectionManager().shutdown();
		return data;
	}
	/**
	 * Runs on a new thread, so the callback fires off the UI thread. If getBitmap returns null,
	 * the size log throws and the catch branch hands the callback a null path.
	 */
	public void getImgLocaPath(final String urlPath){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Bitmap bitmap = getBitmap(urlPath);
					Log.i(TAG, "LTHttpClientUtil--> bitmap.size:"+bitmap.getByteCount());
					Log.i(TAG, "LTHttpClientUtil starts save img to local!");
					// The file name is fixed, so each download overwrites the previous share
					// image.
					String content=saveFile(bitmap, "share.jpg");
					Log.i(TAG, "LTHttpClientUtil-->The local img path:"+content);
					if(onResultCallBack!=null){
						onResultCallBack.onResultCallBack(content);
					}else{
						Log.i(TAG, "onResultCallBack is null!!!");
					}
				} catch (Exception e) {
					// Any download or save failure re-enables the share-pool flag and shares
					// without the downloaded image.
					LtsSdkInterface.getInstance().setsharePoolState(true, 7);
					if(onResultCallBack!=null){
						onResultCallBack.onResultCallBack(null);
					}
				}
			}
		}).start();
	}
	/**
	 * Returns null for any status other than 200.
	 */
	private static Bitmap getBitmap(String url) throws IOException {
		Log.i(TAG, "LTHttpClientUtil starts download img by URL!");
		URL picurl = new URL(url);
		// 获得连接
		HttpURLConnection conn = (HttpURLConnection)picurl.openConnection();
		conn.setConnectTimeout(5000);//设置超时
		conn.setReadTimeout(5000);
		conn.setRequestMethod("GET");
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			//请求成功时解码图片
			InputStream inputStream = conn.getInputStream();
			// If the stream is not a decodable image, bm is null and the size log below throws,
			// which reaches the catch in getImgLocaPath.
			Bitmap bm = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			Log.i(TAG, "bitmap.size:"+bm.getByteCount());
			return  bm;
		}
		return null;
	}
	//保存文件
	private String saveFile(Bitmap bm, String fileName) throws Exception {
		Log.i(TAG, "imgLocalPath : "+imgLocaPath);
		File dirFile = new File(imgLocaPath);
		if(!dirFile.exists()){
			// mkdir creates only the last path level, and its result is not checked; a failure
			// shows up when the stream below is opened.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(imgLocaPath + fileName);
		Log.i(TAG, "fileName : "+fileName);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// Quality 80 on the 0–100 JPEG scale.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} catch (Exception e) {
			throw e;
		}finally{
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}
		// Returns the full path only if the file exists after writing, otherwise null.
		if(myCaptureFile.exists()){
			return imgLocaPath+fileName;
		}else{
			return null;
		}
	}
}
