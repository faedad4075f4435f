/*
 * Channel user component: account actions, exit handling, more-games and music queries,
 * floating-window toggling and role reporting.
 */
package com.bh.sdk;

/**
 * 渠道用户组件（登录、登出、退出、用户中心、悬浮窗、角色上报）
 */
public interface IUser {
	void login();

	void logout();

	boolean IsShowMoreGames();

	String Extension();

	void MoreGames();

	int IsMusic();

	boolean isltexitgame();

	void exitgame();

	void accountcenter();

	void showwindowmanager(boolean isshow);

	void sendRoleInfo(RoleInfo roleinfo, LTEntity entity);
}
