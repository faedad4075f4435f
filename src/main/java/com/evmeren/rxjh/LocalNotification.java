/*
 * A scheduled notification holding an hour, a minute, a title, a message, a weekday bitmask and a
 * sent flag, which can cross process or component boundaries as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, days last, so any
 * new field must be added to both in the same position.
 */
package com.evmeren.rxjh;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalNotification implements Parcelable
{
	public static final int PARCEL_FALSE = 0;                      
	public static final int PARCEL_TRUE = 1;
	
	public int hour;
	public int min;
	
	public int isSend;
	
	public String title;
	public String msg;
	
    public static final Parcelable.Creator<LocalNotification> CREATOR = new Parcelable.Creator<LocalNotification>()
    {
        public LocalNotification createFromParcel(Parcel in)
        {
        	return new LocalNotification(in);
        }      
          
        public LocalNotification[] newArray(int size)
        {
            return new LocalNotification[size];
        }
    };  
	
	public LocalNotification(Parcel in)
	{
		hour = in.readInt();
		min = in.readInt();
		isSend = in.readInt();
		title = in.readString();
		msg = in.readString();
		days = in.readInt();
	}
	
	public LocalNotification (int h, int m, int send, String t, String desc, int dayMask)
	{
		hour = h;
		min = m;
		isSend = send;
		title = t;
		msg = desc;
		days = dayMask;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(hour);
		dest.writeInt(min);
		dest.writeInt(isSend);
		dest.writeString(title);
		dest.writeString(msg);
		dest.writeInt(days);
	}

	public int days;

	public boolean checkWeekday(int day)
	{
		// Tests bit 'day' of the mask. Day 0 checks value 1 and day 3 checks value 8, so days = 42
		// (binary 0101010) matches days 1, 3 and 5.
		if(((int)Math.pow(2, day)&days)!=0)
		{
			return true;
		}
		
		return false;
	}
}
