/*
 * Acts as the single entry point a game calls for setup, login, payment, role reporting, survey
 * and event reporting. Each call either goes to test views in Betaview (when UnionSDKInterface
 * reports IsBeta) or is forwarded to UnionSDKInterface, UnionSDKUserInterface or
 * UnionSDKPayInterface, usually after hopping to the main thread. Setup stores the activity, fills
 * the static device snapshot, then polls in the background until the network is up and posts a
 * version check to the server. A successful login check builds the static entity, and role
 * reporting stores the static roleinfo. Payment and the survey webview both refuse to run until
 * both of these exist.
 */
package com.bh.sdk.Interface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bh.sdk.IActivityListener;
import com.bh.sdk.InfoEntity;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.UnionSDKListener;
import com.bh.sdk.betaview.Betaview;
import com.bh.sdk.betaview.LTMyDialog;
import com.bh.sdk.components.UnionSDKPayInterface;
import com.bh.sdk.components.UnionSDKUserInterface;
import com.bh.sdk.ltlistener.IBindAccountListener;
import com.bh.sdk.ltlistener.IBindListener;
import com.bh.sdk.ltlistener.IExtentionListener;
import com.bh.sdk.ltlistener.IGiftListener;
import com.bh.sdk.ltlistener.IGuestListener;
import com.bh.sdk.ltlistener.INoticeListener;
import com.bh.sdk.ltlistener.ISurveyListener;
import com.bh.sdk.ltlistener.IUnionGetIpListener;
import com.bh.sdk.utils.GetIPUtil;
import com.bh.sdk.utils.SDKTools;
import com.velmebex.VelmeBex;
import com.tools.libproject.data.JJJson;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Only one object is meant to exist, reached through getInstance. The activity and the start
 * timestamp live on that object, while the session string, the login result, the role and the
 * listeners are static.
 */
public class LTUnionSDK {
	@SuppressWarnings("unused")
	private static final String TAG = "UnionSDKLog";
	/**
	 * This is written to the log during setup and sent as sdk_version in the version-check, order
	 * and login requests. It is not final, so any code can change what later requests carry.
	 */
	public static String SDKVERSION = "7.5.5.3";
	
    /**
     * Each of these four listeners is stored when the matching query or bind method is called, so
     * it stays reachable statically after that call returns. Until then it is null.
     */
    public static IGuestListener  iGuestListener;// 游客绑定监听
    public static IGiftListener  iGiftListener;// 礼包状态监听
    public static IBindListener  iBindListener;// 账号绑定状态监听
    public static IBindAccountListener  iBindAccountListener;// 游客绑定账号监听
    /**
     * This is null until the first getInstance call. Building the object also runs the field
     * initialisers below, including the timestamp and the Handler.
     */
    private static LTUnionSDK instance = null;
    
    /**
     * Only LTUnionSDKRoleInfo sets this, and only after RoleInfo.DetectionParam returns "success".
     * The payment, survey and summed-event paths read it and treat null as no role yet.
     */
    static RoleInfo roleinfo = null;
    
    /**
     * This field is declared without a value.
     */
    String LT_LOGIN_FLAG;
    
    /**
     * The object is created on the first call, and every later call returns that same object.
     * Because a Handler field is built during construction, the first call must come from a thread
     * that has a Looper.
     */
    public static LTUnionSDK getInstance()
    {
        // This check runs the constructor only once, so the start timestamp and the session-wide
        // state belong to a single object.
        if (instance == null) {
            instance = new LTUnionSDK();
        }
        return instance;
    }
	
    // 初始化时传进来的Activity对象
    private Activity context;
    
	/**
	 * Hands the callback straight to UnionSDKInterface. Nothing is kept here.
	 */
	public void LTsetActivityCallback(IActivityListener callback) {
		UnionSDKInterface.getInstance().setActivityCallback(callback);
	}
	
	/**
	 * Registers the game's result listener on UnionSDKInterface. The init, login, pay, logout and
	 * exit results from the callback methods below are forwarded there.
	 */
	public void LTUnionSDKListener(UnionSDKListener listener) {
		UnionSDKInterface.getInstance().setSDKListener(listener);
	}
	
	/**
	 * Reads the stored activity, so this has to wait until LTUnionSDKInit has run.
	 */
	public String LTUnionSDKGetCPSID(){
		return SDKTools.GetCPSID(context);
	}
	/**
	 * This is filled once by initInfoEntity. Its getters supply the repeated device fields in the
	 * version-check, order and login requests, and a successful login check updates its
	 * login_time.
	 */
	public static InfoEntity infoEntity = new InfoEntity();//手机当前设备信息
	/**
	 * This stays null until the login check returns msg "success" with a non-empty uid. A new
	 * object replaces it on each successful check, and payment and the survey webview stop early
	 * while it is null.
	 */
	public static LTEntity entity = null;     // 保存返回接入方session与uid对象
	/**
	 * The order of steps matters. The context must be set before initInfoEntity and before the
	 * event report, because both read the field. The session string must exist before the first
	 * report so that SDK_CREATE carries it. ShowDialogVersionFail calls this method again, which
	 * builds a new session and starts another polling thread.
	 */
	public void LTUnionSDKInit(Activity activity) 
	{   
		SDKTools.logd(SDKVERSION);
		context = activity;
		initInfoEntity(activity);
		// Joins the Android ID and the time value with an underscore. For an ID of "abc" and a
		// time of "t", the session becomes "abc_t". Every later event report sends this value
		// until the next setup call.
		BreakpointSession = SDKTools.GetAndroidId(activity)+"_"+SDKTools.GetTime(activity);
		// Goes through the once-per-event-type guard in LTUnionSDKDataBreakpoint. While its
		// preference flag stays set, later setup calls do not report SDK_CREATE again.
		LTUnionSDKDataBreakpoint(SDK_CREATE,"");
		// Returns at once. The version check itself runs later, through the Handler, once the
		// polling thread sees a network.
		RotatingNetwork();//版本验证
	}
	
	/**
	 * Takes a snapshot of CPU, memory, screen, OS and ID values once, at setup. Nation id,
	 * platform id and login time start as empty strings, and login time is filled in only after a
	 * successful login check.
	 */
	public void initInfoEntity(Activity activity){
		infoEntity.setCpu_main(SDKTools.getMaxCPUFreq());
		infoEntity.setCpu_number(SDKTools.getCPUNumber()+"");
		infoEntity.setCpu_type(SDKTools.getCPUName());
		infoEntity.setDevice(SDKTools.getDeviceType());
		infoEntity.setIdle_memory(SDKTools.getAvailMemory(activity));
		infoEntity.setMAC(SDKTools.getMacAddress(activity));
		infoEntity.setMemory(SDKTools.getTotalMemory(activity));
		infoEntity.setNationid("");
		infoEntity.setOS(SDKTools.getDeviceRelease());
		infoEntity.setPhoneManufacturer(SDKTools.getPhoneManufacturer());
		infoEntity.setPlatform_id("");
		infoEntity.setTerminal_resolution(SDKTools.getdisplay(activity));
		infoEntity.setAndroid_id(SDKTools.GetAndroidId(activity));
		infoEntity.setLogin_time("");
		infoEntity.setUnion_id( SDKTools.GetCPSID(activity));
		// This line reads the context field instead of the activity parameter, so it only gets the
		// right activity because LTUnionSDKInit assigns the field first.
		infoEntity.setGame_version(SDKTools.GetVersionName(context));
	}
	/**
	 * The system clock is captured when the singleton is built. If it is built at 1000 ms and an
	 * event is reported at 3500 ms, that report sends TDOA "2500".
	 */
	long TDOA = System.currentTimeMillis();//首次执行时间
	
	  /**
	   * Built without a Looper argument, so it attaches to the Looper of the thread that
	   * constructs the singleton. Any message it receives starts VersionVerification, whatever the
	   * message holds.
	   */
	  Handler  VersionVerificationHandler = new Handler()
	    {
	        public void handleMessage(Message msg)
	        {
	        	VersionVerification();
	        }
	    };
	    /**
	     * The check moves onto the main thread, because a successful reply may build and show a
	     * dialog. In test mode it only shows the test setup view and contacts no server. Otherwise
	     * it reports SDK_INIT, starts the channel setup through UnionSDKInit, and posts the device
	     * and game details to the GameUpdateUrl taken from the SDK parameters.
	     */
	    private void VersionVerification()
	    {
	    	UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
				@SuppressLint("NewApi")
				@Override
				public void run() 
				{
		    		if(UnionSDKInterface.getInstance().IsBeta)
		    		{
		    			Betaview.getInstance().ShowInitView(context);
		    		}
		    		else
		    		{     
			    		LTUnionSDKDataBreakpoint(SDK_INIT,"");
					    // Channel setup starts before the version reply arrives, so the game can
					    // receive its init result regardless of the update check's outcome.
					    UnionSDKInterface.getInstance().UnionSDKInit(context);
					    
					    // Builds the same device and game fields that the order and login requests
					    // build. Here openid, idfa and udid are sent as empty strings, and the MAC
					    // appears under both macaddress and MAC.
					    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("macaddress" ,SDKTools.getMacAddress(context)));
						params.add(new BasicNameValuePair("version" ,SDKTools.GetVersionName(context)));
						params.add(new BasicNameValuePair("cpsid" ,SDKTools.GetCPSID(context)));
						params.add(new BasicNameValuePair("IP" ,SDKTools.GetIp(context)));
						params.add(new BasicNameValuePair("gameid" ,UnionSDKInterface.getInstance().getGameID()));
						params.add(new BasicNameValuePair("channelid" ,UnionSDKInterface.getInstance().getCurrChannel()));
						params.add(new BasicNameValuePair("union_id" , SDKTools.GetCPSID(context)));
						params.add(new BasicNameValuePair("sdk_version" ,SDKVERSION));
						params.add(new BasicNameValuePair("game_version" , SDKTools.GetVersionName(context)));
						params.add(new BasicNameValuePair("openid" ,""));
						params.add(new BasicNameValuePair("phoneManufacturer" ,infoEntity.getPhoneManufacturer()));
						params.add(new BasicNameValuePair("device" ,infoEntity.getDevice()));
						params.add(new BasicNameValuePair("OS" ,infoEntity.getOS()));
						params.add(new BasicNameValuePair("terminal_resolution" ,infoEntity.getTerminal_resolution()));
						params.add(new BasicNameValuePair("memory" ,infoEntity.getMemory()));
						params.add(new BasicNameValuePair("idle_memory" ,infoEntity.getIdle_memory()));
						params.add(new BasicNameValuePair("cpu_number" ,infoEntity.getCpu_number()));
						params.add(new BasicNameValuePair("cpu_main" ,infoEntity.getCpu_main()));
						params.add(new BasicNameValuePair("cpu_type" ,infoEntity.getCpu_type()));
						params.add(new BasicNameValuePair("MAC" ,infoEntity.getMAC()));
						params.add(new BasicNameValuePair("idfa" ,""));
						params.add(new BasicNameValuePair("udid" ,""));
						params.add(new BasicNameValuePair("androidId" ,infoEntity.getAndroid_id()));
						params.add(new BasicNameValuePair("nettype" ,SDKTools.getNetType(context)));
						params.add(new BasicNameValuePair("login_time" ,infoEntity.getLogin_time()));
						params.add(new BasicNameValuePair("nationid" ,infoEntity.getNationid()));
						params.add(new BasicNameValuePair("platform_id" ,infoEntity.getPlatform_id()));
						
					SDKTools.logd("Update   Url="+UnionSDKInterface.getInstance().getSDKParams().getString("GameUpdateUrl")+"\nParams="+params.toString());   

					// An empty game id or channel id is only reported, together with the parameter
					// dump. The request below is still sent.
					if(UnionSDKInterface.getInstance().getGameID().isEmpty() || UnionSDKInterface.getInstance().getCurrChannel().isEmpty())
					{
						LTUnionSDKDataBreakpoint(SDK_UNIONCONFIG_FAIL,params.toString());
					}
	    		    NetworkManager request = new NetworkManager(UnionSDKInterface.getInstance().getSDKParams().getString("GameUpdateUrl"), NetworkManager.NetworkMode.POST);
    		    	request.setEntity(params);
	    		    request.setCallback(new StringCallback() {
	    		
	    		        @Override
	    		        public void onSuccess(Object result) 
	    		        { 
	    		        	SDKTools.logd("UpdateResult   "+result.toString());
	    		        	// The reply must carry msg equal to "success". Any other value,
	    		        	// including a missing one, reports SDK_VER_FAIL with the raw reply
	    		        	// text.
	    		        	final JJJson updatejson = new JJJson(result.toString());
	    		    		if(updatejson.JsonString("msg").equals("success"))
	    		    		{
	    		    			// The update field is itself parsed as a JSON string, which holds
	    		    			// the server's version and url.
	    		    			final JJJson versionjson = new JJJson(updatejson.JsonString("update"));
	    		    			// An update prompt appears when the update field is non-empty and
	    		    			// SDKTools.CompareVersion, given the installed version name and
	    		    			// the server version, returns true. In every other success case
	    		    			// SDK_VER_OK is reported.
	    		    			if(!updatejson.JsonString("update").isEmpty() & SDKTools.CompareVersion(SDKTools.GetVersionName(context), versionjson.JsonString("version"))){//版本有更新
	    		    				 LTUnionSDKDataBreakpoint(SDK_VER_OUT,result.toString());
	    		    				//newVersion downLoadAPK
	    		        			LinearLayout layout = new LinearLayout(context);
	    		        			layout.setOrientation(LinearLayout.VERTICAL);
	    		        			layout.setGravity(Gravity.CENTER_HORIZONTAL);
	    		        			layout.setPadding(40, 40, 40, 40);
	    		        			
	    		        			TextView text = new TextView(context);
	    		        			text.setText("发现新版本,建议在Wifi环境下更新");
	    		        			text.setTextSize(17);
	    		        			Button btn = new Button(context);
	    		        			btn.setText("更新");
	    		        			layout.addView(text);
	    		        			layout.addView(btn);
	    		        			AlertDialog.Builder  dialog = new AlertDialog.Builder(context);
	    		        			dialog.setView(layout);
	    		        			dialog.setCancelable(false);
	    		        			dialog.show();
	    		        			btn.setOnClickListener(new View.OnClickListener()
	    		        			{
	    		        				public void onClick(View arg0) 
	    		        				{
	    		        					// The click opens the server-supplied url with
	    		        					// ACTION_VIEW. Any exception, such as no app to handle
	    		        					// the link, is caught and ignored, so the prompt
	    		        					// simply stays on screen.
	    		        					try{
	    		        	    				Intent  intent  =new Intent();  
	    		        	    				intent.setAction(Intent.ACTION_VIEW);  
	    		        	    				Uri  content_url = Uri.parse(versionjson.JsonString("url"));   
	    		        	    				intent.setData(content_url);   
	    		        	    				context.startActivity(intent);  
	    		        				    } catch (Exception e) {
	    		        				    }
	    		        				}
	    		        			});
	    		    			}
	    		    			else
	    		    			{
		    		    			 LTUnionSDKDataBreakpoint(SDK_VER_OK,"");
	    		    			}
	    		    		}
	    		    		else
	    		    		{
	    		    			 LTUnionSDKDataBreakpoint(SDK_VER_FAIL,result.toString());
	    		    		}
	    		    		
	    		        }
	    		
	    		        // The method name is spelled as StringCallback declares it. A network
	    		        // failure is only logged: no event is reported, the request is not
	    		        // retried, and the update prompt is not shown.
	    		        public void onFilure(Exception e) 
	    		        {
	    		        	if(e==null)
	    		        	{
	    		        		SDKTools.logd("" + e);
	    		        	}
	    		        	else
	    		        	{
	    		        		e.printStackTrace();
	    		        	}
	    		        }
	    		    });
	                request.execute();
		    		}
    		    }
			});
	    }
	    
	    /**
	     * Starts a background thread that checks the network up to 300 times, sleeping 2 seconds
	     * after each failed check. That gives up to about 300 × 2 = 600 seconds. When no network
	     * appears in that time, no version check runs and no setup result is produced from this
	     * path.
	     */
	    private void RotatingNetwork()
	    {
	    	// This first check only writes a log line. Polling starts either way.
	    	if (!SDKTools.isNetworkAvailable(context)) {
	    		Log.d(TAG,"未链接网络，请检查");
	        }
	    	 new Thread(new Runnable()
	    	    {
	    	        public void run()
	    	        {
	    	            for(int i=0; i<300; i++)
	    	            {
	    	            	// The first successful check sends a single empty message to the
	    	            	// Handler and ends the loop. Even if the network comes and goes, the
	    	            	// check is triggered only once per thread.
	    	            	if(SDKTools.isNetworkAvailable(context)){
	    	            		Message msg = new Message();
		    	            	VersionVerificationHandler.sendMessage(msg);
	    	            		break;
	    	            	}
	    	            	else
	    	            	{
	    	            		try {
								 // An interrupt here is logged, and the loop goes on to its next
								 // check instead of stopping.
								 Thread.sleep(2000);  // 每要隔2秒
		    	                } catch (InterruptedException e) {
		    	                    e.printStackTrace();
		    	                }
	    	            	}
	    	            }
	    	        }
	    	    }).start(); 
	    }
	    
	    /**
	     * Shows a titled dialog, with the given message, that back-press cannot close. Confirming
	     * restarts the whole setup with the passed activity, which also replaces the stored
	     * context and starts a new polling thread.
	     */
	    public void ShowDialogVersionFail(final Activity context,final String msg)
	    {
	    	UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
				@Override
				public void run() 
				{
				      AlertDialog dialog = new AlertDialog.Builder(context).setTitle("版本验证").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener()
		    		    {
		    		    	public void onClick(DialogInterface arg0, int arg1)
		    		    	{
		    		    		LTUnionSDKInit(context);
		    		    	}
		    		    }).setCancelable(false).show();
				}
	    	});
	   }
	    
	    /**
	     * Shows a wait message on the main thread. A separate thread sleeps about 2 seconds and
	     * then dismisses it. If that thread is interrupted, the dismiss is skipped and the dialog
	     * stays open.
	     */
	    public void ShowLoading(final Activity context)
	    {
	    	UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
				@Override
				public void run() 
				{
					final AlertDialog  dialog = new AlertDialog.Builder(context).create();
					dialog.setMessage("游戏正在启动，请稍等片刻 : )");
					dialog.show();
					new Thread(new Runnable()
					{
						public void run()
						{
							try
							{
								Thread.sleep(2000);
								dialog.dismiss();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
	    	});
	    }
	    
	/**
	 * The argument must not be null, because its getters are called for the log line before the
	 * main-thread hop. When validation returns anything other than "success", the reason is logged
	 * and the stored role is left unchanged. Otherwise the new role replaces the old one and goes
	 * either to the test view or to the channel, along with the current entity, which is null if
	 * no login has succeeded yet.
	 */
	public void LTUnionSDKRoleInfo(final RoleInfo myroleinfo)
	{
		SDKTools.logd("LTUnionSDKRoleInfo  sendtype="+myroleinfo.getSendtype() +"playerid="+myroleinfo.getPlayerid()+" rolename="+myroleinfo.getRolename()+ " rolelevel="+myroleinfo.getRolelevel()+" viplevel="+myroleinfo.getViplevel()+" serverid="+myroleinfo.getServerid()+" laborunion="+myroleinfo.getLaborunion()+" servername="+myroleinfo.getServername()+"roleCreateTime="+myroleinfo.getRoleCreateTime()+"roleLevelMTime="+myroleinfo.getRoleLevelMTime()+" extension="+myroleinfo.getExtension());
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
			@Override
			public void run() 
			{
				String detection = RoleInfo.DetectionParam(myroleinfo);//角色数据校验
				if(!detection.equals("success")){
					Log.d(TAG,"角色参数异常:"+detection);
					return;
				}
				roleinfo=myroleinfo;
				if(UnionSDKInterface.getInstance().IsBeta)
				{
					Betaview.getInstance().ShowRoleInfoView(context,myroleinfo);
				}
				else if(roleinfo!=null){
					  // Passes the static entity as it stands, so a role reported before login
					  // reaches the channel with a null entity.
					  UnionSDKUserInterface.getInstance().UnionSDKRoleInfo(roleinfo,entity);
				}
			}
		});
	}
	
	/**
	 * The product must not be null, because its fields are logged before the main-thread hop. On
	 * the main thread, a missing login or a missing role makes the method log and return, and the
	 * game gets no pay result. In test mode the test pay view handles the product, and no order is
	 * requested.
	 */
	public void LTUnionSDKPay(final LTProduct product) {
		SDKTools.logd("LTUnionSDKPay  productId="+product.getProductId() +" productName="+product.getProductName() +" productDesc="+product.getProductDesc()+" price="+product.getPrice()+" coinNum="+product.getCoinNum()+" buyNum="+product.getBuyNum()+" currency="+product.getCurrency()+" rate="+product.getRate()+" extension="+product.getExtension());
		
	    UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
	        @Override
	        public void run()
	        {
	        	if(entity==null){
	    		Log.d(TAG,"请先登录");
					return;
				}
				else if(roleinfo==null){
					Log.d(TAG,"角色信息异常");
					return;
				}
	            if(UnionSDKInterface.getInstance().IsBeta)
	            {
	                Betaview.getInstance().ShowPayView(context,product);
	            }
	            else
	            {
	                   Log.d(TAG,"获取订单号");    
	                   
	            	// Adds server, uid, player, goods, price and the product extension to the
	            	// shared device fields. Unlike the version-check request, openid carries the
	            	// login uid, and money is the price turned into a string.
	            	ArrayList<NameValuePair> OrderParams = new ArrayList<NameValuePair>();
	                OrderParams.add(new BasicNameValuePair("cpsid" , SDKTools.GetCPSID(context)));
	                OrderParams.add(new BasicNameValuePair("serverid" , roleinfo.getServerid()+""));
	                OrderParams.add(new BasicNameValuePair("uid" , entity.getUid()));
	                OrderParams.add(new BasicNameValuePair("playerid" ,roleinfo.getPlayerid()));
	                OrderParams.add(new BasicNameValuePair("goodsid" ,product.getProductId()));
	                OrderParams.add(new BasicNameValuePair("money" ,product.getPrice()+""));
	                OrderParams.add(new BasicNameValuePair("payext" ,product.getExtension()));
	                OrderParams.add(new BasicNameValuePair("v" ,UnionSDKInterface.getInstance().getSDKServerVesion()));
	                OrderParams.add(new BasicNameValuePair("IP" , SDKTools.GetIp(context)));//用户充值ip地址
					OrderParams.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance().getGameID()));
					OrderParams.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance().getCurrChannel()));
					OrderParams.add(new BasicNameValuePair("union_id", SDKTools.GetCPSID(context)));
					OrderParams.add(new BasicNameValuePair("sdk_version", SDKVERSION));
					OrderParams.add(new BasicNameValuePair("game_version", SDKTools.GetVersionName(context)));
					OrderParams.add(new BasicNameValuePair("openid", entity.getUid()));
					OrderParams.add(new BasicNameValuePair("phoneManufacturer", infoEntity.getPhoneManufacturer()));
					OrderParams.add(new BasicNameValuePair("device", infoEntity.getDevice()));
					OrderParams.add(new BasicNameValuePair("OS", infoEntity.getOS()));
					OrderParams.add(new BasicNameValuePair("terminal_resolution", infoEntity.getTerminal_resolution()));
					OrderParams.add(new BasicNameValuePair("memory", infoEntity.getMemory()));
					OrderParams.add(new BasicNameValuePair("idle_memory", infoEntity.getIdle_memory()));
					OrderParams.add(new BasicNameValuePair("cpu_number", infoEntity.getCpu_number()));
					OrderParams.add(new BasicNameValuePair("cpu_main", infoEntity.getCpu_main()));
					OrderParams.add(new BasicNameValuePair("cpu_type", infoEntity.getCpu_type()));
					OrderParams.add(new BasicNameValuePair("MAC", infoEntity.getMAC()));
					OrderParams.add(new BasicNameValuePair("idfa", ""));
					OrderParams.add(new BasicNameValuePair("udid", ""));
					OrderParams.add(new BasicNameValuePair("androidId", infoEntity.getAndroid_id()));
					OrderParams.add(new BasicNameValuePair("nettype", SDKTools.getNetType(context)));
					OrderParams.add(new BasicNameValuePair("login_time", infoEntity.getLogin_time()));
					OrderParams.add(new BasicNameValuePair("nationid", infoEntity.getNationid()));
					OrderParams.add(new BasicNameValuePair("platform_id", infoEntity.getPlatform_id()));
					SDKTools.logd("BuyOrder   Url="+UnionSDKInterface.getInstance().getSDKParams().getString("BuyOrderUrl")+"\nParams="+OrderParams.toString());
					
	                NetworkManager request = new NetworkManager(UnionSDKInterface.getInstance().getSDKParams().getString("BuyOrderUrl"), NetworkManager.NetworkMode.POST);
	                request.setEntity(OrderParams);
	                request.setCallback(new StringCallback(){
	                    @Override
	                    public void onSuccess(Object result)
	                    {
	                    	SDKTools.logd("BuyOrderResult   " + result.toString());
	                    	 JJJson orderjson = new JJJson(result.toString());
	                    	// Acts on the numeric code in the reply. Code 999 shows the server's
	                    	// msg in a dialog and stops. Code 100 continues to payment. Any other
	                    	// code, or no code, is only logged, and the game receives no pay
	                    	// result.
	                    	if(orderjson.JsonInt("code")==999)
	                		{
	                    		SDKTools.logd("BuyOrderResult : 此时封禁充值  ");
	                    		LTMyDialog.showMessage(context, orderjson.JsonString("msg"));
	                		}
	                    	else if(orderjson.JsonInt("code")==100)
	                    	{
	                    		// The billno and webextension are written onto the product before
	                    		// UnionSDKPay, so the pay interface receives the server-issued
	                    		// order id with it.
	                    		String orderid = orderjson.JsonString("billno");
                                    product.setOrderId(orderid);
                                    product.setWebextension(orderjson.JsonString("webextension"));
                                    // This payment event has no enable check and no once-only
                                    // flag, so each order that returns code 100 sends one report.
                                    LTUnionSDKDataBreakpointPay(orderid,"");
                                    UnionSDKPayInterface.getInstance().UnionSDKPay(product);//这里发起支付
	                    	}
	                    	else
	                    	{
	            			   Log.d(TAG,"订单获取失败"); 
	                    	}
	                    }
	
	                    @Override
	                    public void onFilure(Exception arg0)
	                    {
						 // A network failure is only logged, and no pay result goes back to the
						 // game.
						 Log.d(TAG,"获取商品订单失败，检查网络");
	                    }
	                });
	                request.execute();
	            }
	        }
	        
	    });
	}
	
	public void LTUnionSDKShowLoginView() {
		  SDKTools.logd("LTUnionSDKShowLoginView");
		  UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
				@Override
				public void run() 
				{
				    // Reported before the test-mode branch. Because of the once-per-event-type
				    // flag, later login requests do not report it again.
				    LTUnionSDKDataBreakpoint(SDK_LOGIN_ST,"");
					if(UnionSDKInterface.getInstance().IsBeta)//目前是否是测试环境
					{
						Betaview.getInstance().ShowLoginView(context);
					}
					else
					{
						UnionSDKUserInterface.getInstance().UnionSDKShowLoginView();
					}
				}
			});
	}
	
	/**
	 * In test mode, logout is reported straight back to the game with code 9 and a test message,
	 * without any channel logout. Otherwise the channel handles it and later reports through
	 * LTUnionSDKLogoutCallBack.
	 */
	public void LTUnionSDKLogout() {
		  UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
				@Override
				public void run() 
				{
				    if(UnionSDKInterface.getInstance().IsBeta)
				    {
				    	UnionSDKInterface.getInstance().UnionSDKLogoutCallBack(9,"测试环境登出");
				    }
				    else
				    {
				    	UnionSDKUserInterface.getInstance().UnionSDKLogout();
				    }
				}
		  });
		  
	}
	
	public void LTUnionSDKShowUserCenter() {
		SDKTools.logd("LTUnionSDKShowUserCenter");
		  UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
				@Override
				public void run() 
				{
					// No test-mode branch, so this always goes to the channel's user interface.
					UnionSDKUserInterface.getInstance().UnionSDKShowUserCenter();
				}
		  });
	}
	
	public void LTUnionSDKShowExitgame() {
		SDKTools.logd("LTUnionSDKShowExitgame");
		  UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
				@Override
				public void run() 
				{
					// In test mode the test exit view is shown. Otherwise the channel shows its
					// own exit flow, which reports back through LTUnionSDKExitgameCallBack.
					if(UnionSDKInterface.getInstance().IsBeta)
					{
						Betaview.getInstance().ShowExitgameView(context);
					}
					else
					{
						UnionSDKUserInterface.getInstance().UnionSDKShowExitgame();
					}
				}
		  });
	}
	/*
	 * 悬浮窗口
	 * */
    // 隐藏/显示悬浮窗窗口
	public void LTUnionSDKShowWindowManager(final boolean isshow) {
		SDKTools.logd("LTUnionSDKShowWindowManager :"+ isshow);
		 UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
				@Override
				public void run() 
				{
				    // The flag is captured as final so the posted runnable can pass it to the
				    // channel unchanged.
				    UnionSDKUserInterface.getInstance().UnionSDKShowWindowManager(isshow);
				}
		 });
		    
	}
	
	/*
	 * 判断渠道是否支持设置窗口
	 * */
	public  boolean isSupportChangeWindowManager(String channelId){
		// Only the exact string "2001" returns true. Because equals is called on the literal, a
		// null channel id returns false instead of throwing.
		if("2001".equals(channelId))
		{
			return true;
		}
		return false;
	}

	
	//游戏通过接口控制第一次是否开启浮标显示或隐藏
	// @param isshow	true：显示；	false：隐藏
	public  void isDefaultShowWindowManager(boolean isshow) {
		SDKTools.logd("isDefaultShowWindowManager");
        // Runs on the caller's thread with no main-thread hop, unlike LTUnionSDKShowWindowManager.
        UnionSDKUserInterface.getInstance().isDefaultShowWindowManager(isshow);

	}
	
	//显示浮标窗口： 控制初始浮标显示位置
		public  void showWindowManager(Activity context, String serverId, String playerId,
				String extension) {
			SDKTools.logd("showWindowManager");
            // Uses the activity passed in, not the one stored at setup, and forwards the server,
            // player and extension values unchanged.
            UnionSDKUserInterface.getInstance().showWindowManager(context,serverId,playerId,extension);

		}
		
	 	//隐藏浮标窗口
		public  void closeWindowManager() {
			SDKTools.logd("closeWindowManager");
	       // Called directly on the caller's thread.
	       UnionSDKUserInterface.getInstance().closeWindowManager();

		}
	
	  //查询是否绑定角色
	public void isUserBind(final IBindListener iBindListener) {
		SDKTools.logd("isUserBind");
		// The listener is stored in the static field before the main-thread hop. That same
		// listener is then passed to the channel, which answers it.
		LTUnionSDK.iBindListener  = iBindListener;
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
			@Override
			public void run() 
			{
				UnionSDKUserInterface.getInstance().isUserBind(iBindListener);
			}
		});
    }
	
	//进入绑定界面
    public void getIntoBindWeb() {
    	SDKTools.logd("getIntoBindWeb");
    	 // Runs on the caller's thread, with no main-thread hop and no test-mode branch.
    	 UnionSDKUserInterface.getInstance().getIntoBindWeb();
    }
    
    //查询角色是否领取礼包
    public void isUserReceiveAward(final IGiftListener iGiftListener) {
    	SDKTools.logd("isUserReceiveAward");
    	// The listener is stored statically first, then the same listener is passed to the channel
    	// on the main thread.
    	LTUnionSDK.iGiftListener = iGiftListener;
   	 	UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
			@Override
			public void run() 
			{
				UnionSDKUserInterface.getInstance().isUserReceiveAward(iGiftListener);
			}
		});
    }
    
	public void LTIsGuest(final IGuestListener iGuestListener) {
		/**
		 	* 说明：判断是否为游客账号
			 * @param iGuestListener 监听回调
		*/
		SDKTools.logd("isGuest");
		// Stores the listener statically and calls the channel on the caller's thread, passing the
		// activity stored at setup. Calling this before LTUnionSDKInit passes a null activity.
		LTUnionSDK.iGuestListener = iGuestListener;
		 UnionSDKUserInterface.getInstance().LTIsGuest(context, iGuestListener);
		
	}
	
	
	public void LTGuestBind(int type, final IBindAccountListener iBindAccountListener) {
		/**
		 	*  说明：游客绑定帐号登录或注册
		 	* @param type 类型
		 	* @param iBindAccountListener 监听回调
		 */
		SDKTools.logd("guestBind");
		// The type value goes to the channel unchanged, and the activity stored at setup is used,
		// so setup must come first.
		LTUnionSDK.iBindAccountListener = iBindAccountListener;
		 UnionSDKUserInterface.getInstance().LTGuestBind(context, type, iBindAccountListener);
		
	}
	
	public void LTUserReceivedReward() {
		/**
		 	* 说明：游戏领取礼包成功通知渠道
     	*/
		SDKTools.logd("LTUserReceivedReward");
		 // A one-way notice to the channel with no listener, so nothing is reported back here.
		 UnionSDKUserInterface.getInstance().LTUserReceivedReward();
		
	}
	
	public void LTQrSweepForPc() {
		/**
	 	* 说明：游戏扫码登录PC
	    */
		SDKTools.logd("LTQrSweepForPc");
	 	// Forwarded on the caller's thread, with no test-mode branch.
	 	UnionSDKUserInterface.getInstance().LTQrSweepForPc();
	}
	
    /**
	 	* 说明：展示公告板
		 * @param activity 当前运行的activity
	 	* @param type 类型
		 * @param iNoticeListener 监听回调
     */
	public void LTNoticeView(Activity activity,String type,final INoticeListener iNoticeListener) {
		SDKTools.logd("LTNoticeView");
		// In test mode a test notice view is shown, and the listener immediately gets code 0 with
		// a success message. In that branch iNoticeListener must not be null.
		if(UnionSDKInterface.getInstance().IsBeta)//目前是否是测试环境
		{
			Betaview.getInstance().showNoticeView(activity,type);
			SDKTools.logd("此页面为测试页面，正式页面请打渠道包");
			iNoticeListener.oncomplete(0, "成功");
		}
		else
		{
			UnionSDKUserInterface.getInstance().LTNoticeView(activity,type,iNoticeListener);
		}
	}
	
    /**
	 	* 说明：接入方个性化功能设置
		 * @param activity 当前运行的activity
	 	* @param type 类型
		 * @param map 各个字段的值
		 * @param iExtentionListener 监听回调
     */
	public void LTUnionMoreExtention(Activity activity,String type,Map<String,String> map, IExtentionListener iExtentionListener) {
		SDKTools.logd("LTUnionMoreExtention");
	    // The type string and the map go to the channel as given, with no checks here.
	    UnionSDKUserInterface.getInstance().LTUnionMoreExtention(activity,type,map,iExtentionListener);
	}
	
	
	public void LTChangeCurrentLanguage(Activity activity, String language) {
		/**
		 * 说明：设置渠道界面的语言
		 * @param language 语言简称
		 */
		SDKTools.logd("changeCurrentLanguage:" + language);
		// The language short name is logged and passed on unchanged.
		UnionSDKUserInterface.getInstance().LTChangeCurrentLanguage(activity, language);
	}
	
	public boolean LTUnionSDKIsLTExitGame() {
		SDKTools.logd("LTUnionSDKIsLTExitGame");
		// The answer comes entirely from the channel's user interface.
		return UnionSDKUserInterface.getInstance().UnionSDKIsLTExitGame();
	}
	
	public int LTUnionSDKIsMusic() {
		return UnionSDKUserInterface.getInstance().UnionSDKIsMusic();
	}
	
	public boolean LTUnionSDKIsShowMoreGames() {
		return UnionSDKUserInterface.getInstance().UnionSDKIsShowMoreGames();
	}
	
	public void LTUnionSDKMoreGames() {
		// Posted to the main thread because the channel may show UI for more games.
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
			@Override
			public void run() 
			{
				UnionSDKUserInterface.getInstance().UnionSDKMoreGames();
			}
		});

	}
	
	public String LTUnionSDKExtension() {
		// Returns whatever extension string the channel provides.
		return UnionSDKUserInterface.getInstance().UnionSDKExtension();
	}
//===========================================================================回调
	public void LTUnionSDKInitCallBack(int code,String msg){
		SDKTools.logd("LTUnionSDKInitCallBack code="+code);
		// Code 1 reports SDK_INIT_OK, code 2 reports SDK_INIT_FAIL, and any other code reports
		// nothing. Every code, whatever its value, is then forwarded to the game.
		if(code==1)
		{
			LTUnionSDKDataBreakpoint(SDK_INIT_OK,"");
		}
		else if(code==2)
		{
			LTUnionSDKDataBreakpoint(SDK_INIT_FAIL,"");
		}
		UnionSDKInterface.getInstance().UnionSDKInitCallBack(code,msg);
	}
	
	public void LTUnionSDKLoginCallBack(final int code,String msg,ArrayList<NameValuePair> params){
		SDKTools.logd("LTUnionSDKLoginCallBack code="+code);
		
		// Codes 4, 5 and 6 each report their own login event. Only code 4 goes on to server
		// authentication.
		if(code==4)
		{
			LTUnionSDKDataBreakpoint(SDK_LOGIN_OK,"");
		}
		else if(code==5)
		{
			LTUnionSDKDataBreakpoint(SDK_LOGIN_FAIL,"");
		}
		else if(code==6)
		{
			LTUnionSDKDataBreakpoint(SDK_LOGIN_CANCEL,"");
		}
		
        // For code 4, params must not be null. The fields are appended to the caller's own list,
        // so that list is changed in place and then sent to LoginAuthenticationUrl.
        if(code==4)
        {
        	// v is the server API version from UnionSDKInterface. openid, idfa and udid go out as
        	// empty strings on this request.
        	params.add(new BasicNameValuePair("v" , UnionSDKInterface.getInstance().getSDKServerVesion()));
            params.add(new BasicNameValuePair("IP" ,SDKTools.GetIp(context)));
			params.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance().getGameID()));
			params.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance().getCurrChannel()));
			params.add(new BasicNameValuePair("union_id", SDKTools.GetCPSID(context)));
			params.add(new BasicNameValuePair("sdk_version",  SDKVERSION));
			params.add(new BasicNameValuePair("game_version", SDKTools.GetVersionName(context)));
			params.add(new BasicNameValuePair("openid",""));
			params.add(new BasicNameValuePair("phoneManufacturer", infoEntity.getPhoneManufacturer()));
			params.add(new BasicNameValuePair("device", infoEntity.getDevice()));
			params.add(new BasicNameValuePair("OS", infoEntity.getOS()));
			params.add(new BasicNameValuePair("terminal_resolution", infoEntity.getTerminal_resolution()));
			params.add(new BasicNameValuePair("memory", infoEntity.getMemory()));
			params.add(new BasicNameValuePair("idle_memory", infoEntity.getIdle_memory()));
			params.add(new BasicNameValuePair("cpu_number", infoEntity.getCpu_number()));
			params.add(new BasicNameValuePair("cpu_main", infoEntity.getCpu_main()));
			params.add(new BasicNameValuePair("cpu_type", infoEntity.getCpu_type()));
			params.add(new BasicNameValuePair("MAC", infoEntity.getMAC()));
			params.add(new BasicNameValuePair("idfa", ""));
			params.add(new BasicNameValuePair("udid", ""));
			params.add(new BasicNameValuePair("androidId", infoEntity.getAndroid_id()));
			params.add(new BasicNameValuePair("nettype", SDKTools.getNetType(context)));
			params.add(new BasicNameValuePair("login_time", infoEntity.getLogin_time()));
			params.add(new BasicNameValuePair("nationid", infoEntity.getNationid()));
			params.add(new BasicNameValuePair("platform_id", infoEntity.getPlatform_id()));
 			
			SDKTools.logd("LoginAuthentication   Url="+UnionSDKInterface.getInstance().getSDKParams().getString("LoginAuthenticationUrl")+"\nParams="+params.toString());
			
            NetworkManager request = new NetworkManager(UnionSDKInterface.getInstance().getSDKParams().getString("LoginAuthenticationUrl"), NetworkManager.NetworkMode.POST);
            request.setEntity(params);
            request.setCallback(new StringCallback(){
                @Override
                @SuppressLint("NewApi")
                public void onSuccess(Object result) {
                	SDKTools.logd("LoginAuthenticationResult   " + result.toString());
                	JJJson loginjson = new JJJson(result.toString());
                	// When the reply's msg is not "success", the game receives code 5 with a null
                	// entity. When it is, a fresh entity replaces the old one, and its gameid
                	// comes from local config, not from the reply.
                	if(loginjson.JsonString("msg").equals("success"))
                	{
                        entity = new LTEntity();
                        entity.setUid(loginjson.JsonString("uid"));
                        entity.setToken(loginjson.JsonString("token"));
                        entity.setChannelid(loginjson.JsonString("channelid"));
                        entity.setGameid(UnionSDKInterface.getInstance().getGameID());
						entity.setExt(loginjson.JsonString("ext"));
							
                        // An empty uid is treated as failure: the game gets code 5 with a null
                        // entity, although the static entity was already replaced with that
                        // uid-less object.
                        if(!entity.getUid().isEmpty())
                        {
                        	// Login time is stored before the callback, so requests built after
                        	// login carry it.
                        	infoEntity.setLogin_time(SDKTools.GetTime(context));
                        	// On success the original code, 4, is forwarded together with the new
                        	// entity.
                        	UnionSDKInterface.getInstance().UnionSDKLoginCallBack(code,"登陆认证成功" ,entity);
    	    				LTUnionSDKDataBreakpoint(SDK_LOGIN_CHANNEL_OK,"");
                        }
                        else
                        {
                        	UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5,"登陆认证失败UID为空" ,null);
    	    				LTUnionSDKDataBreakpoint(SDK_LOGIN_CHANNEL_FAIL,"");
                        }
                	}
                	else
                	{
                        UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5,"登陆认证失败" ,null);
	    				LTUnionSDKDataBreakpoint(SDK_LOGIN_CHANNEL_FAIL,"");
                	}
                }

                // A network failure sends code 5 to the game and reports no event.
                public void onFilure(Exception e) {
                	UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5,"认证失败,请检查网路" ,null);
                }
            });
            
            request.execute();
        }
        else
        {
        	// Any code other than 4, including 5 and 6, reports a channel failure and forwards the
        	// original code with a generic message and no entity.
        	LTUnionSDKDataBreakpoint(SDK_LOGIN_CHANNEL_FAIL,"");
        	UnionSDKInterface.getInstance().UnionSDKLoginCallBack(code,"第三方登陆异常",null);
        }
	}
	
	
	/**
	 * Logs the code and forwards both values unchanged. The pay result is not checked against the
	 * order id.
	 */
	public void LTUnionSDKPayCallBack(int code,String msg){
		SDKTools.logd("LTUnionSDKPayCallBack code="+code);
		UnionSDKInterface.getInstance().UnionSDKPayCallBack(code,msg);
	}
	
	public void LTUnionSDKLogoutCallBack(int code,String msg){
		SDKTools.logd("LTUnionSDKLogoutCallBack code="+code);
		UnionSDKInterface.getInstance().UnionSDKLogoutCallBack(code,msg);
	}
	
	public void LTUnionSDKExitgameCallBack(int code,String msg){
		SDKTools.logd("LTUnionSDKExitgameCallBack code="+code);
		UnionSDKInterface.getInstance().UnionSDKExitgameCallBack(code,msg);
	}

	/**
	 * Empty until LTUnionSDKInit builds it, so events reported earlier, for example through
	 * LTUnionSDKDataBreakpointTwo, send an empty session.
	 */
	public static String BreakpointSession = "";
	/**
	 * These strings are sent as EventType and also used as the shared-preference keys behind the
	 * once-only guard.
	 */
	public static String SDK_DOPAY = "SDK_DOPAY";//调起支付
	public static String SDK_CREATE = "SDK_CREATE";//调用首次初始化SDK
	public static String SDK_INIT = "SDK_INIT";
	public static String SDK_INIT_OK = "SDK_INIT_OK";
	public static String SDK_INIT_FAIL = "SDK_INIT_FAIL";
	public static String SDK_UNIONCONFIG_FAIL = "SDK_UNIONCONFIG_FAIL";
	public static String SDK_VER_OK = "SDK_VER_OK";
	public static String SDK_VER_OUT = "SDK_VER_OUT";
	public static String SDK_VER_FAIL = "SDK_VER_FAIL";
	public static String SDK_LOGIN_ST = "SDK_LOGIN_ST";
	public static String SDK_LOGIN_OK = "SDK_LOGIN_OK";
	public static String SDK_LOGIN_CANCEL = "SDK_LOGIN_CANCEL";
	public static String SDK_LOGIN_FAIL = "SDK_LOGIN_FAIL";
	public static String SDK_LOGIN_CHANNEL_OK = "SDK_LOGIN_CHANNEL_OK";
	public static String SDK_LOGIN_CHANNEL_FAIL = "SDK_LOGIN_CHANNEL_FAIL";
	
	/**
	 * Two gates apply: the SDK flag must equal "1", and the preference flag for this event type
	 * must not be set yet. The flag is saved before the request is sent, so a request that fails
	 * is not retried. For example, a second SDK_LOGIN_ST only logs "DataBreakpoint未执行".
	 */
	public void LTUnionSDKDataBreakpoint(String EventType,String extension) {
			if(UnionSDKInterface.getInstance().IsDataBreakpoint().equals(("1"))&&!SDKTools.getSharedPreferences(context, EventType))
			{
				// Marked as sent before the request is built. While this preference stays, this
				// event type is skipped on every later launch too.
				SDKTools.putSharedPreferences(context, EventType,true);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("EventType",EventType));//类型
				// Each report sends the milliseconds elapsed since this object was built.
				params.add(new BasicNameValuePair("TDOA",(System.currentTimeMillis()-TDOA)+""));//执行这步骤消耗的时间
				params.add(new BasicNameValuePair("BreakpointSession",BreakpointSession));
				params.add(new BasicNameValuePair("androidId",SDKTools.GetAndroidId(context)));
				params.add(new BasicNameValuePair("Macaddress",SDKTools.getMacAddress(context)));
				params.add(new BasicNameValuePair("DeviceType",SDKTools.getDeviceType()));
				params.add(new BasicNameValuePair("DeviceRelease",SDKTools.getDeviceRelease()));
				params.add(new BasicNameValuePair("IPAddress",SDKTools.GetIp(context)));
				params.add(new BasicNameValuePair("NetType",SDKTools.getNetType(context)));
				params.add(new BasicNameValuePair("Display",SDKTools.getdisplay(context)));
				params.add(new BasicNameValuePair("AvailMemory",SDKTools.AvailMemory(context)));
				params.add(new BasicNameValuePair("SDCardMemory",SDKTools.getSDCardMemory()));
				params.add(new BasicNameValuePair("cpsid",SDKTools.GetCPSID(context)));
				params.add(new BasicNameValuePair("version",SDKTools.GetVersionName(context)));
				params.add(new BasicNameValuePair("extension", extension));
				params.add(new BasicNameValuePair("gameid" ,UnionSDKInterface.getInstance().getGameID()));
				params.add(new BasicNameValuePair("channelid" ,UnionSDKInterface.getInstance().getCurrChannel()));
				                
				SDKTools.logd("DataBreakpointUrl   Url="+UnionSDKInterface.getInstance().getSDKParams().getString("DataBreakpointUrl")+"\nParams="+params.toString());
                NetworkManager request = new NetworkManager(UnionSDKInterface.getInstance().getSDKParams().getString("DataBreakpointUrl"), NetworkManager.NetworkMode.POST);
                request.setEntity(params);
                
                Log.d("DataBreakpoint", "DataBreakpoint="+params.toString());
            	// Both callbacks are empty, so the reply and any failure are ignored.
            	request.setCallback(new StringCallback(){
		                    @Override
		                    public void onSuccess(Object result) 
		                    {}
			
		                    @Override
		                    public void onFilure(Exception arg0) 
		                    {}
                });
                request.execute();
			}
			else
			{
				Log.d("DataBreakpoint", "DataBreakpoint未执行");
			}
	    }
		
		/**
		 * The same once-only report, but it reads the activity passed in rather than the stored
		 * one. This makes it usable before setup, although BreakpointSession is still empty at
		 * that point.
		 */
		public void LTUnionSDKDataBreakpointTwo(Activity activity,String EventType,String extension)
		{
			if(UnionSDKInterface.getInstance().IsDataBreakpoint().equals(("1"))&&!SDKTools.getSharedPreferences(activity, EventType))
			{
				SDKTools.putSharedPreferences(activity, EventType,true);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("EventType",EventType));//类型
				params.add(new BasicNameValuePair("TDOA",(System.currentTimeMillis()-TDOA)+""));//执行这步骤消耗的时间
				params.add(new BasicNameValuePair("BreakpointSession",BreakpointSession));
				params.add(new BasicNameValuePair("androidId",SDKTools.GetAndroidId(activity)));
				params.add(new BasicNameValuePair("Macaddress",SDKTools.getMacAddress(activity)));
				params.add(new BasicNameValuePair("DeviceType",SDKTools.getDeviceType()));
				params.add(new BasicNameValuePair("DeviceRelease",SDKTools.getDeviceRelease()));
				params.add(new BasicNameValuePair("IPAddress",SDKTools.GetIp(activity)));
				params.add(new BasicNameValuePair("NetType",SDKTools.getNetType(activity)));
				params.add(new BasicNameValuePair("Display",SDKTools.getdisplay(activity)));
				params.add(new BasicNameValuePair("AvailMemory",SDKTools.AvailMemory(activity)));
				params.add(new BasicNameValuePair("SDCardMemory",SDKTools.getSDCardMemory()));
				params.add(new BasicNameValuePair("cpsid",SDKTools.GetCPSID(activity)));
				params.add(new BasicNameValuePair("version",SDKTools.GetVersionName(activity)));
				params.add(new BasicNameValuePair("extension", extension));
				params.add(new BasicNameValuePair("gameid" ,UnionSDKInterface.getInstance().getGameID()));
				params.add(new BasicNameValuePair("channelid" ,UnionSDKInterface.getInstance().getCurrChannel()));
				
				SDKTools.logd("DataBreakpointUrl   Url="+UnionSDKInterface.getInstance().getSDKParams().getString("DataBreakpointUrl")+"\nParams="+params.toString());
                NetworkManager request = new NetworkManager(UnionSDKInterface.getInstance().getSDKParams().getString("DataBreakpointUrl"), NetworkManager.NetworkMode.POST);
                request.setEntity(params);
                
                Log.d("DataBreakpoint", "DataBreakpoint="+params.toString());
            	request.setCallback(new StringCallback(){
		                    @Override
		                    public void onSuccess(Object result) 
		                    {}
			
		                    @Override
		                    public void onFilure(Exception arg0) 
		                    {}
                });
                request.execute();
			}
			else
			{
				Log.d("DataBreakpoint", "DataBreakpoint未执行");
			}
			
		}
		
		/**
		 * Only the SDK flag gates this, with no once-only preference, so every call sends a report
		 * marked repeat "1". It also adds role fields and an openid made from channel and uid. For
		 * example, channel "c" and uid "u" give openid "c_u".
		 */
		public void LTUnionSDKSumDataBreakpoint(Activity activity,String EventType,String extension)
		{
			if(UnionSDKInterface.getInstance().IsDataBreakpoint().equals(("1")))
			{
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("EventType",EventType));//类型
				params.add(new BasicNameValuePair("TDOA",(System.currentTimeMillis()-TDOA)+""));//执行这步骤消耗的时间
				params.add(new BasicNameValuePair("BreakpointSession",BreakpointSession));
				params.add(new BasicNameValuePair("androidId",SDKTools.GetAndroidId(activity)));
				params.add(new BasicNameValuePair("repeat", "1"));
				params.add(new BasicNameValuePair("Macaddress",SDKTools.getMacAddress(activity)));
				params.add(new BasicNameValuePair("DeviceType",SDKTools.getDeviceType()));
				params.add(new BasicNameValuePair("DeviceRelease",SDKTools.getDeviceRelease()));
				params.add(new BasicNameValuePair("IPAddress",SDKTools.GetIp(activity)));
				params.add(new BasicNameValuePair("NetType",SDKTools.getNetType(activity)));
				params.add(new BasicNameValuePair("Display",SDKTools.getdisplay(activity)));
				params.add(new BasicNameValuePair("AvailMemory",SDKTools.AvailMemory(activity)));
				params.add(new BasicNameValuePair("SDCardMemory",SDKTools.getSDCardMemory()));
				params.add(new BasicNameValuePair("cpsid",SDKTools.GetCPSID(activity)));
				params.add(new BasicNameValuePair("version",SDKTools.GetVersionName(activity)));
				params.add(new BasicNameValuePair("extension", extension));
				params.add(new BasicNameValuePair("gameid" ,UnionSDKInterface.getInstance().getGameID()));
				params.add(new BasicNameValuePair("channelid" ,UnionSDKInterface.getInstance().getCurrChannel()));
				
				// Without a stored role, the four role fields are sent as empty strings so the
				// server still receives every key.
				if(roleinfo==null)
				{
					params.add(new BasicNameValuePair("clientid" ,""));
					params.add(new BasicNameValuePair("level" ,""));
					params.add(new BasicNameValuePair("roleid" ,""));
					params.add(new BasicNameValuePair("rolename" ,""));
				}
				else if(roleinfo!=null)
				{
					params.add(new BasicNameValuePair("clientid" ,roleinfo.getServerid()));
				    params.add(new BasicNameValuePair("level" ,roleinfo.getRolelevel()));
					params.add(new BasicNameValuePair("roleid" ,roleinfo.getPlayerid()));
					params.add(new BasicNameValuePair("rolename" ,roleinfo.getRolename()));
				}
				
				// Before login, openid is an empty string.
				if(entity == null)
				{
					params.add(new BasicNameValuePair("openid" ,""));
				}
				else if(entity !=null)
				{
					params.add(new BasicNameValuePair("openid" ,UnionSDKInterface.getInstance().getCurrChannel()+"_"+entity.getUid()));
				}
				
				SDKTools.logd("DataBreakpointUrl   Url="+UnionSDKInterface.getInstance().getSDKParams().getString("DataBreakpointUrl")+"\nParams="+params.toString());
                NetworkManager request = new NetworkManager(UnionSDKInterface.getInstance().getSDKParams().getString("DataBreakpointUrl"), NetworkManager.NetworkMode.POST);
                request.setEntity(params);
                
            	Log.d("DataBreakpoint", "DataBreakpoint="+params.toString());
            	request.setCallback(new StringCallback(){
		                    @Override
		                    public void onSuccess(Object result) 
		                    {}
			
		                    @Override
		                    public void onFilure(Exception arg0) 
		                    {}
                });
                request.execute();
			}
			else
			{
				Log.d("DataBreakpoint", "DataBreakpoint未执行");
			}
		}
		
		/**
		 * No enable flag or once-only preference gates this. Each call sends SDK_DOPAY with the
		 * order id and the shared device fields, and the reply is ignored.
		 */
		public void LTUnionSDKDataBreakpointPay(String orderid,String extension) {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("EventType",SDK_DOPAY));//类型
				params.add(new BasicNameValuePair("TDOA",(System.currentTimeMillis()-TDOA)+""));//执行这步骤消耗的时间
				params.add(new BasicNameValuePair("PayOrderId",orderid));
				params.add(new BasicNameValuePair("BreakpointSession",BreakpointSession));
				params.add(new BasicNameValuePair("androidId",SDKTools.GetAndroidId(context)));
				params.add(new BasicNameValuePair("Macaddress",SDKTools.getMacAddress(context)));
				params.add(new BasicNameValuePair("DeviceType",SDKTools.getDeviceType()));
				params.add(new BasicNameValuePair("DeviceRelease",SDKTools.getDeviceRelease()));
				params.add(new BasicNameValuePair("IPAddress",SDKTools.GetIp(context)));
				params.add(new BasicNameValuePair("NetType",SDKTools.getNetType(context)));
				params.add(new BasicNameValuePair("Display",SDKTools.getdisplay(context)));
				params.add(new BasicNameValuePair("AvailMemory",SDKTools.AvailMemory(context)));
				params.add(new BasicNameValuePair("SDCardMemory",SDKTools.getSDCardMemory()));
				params.add(new BasicNameValuePair("cpsid",SDKTools.GetCPSID(context)));
				params.add(new BasicNameValuePair("version",SDKTools.GetVersionName(context)));
				params.add(new BasicNameValuePair("extension", extension));
				params.add(new BasicNameValuePair("gameid" ,UnionSDKInterface.getInstance().getGameID()));
				params.add(new BasicNameValuePair("channelid" ,UnionSDKInterface.getInstance().getCurrChannel()));
				
                NetworkManager request = new NetworkManager(UnionSDKInterface.getInstance().getSDKParams().getString("DataBreakpointUrl"), NetworkManager.NetworkMode.POST);
                request.setEntity(params);
                SDKTools.logd("PayPoint="+params.toString());
            	request.setCallback(new StringCallback(){
		                    @Override
		                    public void onSuccess(Object result) 
		                    {}
			
		                    @Override
		                    public void onFilure(Exception arg0) 
		                    {}
                });
                request.execute();
		    }
	public String  LTUnionSDKDGetMacAddress(Activity activity){
		// Reads the MAC from the activity passed in.
		return SDKTools.getMacAddress(activity);
	}
	
	public String  LTUnionSDKDGetSubChannelId(Activity activity){
		// The activity parameter is not read here. Both the log line and the result use the
		// activity stored at setup.
		SDKTools.logd("SubChannelId="+SDKTools.GetCPSID(context));
		return SDKTools.GetCPSID(context);
	}
	
	
	
	//*************************************************************************************调查问卷************************************************************************
	
	//是否调起调查问卷
	public void LTUnionSDKIsSurvey(final Activity activity,final ISurveyListener iSurveyListener)
	{
		SDKTools.logd("调查问卷gameid="+UnionSDKInterface.getInstance().getGameID());
		// When isSurvey returns true, the survey library is initialised with the game id, and its
		// result code and message go to the listener unchanged. Otherwise the channel decides and
		// answers the listener.
		if(isSurvey())
		{
			VelmeBex.surveyinit(activity, UnionSDKInterface.getInstance().getGameID(),"zenmelin", new VelmeBex.IVelmeBexListener(){
			@Override
			public void onComplete(int code, String msg) {
				SDKTools.logd("调查问卷返回值code="+code);
				 iSurveyListener.oncomplete(code, msg);
			}
			});
		}
		else
		{
			UnionSDKUserInterface.getInstance().LTIsSurvey(activity, iSurveyListener);
		}

			
	}
	
	 //一行代码调起webview
	 public void LTUnionSDKGetSurvey(Activity activity)
	 {
		 // Login and a stored role are both required. If either is missing, the method only logs
		 // and returns, and the caller hears nothing.
		 if(entity==null){
			 Log.d(TAG,"请先登录");
				return;
			}
		 else if(roleinfo==null){
				Log.d(TAG,"角色信息异常");
				return;
			}
		 // Test mode takes priority over the survey library. Otherwise the survey webview gets
		 // uid, game, channel and role details, and failing that the channel gets uid and role
		 // details.
		 if(UnionSDKInterface.getInstance().IsBeta)
			{
				Betaview.getInstance().showSurveyView(activity,roleinfo,entity);
			}
		 else if(isSurvey())
		 {
			 	SDKTools.logd("Survey   uid="+entity.getUid()+" gameid="+UnionSDKInterface.getInstance().getGameID()+" channelid="+UnionSDKInterface.getInstance().getCurrChannel()+" serverid="+roleinfo.getServerid()+"  playerid="+roleinfo.getPlayerid()+" rolename="+roleinfo.getRolename()+" rolelevel="+roleinfo.getRolelevel()+" viplevel="+roleinfo.getViplevel());
                VelmeBex.surveywebview(activity,entity.getUid(),UnionSDKInterface.getInstance().getGameID(),UnionSDKInterface.getInstance().getCurrChannel(),roleinfo.getServerid(),roleinfo.getPlayerid(),roleinfo.getRolename(),roleinfo.getRolelevel(),roleinfo.getViplevel(),"zenmelin");
		 }
		 else
		 {
			 UnionSDKUserInterface.getInstance().LTGetSurvey(activity,entity.getUid(),roleinfo.getServerid(),roleinfo.getPlayerid(),roleinfo.getRolename(),roleinfo.getRolelevel(),roleinfo.getViplevel());
		 }
		 
	 }

	 //判断引入了调查问卷的jar包没
	 public boolean isSurvey()
	 {
		 // When getIsSurvey returns "1", the method returns false at once, without looking up the
		 // class.
		 boolean isSurvey  = false;
		 if("1".equals(UnionSDKInterface.getInstance().getIsSurvey()))
		 {
			 return isSurvey;
		 }
			try {
				// Class.forName either returns a class or throws, so the result is true when the
				// class loads. On ClassNotFoundException it is logged and the method returns
				// false.
				isSurvey= Class.forName("com.velmebex.VelmeBex")!=null?true:false;
				SDKTools.logd("isSurvey是否引入了jar包="+isSurvey);
			} catch (ClassNotFoundException e) {
				SDKTools.logd("请引入Survey包");
				e.printStackTrace();
			}
			return isSurvey;
	 }
	 //********************************************************************************************************************************************************************************
	
	public void LTUnionSDKGetIp(Activity activity,String isLocation,final IUnionGetIpListener iUnionGetIpListener)
	{
		// The isLocation string goes to GetIPUtil unchanged, and its four callback values are
		// passed to the listener as they arrive. The listener must not be null.
		GetIPUtil.getInstance().getIpAddress(activity, isLocation, new GetIPUtil.IGetIpListener() {
			
			@Override
			public void getIpCallBack(int requestCode, String ipAddress, String country, String msg) {
				 iUnionGetIpListener.oncomplete(requestCode, ipAddress, country, msg);
				
			}
		});
	}
}
