/*
 * Holds app-wide state: the PaymentConfig annotation read from the runtime application class in
 * onCreate, and a static status color that stays -1 until set.
 */
package tordalix.app.libs;

import android.support.multidex.MultiDexApplication;

import unnamed.PaymentConfig;

public class HALApplication extends MultiDexApplication {
	
	private static int nStatusColor = -1;
	
	public PaymentConfig getSettings() {
		return this.mSettings;
	}
	private PaymentConfig mSettings;
	@Override
	public void onCreate() {
		super.onCreate();
		mSettings = getClass().getAnnotation(PaymentConfig.class);
	}
	public static int getnStatusColor() {
		return nStatusColor;
	}
	public static void setnStatusColor(int nStatusColor) {
		HALApplication.nStatusColor = nStatusColor;
	}
	
}
