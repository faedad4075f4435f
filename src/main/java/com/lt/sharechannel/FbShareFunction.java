/*
 * Shares a title, description, link or image to Facebook through the Facebook SDK's ShareDialog,
 * using one lazily created instance. init starts the SDK and registers an activity-result
 * forwarder with LtsSdkInterface. Each share() builds a new CallbackManager and dialog, and
 * requires the native Facebook app. It then picks ShareWeb, ShareText or ShareImg from the info
 * type. The dialog's outcome goes to the caller's ShareListener and, when flag is 0 or 1, to
 * reportServer, which posts the fields set by setShareContent on a background thread. The public
 * static fields steer loadQR_Code, ShareWeb and ShareImg.
 */
package com.lt.sharechannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lt.bean.ShareContent;
import com.lt.factory.ShareSDKFactory;
import com.lt.innerinterface.ActivityCallbackAdapter;
import com.lt.innerinterface.ShareInfo;
import com.lt.innerinterface.ShareType;
import com.lt.net.LTCreateQRBitmapUtil;
import com.lt.net.LTHttpClientUtil;
import com.lt.outinterface.LtsSdkInterface;
import com.lt.outinterface.ShareListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * 此类为分享Facebook的类
 *
 */
public class FbShareFunction {
    /**
     * Holds the single instance that getInstance creates on its first call and returns afterwards.
     */
    private static FbShareFunction instance;
    private final static String TAG = "ltShareSDK_LOG_FbShareFunction";//log身份
    /**
     * Static and replaced on every share() call. The activity-result forwarding in init() always
     * reaches the manager of the latest share. It is null until share() has run once, and results
     * that come before then are dropped.
     */
    private static CallbackManager callbackManager;
    /**
     * Listener of the most recent share(); the dialog callbacks read this field rather than the
     * parameter, so a later share also redirects the outcome of an earlier dialog that is still
     * open.
     */
    private ShareListener shareListener;
    /**
     * Replaced by each share() and set to null after a reported outcome; ShareWeb, ShareText and
     * ShareImg show through it, so they only work after share() has set it.
     */
    private static ShareDialog shareDialog;
    /**
     * Filled by setShareContent and sent by reportServer; share_type is "facebook" once content
     * was set and null before.
     */
    private String product_id,shareid,share_type;
    /**
     * Taken from ShareContent and 0 by default; only 0 or 1 makes the dialog callbacks report to
     * the server and reset the QR state.
     */
    private int  flag;
    private ShareContent content;
    /**
     * task_url_facebook overrides the link in ShareWeb, tempImgPath replaces the image in ShareImg
     * while isQR_Code_Share is true, and imgPath and l feed loadQR_Code.
     */
    public static String imgPath,l,task_url_facebook,tempImgPath;
    /**
     * Size, position and colour values passed unchanged to the QR image generator in loadQR_Code.
     */
    public static int size,x,y,r,g,b;
    public static boolean isShowbg,isQR_Code_Share;

    private FbShareFunction() {
    }

    public static FbShareFunction getInstance() {
        if (instance == null) {
            instance = new FbShareFunction();
        }
        return instance;
    }
    /**
     * activity的生命周期回调接口，目前仅用于处理activity结果的回调
     */
    public void init(Activity activity) {
        reinit(activity);
        // The listener reads the static callbackManager when each result arrives, not when init
        // runs.
        LtsSdkInterface.getInstance().setActivityCallBackListener(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }
    /**
     * 初始化方法
     * @param activity
     */
    private void reinit(Activity activity) {
        // The SDK must be initialised before share() creates the CallbackManager and ShareDialog.
        FacebookSdk.sdkInitialize(activity);
    }

    public  void loadQR_Code(Context context){
        if(isQR_Code_Share){
            // Only runs when QR sharing is enabled; all static QR parameters are passed as they
            // stand.
            LTCreateQRBitmapUtil.getInstance().create_QRCodeImgLocalPath(imgPath,task_url_facebook,
                    l,size,x,y,r,g,b,isShowbg,5);
        }else{
            Log.i(TAG,"isQR_Code_Share: "+isQR_Code_Share);
        }
    }


    /**
     * Checks every installed package name, ignoring case, and returns true at the first match; an
     * empty package list gives false.
     */
    private static boolean isAvilible(Context context, String packageName) {  
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);//获取所有已安装程序的包信息  
        //逐一比较包名（忽略大小写）
        for(int i = 0; i < pinfo.size(); i++){  
            if(pinfo.get(i).packageName.equalsIgnoreCase(packageName)){
                return true;
            }
        }  
        return false;
    }  
    public void share(final Activity activity, final ShareInfo info, final ShareListener shareListener, boolean isQQcall) {
        this.shareListener = shareListener;
        // A new manager per call means only the dialog created here gets the forwarded activity
        // results.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(TAG, "shareDialog onSuccess");
                Log.e(TAG, "Sharer.Result result:"+result);
                // Listener codes: success 0, cancel -2, failure -1; the report statuses are "0",
                // "2" and "1" respectively.
                FbShareFunction.this.shareListener.complete(0, "分享成功");
                // flag stays 0 unless setShareContent set it, so shares without operator content
                // are still reported. product_id and shareid are then null.
                if(flag == 0 || flag == 1){
                    reportServer("0");
                    Log.i(TAG,"report success");
                    // Clearing the QR switch makes the next image share fall back to info's image
                    // instead of tempImgPath.
                    isQR_Code_Share = false;
                    if(shareDialog != null){
                        shareDialog = null;
                    }

                }

            }

            @Override
            public void onCancel() {
                Log.e(TAG, "shareDialog onCancel");
                FbShareFunction.this.shareListener.cancle(-2, "分享取消");

                if(flag == 0 || flag == 1){
                    reportServer("2");
                    Log.i(TAG,"report cancel");
                    isQR_Code_Share = false;
                    if(shareDialog != null){
                        shareDialog = null;
                    }
                }

            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "shareDialog onError");
                FbShareFunction.this.shareListener.fail(-1, "分享失败");

                if(flag == 0 || flag == 1){
                    reportServer("1");
                    Log.i(TAG,"report error");
                    isQR_Code_Share = false;
                    if(shareDialog != null){
                        shareDialog = null;
                    }

                }

            }

        });
        // Without the native Facebook app the user sees a toast, and shareListener gets a failure.
        if (isAvilible(activity, "com.facebook.katana")) {
            // Availability is checked for link content even when an image share follows.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                final String title = info.getTitle();
                final String desc = info.getDesc();
                final String weblk = info.getWeblk();
                final String img = info.getImg();
                // Both return values are discarded.
                info.getImgBitmap();
                info.getThuBitmap();
                Log.e("sad", info.getType() + "");
                Log.e(TAG, "ShareDialog canShow");
                // Any type other than web, txt or img shows no dialog and never calls the
                // listener.
                switch (info.getType()) {
                    case web:
                        ShareWeb(activity,title,desc,img,weblk);
                        break;
                    case txt:
                        ShareText(activity,title,desc);
                        break;

                    case img:
                        ShareImg(activity,title,desc,img);
                        break;
                }
            } else {
                shareListener.fail(-1, "分享失败");
            }
        } else {
            Toast.makeText(activity,"請安裝facebook客戶端！",Toast.LENGTH_SHORT).show();
            shareListener.fail(-1, "請安裝facebook客戶端！");
        }
    }

    private void ShareImg(final Activity activity,final String title, final String desc, final String img){
        Bitmap bitmap = null;
        //检测是否已获取临时图片路径与是否加入了QR分享
        if(!TextUtils.isEmpty(tempImgPath) && isQR_Code_Share){
            bitmap = BitmapFactory.decodeFile(tempImgPath,null);
        }else {
            bitmap = BitmapFactory.decodeFile(img,null);
        }
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

        shareDialog.show(content);
    }

    private void ShareWeb(final Activity activity, final String title, final String desc, final String img, final String weblk){
        Log.e(TAG, "ShareDialog canShow");
        Log.i(TAG,"facebook starts shareWeb!");
        ShareLinkContent content ;
        // For example, with task_url_facebook set, that URL is shared and weblk is ignored.
        if(!TextUtils.isEmpty(task_url_facebook)){
            content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(task_url_facebook)).build();
        }else{
            content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(weblk)).build();
        }

        shareDialog.show(content);
        Log.e(TAG, "Show ShareDialog");
    }

    private void ShareText(final Activity activity, final String title, final String desc){
        Log.e(TAG, "ShareDialog canShow");
        // Builds link content carrying only title and description, with no content URL.
        ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(desc).build();
        shareDialog.show(content);
        Log.e(TAG, "Show ShareDialog");
    }


    /**
     * Drops the result if called before share() has created callbackManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 此方法为获取运营传入的参数
     *
     * @param content
     */
    public void setShareContent(ShareContent content) {
        // A null content leaves the earlier report fields and flag unchanged.
        this.content = content;
        Log.i(TAG,"content:"+content);
        if (content != null) {
            product_id = this.content.getProduct_id();
            shareid = String.valueOf(this.content.getShareid());
            share_type = "facebook";
            flag = this.content.getFlag();
        }
    }

    /**
     * 向服务器上报分享数据的方法
     *
     * @param share_status 分享成功与否的标志
     */
    private void reportServer(String share_status) {

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("product_id", product_id));
        params.add(new BasicNameValuePair("shareid", shareid));
        params.add(new BasicNameValuePair("share_status", share_status));
        params.add(new BasicNameValuePair("share_type", share_type));
        Log.i(TAG,"product_id:"+product_id+"shareid:"+shareid+"share_status:"+share_status+
                "share_type:"+share_type);
        // The host comes from ShareSDKFactory for the activity held by LtsSdkInterface, with the
        // fixed report path appended.
        final String reportUrl = ShareSDKFactory.getInstance((Activity) LtsSdkInterface.getInstance().getContent()).getShareReportHost()+"/sdkwcshare/isShared";
        Log.i(TAG,"reportUrl:"+reportUrl+"?product_id="+product_id+"&shareid="+shareid+
                "&share_status="+share_status+"&share_type="+share_type);

        // The POST runs off the calling thread, and its response is not read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LTHttpClientUtil.HttpPostRequest(reportUrl,params);
            }
        }).start();

    }

}
