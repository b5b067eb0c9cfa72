/*
 * Downloads the server's list of other games on a new thread and writes it to MORE_FILE in the
 * app's files folder. Every failure, whether a timeout, a non-OK status or an exception, is
 * swallowed and leaves any earlier file as it was.
 */
package com.evvolia.util;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MoreManager
{
	public static final String MORE_FILE = "moregame.json";
	
	// asks the game server for the maker's other games and saves the list in the game's writable folder
	public void init(Activity activity, final String appKey, final String imageType, final int version, final String country)
	{
		final File file = new File(activity.getFilesDir(), MORE_FILE);
		new Thread(new Runnable() 
		{
			public void run() 
			{
				HttpURLConnection conn = null;
				try
				{
					// Each text value is URL-encoded so characters such as "&" cannot break the
					// query; version goes in as a plain number.
					String param = "appkey=" + URLEncoder.encode(appKey, "UTF-8") + "&image=" + URLEncoder.encode(imageType, "UTF-8") +
								   "&ver=" + version + "&country=" + URLEncoder.encode(country, "UTF-8");
					URL url = new URL("http://rewards.example:33364/GameData/MoreGame.aspx?" + param);
					conn = (HttpURLConnection)url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					if( conn.getResponseCode() != HttpURLConnection.HTTP_OK )
						return;
					// The whole body is read into memory before the file is opened, so a failed
					// read never truncates the previous list.
					ByteArrayOutputStream list = new ByteArrayOutputStream();
					InputStream is = conn.getInputStream();
					byte[] buf = new byte[4096];
					for( int n; (n = is.read(buf)) > 0; )
						list.write(buf, 0, n);
					is.close();
					FileOutputStream os = new FileOutputStream(file);
					os.write(list.toByteArray());
					os.close();
				}
				catch(Exception e) { }
				finally
				{
					if( conn != null )
						conn.disconnect();
				}
			}
		}).start();
	}
}
