/*
 * Background service that posts scheduled local notifications. The schedule comes as a parcelable
 * list in the start intent; with no intent or no extras, it is read from a stored JSON string
 * instead. setNotification stores the list and starts a polling thread. Every two seconds that
 * thread compares each entry with the current GMT+8 time and weekday, and it posts an entry once
 * per matching minute unless the app is in the foreground. onDestroy stops the thread by clearing
 * its running flag.
 */
package com.evmeren.rxjh;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;

public class MessageService extends Service
{
	public static final String TAG = "RXJH_Message_Server";

	private MessageThread messageThread = null;
	private ArrayList<LocalNotification> localNotificationList = null;
	private int messageNotificationID = 1000;
	private NotificationManager messageNotificatioManager = null;

	@Override
	public void onCreate()
	{
		Log.i(TAG, "MessageService.onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// This local list shadows the field; the field is set only through setNotification.
		ArrayList<LocalNotification> localNotificationList = null;
		Log.i(TAG, "onStartCommand start by intent");

		// Once a thread is running, later start commands are ignored. START_STICKY lets the system
		// restart the service with a null intent, and that case goes to autoStart.
		if (messageThread != null)
		{
			Log.i(TAG, "messageThread not null, return");
			return START_STICKY;
		}

		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				localNotificationList = bundle.getParcelableArrayList( "LocalNotificationList" );
				// A bundle without a usable list starts nothing and does not fall back to
				// autoStart.
				if (localNotificationList != null && localNotificationList.size() != 0)
				{
					setNotification(localNotificationList);
					super.onStartCommand(intent, flags, startId);
				}
			}
			else
			{
				autoStart();
			}
		}
		else
		{
			autoStart();
		}

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onDestroy()
	{
		Log.i(TAG, "MessageService.onDestroy");
		stopMessageThread();
	}

	public void autoStart()
	{
		Log.i(TAG, "onStartCommand auto start");

		try
		{
			// A null string is logged as a missing file, and then nothing starts.
			String jsonString = InitresView.readPushService();
			Log.i(TAG, "auto start jsonString:" + jsonString);
			if (jsonString != null)
			{
				try
				{
					ArrayList<LocalNotification> localNotificationList = MainActivity.getNotificationList(jsonString);

					if (localNotificationList != null && localNotificationList.size() != 0)
					{
						setNotification(localNotificationList);
					}
					else
					{
						Log.i(TAG, "autoStart list is null or empty");
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Log.i(TAG, "autoStart jsonString is null. File not found.");
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}


	public void setNotification(ArrayList<LocalNotification> localNotificationList)
	{
		// A null or empty list returns before any thread is created, so the service stays idle.
		if (localNotificationList == null || localNotificationList.size() == 0)
			return;

		Log.i(TAG, "MessageService.setNotification");

		this.localNotificationList = localNotificationList;
		messageNotificatioManager = (NotificationManager) getSystemService( NOTIFICATION_SERVICE );
		// Notifications this app posted earlier are cleared before the new schedule takes over.
		messageNotificatioManager.cancelAll();
		messageThread = new MessageThread();
		// The flag is set before start so that the loop runs its first check.
		messageThread.isRunning = true;
		messageThread.start();
	}

	public void stopMessageThread()
	{
		if (messageThread != null)
		{
			// The thread leaves its loop at the next check, after up to one two-second sleep, and
			// notifications already shown are cleared.
			messageThread.isRunning = false;
			messageNotificatioManager.cancelAll();
		}

		messageThread = null;
	}

	class MessageThread extends Thread
	{
		public boolean isRunning = true;

		public MessageThread()
		{

		}

		public void run()
		{
			while(isRunning)
			{
				if (localNotificationList == null)
					return;

				try 
				{
					if (localNotificationList.size() == 0)
					{
						return;
					}

					// A two-second poll sees each minute about 30 times, which is why the isSend
					// flag is needed to post only once.
					Thread.sleep(2000);

					// The time is read in GMT+8 whatever the device zone is, so hour 20 and minute
					// 0 match 20:00 in that zone.
					Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
					for(int i = 0 ;i < localNotificationList.size(); i++)
					{
						LocalNotification localNotification  = localNotificationList.get(i);
						int hour = calendar.get(Calendar.HOUR_OF_DAY);

						if(hour == localNotification.hour && calendar.get(Calendar.MINUTE) ==  localNotification.min
								&& localNotification.isSend == 0)
						{
							// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one
							// gives the bit index checkWeekday expects, so Monday becomes 1, which
							// is bit value 2.
							int today = calendar.get(Calendar.DAY_OF_WEEK)-1;

							if(localNotification.checkWeekday(today))
							{
								// While the app is in the foreground, the entry is skipped without
								// being marked sent, so it is tried again on each poll within the
								// same minute.
								if (checkGameIsRunning())
									continue;

								Log.i(TAG, "MessageService.MessageThread.notify");

								// Marked sent so later polls in the same minute do not post it
								// again; it is cleared once that minute has passed.
								localNotification.isSend = 1;

								Notification messageNotification = new Notification.Builder(MessageService.this)
								.setDefaults(Notification.DEFAULT_ALL)
								.setSmallIcon(GlobalSettings.GetResID("drawable", "ic_launcher"))
								.setContentTitle(localNotification.title)
								.setContentText(localNotification.msg)
								.setContentIntent(PendingIntent.getActivity(
									MessageService.this, 0,
									new Intent(MessageService.this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE))
								.setAutoCancel(true)
								.getNotification();
								
								
								// Each post gets a new id, so an earlier notification is not
								// replaced by a later one.
								messageNotificatioManager.notify(messageNotificationID, messageNotification);
								if( messageNotificationID + 1 > Integer.MAX_VALUE )
								{
									messageNotificationID = 1000;
								}
								else
								{
									messageNotificationID++;
								}
							}
						}
						else if (calendar.get(Calendar.MINUTE) != localNotification.min)
						{
							localNotification.isSend = 0;
						}
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public boolean checkGameIsRunning() 
	{
		// Returns true only when a process named after this package has foreground importance; a
		// null process list yields false.
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) 
		{
			if (appProcess.processName.equals(packageName) 
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}

		return false;
	}

}
