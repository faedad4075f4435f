package com.bh.sdk.Interface;

import android.app.Activity;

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
 * SDK扩展类型接口，默认实现只输出日志
 */
public class LTUnionExtension {

    //礼包回调接口
    public IGiftListener iGiftListener;
    //绑定用回调
    public IBindListener iBindListener;

    /**
     * 设置是否默认显示浮点
     * @param isshow    true默认显示，反之。
     */
    public void isDefaultShowWindowManager(boolean isshow) {
        // Default only logs; the flag is ignored.
        SDKTools.logd("isDefaultShowWindowManager:" + "这里是我们的默认实现");
    }

    /**
     * 游戏内主动打开浮点方式
     * @param context   当前activity
     * @param serverId  服务器ID
     * @param playerId  游戏角色ID
     * @param extension 扩展参数
     */
    public void showWindowManager(Activity context, String serverId, String playerId, String extension){
        SDKTools.logd("showWindowManager:" + "这里是我们的默认实现");
    }

    //关闭浮点
    public void closeWindowManager(){
        SDKTools.logd("closeWindowManager:" + "这里是我们的默认实现");
    }

    //是否用户之前绑定过
    public void isUserBind(IBindListener listener) {
        // The listener is never called here, so a caller waiting on it for a bind result gets no
        // answer on channels that do not override this.
        SDKTools.logd("isUserBind:" + "这里是我们的默认实现");
    }

    //进入绑定页面
    public void getIntoBindWeb() {
        SDKTools.logd("getIntoBindWeb:" + "这里是我们的默认实现");
    }

    //是否领过该用户奖励了
    public void isUserReceiveAward(IGiftListener iGiftListener){
        // The gift listener passed in is not stored or invoked; it is a separate object from the
        // public iGiftListener field.
        SDKTools.logd("isUserReceiveAward:" + "这里是我们的默认实现");
    }

    //用户领取了奖励
    public void LTUserReceivedReward(){
        SDKTools.logd("LTUserReceivedReward:" + "这里是我们的默认实现");
    }

    //二维码扫描接口
    public void LTQrSweepForPc() {
        SDKTools.logd("LTQrSweepForPc:" +
                "这里是我们的默认实现");
    }

    //游客绑定接口
    public void LTGuestBind(Activity activity, int bind, final IBindAccountListener iBindAccountListener){
        // Neither the bind value nor the listener is used; callers get no result unless a subclass
        // overrides this.
        SDKTools.logd("LTGuestBind:" +
                "这里是我们的默认实现");
    }

    //查询当前用户是否为游客
    public void LTIsGUest(Activity activity,IGuestListener iGuestListener){
        // No result is delivered to iGuestListener by default.
        SDKTools.logd("LTIsGUest:" +
                "这里是我们的默认实现");
    }

    /**
     *  公告功能调用
     * @param activity  当前activity
     * @param notice_type   公告类型  notice_type
     * @param iNoticeListener   回调接口
     */
    public void LTNoticeView(final Activity activity, String notice_type, final INoticeListener iNoticeListener){
        // The notice listener is not invoked by default, so callers must not block waiting on it.
        SDKTools.logd("LTNoticeView:" +
                "这里是我们的默认实现");
    }

    /**
     *  调查问卷是否存在
     * @param activity  当前activity
     * @param iSurveyListener   调查问卷回调接口
     */
    public void LTIsSurvey(Activity activity, ISurveyListener iSurveyListener){
        // The survey listener is never called here.
        SDKTools.logd("LTIsSurvey:" +
                "这里是我们的默认实现");
    }

    /**
     *  获取调查问卷
     * @param activity  当前activity
     * @param userId    用户ID
     * @param serverId  服务器ID
     * @param playerId  游戏角色ID
     * @param roleName  游戏角色名称
     * @param roleLevel 游戏角色等级
     * @param vipLevel  VIP等级
     */
    public void LTGetSurvey(Activity activity, String userId, String serverId, String playerId, String roleName, String roleLevel, String vipLevel) {
        SDKTools.logd("LTGetSurvey:" +
                "这里是我们的默认实现");
    }

    /**
     * 平台延展扩展功能链接
     * @param activity  当前activity
     * @param LT_ACT_SHOW   扩展功能类型
     * @param LtmoreMap 扩展参数
     * @param iExtentionListener 回调接口
     */
    public void LTUnionMoreExtention(Activity activity, String LT_ACT_SHOW, Map<String, String> LtmoreMap, final IExtentionListener iExtentionListener){
        // The extension map and listener are ignored by default.
        SDKTools.logd("LTUnionMoreExtention:" +
                "这里是我们的默认实现");
    }

    /**
     * 更改当前语言
     * @param activity  当前activity
     * @param Language_name 语言名
     */
    public void LTChangeCurrentLanguage(Activity activity, String Language_name) {
        // The language name is not applied by default; only a log line is written.
        SDKTools.logd("LTChangeCurrentLanguage:" +
                "这里是我们的默认实现");
    }
}
