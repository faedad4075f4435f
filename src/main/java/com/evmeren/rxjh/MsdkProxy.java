/*
 * Connects the game's MainActivity to the LTUnionSDK library: it forwards activity lifecycle
 * events and turns the SDK's callbacks into messages posted to MainActivity.sHandlerMain. Login
 * runs LoginGame → SdkInit → PlatformInit, whose init callback marks the SDK ready and calls
 * PlatformLogin to open the SDK login view. A successful login callback stores the uid and token,
 * then posts either a start-game or a restart message, depending on whether a game view already
 * exists. Payment, logout and exit follow the same pattern: a call into the SDK, then a result
 * delivered to the one shared listener.
 */
package com.evmeren.rxjh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.UnionSDKListener;

import java.util.Timer;
import java.util.TreeMap;

public class MsdkProxy {
	
	public static final int sPlatformQQ = 0;
	public static final int sPlatformWX = 1;
		
	protected static final int sQueryMyQQ = 0;
	protected static final int sQueryFriendsQQ = 1;
	protected static final int sQueryMyWX = 2;
	protected static final int sQueryFriendsWX = 3;
	
	
	protected MainActivity mContext;
	protected int mQueryStatus = -1;
	/**
	 * Only mAccessToken and mUserId are assigned in this class, from the login callback; the rest
	 * are never assigned here.
	 */
	protected String mAccessToken, mNickName,mUserName, mPayToken, mPF, mPFKey,mUserId, mRefreshToken;
	protected boolean mbLoginTimeout=false;
	protected Timer mTimer;
	protected PayCallback mPayCallback;
	protected LoginState mLoginState = new LoginState();
	
	/**
	 * Set once the SDK's init callback reports success; PlatformLogin refuses to open the login
	 * view before then.
	 */
	protected boolean mSDKInitFinished= false;
	/**
	 * Stops the login view from being opened twice: set when PlatformLogin shows it, cleared at
	 * the top of every login callback whatever the state.
	 */
	protected boolean mSDKLoginAlreadyClick = false;
	protected PictureDownloader mPicDownloader;
	
	/**
	 * Also set on init success, but Init does not reset it; LoginGame and SdkInit use it to skip
	 * initialising again.
	 */
	private boolean mbSdkInitialized = false;
	protected ObbFileDownloader mObbDownloader;
	
	/**
	 * Static, so it is shared by all instances: set when Exit opens the SDK exit dialog, and
	 * cleared by exit callback state 15.
	 */
	private static boolean sOnKeyDownExit = false;
	/**
	 * Set through setResReady; Exit only offers the SDK exit dialog while it is true.
	 */
	private static boolean isResReady=false;
	/**
	 * Relogin value carried to MainActivity in the logout message; LogoutGame stores the caller's
	 * value and sendLogoutGame resets it to 0 after posting.
	 */
	private static int sRelogin = 0;
	
	public MsdkProxy(MainActivity context){
		mContext = context;
	}
	/**
	 * Resets the login flags and creates the timer and both downloaders; Exit, unzipFile and
	 * downloadAndUnzip use these objects, so this must run first.
	 */
	public void Init() {
		mTimer = new Timer();
		mbLoginTimeout = false;		
		mSDKInitFinished = false;
		mSDKLoginAlreadyClick = false;
		mObbDownloader = new ObbFileDownloader();
		mPicDownloader = new PictureDownloader();
	}
    public boolean hasInited(){
    	return mbSdkInitialized;
    }
	//|-------------------------------初始化 sdk----------------------------------| 
	
	public void PlatformInit(String url) {
	
		// Registers the listener that receives every SDK result (init, login, pay, logout, exit)
		// before LTUnionSDKInit is called; the url argument is not used. Each retry from the
		// failure dialog calls this again and registers a fresh listener.
		LTUnionSDK.getInstance().LTUnionSDKListener(new UnionSDKListener() {

					@Override
					public void LTUnionSDKInitCallBack(int state, String result) {
						switch (state) {
							// State 1 is success: both ready flags are set, then PlatformLogin
							// opens the login view straight away, so one LoginGame call runs from
							// init through to the login view.
							case 1:
								//服务器初始化成功
								mSDKInitFinished = true;
								Log.i(GameView.TAG, "CODE_INIT_SUCCESS");
								MainActivity.onRoleBreakPoint("Game_InitSDK_End", "");
								mbSdkInitialized = true;
								PlatformLogin();
								break;
							default:
								//服务器初始化失败
								Log.e(GameView.TAG, "MsdkProxy. LTUnionSDKInitCallBack failed. code=" + state);
								// Any other state shows a dialog that does not close on a touch
								// outside it: continue retries PlatformInit, and exit finishes the
								// activity.
								final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage(GlobalSettings.GetResID("string", "initres_alert_network"))
								.setPositiveButton(GlobalSettings.GetResID("string", "btn_continue"), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										PlatformInit("");
									}
								})
								.setNegativeButton(GlobalSettings.GetResID("string", "btn_exit"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										mContext.finish();
									}
								});
								AlertDialog dialog = builder.create();
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
								break;
						}
					}

					@Override
					public void LTUnionSDKLoginCallBack(int state, String result, LTEntity lte) {
						// Cleared before the state is checked, so after any result, success or
						// not, PlatformLogin can open the view again.
						mSDKLoginAlreadyClick = false;
						switch (state) {
							// State 4 is the success path: the uid and token are kept for the
							// login messages built below.
							case 4:
								Log.i(GameView.TAG, "LTUnionSDKLoginCallBack \ufffd\ufffd\u00bd\ufffd\u0279\ufffd :" + result
										+ " userID=" + lte.getUid()
										+ " gameid=" + lte.getGameid()
										+ " Channelid="+ lte.getChannelid());

								mUserId = lte.getUid();
								mAccessToken = lte.getToken();
								
								// If a game view already exists, the restart path (OnReloginGame)
								// is taken; otherwise OnLoginGame starts the game.
								if (mContext.GetGameView() != null) {
									OnReloginGame();
								} else {
									OnLoginGame();
								}
								break;
							// States 5 to 7 are only logged; the game gets no message for them.
							case 5:
								Log.e(GameView.TAG, "LTUnionSDKLoginCallBack \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd:" + result);
								break;
							case 6:
								Log.e(GameView.TAG, "LTUnionSDKLoginCallBack \ufffd\ufffd\u00bd\u0221\ufffd\ufffd:" + result);
								break;
							case 7:
								Log.e(GameView.TAG, "LTUnionSDKLoginCallBack \ufffd\ufffd\u00bd\ufffd\ufffd\u02b1:" + result);
								break;
							default:
								break;
						}
					}

					@Override
					public void LTUnionSDKPayCallBack(int state, String result) {
						// The callback from the latest PlatformPay call is told every state,
						// including states the switch below ignores.
						if (mPayCallback != null) mPayCallback.PayGameServiceCallBack(state);
						switch (state) {
						case 11:
							Log.i(GameView.TAG, "LTUnionSDKPayCallBack \u05a7\ufffd\ufffd\ufffd\u0279\ufffd:" + result);
							break;
						case 12:
							Log.e(GameView.TAG, "LTUnionSDKPayCallBack \u05a7\ufffd\ufffd\u02a7\ufffd\ufffd:" + result);
							break;
						case 13:
							Log.e(GameView.TAG, "LTUnionSDKPayCallBack \u05a7\ufffd\ufffd\u0221\ufffd\ufffd:" + result);
							break;
						default:
							break;
						}
					}
					
					@Override
					public void LTUnionSDKLogoutCallBack(int state, String result) {
						Log.i(GameView.TAG, "LTUnionSDKLogoutCallBack" + state + " " + result);
						switch (state) {
						case 9:
							Log.i(GameView.TAG, "LTUnionSDKLogoutCallBack \ufffd\u02f3\ufffd\ufffd\u02fb\ufffd\ufffd\u0279\ufffd:" + result);
							LTUnionSDK.getInstance().LTUnionSDKShowWindowManager(false);
							// SDK_START_SWITCH is handed to sendLogoutGame, which puts it in the
							// message and then resets it to 0. This overwrites whatever LogoutGame
							// stored.
							sRelogin = MainActivity.SDK_START_SWITCH;
							Log.i(GameView.TAG, "LTUnionSDKLogoutCallBack switch");
							sendLogoutGame();
							break;
						case 10:
							Log.e(GameView.TAG, "LTUnionSDKLogoutCallBack \ufffd\u02f3\ufffd\ufffd\u02fb\ufffd\u02a7\ufffd\ufffd:" + result);
							break;
						default:
							break;
						}
					}

					@Override
					public void LTUnionSDKExitgameCallBack(int state, String result) {
						switch (state) {
						// State 14 hides the SDK window and exits the app; state 15 only clears
						// sOnKeyDownExit, then falls through to the empty default.
						case 14:
							Log.e(GameView.TAG, "\ufffd\u02f3\ufffd\ufffd\ufffd\u03f7\ufffd\u0279\ufffd:" + result);
							LTUnionSDK.getInstance().LTUnionSDKShowWindowManager(false);
							mContext.ExitApp();
							break;
						case 15:
							Log.e(GameView.TAG, "\ufffd\u02f3\ufffd\ufffd\ufffd\u03f7\u02a7\ufffd\ufffd:" + result);
							sOnKeyDownExit = false;
						default:
							break;
						}
						
					}
					
		});
		//SDK初始化
		LTUnionSDK.getInstance().LTUnionSDKInit(GetActivity());
	}
	/**
	 * Posts MSG_LAUNCH with no payload to the main handler.
	 */
	public void sendMsg(){
		Message msg = new Message();
		msg.what = MainActivity.MSG_LAUNCH;
		MainActivity.sHandlerMain.sendMessage(msg);
	}
	/**
	 * Copies the role fields from the map into a RoleInfo and reports it; both timestamps are
	 * moved back by 8 hours (8 * 3600 = 28800 seconds).
	 */
	public void PlatformRoleInfo(TreeMap<String, String> values) {
		RoleInfo mRoleInfo = new RoleInfo();
		try {
			mRoleInfo.setSendtype(values.get("sendtype"));
			mRoleInfo.setPlayerid(values.get("playerid"));
			mRoleInfo.setRolename(values.get("rolename"));
			mRoleInfo.setRolelevel(values.get("rolelevel"));
			mRoleInfo.setViplevel(values.get("viplevel"));
			mRoleInfo.setServerid(values.get("serverid"));
			mRoleInfo.setServername(values.get("servername"));
			mRoleInfo.setLaborunion(values.get("laborunion"));	/*歸屬勢力*/
			// For roleCreateTime "100000" this sends "71200". A missing or non-numeric time makes
			// parseInt throw; the empty catch swallows it and no role info is reported.
			int ts = Integer.parseInt(values.get("roleCreateTime")) - 8 * 3600;
			mRoleInfo.setRoleCreateTime(String.valueOf(ts));
			ts = Integer.parseInt(values.get("roleLevelMTime")) - 8 * 3600;
			mRoleInfo.setRoleLevelMTime(String.valueOf(ts));
			LTUnionSDK.getInstance().LTUnionSDKRoleInfo(mRoleInfo);
		} catch (Exception e) {
		}
	}
	/**
	 * Reports one key/value pair as a custom event, through a RoleInfo with send type "4".
	 */
	public void AppsFlyerTrackEvent(String key,String value){
		RoleInfo mRoleInfo = new RoleInfo();
		try {
			/*自定义事件上传*/
			mRoleInfo.setSendtype("4");
			// Key "lvl" and value "10" give {"lvl":"10"}.
			String custom = "{\"" + key + "\":\"" + value + "\"}"; 
			mRoleInfo.setExtension(custom);
			LTUnionSDK.getInstance().LTUnionSDKRoleInfo(mRoleInfo);
		} catch (Exception e) {
		}
	}
	/**
	 * Builds an LTProduct from the map's string fields (a missing key becomes null), then records
	 * a PayCallback for this product before opening the SDK payment, so the pay callback has
	 * something to report to.
	 */
	public void PlatformPay(TreeMap<String, String> values) {
		Log.e("PlatformPay", "");
		String productId = values.get("productId"), productName = values.get("productName");
		String productDesc = values.get("productDesc"), price = values.get("price");
		String coinNum = values.get("coinNum"), buyNum = values.get("buyNum");
		String currency = values.get("currency"), rate = values.get("rate");
		String extension = values.get("extension");
		Log.i(GameView.TAG, 
				"|productId:" + productId + 
				"|productName:" + productName + 
				"|productDesc:" + productDesc + 
				"|price:" + price + 
				"|coinNum:" + coinNum + 
				"|buyNum:" + buyNum + 
				"|currency:" + currency + 
				"|rate:" + rate + 
				"|extension:" + extension
				);
		// 拉起支付页面
		LTProduct pinfo = new LTProduct();
		pinfo.setProductId(productId);
		pinfo.setProductName(productName);
		pinfo.setProductDesc(productDesc);
		pinfo.setPrice(price);
		pinfo.setCoinNum(coinNum);
		pinfo.setBuyNum(buyNum);
		pinfo.setCurrency(currency);
		pinfo.setRate(rate);
		pinfo.setExtension(extension);
		// Replaced on each call, so only the latest purchase's callback receives pay results.
		mPayCallback = new PayCallback(this, productId);
		LTUnionSDK.getInstance().LTUnionSDKPay(pinfo);
	}
	public void setResReady(boolean res){
		Log.i(GameView.TAG,res?"status true":"status false");
		isResReady=res;
	}
	/**
	 * Back-key quit handling. The picture downloader is shut down first on every call, even when
	 * false is returned. True means the SDK's exit dialog is now showing, and exit callback 14
	 * will end the app; false leaves quitting to the caller.
	 */
	public boolean Exit(){
		mPicDownloader.shutdown();
		Log.i(GameView.TAG,isResReady?"isResReady true":"isResReady false");
		//退出游戏安卓返回按键事件
		if(isResReady){
			// The dialog is shown only when resources are ready and the SDK reports that it has
			// its own exit dialog.
			if (LTUnionSDK.getInstance().LTUnionSDKIsLTExitGame()){
				LTUnionSDK.getInstance().LTUnionSDKShowExitgame();
				sOnKeyDownExit = true;
				return true;
			}
		}
		return false;
	}
	public MainActivity GetActivity() {
		return mContext;
	}

	/**
	 * Like the other lifecycle methods here, this passes the event unchanged to UnionSDKInterface
	 * and does nothing else.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UnionSDKInterface.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		UnionSDKInterface.getInstance().onStart();
	}
		
	public void onStop() {
		UnionSDKInterface.getInstance().onStop();
	}
	
	public void onRestart() {
		UnionSDKInterface.getInstance().onRestart();
	}
	
	public void onNewIntent(Intent newIntent) {
		UnionSDKInterface.getInstance().onNewIntent(newIntent);
	}
	/**
	 * Posts MSG_SDK_LOGOUT_SUCCESS with the current sRelogin boxed as an Integer in obj, then
	 * resets it to 0 so a later logout does not reuse it; with no stored value the message carries
	 * 0.
	 */
	public void sendLogoutGame() {
		Log.i(GameView.TAG, "MsdkProxy.sendLogoutGame()");
		Message msg = new Message();
        msg.what = MainActivity.MSG_SDK_LOGOUT_SUCCESS;
        msg.obj = sRelogin;
        MainActivity.sHandlerMain.sendMessage(msg);
        sRelogin = 0;
	}
	public void onBackPressed() {
		UnionSDKInterface.getInstance().onBackPressed();
	}
	
	public void onSaveInstanceState(Bundle outState){
		UnionSDKInterface.getInstance().onSaveInstanceState(outState);
	}
	
	public void onConfigurationChanged(Configuration newConfig){
		UnionSDKInterface.getInstance().onConfigurationChanged(newConfig);
	}
	
	/**
	 * Only logs the cost; no purchase is made here.
	 */
	public void BuyStone(int costnum,String name,int num) {
		Log.i(GameView.TAG, "MsdkProxy buystone " + costnum);
	}
	
	public void onPause(){
		UnionSDKInterface.getInstance().onPause();
	}
	public void onResume(){
		UnionSDKInterface.getInstance().onResume();
	}
	public void onDestroy(){
		UnionSDKInterface.getInstance().onDestroy();
	}
	
	/**
	 * A null game id becomes an empty string, so getCfgChannel never joins the text "null".
	 */
	public String getGameId(){
		String resultStr = UnionSDKInterface.getInstance().getGameID();
		return resultStr == null?"":resultStr;
	}
	
	/**
	 * Null until a successful login callback stores the uid.
	 */
	public String getUserId(){
		return mUserId;
	}
	
	public String getCurChannel()
	{
		String resultStr = UnionSDKInterface.getInstance().getCurrChannel();
		return resultStr == null?"":resultStr;
	}
	
	/**
	 * Joins game id and channel with an underscore: "12" and "gp" give "12_gp"; with both empty
	 * the result is "_".
	 */
	public String getCfgChannel()
	{
		String resultStr = getGameId();
		resultStr += "_";
		resultStr += getCurChannel();
			
		return resultStr;
	}
	
	public void BreakPointFunction(String key, String value)
	{
		// The report is skipped when either the key or the value is null.
		if (key != null && value != null)
		{
			LTUnionSDK.getInstance().LTUnionSDKDataBreakpoint(key,value);
		}
	}
	
 	/**
 	 * Static variant that takes the activity from the caller instead of this proxy; the same null
 	 * rule applies.
 	 */
 	public static void BreakPointFunctionTwo(Activity activity, String key, String value)
	{
		if (key != null && value != null)
		{
			LTUnionSDK.getInstance().LTUnionSDKDataBreakpointTwo(activity,key,value);
		}
	}

	/**
	 * Starts SDK init unless it has already succeeded; on success the init callback goes on to
	 * open the login view.
	 */
	private void SdkInit() {
		Log.i(GameView.TAG, "MsdkProxy. SdkInit entered.");
		if (mbSdkInitialized) {
			return;
		}

		//init mSDK.
		PlatformInit("");
		
	}

	/**
	 * Opens the SDK login view at most once at a time: it refuses before init has succeeded, and
	 * while an earlier view is still waiting for its login callback.
	 */
	private void PlatformLogin() {
		/*--------------------游戏接入: 实现聚乐SDK的登陆相关操作------------------------*/
        if (!mSDKInitFinished) {
        	Log.e(GameView.TAG, "mSDK initialization is not finished!");
        	return;
        }
        
        if(mSDKLoginAlreadyClick)
        {
        	Log.e(GameView.TAG, "mSDK login button has already clicked!");
        	return;
        }
        
        mSDKLoginAlreadyClick = true;
        
        //登陆页面
        LTUnionSDK.getInstance().LTUnionSDKShowLoginView();
    }
	
	/**
	 * First login: clears any stored login data, then posts SDKMSG_STARTGAME whose obj holds the
	 * token, the uid (also as gameUserId), an empty userName and the device info.
	 */
	protected void OnLoginGame() {
		Log.i(GameView.TAG, "MsdkProxy. OnLoginGame entered. userId=" + mUserId);
		TreeMap<String, String> values = new TreeMap<String, String>();
		values.put("accessToken", mAccessToken);
		values.put("userName", "");
		values.put("userId", mUserId);
		values.put("gameUserId", mUserId);

		String deviceInfo = mContext.getDeviceInfo();
		Log.i(GameView.TAG, "MsdkProxy. " + "DeviceInfo:" + deviceInfo);
		values.put("deviceInfo", deviceInfo);
		Log.i(GameView.TAG, "MsdkProxy. " + "loginGame: userName=" + mUserName + ", userId=" + mUserId + ", nickName=" + mNickName + ", gameUserId=" + mUserId);
		mContext.setLoginData(null);

		Message msg = new Message();
		msg.what = MainActivity.SDKMSG_STARTGAME;
		msg.obj = values;
		MainActivity.sHandlerMain.sendMessage(msg);
	}
	
	/**
	 * Builds the same values as OnLoginGame, but stores them in the activity with setLoginData and
	 * posts MSG_RESTART_APP with arg1 0 instead of sending them in the message.
	 */
	protected void OnReloginGame() {
		TreeMap<String, String> values = new TreeMap<String, String>();
		values.put("accessToken", mAccessToken);
		values.put("userName", "");
		values.put("userId", mUserId);
		values.put("gameUserId", mUserId);

		String deviceInfo = mContext.getDeviceInfo();
		Log.i(GameView.TAG, "MsdkProxy. " + "DeviceInfo:" + deviceInfo);
		values.put("deviceInfo", deviceInfo);
		Log.i(GameView.TAG, "MsdkProxy. " + "reloginGame: userName=" + mUserName + ", userId=" + mUserId + ", nickName=" + mNickName + ", gameUserId=" + mUserId);
		mContext.setLoginData(values);
		Message msg = new Message();
		msg.what = MainActivity.MSG_RESTART_APP;
		msg.arg1 = 0;
		MainActivity.sHandlerMain.sendMessage(msg);
	}
	
	
	/**
	 * Login entry point: before init has succeeded it only starts init, and the init callback
	 * continues to the login view; after that it opens the login view directly.
	 */
	public void LoginGame() {
		Log.i(GameView.TAG, "MsdkProxy. LoginGame entered. Init kakao sdk first.");
		//调用sdk登录
		if (!mbSdkInitialized) {
			SdkInit();
		} else {
			PlatformLogin();
		}
	}
	
	/**
	 * Asks the SDK to log out and records relogin in sRelogin, for sendLogoutGame to post when the
	 * logout callback arrives.
	 */
	public void LogoutGame(int relogin) {
		Log.i(GameView.TAG, "MsdkProxy.LogoutGame()");
		//sdk注销操作
		LTUnionSDK.getInstance().LTUnionSDKLogout();
		sRelogin= relogin;
	}
	
	public String getMacAddress(){
		MainActivity ma=GetActivity();
		return  LTUnionSDK.getInstance().LTUnionSDKDGetMacAddress(ma);
	}
	
	/**
	 * Unzips on a new thread and returns at once; the catch only covers creating and starting the
	 * thread, so errors inside unzipObbFile are not caught here.
	 */
	public void unzipFile(final String zipFile, final String dstDir) {
		
		try {
			
			Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					mObbDownloader.unzipObbFile(zipFile, dstDir);
				}
			});
			t.start();
			
		}
		
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Hands all three arguments to the OBB downloader's execute; Init must already have created
	 * it.
	 */
	public void downloadAndUnzip(String url, String filename,
            String unzipdir) {
		mObbDownloader.execute(url, filename, unzipdir);
	}
	
	public void CheckPermission()
	{
		String[] permission = MainActivity.getPermissionStrings();
		
		// Below Android 6.0 (API 23) there is no runtime permission request, so the splash is left
		// at once; from API 23 a request is made only when hasPermissions reports false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (mContext.hasPermissions(permission))
			{
				onGrantedPermissions(false);
			}
			else
			{
				// The request code is shared with ConfirmPermission, so a result handler cannot
				// tell the two requests apart.
				ActivityCompat.requestPermissions(mContext, permission, MainActivity.REQUEST_CODE_PERMISSIONS);
			}
		}
		else
		{
			onGrantedPermissions(false);
		}
	}
	
	public void ConfirmPermission(String[] permissions)
	{	
        ActivityCompat.requestPermissions(mContext, permissions, MainActivity.REQUEST_CODE_PERMISSIONS);
	}
	
	/**
	 * The argument is ignored; every call posts MSG_LEAVE_SPLASH.
	 */
	public void onGrantedPermissions(boolean bret)
	{
		MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
	}
	
	/**
	 * Always returns false, so no saved login is tried.
	 */
	public boolean TryLastLogin() {
		return false;
	}
}
