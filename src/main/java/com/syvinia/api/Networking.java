/*
 * Posts form-encoded parameters over HttpURLConnection on a background thread and delivers the
 * response body to a Callback on the UI thread. execute takes positional arguments in a fixed
 * order: URL string, HashMap of parameters, Integer timeout in milliseconds, and Callback.
 * doInBackground packs the body and the callback into a Wrapper because it can return only one
 * value, and onPostExecute unpacks it. A non-200 status or an exception before reading leaves the
 * body as "".
 */
package com.syvinia.api;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Networking extends AsyncTask<Object, Void, Networking.Wrapper> {
    
    public interface Callback {
        void onResponse(String responseJson);
    }
    
    /**
     * Carries the body and the callback from the background thread to onPostExecute.
     */
    public class Wrapper {
        public String rtn;
        public Callback callback;
        
        public Wrapper() {
            
        }
    }
    
    @Override
    protected Wrapper doInBackground(Object... args) {
        
        // Stays "" unless the status is 200 and some lines are read.
        String rtn = "";
        HttpURLConnection conn = null;
        
        try {
            URL reqUrl = new URL((String) args[0]);
            
            conn =
                    (HttpURLConnection) reqUrl.openConnection();
            
            // The map is copied into ContentValues so that getQuery can encode it; a null map
            // throws here, is caught below, and yields "".
            ContentValues contentValues = new ContentValues();
            
            HashMap<String, String> postParam = (HashMap<String, String>) args[1];
            
            Iterator<String> it = postParam.keySet().iterator();
            
            while (it.hasNext()) {
                String key = it.next();
                String value = postParam.get(key);
                contentValues.put(key, value);
            }
            
            int connectionTimeout = ((Integer) args[2]).intValue();
            
            // The same value bounds both connecting and each read, 15000 ms when called from Api.
            conn.setConnectTimeout(connectionTimeout);
            conn.setReadTimeout(connectionTimeout);
            
            conn.setDoInput(true);
            conn.setDoOutput(true);
            
            conn.connect();
            
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            
            // The body is written only after connect(); closing the writer completes the request
            // before the status is read.
            writer.write(getQuery(contentValues));
            writer.flush();
            writer.close();
            os.close();
            
            int responseCode = conn.getResponseCode();
            
            BufferedReader bufferedReader = null;
            // For any other status the error body is never read, so the caller sees "".
            if (responseCode == HttpURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                
                String line = null;
                
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine drops line terminators, so a multi-line body arrives joined without
                    // newlines; this does not change parsed JSON.
                    rtn += line;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure is only logged; rtn keeps whatever lines were read before it, usually
            // none.
            Log.d("DEBUG_MSG", "network error " + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        
        Wrapper wrapper = new Wrapper();
        wrapper.callback = (Callback) args[3];
        wrapper.rtn = rtn;
        
        return wrapper;
    }
    
    @Override
    protected void onPostExecute(Wrapper wrapper) {
        super.onPostExecute(wrapper);
        // Runs on the UI thread, so the callback can show dialogs and toasts.
        wrapper.callback.onResponse(wrapper.rtn);
    }
    
    /**
     * Joins the entries as key=value pairs separated by "&", both URL-encoded in UTF-8; for
     * example a="x y" and b="1" give "a=x+y&b=1". The order follows ContentValues iteration, and a
     * null value throws, which doInBackground catches.
     */
    private String getQuery(ContentValues params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        
        Set<Map.Entry<String, Object>> s = params.valueSet();
        Iterator<Map.Entry<String, Object>> itr = s.iterator();
        
        while (itr.hasNext()) {
            if (first)
                first = false;
            else
                result.append("&");
            
            Map.Entry<String, Object> me = itr.next();
            
            String key = me.getKey();
            String value = me.getValue().toString();
            
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value, "UTF-8"));
        }
        
        return result.toString();
    }
    
}
