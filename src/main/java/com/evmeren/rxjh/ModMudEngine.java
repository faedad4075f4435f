/*
 * JNI bridge to the native game engine. The static block loads three native libraries when the
 * class is first initialized, and the native methods below bind to symbols in them. Java calls
 * into the engine through these methods for lifecycle (init, pause, resume, exit, step), input,
 * resource updates, role queries, voice, payment and device events. None of them may be called
 * before the libraries load; a failed load stops the class from initializing.
 */
package com.evmeren.rxjh;

public class ModMudEngine
{
	static 
	{		 
	    // The libraries load once per class loader, in this order. A missing library throws
	    // UnsatisfiedLinkError, and every later use of the class then fails.
	    System.loadLibrary("iconv");
	    System.loadLibrary("openal");
	    System.loadLibrary("gl2jni");
	}
	
	/**
	 * A single shared object held in a public static field; nothing in this class reads its value.
	 */
	public static Integer sEngineLocker = Integer.valueOf(0);
	
	public static native void exit();
	/**
	 * Takes the screen size, the resource directory, the game server host and port, and a hardware
	 * level, and returns an int status.
	 */
	public static native int init(int screenWidth, int screenHeight, String resDir, String gameServer, int gameServerPort, int hardwareLevel);
	public static native void pause();
	public static native void resume();
	public static native void onShareResultCallBack(int code);
	
	public static native void retrieveTencentMyInfo();
	public static native void retrieveTencentFriendDone();
	
	public static native void setPayResult(String orderId, int retCode, int payState, int provideState, int realSaveNum);
	public static native void setDeviceInfo(String deviceInfo);
	public static native void setClientVersion(String channel, int innerVersion);

    /**
     * The byte count is passed separately from the array, so the native side can be told to read
     * fewer bytes than the array holds.
     */
    public static native void safeSdkSendToServer(byte[] contentBackup, int contentLen);
	
	public static native void setLoginUserName(String gameUserId, String accessToken, String userName);
	
	public static native void downloadPictureComplete(int type);
	
	
	public static native void snapshotScreen(String path);
	
	public static native void onReGetAnnouncementDone();
	public static native void onReGetServerlistDone();
	public static native void startUpdateRes(boolean useHttps, String cfgServer, int cfgPort, String versionFile, String cdnServer, int cdnPort, String resUrl, String resDir);
	public static native int checkUpdateProgress();	
	public static native int getUpdateContentSize();
	
	public static native int getRoleInfoLevel();
	public static native int getRoleInfoVip();
	public static native int getRoleInfoId();
	public static native String getRoleInfoName();
	public static native String getRoleInfoGuildName();
	public static native int getRoleInfoServerId();
	public static native String getRoleInfoServerName();
	public static native int getRoleInfoYuanbao();
	public static native void initNetwork();
	
	public static native String getErrorLuaStack();
	
	public static native void nativeTouchesBegin(int id, float x, float y);
	/**
	 * Cancel and move take arrays for multi-pointer events, while begin and end each take one
	 * pointer id with its coordinates.
	 */
	public static native void nativeTouchesCancel(int[] id, float[] x, float[] y);
	public static native void nativeTouchesEnd(int id, float x, float y);
	public static native void nativeTouchesMove(int[] id, float[] x, float[] y);
	
	public static native boolean keyEvent(int action, int keyCode, int unicode);
	public static native boolean mouseEvent(int id, int state, int x, float y,float z);
	public static native boolean setInputString(String str);
	
	public static native void startMusic();
	public static native void stopMusic();
	
	public static native void setJoinPubResult(int result);
	
	public static native void onVoiceRecordStartPlay();
	public static native void onVoiceRecordFinishPlay();
	public static native void onVoiceRecordCreated(String path, int result);
	public static native void onVoiceVolumeChanged(float v);
	
    public static native void onYayaStartSpeak(int channelId);

    public static native void onYayaStopSpeak();
	
	public static native int back();

	public static native void toggleUpdate();

	public static native int step();
	
	public static native void onDeviceNetworkChanged();
	
	public static native void onDeviceBatteryChanged(int power);
	
	public static native void onDeviceBatteryStateChange(int state);
	
	public static native void onJoyStickEvent(float dx, float dy);
	public static native void onJoyKeyEvent(int action, int keyCode);
}
