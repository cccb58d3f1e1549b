/*
 * Starts the ringing screen for an incoming video call broadcast, but only when the app is in the
 * foreground and visible. The caller from "targetUser" is stored in AppData first. In the
 * background nothing happens.
 */
package com.mobile.viting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.viting.data.AppData;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.model.User;
import com.mobile.viting.util.ForegroundCheckTask;

import java.util.concurrent.ExecutionException;

public class ReceiverVideoCall extends BroadcastReceiver {
	
	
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
			if (intent.hasExtra("targetUser")) {
				// The caller is stored before startRingActivity is called, so it is in place when
				// the ring screen starts.
				AppData.getInstance().setTargetUser((User)intent.getExtras().get("targetUser"));
				MainActivity.getInstance().startRingActivity();
			}
		}
	}
}
