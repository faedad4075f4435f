/*
 * Shows simple test dialogs that act as a channel's init, login, role-info, survey, notice, pay
 * and exit screens, and reports each outcome through the union SDK callbacks by numeric code. Init
 * waits three seconds and then reports 1. Login runs a quick registration keyed on the device's
 * Android id, then posts the result to a login URL and reports 4, 5 or 6. Exit reports 14 or 15,
 * and a draggable floating overlay reports logout 9 on a tap. Every dialog is non-cancelable, so
 * only its own buttons (or the init timer) close it. A successful login leaves its account in the
 * static LTUnionSDK.entity.
 */
package com.bh.sdk.betaview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.sdk.BHApplication;
import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.utils.SDKTools;
import com.tools.libproject.data.JJJson;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each show method builds its whole view tree in code, with no layout resources, and wraps it in a
 * fresh AlertDialog, so calling one twice stacks two dialogs.
 */
public class Betaview {
	
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static Betaview instance;
	/**
	 * Overlay state filled only by createView: the system window manager, the layout params it
	 * adds the view with, and the floating view itself.
	 */
	private WindowManager wm=null;
	private WindowManager.LayoutParams wmParams=null;
	private MyFloatView myFV=null;

	/**
	 * The constructor is public, so other instances can exist beside the one getInstance caches.
	 */
	public Betaview() {
		super();
	}
	public static Betaview getInstance() {
		   if (instance == null) {
		    instance = new Betaview();
		   }
		   return instance;
		  }
	
	/**
	 * Covers the screen with a red notice in a non-cancelable dialog, then reports init code 1
	 * after 3000 ms from a background thread. If the sleep is interrupted, neither the callback
	 * nor the dismiss runs and the dialog stays up.
	 */
	public void ShowInitView(final Activity activity) {
		
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		
		TextView initviewtest = new TextView(activity);
		initviewtest.setText("渠道初始化页面游戏必须第一帧显示");
		initviewtest.setTextColor(Color.RED);
		// The text view takes the display's full pixel size, for example 1080 by 1920 on a
		// 1080x1920 display, so the centered message fills the screen.
		LinearLayout.LayoutParams initviewtestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(),activity.getWindowManager().getDefaultDisplay().getHeight());
		initviewtest.setLayoutParams(initviewtestlayoutParam);
		initviewtest.setGravity(Gravity.CENTER);
		initviewtest.setTextSize(18);
		layout.addView(initviewtest);
		
		
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setView(layout, 0, 0, 0, 0);
		// With cancel off, the back key cannot close the dialog; only the timer thread below does.
		dialog.setCancelable(false);
		dialog.show();
		// The wait runs on its own thread so the UI thread keeps drawing the dialog during the
		// three seconds.
		new Thread(new Runnable() {
			 @Override
			 public void run() {    
			  try {
				   Thread.sleep(3000);    //休眠3秒
				   // 初始化回调1
				   LTUnionSDK.getInstance().LTUnionSDKInitCallBack(1, "");
				   dialog.dismiss();
			  } catch (InterruptedException e) {

				   e.printStackTrace();
			  }

			 }
			}).start();
	
	}
	
	
	/**
	 * Offers quick login or cancel in a non-cancelable dialog. Quick login reports its result
	 * later, after registration and a network check, while cancel reports at once.
	 */
	@SuppressLint("NewApi")
	public void ShowLoginView(final Activity activity) {
		
		
		String gameid = UnionSDKInterface.getInstance().getGameID();
		// An empty game id stops here with a toast and no dialog, and no login callback fires for
		// this call.
		if(gameid.isEmpty()){
			Toast.makeText(activity, "请配置游戏gameid", Toast.LENGTH_LONG).show();
			return;
		}
	
		
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
		
		TextView logintitletest = new TextView(activity);
		logintitletest.setText("测试渠道登陆");
		logintitletest.setTextColor(Color.BLACK);
		// The title is half the display width wide, for example 540 pixels on a 1080-pixel
		// display, with 20-pixel margins above and below.
		LinearLayout.LayoutParams initviewtestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		initviewtestlayoutParam.setMargins(0, 20, 0, 20);
		logintitletest.setLayoutParams(initviewtestlayoutParam);
		logintitletest.setGravity(Gravity.CENTER_HORIZONTAL);
		logintitletest.setTextSize(18);
		
		
		LinearLayout btnlayout = new LinearLayout(activity);
		// The button row fills the dialog's width so its centered gravity puts both buttons in the
		// middle.
		LinearLayout.LayoutParams btnlayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		btnlayout.setLayoutParams(btnlayoutParam);
		btnlayout.setOrientation(LinearLayout.HORIZONTAL);
		btnlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		final Button btnlogin = new Button(activity);
		btnlogin.setText("快速登陆");
		btnlogin.setTextColor(Color.BLACK);
		
		Button btnclose = new Button(activity);
		btnclose.setText("取消登陆");
		btnclose.setTextColor(Color.BLACK);
		
		btnlayout.addView(btnlogin);
		btnlayout.addView(btnclose);
		
		TextView explaintest = new TextView(activity);
		explaintest.setText("此界面为测试渠道登陆界面，仅出现在游戏母包中");
		explaintest.setTextColor(Color.RED);
		layout.addView(logintitletest);
		layout.addView(btnlayout);
		layout.addView(explaintest);

		// No dialog is kept in a field, so nothing outside this method can close it; only the two
		// button listeners below do.
		final AlertDialog dialog1 = new AlertDialog.Builder(activity).create();
		dialog1.setView(layout, 0, 0, 0, 0 );
		dialog1.setCancelable(false);
		dialog1.show();
		
		btnlogin.setOnClickListener(new View.OnClickListener()
		{       @SuppressLint("NewApi")
				public void onClick(View v)
			{         
			        // The dialog closes before registration starts, so every later outcome,
			        // success or failure, happens with no login dialog on screen.
			        dialog1.dismiss();
			        // The device's Android id is the account key for the quick registration. Only
			        // lmcode 0 goes on to server verification; any other code reports login failure 5.
			        LemonGame.autoRegist(activity, SDKTools.GetAndroidId(activity), new LemonGame.ILoginListener() {
						@Override
						public void onComplete(int lmcode, String message, String data) {
							Log.e("autoRegist","lmcode="+lmcode+"  message="+message+"  data="+data);
							if (lmcode==0)
							{
								// The properties file is read from the app's assets; a null result
								// is what selects the union config URL below.
								Map<String, String> testConfigs = SDKTools.getAssetPropConfig(activity,"developer_lttest.properties");
								
								String LoginUrl ="";
								// With no test properties file, the union config BetaLoginUrl is used.
								// When the file exists, the value of ltLoginUnionTest is used as
								// is.
								if (testConfigs==null) {
									LoginUrl=UnionSDKInterface.getInstance().getSDKParams().getString("BetaLoginUrl");
								}else {
									Log.d("UnionSDKLog.unionFPlay", "ltLoginUnionTest=" + testConfigs.get("ltLoginUnionTest"));
									LoginUrl= testConfigs.get("ltLoginUnionTest");
								}
								
								// The registration data is parsed as JSON; its user_id and sign
								// fields become the userid and token form fields.
								JJJson lmdata = new JJJson(data);
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("userid", lmdata.JsonString("user_id")));
								params.add(new BasicNameValuePair("token", lmdata.JsonString("sign")));
								params.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance().getGameID()));
								// Game id and channel come from the union SDK settings, not from
								// the registration reply.
								params.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance().getCurrChannel()));
								
								Log.d("UnionSDKLog.unionFPlay","Url="+LoginUrl+"\nParams="+params.toString());
								
								// Sends the four name/value pairs as the body of a POST to the
								// chosen URL; the callback below handles both the reply and a
								// transport failure.
								NetworkManager request = new NetworkManager(LoginUrl, NetworkManager.NetworkMode.POST);
								request.setEntity(params);
								request.setCallback(new StringCallback() {

									@Override
									public void onSuccess(Object result) {
										Log.e("ReqLoginAuthenticationResult",result.toString());
										JJJson loginjson = new JJJson(result.toString());
										// Only a reply whose msg field is exactly success counts
										// as logged in; any other msg, or a missing one, reports
										// code 5.
										if (loginjson.JsonString("msg").equals("success")) {
											// A new entity replaces whatever LTUnionSDK.entity
											// held before, so a repeated login never keeps fields
											// from an earlier account.
											LTUnionSDK.entity=new LTEntity();
											LTUnionSDK.entity.setUid(loginjson.JsonString("uid"));
											LTUnionSDK.entity.setToken(loginjson.JsonString("token"));
											LTUnionSDK.entity.setChannelid(loginjson.JsonString("channelid"));
											// The game id stored in the entity comes from the
											// manifest meta-data LTGameID, not from the reply or
											// from the union SDK's getGameID.
											LTUnionSDK.entity.setGameid(SDKTools.getMetaData(activity, "LTGameID"));
											// 登录回调 4成功
											UnionSDKInterface.getInstance().UnionSDKLoginCallBack(4, "模拟登陆认证成功", LTUnionSDK.entity);
											Toast.makeText(activity, "模拟登陆认证成功", Toast.LENGTH_LONG).show();
										}else {
											// 登陆回调 5 失败
											UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败", null);
										}
									}

									@Override
									public void onFilure(Exception e) {
										// 登陆回调  5失败
										UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "认证失败,请检查网路", null);
									}
								});
								request.execute();
							} else {
								// 登陆回调 5 失败
								UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, message, null);
							}
					       
						}
					});
			 												
			}
		});
		
		// Cancel dismisses first and then reports code 6 with a null entity, so a listener must
		// not expect account data on that code.
		btnclose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{         
		        dialog1.dismiss();
		        // 登陆回调 6 取消
		        UnionSDKInterface.getInstance().UnionSDKLoginCallBack(6, "模拟登陆取消", null);
		        Toast.makeText(activity, "模拟登陆取消", Toast.LENGTH_LONG).show();					 												
			}
		});
		
	}
	
	/**
	 * Lists the role's fields one per line as name=value under a title; the OK button only closes
	 * the dialog, and nothing is reported back. myroleinfo is dereferenced directly, so it must
	 * not be null.
	 */
	public void ShowRoleInfoView(final Activity activity, RoleInfo myroleinfo) {
		
		
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
		
		TextView roletitletest = new TextView(activity);
		roletitletest.setText("游戏角色信息");
		roletitletest.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams roletitletestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		roletitletestlayoutParam.setMargins(0, 20, 0, 20);
		roletitletest.setLayoutParams(roletitletestlayoutParam);
		roletitletest.setGravity(Gravity.CENTER_HORIZONTAL);
		roletitletest.setTextSize(18);
		
		TextView roletest = new TextView(activity);
		roletest.setText(
				"sendtype="+ myroleinfo.getSendtype()  
				+ "\nplayerid=" + myroleinfo.getPlayerid() 
				+ "\nrolename=" + myroleinfo.getRolename() 
				+ "\nrolelevel=" + myroleinfo.getRolelevel() 
				+ "\nviplevel=" + myroleinfo.getViplevel() 
				+ "\nserverid=" + myroleinfo.getServerid() 
				+ "\nlaborunion=" + myroleinfo.getLaborunion() 
				+ "\nservername=" + myroleinfo.getServername() 
				+ "\nroleCreateTime=" + myroleinfo.getRoleCreateTime() 
				+ "\nroleLevelMTime=" + myroleinfo.getRoleLevelMTime() 
				+ "\nextension=" + myroleinfo.getExtension() 
			
				);
		roletest.setTextColor(Color.BLACK);
		// Same half-width sizing as the title, with a smaller 13-point font so all eleven lines
		// fit.
		LinearLayout.LayoutParams roletestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		roletestlayoutParam.setMargins(0, 20, 0, 20);
		roletest.setLayoutParams(roletestlayoutParam);
		roletest.setGravity(Gravity.CENTER_HORIZONTAL);
		roletest.setTextSize(13);
		
		
		Button btnclose = new Button(activity);
		btnclose.setText("确定");
		btnclose.setTextColor(Color.BLACK);
		
		layout.addView(roletitletest);
		layout.addView(roletest);
		layout.addView(btnclose);
		
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setView(layout, 0, 0, 0, 0);
		dialog.setCancelable(false);
		dialog.show();
		
		btnclose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{         
				dialog.dismiss();																				
			}
		});
		
		
	}
	
	/**
	 * Shows survey inputs gathered from three sources: the uid from the entity, the game id and
	 * channel from the union SDK, and the server, player, level, name and VIP fields from the
	 * role. Both entity and myroleinfo are dereferenced directly, so neither may be null. The OK
	 * button only closes the dialog.
	 */
	public void showSurveyView(final Activity activity,RoleInfo myroleinfo,LTEntity entity){
		
	
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
		
		TextView surveytitletest = new TextView(activity);
		surveytitletest.setText("调查问卷信息");
		surveytitletest.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams roletitletestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		roletitletestlayoutParam.setMargins(0, 20, 0, 20);
		surveytitletest.setLayoutParams(roletitletestlayoutParam);
		surveytitletest.setGravity(Gravity.CENTER_HORIZONTAL);
		surveytitletest.setTextSize(18);
		
		TextView surveytest = new TextView(activity);
		surveytest.setText(
				"uid="+ entity.getUid()  
				+ "\ngameid=" + UnionSDKInterface.getInstance().getGameID() 
				+ "\nchannelid=" + UnionSDKInterface.getInstance().getCurrChannel() 
				+ "\nserverid=" + myroleinfo.getServerid() 
				+ "\nplayerid=" + myroleinfo.getPlayerid() 
				+ "\nrolelevel=" +myroleinfo.getRolelevel() 
				+ "\nrolename=" +myroleinfo.getRolename() 
				+ "\nviplevel=" +myroleinfo.getViplevel() 
				+ "\n(正式测试请打渠道包测试)"
 			
				);
		surveytest.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams surveytestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		surveytestlayoutParam.setMargins(0, 20, 0, 20);
		surveytest.setLayoutParams(surveytestlayoutParam);
		surveytest.setGravity(Gravity.CENTER_HORIZONTAL);
		surveytest.setTextSize(13);
		
		
		Button btnclose = new Button(activity);
		btnclose.setText("确定");
		btnclose.setTextColor(Color.BLACK);
		
		layout.addView(surveytitletest);
		layout.addView(surveytest);
		layout.addView(btnclose);
		
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setView(layout, 0, 0, 0, 0);
		dialog.setCancelable(false);
		dialog.show();
		
		btnclose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{         
				dialog.dismiss();																				
			}
		});
		
	
	}
	
	/**
	 * Shows the configured game id and the type passed in; the OK button only closes the dialog,
	 * and type is only printed, never checked.
	 */
	public void showNoticeView(final Activity activity,final String type){
		
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
		
		TextView surveytitletest = new TextView(activity);
		surveytitletest.setText("公告信息");
		surveytitletest.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams roletitletestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		roletitletestlayoutParam.setMargins(0, 20, 0, 20);
		surveytitletest.setLayoutParams(roletitletestlayoutParam);
		surveytitletest.setGravity(Gravity.CENTER_HORIZONTAL);
		surveytitletest.setTextSize(18);
		
		TextView surveytest = new TextView(activity);
		surveytest.setText(
				"gameid="+ UnionSDKInterface.getInstance().getGameID()  
				+ "\ntype=" + type 
				+ "\n此页面为测试页面\n正式页面请打渠道包"

  			
				);
		surveytest.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams surveytestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		surveytestlayoutParam.setMargins(0, 20, 0, 20);
		surveytest.setLayoutParams(surveytestlayoutParam);
		surveytest.setGravity(Gravity.CENTER_HORIZONTAL);
		surveytest.setTextSize(13);
		
		
		Button btnclose = new Button(activity);
		btnclose.setText("确定");
		btnclose.setTextColor(Color.BLACK);
		
		layout.addView(surveytitletest);
		layout.addView(surveytest);
		layout.addView(btnclose);
		
		final AlertDialog dialog1 = new AlertDialog.Builder(activity).create();
		dialog1.setView(layout, 0, 0, 0, 0);
		dialog1.setCancelable(false);
		dialog1.show();
		
		btnclose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{         
				dialog1.dismiss();																				
			}
		});
		
	}
	
	/**
	 * Lists the product's fields as name=value lines above a two-button row. Each of the two
	 * buttons only dismisses the dialog. product is dereferenced directly and must not be null.
	 */
	public void ShowPayView(final Activity activity, LTProduct product) {
		
		
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
		
		TextView roletitletest = new TextView(activity);
		roletitletest.setText("商品信息");
		roletitletest.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams roletitletestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		roletitletestlayoutParam.setMargins(0, 20, 0, 20);
		roletitletest.setLayoutParams(roletitletestlayoutParam);
		roletitletest.setGravity(Gravity.CENTER_HORIZONTAL);
		roletitletest.setTextSize(18);
		
		TextView productest = new TextView(activity);
		productest.setText(
				"productId="+ product.getProductId()  
				+ "\nproductName=" + product.getProductName() 
				+ "\nproductDesc=" + product.getProductDesc() 
				+ "\nprice=" + product.getPrice() 
				+ "\nbuyNum=" + product.getBuyNum() 	
				+ "\nCoinNum=" + product.getCoinNum() 	
				+ "\ncurrency=" + product.getCurrency() 	
				+ "\nrate=" + product.getRate() 	
				+ "\nextension=" + product.getExtension() 	
			
  			
				);
		productest.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams productestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		productestlayoutParam.setMargins(0, 20, 0, 20);
		productest.setLayoutParams(productestlayoutParam);
		productest.setGravity(Gravity.CENTER_HORIZONTAL);
		productest.setTextSize(13);
		
		LinearLayout btnlayout = new LinearLayout(activity);
		LinearLayout.LayoutParams btnlayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		btnlayout.setLayoutParams(btnlayoutParam);
		btnlayout.setOrientation(LinearLayout.HORIZONTAL);
		btnlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		final Button btnpay = new Button(activity);
		btnpay.setText("模拟支付");
		btnpay.setTextColor(Color.BLACK);
		
		Button btnclose = new Button(activity);
		btnclose.setText("取消支付");
		btnclose.setTextColor(Color.BLACK);
		
		btnlayout.addView(btnpay);
		btnlayout.addView(btnclose);
		
		layout.addView(roletitletest);
		layout.addView(productest);
		layout.addView(btnlayout);
		
		final AlertDialog dialog1 = new AlertDialog.Builder(activity).create();
		dialog1.setView(layout, 0, 0, 0, 0 );
		dialog1.setCancelable(false);
		dialog1.show();
		
		// Dismisses on the same dialog instance as the cancel button, so either button ends the
		// view in the same way.
		btnpay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{  
		        dialog1.dismiss();
			}
		});
		
		btnclose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{         
		        dialog1.dismiss();
			}
		});
		
	}
	
	/**
	 * Asks to exit or continue in a non-cancelable dialog; the exit button reports code 14 and the
	 * continue button reports 15, each after closing the dialog.
	 */
	public void ShowExitgameView(final Activity activity) {
		
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
		
		TextView logintitletest = new TextView(activity);
		logintitletest.setText("模拟渠道退出页面");
		logintitletest.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams initviewtestlayoutParam = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		initviewtestlayoutParam.setMargins(0, 20, 0, 20);
		logintitletest.setLayoutParams(initviewtestlayoutParam);
		logintitletest.setGravity(Gravity.CENTER_HORIZONTAL);
		logintitletest.setTextSize(18);
		
		
		LinearLayout btnlayout = new LinearLayout(activity);
		LinearLayout.LayoutParams btnlayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		btnlayout.setLayoutParams(btnlayoutParam);
		btnlayout.setOrientation(LinearLayout.HORIZONTAL);
		btnlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		final Button btnlogin = new Button(activity);
		btnlogin.setText("退出游戏");
		btnlogin.setTextColor(Color.BLACK);
		
		Button btnclose = new Button(activity);
		btnclose.setText("继续游戏");
		btnclose.setTextColor(Color.BLACK);
		
		btnlayout.addView(btnlogin);
		btnlayout.addView(btnclose);
		
		TextView explaintest = new TextView(activity);
		explaintest.setText("此界面为测试渠道退出游戏界面，仅出现在游戏母包中");
		explaintest.setTextColor(Color.RED);
		layout.addView(logintitletest);
		layout.addView(btnlayout);
		layout.addView(explaintest);

		final AlertDialog dialog1 = new AlertDialog.Builder(activity).create();
		dialog1.setView(layout, 0, 0, 0, 0 );
		dialog1.setCancelable(false);
		dialog1.show();
		
		// The dialog is dismissed before the exit callback, so a listener that ends the activity
		// does not find the dialog still attached.
		btnlogin.setOnClickListener(new View.OnClickListener()
		{       @SuppressLint("NewApi")
				public void onClick(View v)
			{         
			        //退出
			        dialog1.dismiss();
			        // 退出回调 14
			        LTUnionSDK.getInstance().LTUnionSDKExitgameCallBack(14, "模拟退出成功");
			 												
			}
		});
		
		btnclose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{         
		        dialog1.dismiss();
		        // 退出回调 15
		        LTUnionSDK.getInstance().LTUnionSDKExitgameCallBack(15, "模拟退出取消");
			}
		});
		
	}

	/**
	 * JSON text shaped like server replies: update and config data, login authentication with uid,
	 * channelid and token, and an order with a bill number. Each carries msg success, the same
	 * field the login callback checks. These are public, static and not final, so any code can
	 * reassign them.
	 */
	public static String Mupdatedata = "{\"code\":100,\"msg\":\"success\",\"update\":{\"url\":\"http:www.baidu.com\",\"version\":\"0.3.3\"},\"uniconfig\":{\"gameid\":520016,\"channelid\":1004,\"appId\":\"YOUR_APP_ID\",\"appKey\":\"YOUR_APP_KEY\",\"paymentkey\":\"\"}}";
	public static String MAuthenticationdata = "{\"code\":100,\"msg\":\"success\",\"uid\":\"11689\",\"channelid\":\"1001\",\"token\":\"YOUR_TOKEN\"}";
	public static String MOrderdata = "{\"billno\":\"100315010609445912345664092\",\"code\":\"100\",\"msg\":\"success\"}";
	
	////模拟注销悬浮按钮
	private void createView(Activity activity){
		  
		  myFV = new MyFloatView(activity);
		  myFV.setBackgroundColor(Color.WHITE);
		  myFV.setText("注销账号");
		  myFV.setTextSize(10);
		  myFV.setTextColor(Color.BLUE);
		  
		  wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		  // The layout params come from the application object, which must be a BHApplication or
		  // this cast throws ClassCastException.
		  wmParams = ((BHApplication) activity.getApplication()).getMywmParams();
		  
		  // TYPE_PHONE makes a system overlay window; Android allows adding it only when the app
		  // holds the system alert window permission.
		  wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		  wmParams.format = PixelFormat.RGBA_8888;
		  // Not focusable keeps key input with the game, and not touch modal lets touches outside
		  // the small button reach the windows behind it.
		  wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		  // Top-left gravity makes x and y plain pixel offsets from the screen's top-left corner,
		  // the same frame as the raw touch coordinates used when dragging.
		  wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		  
		  wmParams.x = 0;
		  // Starts at the left edge, halfway down; on a 1920-pixel-high display y is 960.
		  wmParams.y = activity.getWindowManager().getDefaultDisplay().getHeight()/2;
		  
		  // Width and height are raw pixels, not density-scaled, so the button looks smaller on
		  // denser screens.
		  wmParams.width = 95;
		  wmParams.height = 35;
		  
		  wm.addView(myFV, wmParams);
		 }
	 /**
	  * A text view that moves its own window while it is dragged and treats a press with no
	  * movement as a tap. It must be built with an Activity, and its application must be a
	  * BHApplication.
	  */
	 public class MyFloatView extends TextView {
		        
		        /**
		         * Where the finger landed inside the view at ACTION_DOWN, so a drag keeps that
		         * same point under the finger.
		         */
		        private float mTouchStartX;
		        private float mTouchStartY;
		        /**
		         * Raw screen coordinates of the latest touch event, set at the start of every
		         * onTouchEvent call before the action is checked.
		         */
		        private float x;
		        private float y;
		        /**
		         * Stays true until an ACTION_MOVE arrives; it is reset to true at every ACTION_UP
		         * for the next gesture.
		         */
		        private boolean isTap=true;
		  /**
		   * These fields are set while the view is built; the second cast throws if the
		   * application class is not BHApplication.
		   */
		  private WindowManager wm = (WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		  private WindowManager.LayoutParams wmParams = ((BHApplication)getContext().getApplicationContext()).getMywmParams();
		        /**
		         * Display size captured once in the constructor; UPupdateViewPosition uses width
		         * to pick which edge to move to.
		         */
		        int width;
		        int height;
		        Context context;
		        
		        public MyFloatView(Context context) {
		            super(context);
		            
		            // The context is cast to Activity here, so passing any other context throws
		            // ClassCastException.
		            WindowManager wm = ((Activity) context).getWindowManager();
		            width = wm.getDefaultDisplay().getWidth();
		            height = wm.getDefaultDisplay().getHeight();
		            
		        }
		        
		        
		        
		        /**
		         * Always returns true, so the view keeps receiving the MOVE and UP events of a
		         * gesture it has started.
		         */
		        public boolean onTouchEvent(MotionEvent event) {
		            x = event.getRawX();
		            y = event.getRawY();
		            switch (event.getAction()) {
		                case MotionEvent.ACTION_DOWN:
		                    mTouchStartX =  event.getX();
		                    mTouchStartY =  event.getY();
		                    break;
		              case MotionEvent.ACTION_MOVE:
		            	  // Any ACTION_MOVE, however small, turns the gesture into a drag, and the
		            	  // following ACTION_UP then skips the logout callback.
		            	  isTap=false;
		               // 更新浮动窗口位置参数
		            	  MOVEupdateViewPosition();
		               break;
		             case MotionEvent.ACTION_UP:
		            	 if (isTap) {
		            		 // Only a gesture with no move events reports logout code 9.
		            		 LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9, "模拟注销账号");
		            		
		            	 }
		            	 isTap=true;
		            	// 更新浮动窗口位置参数
	            		 UPupdateViewPosition();
		            	 // The offsets are cleared only after the final position update, which
		            	 // still needs the offsets from this gesture.
		            	 mTouchStartX=mTouchStartY=0;
		                break;
		            }
		            return true;
		        }
		  
		       
		       //方法描述：updateViewPosition 滑动式更新窗口位置
		        private void MOVEupdateViewPosition() {
		            // Subtracting the touch offset keeps the grabbed point under the finger; a raw
		            // x of 500 with a 20-pixel offset puts the window at x 480.
		            wmParams.x=(int) (x-mTouchStartX);
		            wmParams.y=(int) (y - mTouchStartY);
		            wm.updateViewLayout(this, wmParams);
		        }
		        
		        //松手时按所在半边贴靠左右边缘
		        private void UPupdateViewPosition() {
		            // The side test reads the window x from the last move, not the raw touch x. On
		            // the left half the offset becomes x, so the window x works out to 0.
		            // Otherwise the offset is minus the width, giving x plus width: a raw x of 800
		            // on a 1080-wide display gives 1880.
		            if (wmParams.x<width/2) {
		            	mTouchStartX=x;
					}else {
						mTouchStartX=-width;
					}
		            wmParams.x=(int) (x-mTouchStartX);
		            // y keeps the grab offset from ACTION_DOWN, so releasing only changes x,
		            // except for the finger's last small motion.
		            wmParams.y=(int) (y - mTouchStartY);
		            wm.updateViewLayout(this, wmParams);
		        }
		        
		    }
	
}
