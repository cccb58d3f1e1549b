/*
 * Static, process-wide cache mapping URLs to downloaded files. download returns a cached File when
 * present. Otherwise, once the map holds more than FILE_CACHE_LIMIT_SIZE entries, it evicts the
 * URL first in cacheIndex, then runs FileDownloaderTask and blocks on get() until that task
 * returns. Any exception yields null.
 */
package com.mobile.viting.task;

import com.mobile.viting.util.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/***********************************************************************
 * process : 비디오 다운로드 태스크 매니저
 ***********************************************************************/
public class FileDownloader {

	public final static int FILE_CACHE_LIMIT_SIZE = 10;

	public static HashMap< String, File > mFileCache = new HashMap<String, File>();
	public static ArrayList< String > cacheIndex = new ArrayList< String >();

	public static File download( String url ) {

		File fileCacheImage = mFileCache.get( url );
		if( fileCacheImage == null ) {

			try {
				// cache 리미트요...
				if( mFileCache.size() > FILE_CACHE_LIMIT_SIZE ) {

					removeCache( cacheIndex.get(0) );
				}

				FileDownloaderTask task = new FileDownloaderTask();

				String param[] = { url };
				fileCacheImage = task.execute( param ).get();

			} catch (Exception e) {
				e.printStackTrace();
				fileCacheImage = null;
			}
		}

		return fileCacheImage;
	}

	public static File getCache( String url ) {

		return mFileCache.get( url );
	}

	/**
	 * Deletes the file from disk, then drops the URL from both the map and the index; an unknown
	 * URL changes nothing.
	 */
	public static void removeCache( String url ) {

		if( mFileCache.get( url ) != null ) {

			mFileCache.get( url ).delete();
		}

		mFileCache.remove( url );
		cacheIndex.remove( url );
	}

	public static void clearCache() {


		try{

			if( mFileCache != null  )
				mFileCache.clear();

			if( cacheIndex != null )
				cacheIndex.clear();

			File file = null ;
			// Also deletes each file in the temp directory. If dir.list() returns null, nothing is
			// deleted, and any exception is swallowed.
			File dir = new File( Constant.getTempDir() );
			String[] tmpFile = dir.list();
			if(tmpFile != null) {
				for (int i = 0; i < tmpFile.length; i++) {
					String path = tmpFile[i];
					file = new File(Constant.getTempDir() + "/" + path);
					if (file.exists()) {
						// 파일 삭제
						file.delete();
					}
				}
			}

		}catch( Exception e ){

		}


	}
}
