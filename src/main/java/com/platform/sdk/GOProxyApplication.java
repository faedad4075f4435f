/*
 * Application hook for the union SDK: only the attach-base-context step does work, installing
 * MultiDex on the given context, while create and configuration changes are ignored.
 */
package com.platform.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bh.sdk.IApplicationListener;

public class GOProxyApplication implements IApplicationListener{

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        Log.d("UnionSDKLog.GO", "onProxyAttachBaseContext...");
        MultiDex.install(context);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }
}
