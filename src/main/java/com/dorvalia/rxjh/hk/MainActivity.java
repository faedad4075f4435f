/*
 * Runs a demo screen for the union SDK. onCreate resolves the layout and view ids by name, routes
 * every button to onClick, and then calls PlatformInit. PlatformInit registers one listener for
 * the init, login, pay, logout and exit results, and then starts SDK init. onClick sends each
 * button to a static Platform helper, which either reads a JSON file from assets and passes it on
 * or calls the SDK directly. The static fields activity, editText, UID and gameid are shared
 * between onCreate, the SDK callbacks and onRestart. Every lifecycle override below forwards its
 * event to UnionSDKInterface before calling the superclass.
 */
package com.dorvalia.rxjh.hk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.UnionSDKListener;
import com.bh.sdk.ltlistener.IExtentionListener;
import com.bh.sdk.ltlistener.INoticeListener;
import com.bh.sdk.ltlistener.ISurveyListener;
import com.tools.libproject.data.FileData;
import com.tools.libproject.data.JJJson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so a single onClick handles all five buttons and the
 * edit text.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * UISDK Log标示
	 */
	public static String TAG = "UnionSDKLog.demo";
	/**
	 * 支付按钮
	 */
	private Button butpay;
	/**
	 * 登录界面
	 */
	private Button butlogin;
	/**
	 * 退出渠道平台
	 */
	private Button btnlogout;
	/**
	 * 退出游戏
	 */
	private Button btnexitgame;
	/**
	 * 游戏帐号中心
	 */
	private Button btnaccountcenter;
	/**
	 * 是否默认显示悬浮窗
	 */
	boolean isshowWindowManager = true;
	/**
	 * 支付按钮id
	 */
	int butpay1;
	/**
	 * 登录界面
	 */
	int butlogin1;
	/**
	 * 退出渠道平台
	 */
	int btnlogout1;
	/**
	 * 退出游戏
	 */
	int exitgame1;
	/**
	 * 游戏帐号中心按钮id
	 */
	int btnaccountcenter1;
	/**
	 * 获取token编辑框
	 */
	private static EditText editText;
	/**
	 * 是否显示悬挂窗口
	 */
	private Button btnshowwindowmanager;
	/**
	 *  activity对象
	 */
	static Activity activity;
	/**
	 *  用户ID
	 */
	private static String UID;
	/**
	 * 游戏id
	 */
	private static String gameid = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before any content is set, otherwise the window
		// throws; that is why it runs before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// activity is static and is read by the SDK callbacks and the static helpers, so it must
		// be assigned before PlatformInit runs at the end of this method.
		activity = this;
		setContentView(RhelperUtil.getLayoutResIDByName(activity, "demoactivity_main"));
		butlogin = (Button) findViewById(RhelperUtil.getIdResIDByName(activity, "butlogin"));
		butpay = (Button) findViewById(RhelperUtil.getIdResIDByName(activity, "butpay"));
		btnlogout = (Button) findViewById(RhelperUtil.getIdResIDByName(activity, "btnlogout"));
		btnexitgame = (Button) findViewById(RhelperUtil.getIdResIDByName(activity, "btnexitgame"));
		btnaccountcenter = (Button) findViewById(RhelperUtil.getIdResIDByName(activity, "btnaccountcenter"));

		// editText is static because the login and logout callbacks inside PlatformInit write into
		// it.
		editText = (EditText) findViewById(RhelperUtil.getIdResIDByName(activity, "textView1"));


		// These ids use the same names as the views looked up above, and are kept in fields
		// because onClick compares v.getId() against them.
		butlogin1 = RhelperUtil.getIdResIDByName(activity, "butlogin");
		butpay1 = RhelperUtil.getIdResIDByName(activity, "butpay");
		exitgame1 = RhelperUtil.getIdResIDByName(activity, "btnexitgame");
		btnlogout1 = RhelperUtil.getIdResIDByName(activity, "btnlogout");
		btnaccountcenter1 = RhelperUtil.getIdResIDByName(activity, "btnaccountcenter");


		butlogin.setOnClickListener(this);
		butpay.setOnClickListener(this);
		btnlogout.setOnClickListener(this);
		btnexitgame.setOnClickListener(this);
		btnaccountcenter.setOnClickListener(this);

		editText.setOnClickListener(this);

		// Init is called last, so by the time any callback runs, activity and editText are already
		// assigned.
		PlatformInit("");
	}

	/**
	 * 初始化SDK
	 */
	public  static void PlatformInit(String channelID) {
		// The listener is registered before LTUnionSDKInit is called at the end of this method, so
		// it is in place when init reports its result.
		LTUnionSDK.getInstance().LTUnionSDKListener(new UnionSDKListener() {

			@Override
			public void LTUnionSDKInitCallBack(int code, String msg) {
				// Only code 1 produces a toast and a log line; any other init code is ignored.
				switch (code) {
					//初始化回调成功
					case 1:
						LtUnionDemoToast.showMessage(activity, "初始化成功");
						Log.e(TAG, "CODE_INIT_SUCCESS");
						break;
					default:
						break;
				}
			}
			
			
			@Override
			public void LTUnionSDKLoginCallBack(int code, String msg, LTEntity entity) {
				// Codes 4 to 7 are handled. Only success and failure show a toast; cancel and
				// timeout are only logged.
				switch (code) {
					//登录成功
					case 4:
						Log.e(TAG, "登陆成功 :" + msg + " userID=" + entity.getUid() + " gameid=" + entity.getGameid() + " Channelid=" + entity.getChannelid());
						// UID and gameid are stored statically so that onRestart can refill
						// editText when the activity comes back.
						UID = entity.getUid();
						entity.getToken();
						gameid = entity.getGameid();
						entity.getChannelid();
						// The text has the form uid=<uid>&gameid=<gameid>, for example
						// uid=1001&gameid=7.
						editText.setText("uid=" + UID + "&gameid=" + gameid);
						LtUnionDemoToast.showMessage(activity, "登陆成功");
						// Every successful login is followed by a role report, built from the
						// assets file JsonFile/Role.txt after it passes through
						// FileData.FormatString.
						PlatformRoleInfo(FileData.FormatString(FileData.getFromAssets(activity, "JsonFile/Role.txt")));
						break;
					//登录失败
					case 5:
						Log.e(TAG, "登陆失败:" + msg);
						LtUnionDemoToast.showMessage(activity, "登陆失败");
						break;
					//登录取消
					case 6:
						Log.e(TAG, "登陆取消:" + msg);
						break;
					//登录超时
					case 7:
						Log.e(TAG, "登陆超时:" + msg);
						break;
					default:
						break;
				}
			}

			@Override
			public void LTUnionSDKPayCallBack(int code, String msg) {
				// Success and failure show a toast; cancel (code 13) and any other code only log
				// or do nothing.
				switch (code) {
					//支付成功
					case 11:
						Log.e(TAG, "支付成功:" + msg);
						LtUnionDemoToast.showMessage(activity, "支付成功");
						break;
					//支付失败
					case 12:
						Log.e(TAG, "支付失败:" + msg);
						LtUnionDemoToast.showMessage(activity, "支付失败");
						break;
					//支付取消
					case 13:
						Log.e(TAG, "支付取消:" + msg);
						break;
					default:
						break;
				}
			}
			
			@Override
			public void LTUnionSDKLogoutCallBack(int code, String msg) {
				// On code 9, UID is cleared, which stops onRestart from restoring the uid text,
				// and the login view is opened again at once. Code 10 is only logged.
				switch(code){
					//退出账户成功
					case 9:
						Log.e(TAG, "退出账户成功:" + msg);
						editText.setText("已注销");
						UID = "";
						Log.d(TAG,"LTUnionSDKLogoutCallBack...succ");
						//注销后重新登陆
						PlatformLogin("");
						break;
					//退出账户失败
					case 10:
						Log.e(TAG, "退出账户失败:" + msg);
				}
			}

			@Override
			public void LTUnionSDKExitgameCallBack(int code, String msg) {
				switch (code) {
					//退出游戏成功
					case 14:
						Log.e(TAG, "退出游戏成功:" + msg);
						// finish closes the activity first; System.exit(0) then ends the whole
						// process.
						activity.finish();
						//退出当前程序
						System.exit(0);
						break;
					//退出游戏失败
					case 15:
						Log.e(TAG, "退出游戏失败:" + msg);
				}
			}

		});
		//SDK初始化接口
		LTUnionSDK.getInstance().LTUnionSDKInit(activity);
	}

	/**
	 * 登陆接口
	 */
	public static void PlatformLogin(String id) {
		LTUnionSDK.getInstance().LTUnionSDKShowLoginView();
	}


	/**
	 * 执行角色信息上报接口
	 */
	public static void PlatformRoleInfo(String Json) {
		Log.e(TAG, Json);
		// Each RoleInfo field is read by key with JsonString, so the keys in Role.txt must match
		// these exactly, including case, as in roleCreateTime.
		JJJson jsonObject = new JJJson(Json);
		//初始化roleinfo对象
		RoleInfo roleInfo = new RoleInfo();
		//角色信息回传方式
		roleInfo.setSendtype("0");
		//设置玩家id
		roleInfo.setPlayerid(jsonObject.JsonString("playerid"));
		//设置角色名
		roleInfo.setRolename(jsonObject.JsonString("rolename"));
		//设置玩家等级
		roleInfo.setRolelevel(jsonObject.JsonString("rolelevel"));
		//设置viplevel
		roleInfo.setViplevel(jsonObject.JsonString("viplevel"));
		//设置区服id
		roleInfo.setServerid(jsonObject.JsonString("serverid"));
		//设置区服名字
		roleInfo.setServername(jsonObject.JsonString("servername"));
		//设置工会
		roleInfo.setLaborunion(jsonObject.JsonString("laborunion"));
		//设置角色创建时间
		roleInfo.setRoleCreateTime(jsonObject.JsonString("roleCreateTime"));
		//设置角色等级提升时间
		roleInfo.setRoleLevelMTime(jsonObject.JsonString("roleLevelMTime"));
		//角色信息回传
		LTUnionSDK.getInstance().LTUnionSDKRoleInfo(roleInfo);
	}

	/**
	 * 执行支付接口
	 */
	public static void PlatformPay(String Json) {
		Log.e(TAG, Json);
		// The product fields are read by key from the Product.txt JSON. Every value, including
		// price, coinNum and rate, is passed to LTProduct as a string.
		JJJson jsonObject = new JJJson(Json);
		//初始化商品信息
		LTProduct LtProduct = new LTProduct();
		LtProduct.setProductId(jsonObject.JsonString("productId"));
		LtProduct.setProductName(jsonObject.JsonString("productName"));
		LtProduct.setProductDesc(jsonObject.JsonString("productDesc"));
		LtProduct.setPrice(jsonObject.JsonString("price"));
		LtProduct.setCoinNum(jsonObject.JsonString("coinNum"));
		LtProduct.setBuyNum(jsonObject.JsonString("buyNum"));
		LtProduct.setCurrency(jsonObject.JsonString("currency"));
		LtProduct.setRate(jsonObject.JsonString("rate"));
		LtProduct.setExtension(jsonObject.JsonString("extension"));
		//支付接口
		LTUnionSDK.getInstance().LTUnionSDKPay(LtProduct);
	}


	/**
	 *设置是否默认显示悬窗口
	 */
	public static void PlatformShowWindowManager(boolean isshow) {
		//true 显示 false 不显示
		LTUnionSDK.getInstance().isDefaultShowWindowManager(isshow);
	}

	/**
	 *执行退出当前登陆接口
	 */
	public static void PlatformLogout() {
		LTUnionSDK.getInstance().LTUnionSDKLogout();
	}

	/**
	 * 更多扩展接口
	 */
	public  void PlatformMoreExtention(){
		// Requests extension type "2" with an empty parameter map; the completion callback does
		// nothing.
		LTUnionSDK.getInstance().LTUnionMoreExtention(activity,"2", new HashMap<>(), new IExtentionListener() {
			@Override
			public void oncomplete(int i, String s, String s1) {
			}
		});
	}

	/**
	 * 启动二维扫码
	 */
	public void PlatformQrSweep() {
		LTUnionSDK.getInstance().LTQrSweepForPc();
	}

    /**
     * 判断渠道是否有退出
     */
	public static boolean ISPlatformExitGame() {
		// Returns the same check that PlatformExitGame makes directly before it chooses between
		// the SDK exit view and the local dialog.
		return LTUnionSDK.getInstance().LTUnionSDKIsLTExitGame();

	}

    /**
     * 游戏退出接口
     */
	public static void PlatformExitGame() {
		//判断是否有渠道退出
		if (LTUnionSDK.getInstance().LTUnionSDKIsLTExitGame()) {
			//有访问渠道退出
			LTUnionSDK.getInstance().LTUnionSDKShowExitgame();
		} else {
			//没有渠道退出显示游戏退出框
			new AlertDialog.Builder(activity).setTitle("你确定要离开吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				// Confirming calls System.exit(0) without calling finish(), which differs from the
				// SDK exit path in LTUnionSDKExitgameCallBack.
				public void onClick(DialogInterface dialog, int which) {
					//直接退出
					System.exit(0);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				//取消退出
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			}).create().show();
		}


	}
    /**
     * 调查问卷调用接口
     * @param context
     */


	public void  isSurvey(final Activity context){
		// When the code is 100, the SDK message is shown alone. Any other code is prefixed: for
		// example, code 3 with message x is shown as "code=3  x", with two spaces.
		LTUnionSDK.getInstance().LTUnionSDKIsSurvey(context, new ISurveyListener() {
			@Override
			public void oncomplete(int code, String message) {
				Log.d(TAG,"调查问卷code="+code);
				if(code==100){
					LtUnionDemoToast.showMessage(context,message);
				}else{
					LtUnionDemoToast.showMessage(context,"code="+code+"  "+message);
				}
			}
		});
	}

	/**
	 * 获取调查问卷状态接口
	 * @param context
	 */
	public void  getSurvey(Activity context){
		LTUnionSDK.getInstance().LTUnionSDKGetSurvey(context);
	};

	/**
	 * 公告调用接口
	 * @param context 本activity
	 */
	public void  getNotice(final Activity context){
		Log.d(TAG,"开始调用公告接口  类型="+editText.getText().toString());
		// The notice type comes from editText: empty text sends "0", otherwise the text is sent as
		// it stands. After a login this means the uid=...&gameid=... string is sent.
		LTUnionSDK.getInstance().LTNoticeView(context,editText.getText().toString().equals("")?"0":editText.getText().toString(), new INoticeListener() {
			@Override
			public void oncomplete(int i, String s) {
				// Only the result code is shown; the string s is not displayed.
				LtUnionDemoToast.showMessage(context, "code=" + i);



			}
		});
	}

	/**
	 * 数据打点上传数据接口
	 * @param context
	 */
	public void doDataBreakPointSum(Activity context) {
		// Reports the event DATABREAK_TEST with an empty second argument.
		LTUnionSDK.getInstance().LTUnionSDKSumDataBreakpoint(context, "DATABREAK_TEST", "");
	}


	/**
	 * 获取当前进程名
	 */
	private String getProcessName(Context context) {
		// Scans the running processes for this process's pid. It returns null when the list is
		// null, when no entry matches, or when the matching entry has a null name.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 列出正在运行的进程
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();

		if (procInfos == null) {
			return null;
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
			if (appProcess.pid == android.os.Process.myPid()) {
				if (null != appProcess.processName) {
					return appProcess.processName;
				}
			}
		}
		return null;
	}


	@Override
	public void onClick(View v) {
		Log.d(TAG, "view.getId()= " + v.getId());
		// The ids are checked in order in an if chain. A view whose id matches none of them, such
		// as editText, only produces the log line above.
		if (v.getId() == butlogin1) {
			Log.d(TAG, "开始登陆");
			PlatformLogin("");
		} else if (v.getId() == butpay1) {
			Log.d(TAG, "开始支付");
			// The pay data is read from assets/JsonFile/Product.txt on every click.
			PlatformPay(FileData.FormatString(FileData.getFromAssets(activity, "JsonFile/Product.txt")));
		} else if (v.getId() == btnlogout1) {
			PlatformLogout();
		} else if (v.getId() == exitgame1) {
			PlatformExitGame();
		} else if (v.getId() == btnaccountcenter1) {
			// The account-center button opens the notice view, not a separate account screen.
			getNotice(activity);
		}
	}








	// ===========================================================
	// 下面是生命周期接口开始
	// 以下函数将生命周期转发给SDK.
	// ===========================================================
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		UnionSDKInterface.getInstance().onActivityResult(requestCode,resultCode,intent);
		Log.d("UnionSDKLog.ccc", "onActivityResult");
		super.onActivityResult(requestCode, resultCode, intent);
    }
	@Override
    protected void onPause(){
		UnionSDKInterface.getInstance().onPause();
		Log.d("UnionSDKLog.ccc", "onPause");
		super.onPause();
    }
	@Override
    protected void onStart(){
		UnionSDKInterface.getInstance().onStart();
		Log.d("UnionSDKLog.ccc", "onStart");
		super.onStart();
	};


	@Override
	protected void onResume() {
		UnionSDKInterface.getInstance().onResume();
        Log.d("UnionSDKLog.ccc", "onResume");
        super.onResume();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		UnionSDKInterface.getInstance().onNewIntent(intent);
        Log.d("UnionSDKLog.ccc", "onNewIntent");
        super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		UnionSDKInterface.getInstance().onStop();
        Log.d("UnionSDKLog.ccc", "onStop");
        super.onStop();
	}

	@Override
	protected void onDestroy() {
		UnionSDKInterface.getInstance().onDestroy();
        Log.d("UnionSDKLog.ccc", "onDestroy");
        super.onDestroy();
	}


	@Override
	protected void onRestart() {
		UnionSDKInterface.getInstance().onRestart();
        Log.d("UnionSDKLog.ccc", "onRestart");
		// Refills editText only when a login has set UID to a non-empty value. After logout UID is
		// "", so the logout text stays.
		if (UID != null && !"".equals(UID)){
			editText.setText("uid=" + UID + "&gameid=" + gameid);
		}
        super.onRestart();
	}


	@Override
	public void onBackPressed() {
		// The SDK sees the back press first; super.onBackPressed then applies the default activity
		// back behavior.
		UnionSDKInterface.getInstance().onBackPressed();
        Log.d("UnionSDKLog.ccc", "onBackPressed");
        super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		UnionSDKInterface.getInstance().onSaveInstanceState(outState);
        Log.d("UnionSDKLog.ccc", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		UnionSDKInterface.getInstance().onConfigurationChanged(newConfig);
        Log.d("UnionSDKLog.ccc", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		UnionSDKInterface.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d("UnionSDKLog.ccc", "onRequestPermissionsResult");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// ===========================================================
	// 生命周期接口结束
	// ===========================================================

	public void getJson(){
		// Builds {"serviceId":..., "J3":[{"TEST2":..., "TEST1":...}]} and only logs it; nothing is
		// returned or stored.
		JSONObject jsonObject = new JSONObject();
		JSONObject people1 = new JSONObject();
		JSONArray  peoplearray = new JSONArray();

		try {
			jsonObject.put("serviceId","com.zenmelin.sdkclient.common");
			people1.put("TEST2","1234632");
			people1.put("TEST1","FDGDFGDF");
			peoplearray.put(people1);
			jsonObject.put("J3",peoplearray);
			Log.d(TAG,"========"+jsonObject.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}


	/**
	 * a and b are JSON texts, not objects, so the arrays hold quoted strings. For example,
	 * peoplearray1 logs as ["{\"event\":\"123\",...}","{\"age\":\"456\",...}"].
	 */
	public void getJsonNew(){
		JSONObject jsonObject = new JSONObject();
		JSONObject people1 = new JSONObject();
		try {
			people1.put("event","123");
			people1.put("name","abc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String a=people1.toString();
		Log.d(TAG,"aa="+a);
		JSONObject people2 = new JSONObject();
		try {
			people2.put("age","456");
			people2.put("sa","fdfdas");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String b=people2.toString();
		Log.d(TAG,"bb="+b);
		JSONArray  peoplearray1 = new JSONArray();
		peoplearray1.put(a);
		peoplearray1.put(b);
		JSONArray  peoplearray2 = new JSONArray();
		peoplearray2.put(b);
		try {
			// Joining peoplearray1.toString() with peoplearray2 by string concatenation puts one
			// string under DATA, of the form [...][...], not a nested JSON array.
			jsonObject.put("DATA",peoplearray1.toString()+peoplearray2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG,"cc="+peoplearray1.toString());
	}
}
