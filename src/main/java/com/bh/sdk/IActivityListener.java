/*
 * Lets a channel component follow the host Activity, with one method for each lifecycle step, plus
 * back presses, new intents, saved state, configuration changes, and the results of activity and
 * permission requests.
 */
package com.bh.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 渠道接收的Activity生命周期回调
 */
public interface IActivityListener {
	void onPause();

	void onResume();

	void onStart();

	void onStop();

	void onRestart();

	void onDestroy();

	void onBackPressed();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onSaveInstanceState(Bundle outState);

	void onConfigurationChanged(Configuration newConfig);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
