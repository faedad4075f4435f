/*
 * An example for the start: the SDK calls that this program doesn't make itself, one static method each, doing the
 * caller's part with plugins that print what they get as "(example) ..." lines. Run each with the start's call, which
 * hands the activity on top to the Activity parameter, e.g. `call stubs.SdkCalls.channelShare line`; see README.md.
 */
package stubs;

import android.app.Activity;

import com.bh.sdk.Interface.LTUnionSDK;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;
import com.lt.outinterface.LtsSdkInterface;
import com.lt.outinterface.ShotListener;

import channel.Line;
import channel.ShareInfo;
import generalClass.GameSDK;
import java.util.HashMap;
import overlap.HoverButton;
import statistic.Appsflyer;
import valtavia.FacebookInvitePlugin;
import valtavia.FacebookSharePlugin;

public final class SdkCalls {
    private static HoverButton floatingButton;

    private SdkCalls() {
    }

    private static void print(String line) {
        System.out.println("(example) " + line);
    }

    /** A channel share (platform fb, line or wechat), with the share settings that UnityGame.start fetched. */
    public static void channelShare(Activity activity, String platform) {
        ShareInfo share = new ShareInfo();
        share.setContext(activity);
        share.setPlatform(platform);
        share.setContent("一起來玩！");
        share.setFacebookSharePlugin(new FacebookSharePlugin() {
            public void onSuccess(Sharer.Result result) {
                print("facebook share: success " + result.getPostId());
            }

            public void onCancel() {
                print("facebook share: cancel");
            }

            public void onError(FacebookException error) {
                print("facebook share: error " + error.getMessage());
            }
        });
        share.setLineSharePlugin((code, msg) -> print("line share: " + code + " " + msg));
        share.setWechatSharePlugin((code, msg) -> print("wechat share: " + code + " " + msg));
        share.shareToFriends();
    }

    /** The Facebook invite (the served Facebook SDK has no app invites, so nothing is shown). */
    public static void facebookInvite(Activity activity) {
        GameSDK.getInstance().getMGOFacebook().setFacebookInvitePlugin(new FacebookInvitePlugin() {
            public void onSuccess(AppInviteDialog.Result result) {
                print("facebook invite: success " + result.getData());
            }

            public void onCancel() {
                print("facebook invite: cancel");
            }

            public void onError(FacebookException error) {
                print("facebook invite: error " + error.getMessage());
            }
        });
        GameSDK.getInstance().getMGOFacebook().inviteFriends(activity, new HashMap<>());
    }

    /** The union SDK's IP lookup; isLocation 1 asks for the location too. */
    public static void ipLookup(Activity activity, String isLocation) {
        LTUnionSDK.getInstance().LTUnionSDKGetIp(activity, isLocation,
                (code, ip, location, msg) -> print("ip: " + code + " " + ip + " " + location + " " + msg));
    }

    /** The floating button: an icon in its own window, until floatingButtonDismiss. */
    public static void floatingButton(Activity activity) {
        floatingButton = new HoverButton();
        floatingButton.initHoverButton(activity);
    }

    public static void floatingButtonDismiss() {
        floatingButton.disMiss();
    }

    /** AppsFlyer's start and its events: login, invite, share (failed) and purchase. */
    public static void appsflyerEvents(Activity activity) {
        GameSDK.getInstance().initAppsflyer(activity);
        Appsflyer.getInstance().login(activity, "mgo");
        Appsflyer.getInstance().invite(activity, "fb", "example", "1", "");
        Appsflyer.getInstance().share(activity, "line", "example", "-1", Line.errorInstall);
        Appsflyer.getInstance().purchase(activity, "google", "gold_60", "USD", 0.99);
    }

    /** The share SDK's screenshot of the activity. */
    public static void shotScreen(Activity activity) {
        LtsSdkInterface.getInstance().shotScreen(activity, new ShotListener() {
            public void complete(int code, String imgPath) {
                print("shot: " + code + " " + imgPath);
            }

            public void fail(int code, String msg) {
                print("shot failed: " + code + " " + msg);
            }
        });
    }

    /** The share SDK's listener for system screenshots (new images in the media store whose path says screenshot). */
    public static void screenshotListener(Activity activity) {
        LtsSdkInterface.getInstance().start(activity, path -> print("system screenshot: " + path));
    }
}
