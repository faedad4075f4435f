/*
 * Builds share content for a chosen platform and hands it, with the plugin that receives the
 * result, to that platform's MediaChannel. Callers set the platform code, the context, the text
 * fields and the plugin for that platform, then call shareToFriends, which picks a builder method
 * and a channel by the code. The builders read per-platform flags and text from the share block of
 * the settings held by GameSDK. The server's forceServer and hiddenExtra values decide whether
 * local fields or server values go into the content.
 */
package channel;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

import generalClass.GameSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import valtavia.FacebookSharePlugin;
import valtavia.LineSharePlugin;
import valtavia.WechatSharePlugin;

public class ShareInfo {

    private FacebookSharePlugin facebookSharePlugin;
    private LineSharePlugin lineSharePlugin;
    private WechatSharePlugin wechatSharePlugin;

    private String title;
    private String imageUrl;
    private String content;
    private String contentUrl;
    private String platform;
    private String useServerData;

    private Context context;

    private Boolean forceServer = false;

    public FacebookSharePlugin getFacebookSharePlugin() {
        return facebookSharePlugin;
    }

    public void setFacebookSharePlugin(FacebookSharePlugin facebookSharePlugin) {
        this.facebookSharePlugin = facebookSharePlugin;
    }

    public LineSharePlugin getLineSharePlugin() {
        return lineSharePlugin;
    }

    public void setLineSharePlugin(LineSharePlugin lineSharePlugin) {
        this.lineSharePlugin = lineSharePlugin;
    }

    public WechatSharePlugin getWechatSharePlugin() {
        return wechatSharePlugin;
    }

    public void setWechatSharePlugin(WechatSharePlugin wechatSharePlugin) {
        this.wechatSharePlugin = wechatSharePlugin;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUseServerData() {
        return useServerData;
    }

    public void setUseServerData(String useServerData) {
        this.useServerData = useServerData;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // get game SDK instance
    public GameSDK getGameSDK() {
        return GameSDK.getInstance();
    }

    // get mgo setting
    public JSONObject getSetting() {
        return getGameSDK().getMgoConfig().getSettings();
    }

    // get share config
    public String getShareConfig(String platform, String data) {
        // Reads share.<platform>.<data> as a string. A missing block or key prints the stack trace
        // and returns the empty string, so a caller that concatenates the result, as the extra
        // text does, adds nothing.
        JSONObject settings = getSetting();

        String result = "";

        try {
            result = settings.getJSONObject("share").getJSONObject(platform).getString(data);
        } catch (JSONException err) {
            err.printStackTrace();
        }

        return result;
    }

    /**
     * A missing key or block yields defaultAns.
     */
    public Boolean getShareConfig(String platform, String data, Boolean defaultAns) {
        JSONObject settings = getSetting();

        // Any JSONException, including a non-boolean value, leaves this defaultAns with nothing logged.
        Boolean result = defaultAns;

        try {
            result = settings.getJSONObject("share").getJSONObject(platform).getBoolean(data);
        } catch (JSONException err) {
        }

        return result;
    }

    /**
     * platform must be non-null, since a switch on a null String throws NullPointerException. A
     * code other than fb, line or wechat matches no case, so nothing is sent and no plugin is
     * called.
     */
    public void shareToFriends() {
        String platform = getPlatform();
        MediaChannel item;

        switch (platform) {
            case "fb":

                // Facebook uses the channel instance held by GameSDK, while line and wechat create
                // a new channel on each call.
                item = getGameSDK().getMGOFacebook();
                ShareLinkContent content = getShareFBContent();

                // The cast requires the context set on this object to be an Activity whenever the
                // platform is fb.
                item.shareToFriends((Activity) getContext(), content, getFacebookSharePlugin());

                break;
            case "line":
                item = new Line();
                HashMap<String, String> lineContent = getShareLineContent();

                // item is typed MediaChannel, so which shareToFriends overload runs is fixed at
                // compile time by the argument types, here the HashMap and the Line plugin.
                item.shareToFriends(getContext(), lineContent, getLineSharePlugin());
                break;
            case "wechat":
                Log.d("DEBUG_MSG", "wechat shareToFriends");
                item = new Wechat();
                HashMap<String, String> wechatContent = getShareWechatContent();
                item.shareToFriends(getContext(), wechatContent, getWechatSharePlugin());
                break;
        }
    }

    public ShareLinkContent getShareFBContent() {
        ShareLinkContent content;
        // forceServer counts as true when the settings lack it, so the server URL is used unless
        // the server sets the flag to false.
        if (getShareConfig(getPlatform(), "forceServer", true)) {
            String shareUrl = getGameSDK().getMGOFacebook().getShareUrl();
            // The nanosecond stamp gives each share its own URL, e.g. share URL S with nanoTime
            // 123 becomes S?time=123.
            String finalUrl = shareUrl + "?time=" + System.nanoTime();

            content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(finalUrl))
                    .build();
        } else {
            // With forceServer false, the title, content URL, description and image URL all come
            // from the local setters.
            content = new ShareLinkContent.Builder()
                    .setContentTitle(getTitle())
                    .setContentUrl(Uri.parse(getContentUrl()))
                    .setContentDescription(getContent())
                    .setImageUrl(Uri.parse(getImageUrl()))
                    .build();
        }
        return content;
    }

    public HashMap<String, String> getShareLineContent() {
        HashMap<String, String> wechatLineContent = new HashMap<>();

        String content = "";
        // forceServer has the same default as on Facebook: unless the server turns it off, the
        // text is the server's share.<platform>.content and the local content field is ignored.
        if (getShareConfig(getPlatform(), "forceServer", true)) {
            content = getShareConfig(getPlatform(), "content");
        } else {
            content = getContent();
        }
        // The extra text is appended only when hiddenExtra is false; a missing hiddenExtra counts as
        // true, so the extra is left out.
        if (!getShareConfig(getPlatform(), "hiddenExtra", true)) {
            // Example: content Hi and extra " play now" give "Hi play now". A missing extra comes
            // back as the empty string and leaves the text as it was.
            content += getShareConfig(getPlatform(), "extra");

        }

        // Line reads its message from this single text key.
        wechatLineContent.put("text", content);

        return wechatLineContent;
    }

    public HashMap<String, String> getShareWechatContent() {
        HashMap<String, String> wechatLineContent = new HashMap<>();
        // WeChat takes the local content as it is. Unlike Line, it consults neither forceServer
        // nor hiddenExtra.
        wechatLineContent.put("text", getContent());

        return wechatLineContent;
    }
}
