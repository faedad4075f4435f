/*
 * Builds a WeChat text message from the map's text entry and sends it to a chat session through
 * the WeChat open SDK. It then passes the SDK's accept or reject result to the plugin.
 */
package channel;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import valtavia.WechatSharePlugin;

/**
 * Sends plain text through the WeChat SDK and reports to the plugin like Line: "1" sent, "-1" not
 * sent (WeChat missing).
 */
public class Wechat extends MediaChannel {

    /**
     * Set in shareToFriends. shareText reads it, so shareText only works after shareToFriends has
     * created it.
     */
    private IWXAPI api;

    public static final String urlSchema = "weixin://";
    public static final String errorInstall = "請先安裝微信";
    private String msg;
    private Context context;

    public Wechat() {
        super();
    }

    private String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void shareToFriends(Context context, HashMap<String, String> data, WechatSharePlugin plugin) {
        String content = data.get("text");
        // A new API object is created and registered on every share. The true argument asks the
        // SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        Log.d("DEBUG_MSG", "share To friends wechat");

        // sendReq's boolean becomes the code: true gives 1 and false gives -1 with errorInstall as
        // the message. Both outcomes go through onSuccess.
        if (shareText(content)) {
            plugin.onSuccess("1", "share success");
        } else {
            plugin.onSuccess("-1", errorInstall);
        }
    }

    private boolean shareText(String text) {
        Log.d("DEBUG_MSG", "share Text");

        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same text also serves as the message description.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // WXSceneSession sends to a chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, e.g. text at 12345 ms gives text12345, so
        // requests sent in different milliseconds get different ids. A null type yields the
        // milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
