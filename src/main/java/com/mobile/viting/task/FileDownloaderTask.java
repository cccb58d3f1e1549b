/*
 * On a background thread, downloads the URL given as the first execute argument into a new file in
 * the app's temp directory. Then, on the UI thread, it records the URL and the file, or null after
 * a failure, in FileDownloader's static index and cache. Each task instance handles one URL.
 */
package com.mobile.viting.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mobile.viting.util.Constant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/***********************************************************************
 * process : 임시 폴더에 파일 다운로드
 ***********************************************************************/
public class FileDownloaderTask extends AsyncTask<String, String, File> {

	/**
	 * Written in doInBackground and read in onPostExecute, which always runs after it, so the URL
	 * and its result stay paired.
	 */
	private String targetUrl;
	private Context ctxThis;

	public FileDownloaderTask() {}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected File doInBackground(String... f_url) {
		int count;
		File file;
		try {

			String filePath = Constant.getTempDir();

			File outputDir = new File( filePath );
			// Creates the temp directory on first use.
			if(!outputDir.exists()){
				outputDir.mkdirs();
			}

			Long tsLong = System.currentTimeMillis();
			// Named by the current time in milliseconds, always with an .mp4 extension.
			file  = new File(filePath + "/"+tsLong.toString()+".mp4");
			// Only the first argument is used; any extra URLs are ignored.
			targetUrl = f_url[0];

			URL url = new URL( targetUrl );
			URLConnection conection = url.openConnection();
			conection.connect();
			InputStream input = new BufferedInputStream( url.openStream(), 8192 );
			OutputStream output = new FileOutputStream( file );

			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			byte data[] = new byte[1024];

			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}

			output.flush();

			output.close();
			input.close();

			return file;

		} catch (Exception e) {
			Log.e("Error: ", String.valueOf(e));
			// A null result still reaches onPostExecute.
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {

		// Runs on the UI thread; a failed download records the URL with a null file.
		FileDownloader.cacheIndex.add(targetUrl);
		FileDownloader.mFileCache.put(targetUrl, file);
	}
}
