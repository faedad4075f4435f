/*
 * Holds the title, description, links, app name and image paths for one share of a given
 * ShareType. Every string field starts as an empty string, and the image and thumbnail paths are
 * turned into Bitmaps by decoding local files.
 */
package com.lt.innerinterface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;

public class ShareInfo {
	private ShareType type;
	
	private String title = "";
	private String desc = "";
	private String webLink = "";
	private String imgLink = "";
	private String appname = "";
	private String thuLink = "";
	
	public ShareInfo(ShareType type) {
		this.type = type;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setDesc(String desc){
		this.desc = desc;
	}
	
	public void setWeb(String webLink){
		this.webLink = webLink;
	}
	
	public void setImg(String imgLink){
		this.imgLink = imgLink;
	}
	
	public void setAppName(String appname){
		this.appname = appname;
	}
	
	public void setThumblink(String thuLink){
		this.thuLink = thuLink;
	}
	
	public ShareType getType(){
		return type;
	}
	
	public Bitmap getThuBitmap(){
		return getBitmap(getThulk());
	}
	public Bitmap getImgBitmap(){
		return getBitmap(imgLink);

	}
	/**
	 * Treats path as a local file path, not a URL. A null or empty path or a missing file gives
	 * null, and so does a file BitmapFactory cannot decode.
	 */
	private Bitmap getBitmap(String path){
		Bitmap bitmap = null;		
		if(path != null && !path.equals("")){
			File imgFile = new File(path);		
			if(imgFile.exists())
			{
			    bitmap = BitmapFactory.decodeFile(path);
			}
		}
		return bitmap;
	}
	
	public String getAppname(){
		return appname;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getWeblk() {
		return webLink;
	}
	
	public String getImg() {
		return imgLink;
	}
	
	/**
	 * Logs on every call, including through getThuBitmap, and adds a log line when the link is
	 * null or empty. The value itself is returned unchanged.
	 */
	public String getThulk() {
		if(thuLink == null || thuLink.equals("")){
			Log.i("ShareError", "thuLink is null");
		}
		
		Log.i("ShareError", "thuLink:" + thuLink);
		
		
		return thuLink;
	}
}
