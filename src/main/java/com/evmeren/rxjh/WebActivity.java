package com.evmeren.rxjh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the intent extra "url" in the webcontent layout; the wait text shows
 * until the page has loaded, and the close button ends the activity.
 */
public class WebActivity extends Activity
{
	private WebView mWebView;
	private View mTextWait;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(GlobalSettings.GetResID("layout", "webcontent"));

		mTextWait = findViewById(GlobalSettings.GetResID("id", "textWait"));
		mWebView = (WebView) findViewById(GlobalSettings.GetResID("id", "webView"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Fires for every finished load, so the wait text stays hidden after the first
				// page.
				mTextWait.setVisibility(View.GONE);
			}
		});
		findViewById(GlobalSettings.GetResID("id", "closeBtn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String url = getIntent().getStringExtra("url");
		// Without a url the view stays blank and the wait text keeps showing.
		if (url != null)
			mWebView.loadUrl(url);
	}

	@Override
	protected void onDestroy()
	{
		// Releases the WebView's resources; it cannot be used after this.
		mWebView.destroy();
		super.onDestroy();
	}
}
