/*
 * Downloads a zip archive on a background thread, resumes from the length of any partial local
 * copy, and then unpacks the archive into a second directory under InitresView.getResDir().
 * execute queues one task on a single-thread pool, so tasks run one at a time in submit order.
 * Each task calls download, which uses getConnection to fetch the file and then calls
 * unzipObbFile. Progress, success and failure reach InitresView.sHandler as Messages. A transfer
 * that breaks leaves its partial file for the next attempt, while a file that fails to unzip is
 * deleted.
 */
package com.evmeren.rxjh;

import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ObbFileDownloader 
{
	/**
	 * Created in the constructor and only ever shut down, never replaced. After shutdown, queued
	 * tasks still finish, but a new execute call is rejected by the executor with
	 * RejectedExecutionException.
	 */
	private ExecutorService mPool;
	
	public ObbFileDownloader()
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
	 * Returns true once every entry has been written, or once the first directory entry stops the
	 * loop. Returns false after any exception, which is logged rather than thrown. Entries are
	 * written in archive order and replace files of the same name.
	 */
	public boolean unzipObbFile(String zipFileString, String outPathString) 
	{ 
		Log.i(GameView.TAG, "ObbFileDownloader. start Unzip " + zipFileString + " to " + outPathString);
		ZipInputStream inZip=null; 
        FileOutputStream out = null;
		try 
		{ 
			ZipEntry zipEntry; 
			String szName = ""; 
			inZip = new ZipInputStream(new FileInputStream(zipFileString)); 
			BufferedInputStream bfile = new BufferedInputStream(inZip);
			while ((zipEntry = inZip.getNextEntry()) != null) 
			{ 
				szName = zipEntry.getName(); 
				if(zipEntry.isDirectory()) 
				{
					//unzipping stops at the first directory entry
					break; 
				} 
				else
				{ 
					Log.i(GameView.TAG, "ObbFileDownloader. Unzip " + szName);
					File file = new File(outPathString, szName); 
					// Canonical paths are compared, so an entry named like ../x that resolves
					// outside the target makes the whole unzip fail and return false.
					if (!isInsideDir(new File(outPathString, "."), file))
					{
						throw new IOException("zip entry outside of target dir: " + szName);
					}
					// A new file needs its parent directories, since entry names may contain
					// subfolders. An old file is deleted so the stream starts from an empty file.
					if (!file.exists())
					{ 
						new File(file.getParent()).mkdirs(); 
					}
					else
					{
						file.delete();
					}
					out = new FileOutputStream(file); 
				
					// 4096*1024 = 4,194,304 bytes of output buffer, so single-byte writes reach
					// the file in large blocks.
					int BLOCK_SIZE = 4096*1024;	//4M bytes
		            BufferedOutputStream dest = new BufferedOutputStream(out, BLOCK_SIZE);
		            // getSize() is -1 when the archive does not record the size, and that value is
		            // then sent as the total in arg2.
		            int czSize = (int)zipEntry.getSize();
		            int unzipLenght = 0;
		            int czlen = 0;
		            int notifyUnzipR=0;
		            while (( czlen = bfile.read())!=-1)
		            {
		            	//notify progress -- begin
		            	dest.write(czlen);
		            	unzipLenght++;
		            	// A MSG_DOWNLOAD_OBB_UNZIP message goes out each time more than 128 KiB
		            	// (131072 bytes) has been written since the last one.
		            	if((unzipLenght-notifyUnzipR) > (128<<10))
		            	{
		            		// Resetting the baseline spaces the messages evenly: the first goes
		            		// out at byte 131,073, the next at 262,146.
		            		notifyUnzipR = unzipLenght;
		            		Message msg = new Message();
		    				msg.what = InitresView.MSG_DOWNLOAD_OBB_UNZIP;
		    				msg.arg1 = unzipLenght;
		    				msg.arg2 = czSize;
		    				msg.obj = zipEntry.getName();
		    				InitresView.sHandler.sendMessage(msg);
		            	}
		            	//notify progress -- end	
		            	
		            }
					dest.close(); 
		            
		            out.close(); 
				} 
			} 
			bfile.close();
			inZip.close();
			return true;
		} 
		catch (Exception e)
		{ 
			Log.i(GameView.TAG, "ObbFileDownloader. unzipFile " + zipFileString + ", to " + outPathString + " failed. error=" + e.toString());
		} 
		finally
		{ 
			try
			{ 
				if(inZip!=null) 
				{
					inZip.close(); 
				}
				if(out!=null)
				{
					out.close();
				}
			}
			catch(Exception err)
			{ 
				
			} 
		}
		return false; 
	} 
	
	/**
	 * Appending the separator stops a sibling that shares the prefix from passing: for dir /a/out,
	 * a file /a/out2/x does not start with /a/out/.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException
	{
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator))
		{
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}
	
	/**
	 * Only queues work and returns at once. downloadDir and unzipDir are relative to
	 * InitresView.getResDir().
	 */
	public void execute(final String zipUrl, final String downloadDir, final String unzipDir)
	{
		if(mPool == null)
		{
			return;
		}

		mPool.execute(new Runnable() {
			@Override
			public void run() {
				// Success sends MSG_DOWNLOAD_OBB_DONE. Any failure sends MSG_ERROR with arg1=ERR_DOWNLOAD_OBB.
				if(download()) 
				{
					Log.i(GameView.TAG, "============ download " + zipUrl + " SUCCESS!!=============");
					InitresView.sHandler.sendEmptyMessage(InitresView.MSG_DOWNLOAD_OBB_DONE);		//download task complete
				}
				else 
				{
					Log.i(GameView.TAG, "============ download " + zipUrl + " FAILED!!=============");
					Message msg = new Message();
					msg.what = InitresView.MSG_ERROR;
					msg.arg1 = InitresView.ERR_DOWNLOAD_OBB;	//obb download error
					InitresView.sHandler.sendMessage(msg);
				}
			}
			
			// Each call opens a fresh connection that asks for the bytes from start to the end.
			// Identity encoding keeps the length equal to the raw file bytes, and both timeouts
			// are 5 seconds.
			private HttpURLConnection getConnection(long start) throws IOException
            {
            	HttpURLConnection con = (HttpURLConnection)new URL(zipUrl).openConnection();
                con.setRequestProperty("User-Agent", "PacificHttpClient");
                con.setRequestProperty("RANGE", "bytes=" + start + "-");
                con.setRequestProperty("Accept-Encoding", "identity");
                con.setConnectTimeout(5000);
                con.setReadTimeout(5000);
                return con;
            }

			public boolean download() 
			{
				String resDir = InitresView.getResDir();
				String filePath = resDir + "/" + downloadDir + "/";
				
			    File fileDir = new File(filePath);
			    if(!fileDir.exists()) 
			    {
			            if(!fileDir.mkdirs()) 
			            {
			                    return false;
			            }
			    }		
			    
			    String file = filePath + GlobalSettings.mObbFilename;
			    
			    File f = null;
			    int BUFF_SIZE = 1024 * 1024;
			    byte[] buff = new byte[BUFF_SIZE];
			    FileOutputStream fos = null;
			    HttpURLConnection con = null;
			    InputStream is = null;
			    try 
			    {
			    	f = new File(file);
				    long totalSize = 0;
				    long firstSize = 0;
				    // An existing file's length becomes the resume offset, kept in firstSize for
				    // progress and for the 416 check.
				    if(f.exists())
				    {
				            firstSize = totalSize = f.length();
				            Log.i(GameView.TAG, "f.exists() length = " + totalSize);
				    }
				        fos = new FileOutputStream(file, true);
				        con = getConnection(totalSize);
			            // For a 206 reply this is the remaining length, not the file size. It is
			            // -1 when the server sends no length.
			            totalSize = con.getContentLength();
			            Log.i(GameView.TAG, "ObbFileDownloader: StartDownload. url= " + zipUrl + "  totalSize = " + totalSize); 
			            switch(con.getResponseCode())
			            {
			            // 200 means the range was ignored and the whole file follows, so the old
			            // bytes are dropped by reopening the file for overwrite.
			            case HttpURLConnection.HTTP_OK:
			            	Log.i(GameView.TAG, "HTTP_OK");
			                if(firstSize != 0)
			                {
			                    fos.close();
			                    fos = new FileOutputStream(file);
			                    firstSize = 0;
			                }
			                break;
			            case HttpURLConnection.HTTP_PARTIAL:
			            	Log.i(GameView.TAG, "HTTP_PARTIAL");
			                break;
			            // 416 usually means the offset is at or past the file's end. The retry
			            // from 0 treats equal lengths (e.g. 1000 remote, 1000 local) as a finished
			            // file and skips reading by setting totalSize to 0. Otherwise the file is
			            // truncated. Any other reply falls through to default and throws.
			            case 416:	//requested range not satisfiable
			                con.disconnect();
			                con = getConnection(0); 
			                totalSize = con.getContentLength();
			                if(con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ||
			                   con.getResponseCode() == HttpURLConnection.HTTP_OK)
			                {
			                    if(totalSize == firstSize) 
			                    {
			                            is = null;
			                            totalSize = 0;
			                            break;
			                    }
			                    fos.close();
			                    fos = new FileOutputStream(file);
			                    firstSize = 0;
			                    break;
			                }
			            default:
			                    throw new Exception(con.getResponseMessage());
			            }
			            
			            // A length of -1 still enters the loop, and because readSize never equals
			            // -1, reading then runs to the end of the stream.
			            if(totalSize != 0)
			            {
			            	is = con.getInputStream();
			            	int notifyR=0;
				            int r = 0;
				            int readSize = 0;
				            while((readSize != totalSize) && ((r = is.read(buff, 0, buff.length))!=0) && (r!=-1))
				            {
				                    fos.write(buff, 0, r);
				                    readSize += r;
				                    // Progress goes out after more than 32 KiB since the last
				                    // message. firstSize is added, so a resume from 10 MB with 5
				                    // MB left reports against a total of 15 MB.
				                    if((readSize-notifyR) > (32<<10))
				                    {
				                    	Message msg = new Message();
			    						msg.what = InitresView.MSG_DOWNLOAD_OBB_PROG;
			    						msg.arg1 = readSize + (int)firstSize;
			    						msg.arg2 = (int)firstSize + (int)totalSize;
			    						InitresView.sHandler.sendMessage(msg);
			    						
			    						notifyR = readSize;
			                    	}
				            }
			            }
			            // The file is closed before unzipping so every byte is on disk when
			            // unzipObbFile opens it.
			            fos.flush();
			            fos.close();
			            Log.i(GameView.TAG, "ObbFileDownloader: Download complete.");
			            
			            //unzip the file
			            String resDir2 = InitresView.getResDir();
						String filePath2 = resDir2 + "/" + unzipDir + "/";
					    File fileDir2 = new File(filePath2);
					    if(!fileDir2.exists()) 
					    {
					            if(!fileDir2.mkdirs()) 
					            {
					                    return false;
					            }
					    }		
					    
					    // Deleting f on unzip failure makes the next attempt download from zero
					    // instead of resuming a file that cannot be read as a zip.
					    if(unzipObbFile(file, filePath2))
					    {
					    	Log.i(GameView.TAG, "ObbFileDownloader: Unzip Complete. url= " + zipUrl); 
					    }
					    else
					    {
					    	Log.i(GameView.TAG, "ObbFileDownloader: unzip obb file failed."); 
					    	//delete obb file, download it again
					    	f.delete();
					    	return false;
					    }			            
			            
			            
			    } 
			    catch (Exception e) 
			    {
			        // fos is flushed and closed but the file is kept, so the next execute resumes
			        // from its length.
			        try
			        {
			                if(fos != null)
			                {
				                fos.flush();
				                fos.close();
			                }
			        } 
			        catch(Exception err)
			        {
			                //nothing
			        }
			            
                    Log.i(GameView.TAG, "ObbFileDownloader: Download failed. url= " + zipUrl + ",error=" + e.toString());
                    return false;
			    }
			    finally
			    {
			            try
			            {
			                    if(is != null)
			                    {
			                            is.close();
			                            is=null;
			                    }
			                    if(con != null)
			                    {
			                            con.disconnect();
			                            con=null;
			                    }
			                    if(fos != null)
			                    {
			                            fos.flush();
			                            fos.close();
			                            fos = null;
			                    }
			            } 
			            catch(Exception err)
			            {
			                    //nothing
			            }
			    }
				return true;	
			}
			
		});
	}
	
}
