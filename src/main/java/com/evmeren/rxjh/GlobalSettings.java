/*
 * Process-wide settings held in mutable static fields: host, port and directory for the config,
 * CDN, assert and game servers, plus file names, channel and version identifiers, and launch state
 * codes. GetCfgPath builds the config base URL and switches both scheme and port on mUseHttps.
 * GetResID finds Android resource ids by reflection on the class named RClassName plus the
 * resource type. Any code can change these fields, and readers see whatever value was last set.
 */
package com.evmeren.rxjh;

import android.util.Log;

public class GlobalSettings
{
	/**
	 * This must be set before GetResID is called. For nested R classes it ends in '$', so "pkg.R$"
	 * + "layout" resolves "pkg.R$layout".
	 */
	public static String RClassName = "";
	public static String mCdnServer = "203.0.113.3";
    public static int mCdnPort = 8080;
    public static String mCdnServer1 = "203.0.113.3";
    public static String mCdnServer2 = "203.0.113.3";
    public static String mCdnServer3 = "203.0.113.3";
    public static String mCdnDir = "/qjctx/";

    public static String mCfgServer = "203.0.113.3";
    public static int mCfgPort = 80;
    public static String mCfgServer1 = "203.0.113.3";
    public static String mCfgServer2 = "203.0.113.3";
    public static String mCfgServer3 = "203.0.113.3";
    public static String mCfgDir = "/qjctx/";

    public static String mCdnKdistDir = "/kdist/";

    public static String mAssertServer = "";
    public static int mAssertPort = 8080;
    
    public static String mAnnounceUrl = "";
    public static boolean mUseAnnounceUrl = false;
    
    public static String mChannel = "aqq";
    public static String mChannelId = "";
    public static String mGameId = "";
    
    public static int mInnerVersion = 1;
    public static String mAndroidVersion = "";
    
    public static String mAppVersionFile = "app_version.txt";
    public static String mServerListFile = "serverlist";
    public static String mVersionFile = "version";
    public static String mObbFilename = "obb.zip";
    public static String mAppFilename = "Sanguo";
    public static String mAppDownloadDir = "/download/";
    public static String mAnnouncementFile = "announcement";
    
    /**
     * Starts equal to STATE_UPDATE_APP (0). The STATE_ codes are plain non-final ints, so they can
     * be reassigned like any other field.
     */
    public static int mState = 0;
    public static int STATE_UPDATE_APP = 0;
	public static int STATE_UPDATE_RES = 1;
	public static int STATE_LOGIN = 2;
	public static int STATE_LAUNCHGAME = 3;
	
	public static int mGameServerPort = 1106;
	public static String mGameServer = "203.0.113.3";
	
	public static boolean mUseHttps = false;
    public static int mHttpsCfgPort = 8443;
	public static int mHttpsCdnPort = 443;
    public static int mHttpsAssertPort = 8443;

	public static String yunva_apiId = "";
	public static String GetCfgPath()
	{
		if (mUseHttps)
		{
			return "https://" + mCfgServer + ":" + mHttpsCfgPort + mCfgDir;
		}
		else
		{
			return "http://" + mCfgServer + ":" + mCfgPort + mCfgDir;
		}
	}
	
	public static String GetCfgDir()
	{
		return mCfgDir;
	}
	
	public static int GetResID(String resType, String resName)
	{
		try
		{
			Class cls = Class.forName(RClassName + resType);
			// The fields of R classes are static, so the object passed to getInt is ignored.
			return cls.getField(resName).getInt(cls);
		}
		catch (Exception e)
        {
			Log.i(GameView.TAG, "GetResID " + resType + "   " + resName + " " + RClassName);
			e.printStackTrace();
        }
		// Any failure, whether an unknown class or an unknown field, is logged and turned into -1
		// instead of an exception.
		return -1;
	}
}
