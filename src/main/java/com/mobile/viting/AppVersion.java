/*
 * Runs the version check for a launching screen: nothing is compared, so setting the listener
 * posts a pass result to the main looper, and the listener gets it unless the activity is already
 * finishing.
 */
package com.mobile.viting;

import android.app.Activity;
import android.os.Handler;

/**
 * 앱 버전 체크
 * 서버 설정에는 버전 정보가 없으므로 검사할 것이 없고, 리스너가 등록된 뒤 통과(onPass)를 알린다.
 * 강제 업데이트가 필요하면 onStop 으로 인트로를 종료하는 자리다.
 */
public class AppVersion {

	public interface OnCheckedListener {
		void onStop();
		void onPass();
	}

	private Activity mActivity;
	private OnCheckedListener mListener;

	public AppVersion(Activity activity) {
		mActivity = activity;
	}

	public void setOnCheckedListener(OnCheckedListener listener) {
		mListener = listener;

		// 리스너 등록 후 메인 스레드에서 결과 전달
		new Handler(mActivity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mActivity.isFinishing()) {
					return;
				}
				mListener.onPass();
			}
		});
	}
}
