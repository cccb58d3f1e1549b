/*
 * Handles general notification broadcasts by their "type" extra. In the foreground only
 * MYPAGE_FRAGMENT has an effect, scrolling MainActivity's pager to the my-page tab; any other type
 * does nothing there. In the background every typed broadcast opens IntroActivity with that same
 * type.
 */
package com.mobile.viting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mobile.viting.main.MainActivity;
import com.mobile.viting.type.IntentType;
import com.mobile.viting.util.ForegroundCheckTask;

import java.util.concurrent.ExecutionException;

public class ReceiverDefault extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		boolean isForeground = false;
		
		try {
			isForeground = new ForegroundCheckTask().execute(context).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (isForeground && GlobalApplication.isActivityVisible()) {
			if (intent.hasExtra("type")) {
				switch (intent.getIntExtra("type", 0)) {
				case IntentType.MYPAGE_FRAGMENT:
					MainActivity mainActivity = MainActivity.getInstance();
					// Skipped when MainActivity has no live instance; true makes the pager animate
					// to the tab.
					if (mainActivity != null) ((ViewPager) mainActivity.findViewById(R.id.view_pager)).setCurrentItem(MainActivity.FRAGMENT_MYPAGE, true);

					break;
				default:
					break;
				}
			}
		} else {
			if (intent.hasExtra("type")) {
				Intent openIntent = new Intent(context, IntroActivity.class);
				openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The original type is forwarded unchanged; hasExtra above means the default 0 is
				// not used.
				openIntent.putExtra("type", intent.getIntExtra("type", 0));
				context.startActivity(openIntent);
			}
		}
	}
}
