/*
 * Handles the Play Store INSTALL_REFERRER broadcast and ignores every other action. It sends the
 * referrer string as path_inflow, together with the device UUID from DeviceUtils, to the
 * "set.path.inflow" call with loading turned off. Any exception is printed and swallowed, so a
 * failed report never propagates out of onReceive.
 */
package tordalix.app.libs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DeviceUtils;
import unnamed.HttpRequest;

/**
 * <pre>
 * tordalix.app.libs.receiver
 *      |_ InstallReferrerReceiver.java
 *      
 * 설치 추적을 위한 리시버
 * 유입 경로(referrer)와 디바이스 아이디를 서버로 보낸다.
 * </pre>
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		//INSTALL_REFERRER 인텐트만 처리한다.
		if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")){
			try {
				String referrer = intent.getExtras().getString("referrer");
				HttpRequest request = new HttpRequest(context);
				request.setLoading(false);
				request.addParam("path_inflow", referrer);
				request.addParam("device_id", DeviceUtils.getDevicesUUID(context)); // 디바이스 아이디
				request.callBackHttp("set.path.inflow");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
