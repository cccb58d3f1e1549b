/*
 * Handles a profile notification broadcast by showing the profile of the "targetUser" in the
 * intent. In the foreground it starts ProfileViewActivity directly; otherwise it starts
 * IntroActivity with the profile type and the user. Both paths require the "type" and "targetUser"
 * extras and do nothing without them.
 */
package com.mobile.viting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.viting.model.User;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.type.IntentType;
import com.mobile.viting.util.ForegroundCheckTask;

import java.util.concurrent.ExecutionException;

public class ReceiverProfile extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {

		boolean isForeground = false;
		
		try {
			// Blocks until the foreground check finishes; an interruption or failure leaves
			// isForeground false, which selects the IntroActivity path.
			isForeground = new ForegroundCheckTask().execute(context).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (isForeground && GlobalApplication.isActivityVisible()) {
			if (intent.hasExtra("type") && intent.hasExtra("targetUser")) {
				
				Intent openIntent = new Intent(context, ProfileViewActivity.class);
				// The direct path passes only the user's sequence number, while the background
				// path passes the whole User object.
				openIntent.putExtra("targetUserSeq", ((User)intent.getExtras().get("targetUser")).getUserSeq());
				openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(openIntent);
				
			}
		} else {
			if (intent.hasExtra("type") && intent.hasExtra("targetUser")) {
				Intent openIntent = new Intent(context, IntroActivity.class);
				openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
				openIntent.putExtra("type", IntentType.PROFILE_ACTIVITY);
				openIntent.putExtra("targetUser", (User)intent.getExtras().get("targetUser"));
				context.startActivity(openIntent);
			}
		}
	}
}
