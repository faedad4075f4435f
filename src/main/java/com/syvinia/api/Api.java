/*
 * Sends a POST request and reports the server's JSON reply through a CallBack: first the raw text,
 * then either success or failure. Each call first runs the registered Node hook, then takes the
 * debug path when LogCatDebug.isTestMode() is true and the production path otherwise. Both paths
 * send the request through Networking with a 15000 ms timeout and parse the same status, msg and
 * transNo fields. Only the production path uses the Context, to show a toast or a reconnect
 * dialog, and that dialog's button calls call again with the same arguments.
 */
package com.syvinia.api;

import android.content.Context;

import generalClass.LogCatDebug;
import generalClass.MgoConfig;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class Api {
    
    /**
     * The single hook run before every call; each add replaces the previous one.
     */
    private Node node;
    
    public Api() {
        
    }
    
    public void add(Node node) {
        this.node = node;
        
    }
    
    private void beforeCall() {
        // Any exception is swallowed, including the NullPointerException thrown when add was never
        // called, so a call always goes ahead without a hook.
        try {
            this.node.before();
        } catch (Exception e) {
            
        }
    }
    
    public void call(String url, HashMap<String, String> postParam, CallBack apiCallback) {
        // Passes a null Context; the Context is used only by the production path, for its Layout
        // dialogs and toasts.
        call(url, null, postParam, apiCallback);
    }
    
    public void call(Context context, HashMap<String, String> postParam, CallBack apiCallback) {
        // The request URL comes from MgoConfig.getApiUrl, which is given the context and a fixed
        // default endpoint.
        call(MgoConfig.getApiUrl(context, "https://sdk.game-service.example/service/game/V2/landing.php"), context, postParam, apiCallback);
    }
    
    public void call(String reqUrl, Context context, HashMap<String, String> postParam, CallBack apiCallback) {
        System.out.println("callApi");
        beforeCall();
        if ( LogCatDebug.isTestMode() ) {
            debug(reqUrl, postParam, 15000, apiCallback);
        } else {
            production(context, reqUrl, postParam, 15000, apiCallback);
        }
    }
    
    public void debug(String reqUrl, HashMap<String, String> postParam, int connectionTimeout, final CallBack apiCallback) {
        // A latch with count 1 makes this method return only after the response callback has run
        // and counted it down.
        CountDownLatch lock = new CountDownLatch(1);
        
        new Networking().execute(reqUrl, postParam, connectionTimeout, new Networking.Callback() {
            @Override
            public void onResponse(String responseJson) {
                System.out.println("rtn : " + responseJson);
                // The raw text is delivered first, before any parsing, even when it is empty.
                apiCallback.onResponse(responseJson);
                
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    
                    // getString throws when status or msg is missing, which lands in the outer
                    // catch and reports "-1000"; transNo is optional and stays "" if absent.
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    String transactionNum = "";
                    try {
                        transactionNum = jsonObject.getString("transNo");
                    } catch (Exception e) {
                        
                    }
                    
                    // Only the exact string "1" counts as success; for example
                    // {"status":"1","msg":"ok"} calls onSuccess("1","ok","").
                    if ("1".equals(status)) {
                        apiCallback.onSuccess(status, msg, transactionNum);
                    } else {
                        apiCallback.onFail(status, msg);
                    }
                } catch (Exception e) {
                    apiCallback.onFail("-1000", "network error");
                }
                

                lock.countDown();
            }
        });
        
        System.out.println("end");
        
        try {
            lock.await();
        } catch (Exception e) {
            
        }
    }
    
    public void production(Context context, String reqUrl, HashMap<String, String> postParam, int connectionTimeout, final CallBack apiCallback) {
        // Unlike debug, this returns as soon as the task is started; the callbacks run later.
        new Networking().execute(reqUrl, postParam, connectionTimeout, new Networking.Callback() {
            @Override
            public void onResponse(String responseJson) {
                System.out.println("rtn : " + responseJson);

                // Networking hands back "" on a non-200 status or an exception, so those cases
                // reach the reconnect dialog instead of onFail.
                if ( responseJson != null && ( !"".equals(responseJson) ) ) {
                    apiCallback.onResponse(responseJson);

                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);

                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        String transactionNum = "";
                        try {
                            transactionNum = jsonObject.getString("transNo");
                        } catch (Exception e) {

                        }
                        if ("1".equals(status)) {
                            apiCallback.onSuccess(status, msg, transactionNum);
                        } else {
                            apiCallback.onFail(status, msg);
                        }

                        // The toast is shown for both success and failure statuses, after the
                        // callbacks; it is skipped when parsing threw.
                        Layout.showErrorMessage(context, status, msg);
                    } catch (Exception e) {
                        apiCallback.onFail("-1001", "network error");
                    }
                } else {
  
                    // The retry goes through call, so the Node hook runs again and the test-mode
                    // check is repeated.
                    Layout.renderReConnectBox(context, new Action() {
                        @Override
                        public void perform() {
                            call(reqUrl, context, postParam, apiCallback);
                        }
                    });

                }
                
            }
        });
        
        System.out.println("end");
    }
    
    public interface CallBack {
        /**
         * The first parameter receives the status value, which is "1" on success.
         */
        void onSuccess(String error, String msg, String transactionNum);
        void onFail(String error, String msg);
        void onResponse(String responseJson);
    }
    
    public interface Node {
        void before();
    }
    
    public interface Action {
        void perform();
    }
    
}
