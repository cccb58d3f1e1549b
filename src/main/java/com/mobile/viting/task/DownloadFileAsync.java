/*
 * Downloads an APK from the first URL passed to execute into a fixed file under
 * Constant.getApkDir(), showing percent done in a non-cancelable progress dialog. onPreExecute
 * builds the dialog, onProgressUpdate moves its bar, and onPostExecute closes it. onPostExecute
 * then starts the package installer only for a complete file whose signatures match this app's,
 * and it finishes the activity either way.
 */
package com.mobile.viting.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.mobile.viting.util.Constant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/***********************************************************************
 * process : 업데이트 APK 다운로드 후 설치 화면 실행
 ***********************************************************************/
public class DownloadFileAsync extends AsyncTask<String, String, String> {

	private Activity mContext;
	private ProgressDialog mDlg;

	public DownloadFileAsync( Activity ctx ){
		mContext = ctx;
	}

	@Override
	protected void onPreExecute() {
		mDlg = new ProgressDialog( mContext );
		mDlg.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
		mDlg.setMessage( "Update" );
		mDlg.setCancelable( false ); // back key 안먹음..
		mDlg.setCanceledOnTouchOutside( false );
		mDlg.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... sUrl) {
		int count;

		try {

			// An interrupt during this pause is caught, and the task returns null.
			Thread.sleep( 100 );
			URL url = new URL( sUrl[0] );
			URLConnection conection = url.openConnection();
			conection.connect();

			// getContentLength gives -1 when the server sends no length; the check after the loop
			// accepts that case.
			int lenghtOfFile = conection.getContentLength();
			InputStream input = new BufferedInputStream( url.openStream() );

			OutputStream output = new FileOutputStream( Constant.getApkDir() + "/viting.apk" );
			byte data[] = new byte[1024];
			long total = 0;

			while ((count = input.read(data)) != -1) {
				total += count;
				// Percent done as text; for example, 512 of 2048 bytes gives 51200/2048 = 25.
				// Because total is a long, total*100 stays in range for large files.
				publishProgress(""+(int)((total*100)/lenghtOfFile));
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();

			// Any other outcome returns null, whether an I/O error or a byte count that differs
			// from the reported length.
			if( lenghtOfFile < 0 || total == lenghtOfFile ) {
				return Constant.getApkDir() + "/viting.apk";
			}

		} catch ( InterruptedException e1 ) {
			e1.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		mDlg.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	protected void onPostExecute(String file) {
		mDlg.dismiss();
		if( file != null && matchesInstalledSignature( file ) ) {
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			intent.setDataAndType( Uri.fromFile( new File(file) ), "application/vnd.android.package-archive" ); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
		mContext.finish();
	}

	private boolean matchesInstalledSignature( String path ) {
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo( path, PackageManager.GET_SIGNATURES );
			PackageInfo installed = pm.getPackageInfo( mContext.getPackageName(), PackageManager.GET_SIGNATURES );
			// Needs a non-empty signature array in the archive that equals the installed package's
			// array element by element and in order.
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& installed.signatures != null
					&& Arrays.equals( archive.signatures, installed.signatures );
		} catch ( PackageManager.NameNotFoundException e ) {
			return false;
		}
	}
}
