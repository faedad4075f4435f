/*
 * Uploads the tail of an assert file to an HTTP endpoint on a background thread, along with device
 * details, version strings and the head of a config file. run reads both files into one shared
 * 2048-byte buffer and URL-encodes everything into a form body. It then writes a hand-built
 * HTTP/1.1 POST over a plain Socket and checks only the response status line. The finally block
 * deletes the assert file whether or not the upload succeeded.
 */
package com.evmeren.rxjh;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

class AssertUploader implements Runnable {
    String mAssertFilePath;
    String mCfgFilePath;
    String mURL;

    public AssertUploader(String assertFilePath, String cfgFilePath, String url) {
        this.mAssertFilePath = assertFilePath;
        this.mCfgFilePath = cfgFilePath;
        this.mURL = url;
    }

    public void run() {
        Socket socket = null;
        try {
            Log.i(GameView.TAG, "AssertUploader: file=" + this.mAssertFilePath + ", url=" + this.mURL);
            File assertFile = new File(this.mAssertFilePath);
            if (!assertFile.exists() || !assertFile.isFile() || !assertFile.canRead()) {
                Log.i(GameView.TAG, "assert file not exist.");
                return;
            }
            FileInputStream assertStream = new FileInputStream(assertFile);
            // The file length is cast to int; for example, a 5000-byte file skips 2952 bytes and
            // reads 2048.
            int readLength = (int) assertFile.length();
            int skipBytes = 0;
            // only the last 2048 bytes of the assert file are sent
            if (readLength > 2048) {
                skipBytes = readLength - 2048;
                readLength = 2048;
            }
            byte[] buffer = new byte[2048];
            assertStream.skip(skipBytes);
            // The byte count actually returned by read sets the string length, so a short read
            // gives shorter content; a zero-length file reads 0 bytes and gives empty content.
            String content = new String(buffer, 0, assertStream.read(buffer, 0, readLength), "UTF-8");
            assertStream.close();
            StringBuilder body = new StringBuilder();
            // The body has three form fields; everything appended after content= goes into the
            // content value.
            body.append("devicetype=").append(URLEncoder.encode(Build.MANUFACTURER + "_" + Build.MODEL, "UTF-8")).append("&");
            body.append("deviceid=").append(URLEncoder.encode(Build.ID, "UTF-8")).append("&");
            body.append("content=").append(URLEncoder.encode(content, "UTF-8"));
            // The version and device lines are URL-encoded and appended directly, so they become
            // part of the content field rather than separate fields.
            body.append(URLEncoder.encode("\nversion_" + GlobalSettings.mInnerVersion + "(" + GlobalSettings.mAndroidVersion + ")\n", "UTF-8"));
            body.append(URLEncoder.encode("device:" + Build.MANUFACTURER + "_" + Build.MODEL + "\n", "UTF-8"));
            File cfgFile = new File(this.mCfgFilePath);
            if (cfgFile.exists() && cfgFile.isFile() && cfgFile.canRead()) {
                InputStream cfgStream = new FileInputStream(cfgFile);
                int cfgLength = (int) cfgFile.length();
                // The buffer is reused here, and the config is cut to its first 2048 bytes, unlike
                // the assert file, which keeps its last 2048.
                String cfgContent = new String(buffer, 0, cfgStream.read(buffer, 0, cfgLength > 2048 ? 2048 : cfgLength), "UTF-8");
                cfgStream.close();
                body.append(URLEncoder.encode(cfgContent, "UTF-8"));
            }
            // After URL encoding the body is ASCII, so its byte count under the default charset
            // matches the Content-Length sent below.
            byte[] bodyBytes = body.toString().getBytes();
            URL url = new URL(this.mURL);
            int port = url.getPort() == -1 ? 80 : url.getPort();
            socket = new Socket(InetAddress.getByName(url.getHost()), port);
            OutputStream out = socket.getOutputStream();
            // Only the path is sent in the request line, so any query string in mURL is not
            // transmitted.
            String requestLine = "POST " + url.getPath() + " HTTP/1.1\r\n";
            Log.i(GameView.TAG, requestLine);
            out.write(requestLine.getBytes());
            Log.i(GameView.TAG, "Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n");
            out.write("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n".getBytes());
            Log.i(GameView.TAG, "Accept-Language: zh-CN\r\n");
            out.write("Accept-Language: zh-CN\r\n".getBytes());
            Log.i(GameView.TAG, "Content-Type: text\r\n");
            out.write("Content-Type: text\r\n".getBytes());
            String contentLength = "Content-Length: " + bodyBytes.length + "\r\n";
            Log.i(GameView.TAG, contentLength);
            out.write(contentLength.getBytes());
            Log.i(GameView.TAG, "Connection: Keep-Alive\r\n");
            out.write("Connection: Keep-Alive\r\n".getBytes());
            String hostLine = "Host: " + url.getHost() + ":" + port + "\r\n";
            Log.i(GameView.TAG, hostLine);
            out.write(hostLine.getBytes());
            // The empty line ends the headers; the body bytes follow directly.
            out.write("\r\n".getBytes());
            Log.i(GameView.TAG, body.toString());
            out.write(bodyBytes);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // If the server closes without sending a line, readLine returns null and the indexOf
            // call throws, which lands in the catch.
            String statusLine = reader.readLine();
            // Any status line containing 200 anywhere counts as success.
            if (statusLine.indexOf("200") != -1) {
                Log.i(GameView.TAG, "send assert success.");
                assertFile.delete();
            } else {
                Log.i(GameView.TAG, "send assert failed. " + statusLine);
            }
            out.flush();
            out.close();
            reader.close();
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (socket != null) socket.close();
            } catch (Exception e) {
            }
            // This runs on every exit path, including the early success delete and any exception.
            new File(this.mAssertFilePath).delete();
        }
    }
}
