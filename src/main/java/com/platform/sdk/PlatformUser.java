/*
 * Implements the union SDK's user interface by forwarding to the shared PlatformSDK with the
 * activity given at construction. Constructing it runs initSDK at once with the union SDK's
 * config, so PlatformSDK is initialized, and its init callback reported, before any login call
 * through this object. Role info is passed on to PlatformSDK, where pay later needs it. The
 * more-games, music and extension queries return fixed values without calling PlatformSDK.
 */
package com.platform.sdk;

import android.app.Activity;
import android.util.Log;

import com.bh.sdk.IUser;
import com.bh.sdk.LTEntity;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;

public class PlatformUser implements IUser {

    private Activity context;
    public PlatformUser(Activity c){
        this.context = c;
        initSDK();
    }

    public void initSDK(){
        Log.d("UnionSDKLog.GO", "PlatformUser.initSDK");
        // Passes the config held by the union SDK, which supplies the APPID and BHgamename keys
        // that PlatformSDK reads.
        PlatformSDK.getInstance().initSDK(this.context,UnionSDKInterface.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        Log.d("UnionSDKLog.GO", "PlatformUser.login");

        PlatformSDK.getInstance().login(context);
    }

    @Override
    public void logout() {
        Log.d("UnionSDKLog.GO", "PlatformUser.logout");
        PlatformSDK.getInstance().logout(context);
    }

    @Override
    public boolean IsShowMoreGames() {
        return false;
    }

    @Override
    public String Extension() {
        return "";
    }

    @Override
    public void MoreGames() {

    }

    @Override
    public int IsMusic() {
        return 2;
    }

    @Override
    public boolean isltexitgame() {
        // Answered by PlatformSDK, which returns false.
        return PlatformSDK.getInstance().isltexitgame();
    }

    @Override
    public void exitgame() {
        PlatformSDK.getInstance().exitgame(context);
    }

    @Override
    public void accountcenter() {
        PlatformSDK.getInstance().accountcenter(context);
    }

    @Override
    public void showwindowmanager(boolean isshow) {
        PlatformSDK.getInstance().showwindowmanager(context,isshow);
    }

    @Override
    public void sendRoleInfo(RoleInfo data ,LTEntity localEntity) {
        PlatformSDK.getInstance().sendRoleInfo(data,localEntity);
    }

}
