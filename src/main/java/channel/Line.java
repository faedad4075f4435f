package channel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import valtavia.LineSharePlugin;

public class Line extends MediaChannel {
    final static public String errorInstall = "請先安裝Line";
    final static public String urlSchema = "line://msg/text/";

    private Context context;

    private String msg;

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
    public void shareToFriends(Context context, HashMap<String, String> map, LineSharePlugin lineSharePlugin) {
        String text = map.get("text");
        String encodedMessage = "";
        try {
            // URLEncoder writes spaces as "+", so they are swapped for %20: "hi there" becomes
            // "hi+there", then "hi%20there". A null text throws NullPointerException here.
            encodedMessage =  URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Returns without calling the plugin, so the caller gets no result.
            return;
        }
        Uri uri = Uri.parse(urlSchema +encodedMessage);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        PackageManager packageManager = context.getPackageManager();
        // Uses the context parameter, not the field set by setContext. An empty list means no
        // installed app handles the URI, and this is reported with errorInstall.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,0);
        if(!list.isEmpty() && list.size()>0){
            context.startActivity(intent);
            lineSharePlugin.onSuccess("1","share success");
        }else{
            lineSharePlugin.onSuccess("-1",errorInstall);
        }
    }
}
