/*
 * Dismiss listener for the fragment's passedDialog. After the dialog closes, isOk chooses between
 * two paths. One opens ChatActivity with the opponent stored on VideoActivity as the targetUser
 * extra. The other resets to mode 0 and starts a new automatic random match.
 */
package com.mobile.viting.video;

import android.content.DialogInterface;
import android.content.Intent;

import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.model.User;

/**
 * OK opens chat with the current opponent, then closes the video screen. Otherwise matching starts
 * again from mode 0.
 */
class OpponentPassDismissListener implements android.content.DialogInterface.OnDismissListener {

	final VideoFragment fragment;

	OpponentPassDismissListener(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		if (fragment.passedDialog.isOk()) {
			User user = VideoActivity.getInstance().opponentsUser;
			Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
			intent.putExtra("targetUser", user);
			fragment.startActivity(intent);
			// Chat is started before finish, while the fragment's activity can still serve as the
			// launching context.
			VideoActivity.getInstance().finish();
		} else {
			fragment.setMode(0);
			fragment.autoRandomMatchStart();
			// Cleared after the new search starts.
			fragment.isTimeOut = false;
		}
	}
}
