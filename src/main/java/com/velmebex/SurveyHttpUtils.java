/*
 * Sends each request on its own new thread and routes the outcome to the listener by exception
 * type. It also encodes text as URL-safe Base64 with no padding and no line breaks.
 */
package com.velmebex;

import android.os.Bundle;
import android.util.Base64;

import com.bh.sdk.betaview.LemonGameUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

/**
 * 调查问卷网络请求（无票据）
 */
public class SurveyHttpUtils {

    public interface IRequestWithoutTicketListener {
        void onComplete(String response);

        void onMalformedURLException(MalformedURLException e);

        void onFileNotFoundException(FileNotFoundException e);

        void onIOException(IOException e);
    }

    /**
     * Runs the request on a worker thread; the listener is called there.
     */
    public static void asyncRequestWithoutTicket(final String url, final Bundle params, final String method,
                                                 final IRequestWithoutTicketListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    listener.onComplete(LemonGameUtil.openUrl(url, method, params, ""));
                } catch (FileNotFoundException e) {
                    listener.onFileNotFoundException(e);
                } catch (MalformedURLException e) {
                    listener.onMalformedURLException(e);
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }.start();
    }

    /**
     * The token of a survey address: the parameter text as URL-safe Base64.
     */
    public static String encryptPassword(String str) {
        try {
            // URL_SAFE uses - and _ in place of + and /, and NO_PADDING drops the trailing =
            // characters. Example: "ab" gives YWI instead of YWI=.
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
