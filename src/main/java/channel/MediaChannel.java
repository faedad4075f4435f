/*
 * Base for share channels, with three shareToFriends overloads that do nothing by default. Line
 * overrides the Context/map/Line overload and MGOFacebook the Activity/link-content one, so
 * calling any other overload on them does nothing.
 */
package channel;

import android.app.Activity;
import android.content.Context;

import com.facebook.share.model.ShareLinkContent;

import java.util.HashMap;

import valtavia.FacebookSharePlugin;
import valtavia.LineSharePlugin;
import valtavia.WechatSharePlugin;

abstract class MediaChannel {
    public void shareToFriends(Activity activity, ShareLinkContent shareLinkContent, FacebookSharePlugin facebookSharePlugin){

    }

    public void shareToFriends(Context context, HashMap<String,String> map,LineSharePlugin lineSharePlugin){

    }

    public void shareToFriends(Context context, HashMap<String,String> map, WechatSharePlugin wechatSharePlugin){

    }
}
