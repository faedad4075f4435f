/*
 * Gives every activity lifecycle and result callback an empty body, so a subclass overrides only
 * the events it handles and the rest do nothing. The methods follow Activity's own callbacks, with
 * the same parameters, including permission results.
 */
package com.lt.innerinterface;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * activity生命周期回调的空实现，各分享渠道按需覆写
 */
public class ActivityCallbackAdapter {
	public void onPause() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onRestart() {
	}

	public void onBackPressed() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
