/*
 * Reads share configuration from the application's manifest meta-data once and exposes it through
 * a lazily created singleton. The constructor pulls six string keys, strips every "LTSHARE"
 * substring from each, and stores the results in static fields. A non-empty value for any of the
 * four app ids or keys raises the overall support flag along with its own per-platform flag.
 * Callers must obtain the instance through getInstance with an Activity, or the getters return
 * only empty strings and false.
 */
package com.lt.factory;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ShareSDKFactory {
    private static final String Tag_tx = "ShareTxMAppid";
    private static final String Tag_wb = "ShareWbMAppkey";
    private static final String Tag_wx = "ShareWxMAppid";
    private static final String Tag_fb = "ShareFbMAppid";
    private static final String Tag_pool_host = "SharePoolHost";
    private static final String Tag_report_host = "ShareReportHost";
    
    private static ShareSDKFactory instance = null;
    
    private static String ShareTxMAppid = "";
    private static String ShareWbMAppkey = "";
    private static String ShareWxMAppid = "";
    private static String ShareFbMAppid = "";
    private static String SharePoolHost = "";
    private static String ShareReportHost = "";
    
    /**
     * These flags only ever change from false to true, and only inside the constructor.
     */
    private static boolean isSupport = false;
    private static boolean tx_support = false;
    private static boolean wb_support = false;
    private static boolean wx_support = false;
    private static boolean fb_support = false;
    
    private ShareSDKFactory(Activity PkgActivity){
        Log.i("ShareSDKLog","LtShare: ShareSDKFactory:create");
        
        ShareTxMAppid = GetParamFromManifest(PkgActivity,Tag_tx);
        ShareWbMAppkey = GetParamFromManifest(PkgActivity,Tag_wb);
        ShareWxMAppid = GetParamFromManifest(PkgActivity,Tag_wx);
        ShareFbMAppid = GetParamFromManifest(PkgActivity,Tag_fb);
        SharePoolHost = GetParamFromManifest(PkgActivity,Tag_pool_host);
        ShareReportHost = GetParamFromManifest(PkgActivity,Tag_report_host);
        
        // Each of the four ids sets its own flag plus the shared one, while the two host values
        // set neither.
        if(isHasPara(ShareTxMAppid)){
            isSupport = true;
            tx_support = true;
        }

        if(isHasPara(ShareWbMAppkey)){
            isSupport = true;
            wb_support = true;
        }

        if(isHasPara(ShareWxMAppid)){
            isSupport = true;
            wx_support = true;
        }

        if(isHasPara(ShareFbMAppid)){
        	isSupport = true;
        	fb_support = true;
    	}
    }

    /**
     * Only the Activity passed on the first call is read, because later calls return the cached
     * instance and ignore their argument.
     */
    public static ShareSDKFactory getInstance(Activity PkgActivity){
        if(instance == null){
            instance = new ShareSDKFactory(PkgActivity);
        }

        return instance;
    }

    public String GetParamFromManifest(Activity PkgActivity,String ParamName){
        String back = "";
        
        try {
            // 获取meta键对应的值
        	ApplicationInfo appInfo = PkgActivity.getApplication().getPackageManager()
        	         .getApplicationInfo(PkgActivity.getPackageName(),
        	          PackageManager.GET_META_DATA);
        	// A missing meta-data bundle or a missing key both yield an empty string, so they fall
        	// through to the empty result.
        	String Param = appInfo.metaData != null ? appInfo.metaData.getString(ParamName, "") : "";

            if(Param != null && !Param.equals("")){
            	// Removes every occurrence, so "LTSHARE12345" becomes "12345", while a value of
            	// just "LTSHARE" ends up empty and counts as absent.
            	Param = Param.replace("LTSHARE", "");
                back = Param;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        return back;
    }
    
    public boolean isSuportShare(){
    	Log.i("ShareSDKLog","LtShare: isSupportShare:"+isSupport);
        return isSupport;
    }

    public boolean isHasPara(String param){
        return param != null && !param.equals("");
    }
    
    public String getShareTxMAppid(){
        return ShareTxMAppid;
    }

    public String getShareWbMAppkey(){
        return ShareWbMAppkey;
    }

    public String getShareWxMAppid(){
        return ShareWxMAppid;
    }
    
    /**
     * Static, so it can be read without an instance, but it stays empty until the constructor has
     * run.
     */
    public static String getShareFbMAppid(){
    	return ShareFbMAppid;
    }
    
    /**
     * Scheme and host of the share-pool and share-report services, e.g. "http://host:port".
     */
    public String getSharePoolHost(){
        return SharePoolHost;
    }

    public String getShareReportHost(){
        return ShareReportHost;
    }

    public boolean isSuppotrTX(){
        return tx_support;
    }

    public boolean isSuppotrWX(){
        return wx_support;
    }

    public boolean isSuppotrWB(){
        return wb_support;
    }

    public boolean isSuppotrFB() {
		return fb_support;
	}
}
