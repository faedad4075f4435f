/*
 * Singleton entry point of the sharing SDK. It holds the host activity, forwards activity
 * lifecycle calls to an optional adapter, and turns share requests into a dialog of channel items.
 * Direct shares build a ShareInfo and open the dialog on the UI thread when the factory reports
 * share support. Pool shares run a callback chain: SharePool or SharePool_QRCode shows a wait
 * dialog and requests task info, onResultCallBack(ShareContent, ...) stores the task and may start
 * an image download, onResultCallBack(String) picks the image and shares by task type, and
 * onQR_CodeResultCallBack shares a composed QR image. init must run first, since it stores the
 * activity and registers this object with those helpers; several values reach the Facebook channel
 * through static fields of FbShareFunction.
 */
package com.lt.outinterface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lt.bean.ShareContent;
import com.lt.factory.ResourceLoader;
import com.lt.factory.ShareSDKFactory;
import com.lt.innerinterface.ActivityCallbackAdapter;
import com.lt.innerinterface.GetPoolShareInfo;
import com.lt.innerinterface.IQR_CodeListener;
import com.lt.innerinterface.OnResultCallBack;
import com.lt.innerinterface.ShareInfo;
import com.lt.innerinterface.ShareType;
import com.lt.net.LTCreateQRBitmapUtil;
import com.lt.net.LTHttpClientUtil;
import com.lt.share.FbSharer;
import com.lt.sharechannel.FbShareFunction;
import com.lt.sharedialog.Lt_Dialog;
import com.lt.sharedialog.Lt_ItemClickListener;
import com.lt.sharedialog.Lt_itemNode;
import com.lt.shot.LtsShotScreenFunction;
import com.lt.shot.LtsSystemShotScreenListener;

import java.util.ArrayList;

public class LtsSdkInterface implements OnResultCallBack,IQR_CodeListener {

	private static LtsSdkInterface instance;
	private Activity activity;
	private static final String TAG="ltShareSDK_LOG_LtsSdkInterface_LOG";
	private Lt_Dialog dialog;
	private ShareListener listener;//分享监听器
	private ShareInfo shareInfo;//分享的内容
	private ProgressDialog waitDialog=null; //母包分享等待框
	/**
	 * title, desc and img_local_path hold caller overrides from SharePool; SharePool_QRCode clears
	 * title and desc but keeps img_local_path.
	 */
	private String title ;//母包
	private String desc;//母包
	private String img_local_path;//母包
	/**
	 * When false, both pool-share methods close the wait dialog without sending a request;
	 * setsharePoolState sets it, and the result callbacks set it back to true.
	 */
	private boolean sharePoolEnable=true;//母包分享请求标记
	private String task_name=null;
	private String task_content=null;
	private String random_img=null;
	private String shareLink=null;
	/**
	 * Stays -1 until a pool result arrives; onResultCallBack(String) only shares for types 0, 1
	 * and 2, so -1 shares nothing.
	 */
	private int task_type=-1;
	private String imgLocalPath=null;
	/**
	 * Listener passed with the pool result, distinct from listener, which belongs to the dialog
	 * last built by setShareItem.
	 */
	private ShareListener shareListener=null;

	//系统截屏监听
	LtsSystemShotScreenListener screenShotListener;

	private ActivityCallbackAdapter activityListener;//统一处理activity的回调

	private LtsSdkInterface(){}
	public static LtsSdkInterface getInstance(){
		if(instance==null){
			instance=new LtsSdkInterface();
		}
		return instance;
	}
	/**
	 * Calls listener.complete with code 0 synchronously before returning, so listener must not be
	 * null.
	 */
	public void init(Activity activity,InitListener listener){
		Log.i(TAG, "LtShare: init start");
		this.activity=activity;
		GetPoolShareInfo.getInstance().setOnResultCallBack(this);
		LTHttpClientUtil.getInstance().setOnResultCallBack(this);
		LTCreateQRBitmapUtil.getInstance().setIQR_CodeListener(this);
		ResourceLoader.setContext(this.activity);
		listener.complete(0, "初始化成功");
	}
	public Context getContent(){
		return activity;
	}

	/**
	 * @param text 标题
	 * @param summary 内容
	 */
	public void ShareText(String text,String summary,ShareListener listener){
		// When sharing is not supported, nothing is shown and the listener is never called.
		Log.i(TAG, "LtShare: type ShareText");
		if(isSupportShare()){
			ShareInfo shareInfo=new ShareInfo(ShareType.txt);
			shareInfo.setTitle(text);
			shareInfo.setDesc(summary);
			Share(shareInfo,listener);
		}
	}

	public void ShareImage(String text,String summary,String image_url,String appname,ShareListener listener){
		if(isSupportShare()){
			Log.i(TAG, "LtShare: type ShareImage");
			ShareInfo shareInfo=new ShareInfo(ShareType.img);
			shareInfo.setTitle(text);
			shareInfo.setImg(image_url);
			shareInfo.setDesc(summary);
			shareInfo.setAppName(appname);
			Share(shareInfo,listener);
		}
	}

	public void ShareWeb(String text,String summary,String image_url,String target_url,String appname ,ShareListener listener){
		if(isSupportShare()){
			Log.i(TAG, "LtShare: type ShareWeb");
			ShareInfo shareInfo=new ShareInfo(ShareType.web);
			shareInfo.setTitle(text);
			shareInfo.setImg(image_url);
			shareInfo.setDesc(summary);
			shareInfo.setWeb(target_url);
			shareInfo.setAppName(appname);
			Share(shareInfo,listener);
		}
	}
	/**
	 * 设置母包分享开关
	 * @param enable:true/false   false：关闭母包分享
	 * @param type:（供测试用）5：母包分享===》空对象  6：样包图片下载成功 7：样包图片下载失败
	 */
	public void setsharePoolState(boolean enable,int type){
		this.sharePoolEnable=enable;
	}
	/**
	 * 母包sdk版分享
	 * @param productId
	 * @param taskId
	 * @param channelId
	 * @param listener
	 */
	public void SharePool(String productId,String taskId,String channelId,String task_name,String task_content,String img_local_path,ShareListener listener){
		// Clears the QR flag left by an earlier SharePool_QRCode so the Facebook click shares this task.
		FbShareFunction.isQR_Code_Share=false;
		// The show is posted to the UI thread; dismissWait posts to the same queue later, so the
		// show runs before the dismiss.
		Runnable runnable=new Runnable() {

			@Override
			public void run() {
				// The progress dialog is reused across calls and dismissed when the pool info result
				// arrives, or at once when no request is sent.
				if(waitDialog==null){
					waitDialog=new ProgressDialog(activity);
					waitDialog.show();
				}else{
					waitDialog.show();
				}
			}
		};
		activity.runOnUiThread(runnable);
		// Stored before the request so the result callback can prefer these over the server's task
		// name, content and image.
		this.title=task_name;
		this.desc=task_content;
		this.img_local_path=img_local_path;
		Log.i(TAG, "母包分享任务===》”product_id:"+productId+" taskid:"+taskId+" channelid:"+channelId
				+" title:"+title+" desc:"+desc+" img_local_path:"+img_local_path);
		if(isNetworkConnected(activity)){
			if(sharePoolEnable){
				// Request type 0 marks a plain pool share; SharePool_QRCode sends 1.
				GetPoolShareInfo.getInstance().getPoolShareInfo(productId, taskId, channelId,listener,0);
			}else{
				dismissWait();
			}
		}else{
			dismissWait();
			Toast.makeText(getContent(), "未连接网络", Toast.LENGTH_LONG).show();
		}
	}
	//不发请求时关闭等待框
	private void dismissWait(){
		// Relies on waitDialog having been created by the show runnable queued earlier by the
		// calling method.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				waitDialog.dismiss();
			}
		});
	}
	/**
	 * 合成二维码分享SDK
	 * @param productId
	 * @param taskId
	 * @param channelId
	 * @param bg_img_local_path//背景图片的本地路径
	 * @param qr_code_size//合成二维码大小
	 * @param qr_code_positionx、qr_code_positiony//二维码X、Y坐标位置
	 * @param red//二维码颜色的RGB值
	 * @param green//二维码颜色的RGB值
	 * @param blue//二维码颜色的RGB值
	 * @param showBgImg//是否显示背景图片：false-不显示 true-显示
	 * @param listener
	 */
	public void SharePool_QRCode(String productId, String taskId, String channelId, String bg_img_local_path,
			int qr_code_size, int qr_code_positionx,
			int qr_code_positiony,int red,int green,int blue,Boolean showBgImg,ShareListener listener){
		// Cleared so the task name and content come from the server result, not from an earlier
		// SharePool call.
		title=null;
		desc=null;
		Runnable runnable=new Runnable() {

			@Override
			public void run() {
				if(waitDialog==null){
					waitDialog=new ProgressDialog(activity);
					waitDialog.show();
				}else{
					waitDialog.show();
				}
			}
		};
		activity.runOnUiThread(runnable);
		Log.i(TAG, "母包分享任务：合成二维码图片分享===》”product_id:"+productId+" taskid:"+taskId+" channelid:"+channelId
				+" bg_img_local_path:"+bg_img_local_path+" size:"+qr_code_size+" x:"+qr_code_positionx+
				" y:"+qr_code_positiony);
		// Sets the static QR flag, so the next Facebook click composes a QR image instead of
		// sharing directly.
		initQR_shareData(bg_img_local_path,qr_code_size,qr_code_positionx, qr_code_positiony, red, green, blue, showBgImg);
		if(isNetworkConnected(activity)){
			if(sharePoolEnable){
				GetPoolShareInfo.getInstance().getPoolShareInfo(productId, taskId, channelId,listener,1);
			}else{
				dismissWait();
			}
		}else{
			dismissWait();
			Toast.makeText(getContent(), "未连接网络", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Returns false for a null context or when there is no active network.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	public void shotScreen(Activity activity, ShotListener listener) {
		Log.i(TAG, "LtShare: start shot screen");
		LtsShotScreenFunction.getInstance().shotScreen(activity, listener);
	}

	//获取是否支持分享，调用SDK判断是否支持分享
	public boolean  isSupportShare(){
		Log.i(TAG, "LtShare: isSupportShare?");
		return ShareSDKFactory.getInstance(activity).isSuportShare();
	}
	private void Share(final ShareInfo shareInfo,  final ShareListener listener){
		Log.i(TAG, "开始分享LtsSdkInterface");
		Log.i(TAG, "app名称 = "+ shareInfo.getAppname() +"  ,Image_url="+shareInfo.getImg()+"  ,Summary="+shareInfo.getDesc()+
				"  ,Target_url="+shareInfo.getWeblk()+"   ,Title="+shareInfo.getTitle()+
				"  ,Bitmap"+shareInfo.getImgBitmap());
		Runnable runnable=new Runnable() {

			@Override
			public void run() {
				// setShareItem also stores shareInfo and listener on the instance;
				// onQR_CodeResultCallBack reuses them later.
				ArrayList<Lt_itemNode> itemList =setShareItem(shareInfo,listener);
				// With no channel, no dialog appears and the listener is not called.
				if(itemList.size()<1){
					Log.i(TAG, "无分享渠道支持");
					return;
				}
				dialog=new Lt_Dialog(activity);
				dialog.show();
				dialog.reShape(activity, itemList);
			}
		};
		activity.runOnUiThread(runnable);
	}
	/**
	 * 通过判断加入各个分享渠道
	 */
	private ArrayList<Lt_itemNode> setShareItem(final ShareInfo shareInfo,  final ShareListener listener){
		this.shareInfo=shareInfo;
		this.listener=listener;
		ArrayList<Lt_itemNode> items=new ArrayList<Lt_itemNode>();
		// Facebook is the only channel this method adds, so the list has zero or one item.
		if(ShareSDKFactory.getInstance(activity).isSuppotrFB()){
			//添加FB分享渠道
			items.add(new Lt_itemNode(ResourceLoader.getIdByName("string", "lts_FB"),ResourceLoader.getIdByName("drawable", "lt_logo_fbmoments"),new Lt_ItemClickListener() {

						@Override
						public void onclick() {
							dialog.dismiss();
							// While the static QR flag is set, the click composes a QR image
							// instead of sharing directly. SharePool clears that flag.
							if(FbShareFunction.isQR_Code_Share){
								FbShareFunction.getInstance().loadQR_Code(activity);
							}else{
								FbSharer.getInstance().init(activity);
								FbSharer.getInstance().share(shareInfo,listener,false);
							}
						}
					}));
		}
		return items;
	}
	public void setActivityCallBackListener(ActivityCallbackAdapter activityListener){
		this.activityListener=activityListener;
	}
	/**
	 * Screen-shot listening started here is stopped in onStop.
	 */
	public void start(Activity context, LtsSystemShotScreenListener.OnScreenShotListener listener) {
		screenShotListener = LtsSystemShotScreenListener.newInstance(context); // 初始化监听
		screenShotListener.startListen(listener);
		Log.e("test", "========================== LtsSystemShotScreenListener--start");
	}
	public void onPause() {
		// Each lifecycle method below forwards only when an adapter has been set, and does nothing
		// otherwise.
		if (this.activityListener != null) {
			this.activityListener.onPause();
		}
	}

	public void onStart() {
		if (this.activityListener != null) {
			this.activityListener.onStart();
		}
	}

	public void onResume() {
		if (this.activityListener != null) {
			this.activityListener.onResume();
		}
	}

	public void onRestart() {
		if (this.activityListener != null) {
			this.activityListener.onRestart();
		}
	}

	public void onBackPressed() {
		if (this.activityListener != null) {
			this.activityListener.onBackPressed();
		}
	}

	public void onNewIntent(Intent intent) {
		if (this.activityListener != null) {
			this.activityListener.onNewIntent(intent);
		}
	}

	public void onStop() {
		if (this.activityListener != null) {
			this.activityListener.onStop();
		}
		if (screenShotListener != null) {
			screenShotListener.stopListen(); // 解除监听
		}
	}

	public void onDestroy() {
		if (this.activityListener != null) {
			this.activityListener.onDestroy();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (this.activityListener != null) {
			this.activityListener.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (this.activityListener != null) {
			this.activityListener.onSaveInstanceState(outState);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (this.activityListener != null) {
			this.activityListener.onConfigurationChanged(newConfig);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (this.activityListener != null) {
			this.activityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	@Override
	public void onResultCallBack(ShareContent content,ShareListener shareListener) {
		// The wait dialog is closed whether or not content arrived.
		if(waitDialog!=null){
			waitDialog.dismiss();
		}
		if(content!=null){
			this.shareListener=shareListener;
			// A non-empty caller title wins; otherwise the server task name is used, and desc
			// follows the same rule below.
			if (!TextUtils.isEmpty(title)) {
				task_name=title;
			}else{
				task_name=content.getTask_name();
			}
			if (!TextUtils.isEmpty(desc)) {
				task_content=desc;
			}else{
				task_content=content.getTask_content();
			}
			shareLink=content.getL();
			random_img=content.getRandom_img();
			task_type=content.getTask_type();
			FbShareFunction.task_url_facebook=content.getTask_url_facebook();
			FbShareFunction.l=shareLink;
			Log.i(TAG, "task_name: "+ task_name +" task_content: "+task_content+" random_img: "+random_img
					+" task_url_facebook: "+FbShareFunction.task_url_facebook+" task_type: "+content.getTask_type());
			// Only types 0 and 1 with a non-empty random_img download an image; otherwise the
			// chain goes straight on with a null path. For example task_type 2 calls
			// onResultCallBack(null), which shares img_local_path or, if that is empty, no image.
			if (!TextUtils.isEmpty(random_img)&&(task_type==0||task_type==1)) {
				LTHttpClientUtil.getInstance().getImgLocaPath(random_img);
			}else{
				onResultCallBack(null);
			}
		}else{
			// A null result only re-enables pool sharing; nothing is shared and no listener is
			// called here.
			LtsSdkInterface.getInstance().setsharePoolState(true, 5);
		}
	}
	//图片路径回调，按任务类型开始分享
	@Override
	public void onResultCallBack(String content) {
		LtsSdkInterface.getInstance().setsharePoolState(true, 6);
		// A caller-supplied local image takes priority over the downloaded one. If both are
		// missing, imgLocalPath is null.
		if(!TextUtils.isEmpty(img_local_path)){
			Log.e(TAG, "start share!!  ----->开始分享母包图片:  " + img_local_path);
			imgLocalPath=img_local_path;
		}else{
			Log.e(TAG, "start share!!  ----->开始分享默认图片:  " + content);
			imgLocalPath=content;
		}
		switch (task_type) {
		case 0:
			// For type 0 the local image path is passed as both image and target URL, and the app
			// name is the literal string "null".
			ShareWeb(task_name, task_content, imgLocalPath, imgLocalPath, "null", shareListener);
			break;
		case 1:
			// Types 1 and 2 both share an image, with the task name also used as the app name.
			ShareImage(task_name, task_content, imgLocalPath, task_name, shareListener);
			break;
		case 2:
			Log.i(TAG, "分享sdk开始走二维码图片分享");
			ShareImage(task_name, task_content, imgLocalPath, task_name, shareListener);
			break;
		default:
			break;
		}
	}
	//合成二维码分享回调
	@Override
	public void onQR_CodeResultCallBack(String imgPath, int type) {
		Log.e(TAG, "========MMMMMMMMMM========imgPath:" + imgPath+"   type :"+type);
		// Only type 5 with a non-empty path shares; it reuses the shareInfo and listener saved by
		// the last setShareItem call.
		if(type==5&&!TextUtils.isEmpty(imgPath)){
			FbShareFunction.tempImgPath=imgPath;
			FbSharer.getInstance().init(activity);
			FbSharer.getInstance().share(shareInfo,listener,false);
		}
	}
	private void initQR_shareData(String bgImgPath,int qrSize,int qrPosx,int qrPosy,int red,int green,int blue,Boolean showBg){
		// These static fields are read by FbShareFunction when the Facebook item is clicked, so
		// they hold the values of the latest SharePool_QRCode call.
		FbShareFunction.isQR_Code_Share=true;
		FbShareFunction.imgPath=bgImgPath;
		FbShareFunction.size=qrSize;
		FbShareFunction.x=qrPosx;
		FbShareFunction.y=qrPosy;
		FbShareFunction.r=red;
		FbShareFunction.g=green;
		FbShareFunction.b=blue;
		FbShareFunction.isShowbg=showBg;
	}
}
