/*
 * Facade the game calls for login, account and extension features, where each feature method
 * forwards to one of two components built in init. A method does nothing, or returns a fixed
 * default, when its component is absent. init must run before the other calls, or every forward is
 * skipped. The extension component is created only when the SDK's LTExtention setting is "1".
 * getInstance hands out one shared instance.
 */
package com.bh.sdk.components;

import android.app.Activity;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.IUser;
import com.bh.sdk.Interface.LTUnionExtension;
import com.bh.sdk.LTEntity;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.ltlistener.IBindAccountListener;
import com.bh.sdk.ltlistener.IBindListener;
import com.bh.sdk.ltlistener.IExtentionListener;
import com.bh.sdk.ltlistener.IGiftListener;
import com.bh.sdk.ltlistener.IGuestListener;
import com.bh.sdk.ltlistener.INoticeListener;
import com.bh.sdk.ltlistener.ISurveyListener;
import com.bh.sdk.utils.SDKTools;

import java.util.Map;

/**
 * @Title: 联盟720SDK、用户、game交互接口
 */
public class UnionSDKUserInterface {

	/**
	 * Login-side component, set by init and null before it; while null, every user method is a
	 * no-op or returns a default.
	 */
	private IUser userComponent;
	private static UnionSDKUserInterface instance;
	/**
	 * Stays null unless init finds the extension switch set to "1", so the floating-ball, binding,
	 * gift, survey, notice and language calls below silently do nothing without it.
	 */
	private LTUnionExtension ltUnionExtension;
	public IGiftListener iGiftListener;

	private UnionSDKUserInterface(){
	}

	/**
	 * Reads the extension switch from UnionSDKInterface at call time, so the value at that moment
	 * decides whether the extension calls work. Calling init again rebuilds both fields.
	 */
	public void init(){
		userComponent = (IUser) ComponentFactory.getInstance().initComponent(
				UnionSDKInterface.TYPE_LOGIN);
		if ("1".equals(UnionSDKInterface.getInstance().getLTExtention())) {
			SDKTools.logd("LTUnionExtension is init");
			// The object returned for TYPE_LOGIN is cast to LTUnionExtension, so it must implement
			// that interface or this cast throws ClassCastException.
			ltUnionExtension = (LTUnionExtension) ComponentFactory.getInstance().initComponent(
					UnionSDKInterface.TYPE_LOGIN);
		}
	}
	
	/**
	 * 是否需要启动默认的悬浮球
	 * @param isShow
	 */
	public void isDefaultShowWindowManager(boolean isShow){
		// Every extension method uses this guard: without the extension, the call and any listener
		// passed in are dropped, and no callback is invoked.
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.isDefaultShowWindowManager(isShow);
	}
	
	/**
	 * 显示悬浮球状态的用户中心
	 * 
	 * @param context
	 */
	public void showWindowManager(final Activity context, String serverId, String userId, String roleName) {
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.showWindowManager(context, serverId, userId, roleName);
	}
	
	/**
	 * 关闭悬浮球
	 */
	public void closeWindowManager() {
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.closeWindowManager();
	}
	
	/**
	 * 是否绑定账号
	 * 
	 * @param bindListener
	 */
	public void isUserBind(IBindListener bindListener) {
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.isUserBind(bindListener);
	}
	
	/**
	 * 跳转到绑定页面
	 */
	public void getIntoBindWeb() {
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.getIntoBindWeb();
	}
	
	/**
	 * 礼包是否已领取
	 * @param iGiftListener
	 */
	public void isUserReceiveAward(IGiftListener iGiftListener){
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.isUserReceiveAward(iGiftListener);
	}
	
	/**
	 * 角色领取礼包后调用
	 */
	public void LTUserReceivedReward(){
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.LTUserReceivedReward();
	}
	
	/**
	 * 扫码登录dialog
	 */
	public void LTQrSweepForPc() {
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.LTQrSweepForPc();
	}
	
	/**
	 * 是否是游客
	 * 
	 * @param context
	 * @param iGuestListener
	 */
	public void LTIsGuest(final Activity context, final IGuestListener iGuestListener) {
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.LTIsGUest(context, iGuestListener);
	}
	
	/**
	 * 跳转到绑定页面,绑定成功或失败
	 * 
	 */
	public void LTGuestBind(final Activity context, int grantType, IBindAccountListener callBack){
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.LTGuestBind(context, grantType, callBack);
	}
	
	/**
	 * 滚动公告
	 * 
	 * @param context
	 * @param gameId
	 */
	public void LTNoticeView(final Activity context, String gameId, INoticeListener callBack) {
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.LTNoticeView(context, gameId, callBack);
	}

	/**
	 * 调查问卷状态
	 * 
	 * @param context
	 * @param callBack
	 */
	public void LTIsSurvey(final Activity context, ISurveyListener callBack) {
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.LTIsSurvey(context, callBack);
	}
	
	/**
	 * 获取调查问卷
	 * 
	 * @param context
	 * @param uid
	 * @param serverCode
	 * @param userId
	 * @param roleName
	 * @param roleLevel
	 * @param vipLevel
	 */
	public void LTGetSurvey(final Activity context, final String uid,
			final String serverCode, final String userId, final String roleName, final String roleLevel, final String vipLevel) {
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.LTGetSurvey(context, uid, serverCode, userId, roleName, roleLevel, vipLevel);
	}
	
	/**
	 * 调用更多扩展
	 * 
	 * @param context
	 * @param gameId
	 * @param extensionJson
	 * @param callBack
	 */
	public void LTUnionMoreExtention(final Activity context, final String gameId,
			final Map<String, String> extensionJson, IExtentionListener callBack) {
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.LTUnionMoreExtention(context, gameId, extensionJson, callBack);
	}
	
	/**
	 * 联盟720多语言切换
	 * 
	 * @param context
	 * @param gameId
	 */
	public void LTChangeCurrentLanguage(final Activity context, String gameId) {
		if (ltUnionExtension == null ) {
			return;
		}
		ltUnionExtension.LTChangeCurrentLanguage(context, gameId);
	}

	/**
	 * Lazily creates the shared instance on first call and returns that same object afterwards.
	 * init is not called here, so callers run it separately.
	 */
	public static UnionSDKUserInterface getInstance(){
		if (null == instance) {
			instance = new UnionSDKUserInterface();
		}
		return instance;
	}

	/**
	 * 显示登录页面
	 */
	public void UnionSDKShowLoginView(){
		// Every user method uses this guard: before init, or if the factory returned null, the
		// action is skipped.
		if (userComponent == null) {
			return;
		}
		userComponent.login();
	}

	/**
	 * 登出
	 */
	public void UnionSDKLogout(){
		if (userComponent == null) {
			return;
		}
		userComponent.logout();
	}

	/**
	 * 用户中心
	 */
	public void UnionSDKShowUserCenter(){
		if (userComponent == null) {
			return;
		}
		userComponent.accountcenter();
	}

	/**
	 * 显示退出提示
	 */
	public void UnionSDKShowExitgame(){
		if (userComponent == null) {
			return;
		}
		userComponent.exitgame();
	}

	/**
	 * 显示悬浮窗
	 */
	public void UnionSDKShowWindowManager(boolean isshow){
		if (userComponent == null) {
			return;
		}
		userComponent.showwindowmanager(isshow);
	}

	/**
	 * 是否调用联盟SdK的退出功能 true 不调用联盟退出窗口 false 继续调用联盟退出窗口
	 * 
	 */
	public boolean UnionSDKIsLTExitGame(){
		// With no component this answers true, which by the contract above means the union exit
		// window is not shown.
		if (userComponent == null) {
			return true;
		}
		return userComponent.isltexitgame();
	}

	/**
	 * Forwards the role data together with the LTEntity, and drops it silently before init.
	 */
	public void UnionSDKRoleInfo(RoleInfo roleinfo, LTEntity ltEntity){
		if (userComponent == null) {
			return;
		}
		userComponent.sendRoleInfo(roleinfo, ltEntity);
	}

	/**
	 * 是否播放背景音乐 0：播放；1：停止；2：默认
	 */
	public int UnionSDKIsMusic(){
		// Falls back to 2, the default value in the 0/1/2 music scheme above.
		if (userComponent == null) {
			return 2;
		}
		return userComponent.IsMusic();
	}
	
	/**
	 * 显示更多游戏按钮
	 */
	public boolean UnionSDKIsShowMoreGames(){
		// Defaults to true, so the more-games button is reported as shown when no component
		// exists.
		if (userComponent == null) {
			return true;
		}
		return userComponent.IsShowMoreGames();
	}
	
	/**
	 * 更多游戏
	 */
	public void UnionSDKMoreGames(){
		if (userComponent == null) {
			return ;
		}
		userComponent.MoreGames();
	}
	
	/**
	 * 预留扩展
	 */
	public String UnionSDKExtension(){
		// An empty string is the fallback result when no component exists.
		if (userComponent == null) {
			return "";
		}
		return userComponent.Extension();
	}
}
