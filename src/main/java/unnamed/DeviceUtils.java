/*
 * Static helpers for device identity: a per-install random id kept in private preferences, plus
 * the model and OS release strings from Build.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * 단말 정보
 */
public class DeviceUtils {

	/**
	 * 설치마다 한 번 만들어 저장해 두는 단말 아이디
	 */
	public static synchronized String getDevicesUUID(Context context) {
		SharedPreferences pref = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
		String uuid = pref.getString("uuid", null);
		// synchronized makes concurrent first calls agree on one id, and commit() writes it before
		// returning, so later calls read the same value back.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			pref.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getDevicesName(Context context) {
		return Build.MODEL;
	}

	public static String getDevicesOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}
}
