/*
 * Sends an exception report to a remote HTTP endpoint from a background thread. Report creates a
 * reporter for a fixed endpoint and starts it on a new thread. The constructor stamps the content
 * with the current time. run then writes an HTTP/1.1 POST by hand over a socket and reads only the
 * first response line to log success or failure. Nothing is sent when the content or the URL is
 * null.
 */
package com.evmeren.rxjh;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionReporter implements Runnable
{
	String mURL;
	String mContent;
	public ExceptionReporter(String url, String content)
	{
		mURL = url;
		mContent = content;
		
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		
		// A null content stays null so that run returns before opening a socket; otherwise "boom"
		// becomes "Exception:<yyyy-MM-dd HH:mm:ss>:boom" in local time.
		if (mContent != null)
			mContent = "Exception:" + formatter.format(date) + ":" + mContent;
	}
	
	public void run()
	{
		Socket socket = null;
		try
		{
			Log.i(GameView.TAG, "ExceptionReporter: content=" + mContent + ", url=" + mURL);
			
			if (mContent == null || mURL == null)
				return;
			
			StringBuilder sb = new StringBuilder();
			// Each value is URL-encoded as UTF-8, so an '&' or '=' inside the device name or
			// message cannot split the form fields.
			sb.append("devicetype=").append(URLEncoder.encode(Build.MANUFACTURER + "_" + Build.MODEL,"UTF-8")).append("&");
			sb.append("deviceid=").append(URLEncoder.encode(Build.ID,"UTF-8")).append("&");
			sb.append("content=").append(URLEncoder.encode(mContent,"UTF-8"));
			
			// The version and device trailer is encoded and appended with no '&' before it, so the
			// server receives it as the tail of the content value.
			String version = URLEncoder.encode("\nversion_" + GlobalSettings.mInnerVersion + "(" + GlobalSettings.mAndroidVersion + ")\n","UTF-8");
			sb.append(version);
			version = URLEncoder.encode("device:" + Build.MANUFACTURER + "_" + Build.MODEL + "\n","UTF-8");
			sb.append(version);

            // Content-Length below is computed from this array, so the body is fixed here, before
            // any header is written.
            byte[] data = sb.toString().getBytes();
			URL url = new URL(mURL);
			int port = 80;
			// URL.getPort returns -1 when the URL names no port, and port 80 is used then; the
			// endpoint in Report names 8080, so that port is used.
			if(url.getPort() == -1)
			{
				port = 80;
			}
			else
			{
				port = url.getPort();
			}

			// The request goes out over a raw socket rather than an HTTP client, so every header
			// line below must end in CRLF.
			socket = new Socket(InetAddress.getByName(url.getHost()), port);

			OutputStream os = socket.getOutputStream();

			String temp = "POST " + url.getPath() + " HTTP/1.1\r\n";
			Log.i(GameView.TAG, temp);
			os.write(temp.getBytes());

            temp = "Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n";
            Log.i(GameView.TAG, temp);
            os.write(temp.getBytes());

            temp = "Accept-Language: zh-CN\r\n";
            Log.i(GameView.TAG, temp);
            os.write(temp.getBytes());

            temp = "Content-Type: text\r\n";
            Log.i(GameView.TAG, temp);
            os.write(temp.getBytes());
			
			temp = "Content-Length: " + data.length + "\r\n";
			Log.i(GameView.TAG, temp);
			os.write(temp.getBytes());

            temp = "Connection: Keep-Alive\r\n";
            Log.i(GameView.TAG, temp);
            os.write(temp.getBytes());

            temp = "Host: " + url.getHost() + ":" + port + "\r\n";
            Log.i(GameView.TAG, temp);
            os.write(temp.getBytes());

            // This empty line ends the header block; the body follows immediately.
            os.write("\r\n".getBytes());
            Log.i(GameView.TAG, sb.toString());
            os.write(data);

			BufferedReader inBuff=new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Only the status line is read, and any line that contains "200" anywhere counts as
			// success.
			String serverResponse = inBuff.readLine();
			if (serverResponse.indexOf("200") != -1)
			{
				Log.i(GameView.TAG, "send exception success.");
			}
			else
			{
				Log.i(GameView.TAG, "send exception failed. " + serverResponse);
			}
			
			os.flush();
			os.close();
			inBuff.close();
			socket.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes the socket again if an exception skipped the close in the try block; errors
			// from that close are ignored.
			try
			{
				if (socket != null)
					socket.close();
			}
			catch (Exception e)
			{
			}
		}
	}
	
	public static void Report(String content)
	{
		// Each call starts its own thread and returns at once; the caller never learns whether the
		// report arrived.
		new Thread(new ExceptionReporter("http://203.0.113.30:8080/assertserver/submit", content)).start();
	}
}
