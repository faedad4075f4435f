/*
 * Fetches pictures keyed by openid into a pic folder under InitresView.getResDir(), one at a time
 * on a single-thread pool. Each task skips a picture cached less than three days ago. Otherwise it
 * downloads to a temporary file, scales a decodable image to a 128 by 128 PNG and renames it to
 * the cached name. Undecodable data and failed downloads have their temporary file deleted. No
 * error reaches the caller, and only an isLast task sends a message.
 */
package com.evmeren.rxjh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PictureDownloader 
{
	private ExecutorService mPool;
	
	public PictureDownloader()
	{
		mPool = Executors.newSingleThreadExecutor();
	}
	
	public void shutdown() 
	{
		if(mPool != null)
		{
			mPool.shutdown();
		}
	}
	
	/**
	 * Fetches the avatar for openid unless a copy newer than three days is cached. When isLast is
	 * set, MSG_DL_COMPLETE with arg1=type goes to GameView after this task; because the pool is
	 * single-threaded, every earlier task has finished by then.
	 */
	public void execute(final String picUrl, final String openid, final int type, final boolean isLast)
	{
		if(mPool == null)
		{
			return;
		}

		mPool.execute(new Runnable() {
			@Override
			public void run() {
				download();
				if(isLast) 
				{
					Log.i(GameView.TAG, "============ last picture download task(" + (type==0?"mine":"friends") + ") =============");
					Message msg = new Message();
					msg.what = MainActivity.MSG_DL_COMPLETE;
					msg.arg1 = type;		//0: mine
					GameView.sHandlerGameView.sendMessage(msg);		//pic download complete
				}
			}
			
			// Returns nothing on every outcome, so success shows only as an updated file in the
			// pic folder.
			public void download()
			{
				String resDir = InitresView.getResDir();
				String filePath = resDir + "/pic/";
				
			    File fileDir = new File(filePath);
			    if(!fileDir.exists())
			    {
			    	if(!fileDir.mkdirs())
			    	{
			    		return;
			    	}
			    }	
			    String file = filePath + openid + ".png";
			    File fPic = new File(file);
			    boolean doDownload = true;
			    if(fPic.exists())	
			    {
			    	// The window is 3*24*3600*1000 = 259,200,000 ms, which fits in an int. A file
			    	// modified two days ago is kept, and no request is made.
			    	long lastModify = fPic.lastModified();
			    	long time = System.currentTimeMillis();
			    	//pic expired, 3 days
			    	if((time-lastModify) < 3*24*3600*1000)	
			    	{
			    		doDownload = false;
			    	}
			    }
			    if(!doDownload)
			    {
			    	return;	//pic is ok
			    }
			 
			    
			    resDir = InitresView.getResDir();
				filePath = resDir + "/pic/";
				String finalFile = filePath + openid + ".png";
				// The trailing underscore names a temporary file, so a partial download never
				// replaces the cached picture.
				String tmpFile = filePath + openid + "_.png";
				
				File f = null;
			    int BUFF_SIZE = 16 * 1024;
			    byte[] buff = new byte[BUFF_SIZE];
			    FileOutputStream fos = null;
			    HttpURLConnection con = null;
			    InputStream is = null;
		    
			    try 
			    {
			        long totalSize = 0;
			    	//first download the file to a temp file(tmp file will be deleted after copy succ)
			        f = new File(tmpFile);
				    // Any leftover temporary file from an earlier run is removed, and the stream
				    // below opens it without append.
				    if(f.isFile() && f.exists()) 
                    {
						f.delete();
                    }
				    
			        fos = new FileOutputStream(tmpFile, false);
				    totalSize = 0;
	        	    URL url = new URL(picUrl);
	        	    con = (HttpURLConnection)url.openConnection();
	        	    con.setRequestProperty("User-Agent", "PacificHttpClient");
	        	    // The offset is always 0 here, so the range asks for the whole picture.
	        	    con.setRequestProperty("RANGE", "bytes=" + totalSize + "-");
	        	    con.setRequestProperty("Accept-Encoding", "identity");
	                con.setConnectTimeout(5000);
	                con.setReadTimeout(5000); 
		            // Reading the length sends the request. A length of -1 (unknown) still reads
		            // until end of stream, since totalSize never equals -1.
		            int contentLength = con.getContentLength();
		            Log.i(GameView.TAG, "PictureDownloader: StartDownload. url= " + picUrl + ",openid=" + openid); 
		            
		            // Only 404 is thrown here. Other statuses of 400 and up make getInputStream
		            // throw, and the catch handles them the same way.
		            if(con.getResponseCode() == 404)
		            {
		            	throw new Exception("404 Error!"); 
		            }

		            if(contentLength != 0)
		            {
		            	is = con.getInputStream();
			            int r = 0;
			            while((r = is.read(buff, 0, BUFF_SIZE)) != -1)
			            {
			                    fos.write(buff, 0, r);
			                    totalSize += r;
			                    if(totalSize == contentLength)
			                    {
			                        break;
			                    }
			            }
		            }
		            fos.flush();
		            fos.close();
		            
		            //resize to image to 128*128 and save to final file
		            FileInputStream fis = new FileInputStream(tmpFile);
		            Bitmap bp = BitmapFactory.decodeStream(fis);
		            fis.close();
		            if(bp != null)	//if not a valid image, delete it
		            {
		            	// Scaling ignores aspect ratio. The quality argument 0 has no effect
		            	// because PNG is lossless. The scaled image overwrites the temporary file.
		            	Bitmap bpNew = Bitmap.createScaledBitmap(bp, 128, 128, true);
		            	FileOutputStream fo = new FileOutputStream(tmpFile, false);
		            	bpNew.compress(Bitmap.CompressFormat.PNG, 0, fo);
		            	fo.close();
		            	
		            	File fFinal = new File(finalFile);
		            	if(fFinal.exists())
		            	{
		            		fFinal.delete();
		            	}
		            	f.renameTo(new File(finalFile));
		            }
		            else
		            {
		            	f.delete();
		            }
		            
		            Log.i(GameView.TAG, "PictureDownloader: Download Complete. url= " + picUrl + ",openid=" + openid); 
			    } 
			    catch (Exception e) 
			    {
			        // Errors are only logged. The partial temporary file is deleted, and any older
			        // cached picture is left as it was.
			        try
			        {
		                if(fos!=null)
		                {
		                    fos.close();
		                }
			        } 
			        catch(Exception err)
			        {
			                //nothing
			        }
				    
                    Log.i(GameView.TAG, "PictureDownloader: Download failed. url= " + picUrl + ",openid=" + openid + ",error=" + e.toString());
                    
                    File tmpFile2 = new File(tmpFile);
				    if(tmpFile2.isFile() && tmpFile2.exists()) 
                    {
                    	tmpFile2.delete();
                    }
                    
			    }
			    finally
			    {
			            // fos is closed again here on every path; a second close on a
			            // FileOutputStream has no effect.
			            try
			            {
			                    if(is!=null)
			                    {
		                            is.close();
			                    }
			                    if(con!=null)
			                    {
			                            con.disconnect();
			                    }
			                    if(fos!=null)
			                    {
			                            fos.flush();
			                            fos.close();
			                    }
			            } 
			            catch(Exception err)
			            {
			                    //nothing
			            }
			    }
			}			
			
		});
	}
}
