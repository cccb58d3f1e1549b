/*
 * One request per instance. The constructor picks the base URL and API path from the app settings,
 * and the setters queue params, bitmaps and one file. callBackHttp shows an optional loading
 * dialog, runs request() on a new thread and passes the parsed JSON to finish(), which closes the
 * dialog and delivers the result on the main thread. Every setter must be called before
 * callBackHttp, because the worker thread reads the fields while it builds the body; queued values
 * are never cleared, so a second call resends them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tordalix.app.libs.HALApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * <pre>
 * 서버 API 요청
 * 모든 요청은 POST https://{host}/{api} (debug builds: http://) 로 보내며 서버 메소드명은 "method" 필드로 전달한다.
 * 이미지/파일이 있으면 multipart, 없으면 form-urlencoded(UTF-8).
 * 응답 JSON의 "result"가 false면 에러 핸들러(없으면 결과 핸들러), 그 외에는 결과 핸들러로 보낸다.
 * 통신/파싱 실패는 {"result":false,"errmsg":...} 로 에러 핸들러에 보낸다.
 * </pre>
 */
public class HttpRequest {

	/**
	 * Fixed multipart delimiter; the content of a part must not contain it.
	 */
	private static final String BOUNDARY = "----HttpRequestBoundary7MA4YWxkTrZu0gW";

	private Context mContext;
	private boolean mLoading;
	private ArrayList<String[]> mParams = new ArrayList<String[]>();
	private ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	private File mFile;
	private int mFileIndex;
	private Handler mResultHandler;
	private Handler mErrorHandler;
	private String mUrl;
	private String mApi;
	private LoadingDialog mLoadingDialog;

	public HttpRequest(Context context) {
		mContext = context;
		// The loading dialog is on by default only for an Activity context, because a dialog needs
		// an activity window to show in.
		mLoading = context instanceof Activity;

		// The application object must be a HALApplication, or this cast throws.
		HALApplication app = (HALApplication) context.getApplicationContext();
		if (app.getSettings().build_type().contains("debug")) {
			mUrl = "http://" + app.getSettings().http_dev_url() + "/";
		} else {
			mUrl = "https://" + app.getSettings().http_url() + "/";
		}
		mApi = app.getSettings().http_api();
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
	}

	/** 같은 키를 여러 번 넣을 수 있다. null 값은 "" 로 보낸다. */
	public void addParam(String key, String value) {
		mParams.add(new String[] { key, value == null ? "" : value });
	}

	/** 추가한 순서대로 upload_file[1], upload_file[2] ... 로 보낸다. */
	public void addBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			mBitmaps.add(bitmap);
		}
	}

	/** 파일은 upload_file[index + 1] 로 보낸다. */
	public void setFile(File file, int index) {
		mFile = file;
		mFileIndex = index;
	}

	public void setResultHandler(Handler handler) {
		mResultHandler = handler;
	}

	public void setErrorHandler(Handler handler) {
		mErrorHandler = handler;
	}

	public void setURL(String url) {
		mUrl = url;
	}

	public void setAPI(String api) {
		mApi = api;
	}

	public void callBackHttp(final String method) {
		// The dialog is shown on the calling thread, and not at all if the activity is already
		// finishing.
		if (mLoading && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject response;
				try {
					// Any exception here becomes a result:false object whose errmsg is the
					// exception message, for example "HTTP 500". This covers connection errors, a
					// non-200 status and unparsable JSON.
					response = new JSONObject(request(method));
				} catch (Exception e) {
					e.printStackTrace();
					response = new JSONObject();
					try {
						response.put("result", false);
						response.put("errmsg", e.getMessage() != null ? e.getMessage() : e.toString());
					} catch (JSONException je) {
						je.printStackTrace();
					}
					// Failures go only to mErrorHandler; if it is null, only the dialog is closed.
					finish(response, mErrorHandler);
					return;
				}
				// optBoolean defaults to true, so a response without a result field goes to the
				// result handler.
				if (response.optBoolean("result", true) || mErrorHandler == null) {
					finish(response, mResultHandler);
				} else {
					finish(response, mErrorHandler);
				}
			}
		}).start();
	}

	private void finish(final JSONObject response, final Handler handler) {
		// Posting to the main looper closes the dialog and delivers the message on the UI thread;
		// msg.what is 0 and msg.obj is the JSONObject.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A failing dismiss is only logged, so the handler is still reached.
				try {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(0, response));
				}
			}
		});
	}

	private String request(String method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl + mApi).openConnection();
		// Connecting and reading each time out after 60 seconds.
		conn.setConnectTimeout(60 * 1000);
		conn.setReadTimeout(60 * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);

		ArrayList<String[]> params = new ArrayList<String[]>();
		// method is always the first field, followed by the added params in insertion order.
		params.add(new String[] { "method", method });
		params.addAll(mParams);

		if (mBitmaps.isEmpty() && mFile == null) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder body = new StringBuilder();
			for (String[] param : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values are URL-encoded as UTF-8: "a b" and "x&y" become a+b=x%26y.
				body.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		} else {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (String[] param : params) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param[0]
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				out.write(param[1].getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
			for (int i = 0; i < mBitmaps.size(); i++) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Each bitmap is JPEG-compressed at quality 70 into memory before it is written.
				mBitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 70, bos);
				writeFilePart(out, "upload_file[" + (i + 1) + "]", "file.jpg", "image/jpeg", bos.toByteArray());
			}
			if (mFile != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The whole file is read into memory before its part is written; an mFileIndex of
				// 2 names it upload_file[3].
				InputStream in = new FileInputStream(mFile);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				in.close();
				writeFilePart(out, "upload_file[" + (mFileIndex + 1) + "]", mFile.getName(), "application/octet-stream", bos.toByteArray());
			}
			// The closing delimiter ends with an extra "--".
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
		}

		int code = conn.getResponseCode();
		// getResponseCode sends the body and waits for the reply. Any status but 200 becomes an
		// exception whose message is, for example, "HTTP 404".
		if (code != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		// The body is decoded as UTF-8, whatever charset the server states.
		return new String(bos.toByteArray(), "UTF-8");
	}

	/**
	 * Writes one file part: headers with the field and file name, a blank line, the raw bytes and
	 * a trailing CRLF.
	 */
	private void writeFilePart(DataOutputStream out, String name, String fileName, String type, byte[] data) throws Exception {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
		out.write(data);
		out.write("\r\n".getBytes("UTF-8"));
	}
}
