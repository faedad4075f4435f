/*
 * Wraps the Facebook SDK for login, link sharing and app invites. initFBSdk initializes the SDK
 * and creates the callbackManager that later registrations use. setLoginButton wires a login
 * button to that manager; on success it stores the token and user id and hands off to GameSDK.
 * share and inviteFriends each call initFBSdk again, so each replaces callbackManager before
 * registering its own callback, and Activity results reach it through onActivityResult or
 * onShareActivityResult.
 */
package channel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import generalClass.GameSDK;
import generalClass.MResource;

import java.util.HashMap;

import valtavia.FacebookInvitePlugin;
import valtavia.FacebookSharePlugin;

public class MGOFacebook extends MediaChannel {
    /**
     * Read permissions the login button requests, set in setLoginButton.
     */
    public static final String[] permissionList = new String[]{"public_profile","user_friends","email"};

    private LoginButton loginButton;
    private CallbackManager callbackManager;
    private Activity activity;
    private Fragment fragment;
    private LinearLayout facebookLogin;
    private GameSDK gameSDK;
    /**
     * Passed to GameSDK by setLoginFrom to mark where the login came from.
     */
    private String loginFrom = "facebook";
    private String accessToken;
    private String fbId;
    private FacebookSharePlugin facebookSharePlugin;
    private FacebookInvitePlugin facebookInvitePlugin;
    private ShareDialog shareDialog;
    /**
     * Starts true, so the login view keeps its laid-out visibility until setHiddenLogin(false) and
     * refreshView run.
     */
    private boolean isHiddenLogin = true;
    public String inviteUrl = "";
    public String shareUrl = "";

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity(){
        return this.activity;
    }

    public void setGameSDK(GameSDK gameSDK) {
        this.gameSDK = gameSDK;
    }

    public GameSDK getGameSDK(){
        return this.gameSDK;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private Fragment getFragment(){
        return this.fragment;
    }

    private void setLoginButton(LoginButton loginButton){ this.loginButton = loginButton;}

    public LoginButton getLoginButton(){ return this.loginButton;}

    public void setLoginFrom(){
        this.getGameSDK().setLoginFrom(this.loginFrom);
    }

    public void setFBAccessToken(String token){ this.accessToken = token;}

    public String getFBAccessToken() { return this.accessToken; }

    public void setFBid(String id){ this.fbId = id; }

    public String getFBid() { return this.fbId; }

    public CallbackManager getCallbackManager(){ return this.callbackManager; }

    public void setHiddenLogin(Boolean status){
        this.isHiddenLogin = status;
    }

    public boolean getHiddenLogin(){
        return this.isHiddenLogin;
    }

    public void setUrl(String fbInviteUrl,String fbShareUrl) {
        this.inviteUrl = fbInviteUrl;
        this.shareUrl = fbShareUrl;
    }

    private String getInviteUrl() {
        return this.inviteUrl;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public void showView(final LinearLayout linearLayout, View view){
        // Needs setActivity or initFBSdk first, because the resource id is looked up through the
        // activity's context.
        LinearLayout login = (LinearLayout)view.findViewById(MResource.getIdByName(this.getActivity().getApplicationContext(),"id","facebookLogin"));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards a tap on the layout to the SDK login button. setLoginButton must have
                // run before the tap, or loginButton is null.
                loginButton.performClick();
            }
        });
        this.facebookLogin = login;
        this.refreshView();
    }

    public void refreshView(){
        // Only ever makes the view visible. With hidden login on, it leaves the visibility as it
        // is rather than hiding the view.
        if(this.facebookLogin != null && !this.getHiddenLogin()){
            this.facebookLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers on the current callbackManager, so initFBSdk must run first. A later initFBSdk
     * call from share or inviteFriends creates a new manager that this registration is not on.
     */
    public void setLoginButton(LoginButton loginButton,Fragment fragment){
        loginButton.setReadPermissions(this.permissionList);
        loginButton.setFragment(fragment);
        loginButton.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String accessToken = loginResult.getAccessToken().getToken();
                String fbid = loginResult.getAccessToken().getUserId();
                // Both values are stored before authFBLogin, so they are already set when it runs.
                setFBAccessToken(accessToken);
                setFBid(fbid);
                getGameSDK().authFBLogin();
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged, and GameSDK is not called.
                Log.d("DEBUG_MSG","onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("DEBUG_MSG","facebook Exceiption : "+ exception.toString());
            }
        });
        setFragment(fragment);
        setLoginButton(loginButton);
    }

    public void initFBSdk(Activity activity) {
        this.setActivity(activity);
        FacebookSdk.sdkInitialize(activity);
        // Creates a new manager on each call. Callbacks registered on the previous manager stop
        // receiving results passed through onActivityResult.
        callbackManager = CallbackManager.Factory.create();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Throws NullPointerException if initFBSdk has not run.
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Forwards the result only when it answers this channel's own request: the share it has
     * pending (its shareDialog, cleared here) or its invite; a share made by the share SDK goes on
     * to that SDK. Reports whether it was handled. Initializes the SDK first if needed, which also
     * replaces callbackManager.
     */
    public boolean onShareActivityResult(int requestCode,int resultCode,Intent data,Activity activity){
        if(!FacebookSdk.isInitialized()){
            this.initFBSdk(activity);
        }
        // The Share code counts only while this class has a share pending; otherwise -1 takes its
        // place, and Android never delivers results with a negative request code. For example,
        // after a share result has been handled, shareDialog is null, so another result with the
        // Share code returns false.
        int[] ownRequestCodes = {
          shareDialog == null ? -1 : CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(),
          CallbackManagerImpl.RequestCodeOffset.AppInvite.toRequestCode()
        };
        boolean handled = false;
        for(int i = 0; i< ownRequestCodes.length; i++){
            if (requestCode == ownRequestCodes[i]){
                // Cleared on an invite match as well, so a pending share also stops matching.
                shareDialog = null;
                this.onActivityResult(requestCode,resultCode,data);
                handled = true;
                break;
            }
        }
        return  handled;
    }

    public void setFacebookSharePlugin(FacebookSharePlugin sharePlugin){
        this.facebookSharePlugin = sharePlugin;
    }

    public FacebookSharePlugin getFacebookSharePlugin(){
        return this.facebookSharePlugin;
    }

    public void setFacebookInvitePlugin(FacebookInvitePlugin invitePlugin){
        this.facebookInvitePlugin = invitePlugin;
    }

    public FacebookInvitePlugin getFacebookInvitePlugin(){
        return this.facebookInvitePlugin;
    }


    @Override
    public void shareToFriends(Activity activity, ShareLinkContent content, FacebookSharePlugin facebookSharePlugin) {
        // The plugin must be stored before share runs, because shareCallBack's callbacks read it
        // through getFacebookSharePlugin.
        this.setFacebookSharePlugin(facebookSharePlugin);
        share(activity,content);
    }

    public void share(Activity activity,ShareLinkContent shareLinkContent){
        // Re-initializes on each share, giving a fresh callbackManager that shareCallBack then
        // registers on.
        this.initFBSdk(activity);
        shareDialog = new ShareDialog(activity);
        // When the dialog cannot show, nothing appears and no result arrives, even though a
        // callback is still registered below.
        if(ShareDialog.canShow(ShareLinkContent.class)){
            shareDialog.show(shareLinkContent);
        }
        this.shareCallBack();
    }

    public void shareCallBack(){
        // Needs shareDialog set, and a non-null facebookSharePlugin when a result arrives. Results
        // reach this callback only after onShareActivityResult forwards the Share request code.
        shareDialog.registerCallback(this.callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                getFacebookSharePlugin().onSuccess(result);
            }

            @Override
            public void onCancel() {
                getFacebookSharePlugin().onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                getFacebookSharePlugin().onError(error);
            }
        });
    }

    public void inviteFriends(Activity activity,HashMap<String,String> obj){
        this.initFBSdk(activity);
        String inviteUrl = this.getInviteUrl();
        // When invites cannot show, nothing is shown and the invite plugin is never called.
        if(AppInviteDialog.canShow()){
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(inviteUrl).build();
            AppInviteDialog.show(activity,content);
            this.inviteFriendsCallBack();
        }
    }

    private void inviteFriendsCallBack(){
        // Registers on a new dialog bound to the stored activity and the current callbackManager.
        // Results arrive with the AppInvite request code, which onShareActivityResult forwards,
        // and each callback needs facebookInvitePlugin set.
        AppInviteDialog appInviteDialog = new AppInviteDialog(this.activity);
        appInviteDialog.registerCallback(this.callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                getFacebookInvitePlugin().onSuccess(result);
            }

            @Override
            public void onCancel() {
                getFacebookInvitePlugin().onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                getFacebookInvitePlugin().onError(e);
            }
        });
    }
}
