/*
 * Shows a survey page full-screen and in landscape in a WebView, with a close icon overlaid at the
 * top right. onCreate reads the URL from the "personcenter_url" extra. setUpWebView then builds
 * the view tree: a placeholder FrameLayout holding the WebView and the icon, added to mContent.
 * TYWebViewClient shows a loading spinner when a page starts and reveals the hidden WebView when
 * it finishes, and the JavaScript bridge lets the page close the activity. Back presses ask for
 * confirmation using texts from SurveyTextUtils, so VelmeBex.lans must be set before this activity
 * opens.
 */
package com.velmebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SurveyWebviewPersonCenter extends Activity {

    private static final String TAG = "SurveyWebviewPersonCenter";
    /**
     * Static holders reassigned on every onCreate, so they point at the most recently created
     * instance's context and views.
     */
    static Context context;
    public static WebView mWebView;
    public static ImageView image;



    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    /**
     * Set from the launching intent in onCreate; VelmeBex.surveywebview supplies it with a token
     * query already appended.
     */
    static String personCenterUrl;
    /**
     * Created lazily on the first page start and reused for later loads.
     */
    private ProgressDialog mSpinner;
    private FrameLayout mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // context must be assigned before setUpWebView, which passes it to SurveyRhelper to find
        // the close icon.
        context = this;
        personCenterUrl = getIntent().getStringExtra("personcenter_url");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mContent must exist before setUpWebView adds the placeholder to it, and it is attached
        // to the window only afterwards.
        mContent = new FrameLayout(this);
        setUpWebView();
        Log.i(TAG, "LayoutParams.FILL_PARENT = " + LayoutParams.FILL_PARENT);
        addContentView(mContent, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

    }

    private void setUpWebView() {
        final FrameLayout webViewPlaceholder = new FrameLayout(this);

        image = new ImageView(this);
        // getIdentifier returns 0 when the app has no drawable named close_icon; the icon then has
        // no background and only a log line records it.
        if(SurveyRhelper.getDrawableResIDByName(context,"close_icon") != 0 ){
            image.setBackgroundResource(SurveyRhelper.getDrawableResIDByName(context,"close_icon"));
        }else{
            Log.i(TAG,"DrawableError");
        }



        mWebView = new WebView(this);

        Log.i(TAG,personCenterUrl);
        mWebView.loadUrl(personCenterUrl);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new TYWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Pages call the methods of JavaScriptInterface under this JavaScript name, for example
        // _script_2_java_.doClose().
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
        mWebView.setLayoutParams(FILL);
        // Kept invisible until TYWebViewClient.onPageFinished, so the spinner is shown instead of
        // a half-drawn page.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus();

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webViewPlaceholder.addView(mWebView);
        /**
         * 添加图片按钮
         */
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
        // Gravity RIGHT with the 0, 50, 50, 0 margins places the icon in the top-right corner, 50
        // pixels in from the top and right edges. The margins are set on the same lp object that
        // is passed to addView, so they take effect.
        lp.gravity = Gravity.RIGHT;
        image.setLayoutParams(lp);

        lp.setMargins(0, 50, 50, 0);
        // Added after the WebView, so the icon is drawn above it.
        webViewPlaceholder.addView(image,lp);

        mContent.addView(webViewPlaceholder);
    }

    /**
     * Returns false for every navigation, which keeps it inside this WebView, and drives the
     * spinner and the WebView's visibility around each page load.
     */
    private class TYWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (mSpinner == null) {
                mSpinner = new ProgressDialog(SurveyWebviewPersonCenter.this);
                mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mSpinner.setMessage("Loading...");
            }
            mSpinner.show();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Relies on onPageStarted having created mSpinner for this load; dismissing it and
            // showing the WebView completes the sequence begun there.
            mSpinner.dismiss();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SurveyWebviewPersonCenter.this);
            String message;
            // Maps the primary SSL error to a text. For example, SSL_EXPIRED shows "The
            // certificate has expired.", and any code not listed falls to the generic message.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_DATE_INVALID:
                    message = "The date of the certificate is invalid";
                    break;
                default:
                    message = "A generic error occurred";
                    break;
            }

            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            // The only button cancels the handler, so the page load with the certificate problem
            // does not continue.
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * These methods run when the page calls them through the bridge; doClose and doFinish both end
     * this activity.
     */
    final class JavaScriptInterface {

        @JavascriptInterface
        public void doClose() {
            SurveyWebviewPersonCenter.this.finish();
        }

        @JavascriptInterface
        public void doUploadImage(String data, String filename) {}

        @JavascriptInterface
        public void LM_Logout() {}

        @JavascriptInterface
        public void doFinish() {
            SurveyWebviewPersonCenter.this.finish();
        }

    }

    /**
     * Replaces the default back behaviour by not calling super: the activity closes only when the
     * user confirms with the positive button, and the negative button just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(SurveyTextUtils.SurveyTextTitle());
            builder.setPositiveButton(SurveyTextUtils.SurveyTextPositive(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which){
                    SurveyWebviewPersonCenter.this.finish();
                }
            });
            builder.setNegativeButton(SurveyTextUtils.SurveyTextNegative(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which){
                }
            });
            builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
