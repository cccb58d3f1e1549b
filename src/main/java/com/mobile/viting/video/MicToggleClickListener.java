/*
 * Click listener that flips the fragment's videoMic between on and off. It enables or disables the
 * local audio track of the session belonging to whichever activity position selects. Then it
 * restyles ivConversationMic and tvConversationMic to match.
 */
package com.mobile.viting.video;

import android.view.View;

import com.mobile.viting.R;

/**
 * Toggles the mic: videoMic 1 means on and 2 means off. Any other value does nothing.
 */
class MicToggleClickListener implements android.view.View.OnClickListener {

	final VideoFragment fragment;

	MicToggleClickListener(VideoFragment videofragment) {
		fragment = videofragment;
	}

	public void onClick(View view) {
		if (fragment.videoMic == 1) {
			// The state flips first, then the branch applies the matching track change and UI
			// change.
			fragment.videoMic = 2;
			// Position -1 uses the RingActivity session with no null checks; otherwise the
			// VideoActivity session is null-checked.
			if (fragment.position == -1)
				RingActivity.getInstance().getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(false);
			else if (VideoActivity.getInstance().getCurrentSession() != null && VideoActivity.getInstance().getCurrentSession().getMediaStreamManager() != null)
				VideoActivity.getInstance().getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(false);
			// The UI updates even if no session track was changed.
			fragment.ivConversationMic.setAlpha(0.5F);
			// The off state dims the icon to alpha 0.5 and gives the label the color_50_white
			// colour and the off string.
			fragment.tvConversationMic.setTextColor(fragment.getResources().getColor(R.color.color_50_white));
			fragment.tvConversationMic.setText(fragment.getString(R.string.off));
		} else if (fragment.videoMic == 2) {
			fragment.videoMic = 1;
			// The session is chosen as in the off branch, and this time the track is enabled.
			if (fragment.position == -1)
				RingActivity.getInstance().getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(true);
			else if (VideoActivity.getInstance().getCurrentSession() != null && VideoActivity.getInstance().getCurrentSession().getMediaStreamManager() != null)
				VideoActivity.getInstance().getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(true);
			// The on state restores full alpha and white text with the on string.
			fragment.ivConversationMic.setAlpha(1.0F);
			fragment.tvConversationMic.setTextColor(fragment.getResources().getColor(R.color.color_ffffff));
			fragment.tvConversationMic.setText(fragment.getString(R.string.on));
		}
	}
}
