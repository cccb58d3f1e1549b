/*
 * Drives one random-matching page or one 1:1 call screen through its modes: setMode changes the
 * mode and resets timers and per-call state, and setModeView then shows the views of that mode.
 * The search runs on the message handlers held in fields, and a match is confirmed over the master
 * socket through setConfirm and setOpponentConfirm. A call then wires the host's video tracks,
 * chat, presents, like and report into the views. Host state comes from the VideoActivity or
 * RingActivity singleton, chosen by position -1. Views exist only after onCreateView, so setMode
 * and the other view methods must not run before it.
 */
package com.mobile.viting.video;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.viting.API;
import com.mobile.viting.R;
import com.mobile.viting.adapter.VideoChatAdapter;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.dialog.VideoPassedDialog;
import com.mobile.viting.model.User;
import com.mobile.viting.model.VideoChatMessage;
import com.mobile.viting.server.MasterSocket;
import com.mobile.viting.server.MasterServerMsgType;
import com.mobile.viting.server.MasterSocketLikeAPI;
import com.mobile.viting.type.ReportType;
import com.mobile.viting.util.VitingUtil;
import com.mobile.viting.widget.CircleView;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.videochat.webrtc.view.QBRTCSurfaceView;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.ArrayList;

import unnamed.CircleBitmapTransform;

/**
 * One page of random video matching (VideoActivity's pager), or the call screen of a 1:1 call
 * (RingActivity, position -1).
 * mode 0: searching, 1: matched and confirming, 2: in call, 3: page swiped away.
 * Its listeners and handlers are the named classes of this package, so this file holds no
 * anonymous class.
 */
public class VideoFragment extends Fragment {

	/**
	 * Wait before the C user fallback (ms); the search fails 20000 ms after the search began.
	 */
	static int CUSER_WAIT_TIME = 0;
	/**
	 * Chance in percent that the C user fallback asks for a video user ("47") rather than a webcam user ("34").
	 */
	int C_VIDEO_USER_MATCH;

	/**
	 * Read from the arguments in onCreate. A value of -1 selects RingActivity everywhere below,
	 * and any other value selects VideoActivity.
	 */
	int position;
	/**
	 * The package's listeners and handlers read this to decide what a tap or a server reply does.
	 */
	int mode = 0;

	/**
	 * RightButtonClickListener restarts the search only while this is true, and then clears it.
	 */
	boolean isTimeOut = false;
	/**
	 * The two sides' ready flags in mode 1. setMode(1) clears both, and setConfirm sends nothing
	 * once both are true.
	 */
	boolean isMyConfirm = false;
	boolean isOpponentConfirm = false;
	boolean isCUserConfirm = false;
	/**
	 * The opponent is a video C user: the call is a video played from videoPath.
	 */
	boolean isCVideoUserConfirm = false;
	/**
	 * Played by setVideoView, so it must be set before that call.
	 */
	String videoPath;

	/**
	 * Present picked: 0 = 100, 1 = 1000, 2 = 5000.
	 */
	int presentSendIndex = 0;
	/**
	 * The exit countdown of a call. setMode resets it to 3 for any mode but 2, and restores the
	 * exit button's look at the same time.
	 */
	int backCount = 3;
	/**
	 * 1 = on, 2 = off.
	 */
	int videoMic = 1;
	/**
	 * Uses the same 1 on / 2 off coding as videoMic. setMode(2) resets all four fields to 1.
	 */
	int videoVolume = 1;
	int videoMyCamera = 1;
	/**
	 * updateCameraCover hides the view showing the opponent while this is 2.
	 */
	int opponentCamera = 1;
	/**
	 * true while the opponent is shown in the small view and this user in the big one.
	 */
	boolean isChangeView = false;

	int dX, dY, mX, mY;
	boolean onTab = false;

	/**
	 * Each handler receives message 0 only. onDestroy removes message 0 from all seven, so no
	 * delayed step runs after the fragment is gone.
	 */
	Handler randomMatchStartHadler = new RandomMatchStartHandler(this);
	Handler CuserMatchStartHadler = new CUserMatchStartHandler(this);
	Handler CVideouserMatchStartHadler = new CVideoUserMatchStartHandler(this);
	Handler CUserPass = new PassedDialogHandler(this);
	Handler waitingHandler = new ConnectFailHandler(this);
	Handler backpressHandler = new BackCountdownHandler(this);
	Handler playTimeHandler = new PlayTimeHandler(this);

	/**
	 * Created on the first pass and reused after that. setOpponentConfirm shows it only if it is
	 * not already showing.
	 */
	VideoPassedDialog passedDialog;
	/**
	 * Handed to VideoActivity only by the page on screen, so the back key reaches that page alone.
	 */
	VideoActivity.VideoActivityListener videoActivityListener = new BackPressedListener(this);
	/**
	 * Added to the root's tree observer in onCreateView and removed in onDestroyView; the removal
	 * needs this same instance.
	 */
	LayoutResizeListener layoutResizeListener = new LayoutResizeListener(this);

	View rootContainer;
	FrameLayout remoteVideoContainer, localVideoContainer;
	/**
	 * Built in code rather than in the layout. Which of the two renders which track depends on
	 * isChangeView.
	 */
	QBRTCSurfaceView remoteVideoView, localVideoView;
	/**
	 * Non-null only while a video C user's video plays. releaseVideoView stops it and drops it.
	 */
	MuteVideoView videoView;

	View searchContainer, matchInfoContainer, progresscircle, btnRight, btnPass, btnClose, loadingContainer;
	CircleView circleView;
	ImageView ivProfile, ivFlag, ivLoading, ivBtnRightAnim;
	TextView tvName, tvNation, tvMyReady, tvOpponentReady, tvBtnRight;
	TextSwitcher tvMessage;

	View conversationControlTopContainer, conversationControlBottomContainer, btnControlView;
	TextView tvConversationExit, tvPlayTime, tvConversationLikeCount, tvConversationReportCount;
	ImageView btnConversationLike, btnConversationReport;
	ImageView ivConversationMic, ivConversationVolume, ivConversationCamera;
	TextView tvConversationMic, tvConversationVolume, tvConversationCamera;
	View btnConversationMic, btnConversationVolume, btnConversationCamera;
	View btnPresent100, btnPresent1000, btnPresent5000, btnPresentSend;
	View presentResultContainer;
	ImageView ivPresentResult;
	TextView tvPresentResult;

	ListView lvChat;
	EditText etChat;
	/**
	 * The backing list of chatAdapter, cleared at the start of each call.
	 */
	ArrayList<VideoChatMessage> chatMessages = new ArrayList<VideoChatMessage>();
	VideoChatAdapter chatAdapter;

	/**
	 * position: the pager page, or -1 inside RingActivity.
	 */
	public static Fragment create(int position) {
		VideoFragment fragment = new VideoFragment();
		Bundle args = new Bundle();
		// Kept in the arguments, so onCreate reads it back even when the system recreates the
		// fragment.
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt("position");
		// Read once per fragment, so a later change to the server config reaches only pages
		// created after it.
		C_VIDEO_USER_MATCH = AppData.getInstance().getServerConfig().getManVideoBotMatchingPercent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video, container, false);
		rootContainer = view;

		remoteVideoContainer = (FrameLayout) view.findViewById(R.id.remoteVideoContainer);
		localVideoContainer = (FrameLayout) view.findViewById(R.id.localVideoContainer);
		// setRemoteVideoTrack and setLocalVideoTrack attach track renderers to these two surfaces
		// later.
		remoteVideoView = new QBRTCSurfaceView(getActivity());
		remoteVideoContainer.addView(remoteVideoView);
		localVideoView = new QBRTCSurfaceView(getActivity());
		localVideoContainer.addView(localVideoView);

		searchContainer = view.findViewById(R.id.searchContainer);
		matchInfoContainer = view.findViewById(R.id.matchInfoContainer);
		progresscircle = view.findViewById(R.id.progresscircle);
		circleView = (CircleView) view.findViewById(R.id.circleView);
		ivProfile = (ImageView) view.findViewById(R.id.ivProfile);
		tvName = (TextView) view.findViewById(R.id.tvName);
		ivFlag = (ImageView) view.findViewById(R.id.ivFlag);
		tvNation = (TextView) view.findViewById(R.id.tvNation);
		tvOpponentReady = (TextView) view.findViewById(R.id.tvOpponentReady);
		tvMyReady = (TextView) view.findViewById(R.id.tvMyReady);
		ivLoading = (ImageView) view.findViewById(R.id.ivLoading);
		tvMessage = (TextSwitcher) view.findViewById(R.id.tvMessage);
		// The factory builds the switcher's views, and the fades run each time setModeView changes
		// the message.
		tvMessage.setFactory(new MessageViewFactory(this));
		tvMessage.setInAnimation(getActivity(), R.anim.fade_in);
		tvMessage.setOutAnimation(getActivity(), R.anim.fade_out);
		btnRight = view.findViewById(R.id.btnRight);
		ivBtnRightAnim = (ImageView) view.findViewById(R.id.ivBtnRightAnim);
		tvBtnRight = (TextView) view.findViewById(R.id.tvBtnRight);
		btnPass = view.findViewById(R.id.btnPass);
		btnClose = view.findViewById(R.id.btnClose);
		loadingContainer = view.findViewById(R.id.loadingContainer);

		conversationControlTopContainer = view.findViewById(R.id.conversationControlTopContainer);
		conversationControlBottomContainer = view.findViewById(R.id.conversationControlBottomContainer);
		btnControlView = view.findViewById(R.id.btnControlView);
		tvConversationExit = (TextView) view.findViewById(R.id.tvConversationExit);
		tvPlayTime = (TextView) view.findViewById(R.id.tvPlayTime);
		btnConversationLike = (ImageView) view.findViewById(R.id.btnConversationLike);
		tvConversationLikeCount = (TextView) view.findViewById(R.id.tvConversationLikeCount);
		btnConversationReport = (ImageView) view.findViewById(R.id.btnConversationReport);
		tvConversationReportCount = (TextView) view.findViewById(R.id.tvConversationReportCount);
		btnConversationMic = view.findViewById(R.id.btnConversationMic);
		ivConversationMic = (ImageView) view.findViewById(R.id.ivConversationMic);
		tvConversationMic = (TextView) view.findViewById(R.id.tvConversationMic);
		btnConversationVolume = view.findViewById(R.id.btnConversationVolume);
		ivConversationVolume = (ImageView) view.findViewById(R.id.ivConversationVolume);
		tvConversationVolume = (TextView) view.findViewById(R.id.tvConversationVolume);
		btnConversationCamera = view.findViewById(R.id.btnConversationCamera);
		ivConversationCamera = (ImageView) view.findViewById(R.id.ivConversationCamera);
		tvConversationCamera = (TextView) view.findViewById(R.id.tvConversationCamera);
		btnPresent100 = view.findViewById(R.id.btnPresent100);
		btnPresent1000 = view.findViewById(R.id.btnPresent1000);
		btnPresent5000 = view.findViewById(R.id.btnPresent5000);
		btnPresentSend = view.findViewById(R.id.btnPresentSend);
		presentResultContainer = view.findViewById(R.id.presentResultContainer);
		ivPresentResult = (ImageView) view.findViewById(R.id.ivPresentResult);
		tvPresentResult = (TextView) view.findViewById(R.id.tvPresentResult);
		lvChat = (ListView) view.findViewById(R.id.lvChat);
		etChat = (EditText) view.findViewById(R.id.etChat);

		// The adapter shows chatMessages in place. addChatMessage and setMode(2) notify it after
		// they change the list.
		chatAdapter = new VideoChatAdapter(getActivity(), R.layout.adapter_video_chat, chatMessages);
		lvChat.setAdapter(chatAdapter);

		btnConversationVolume.setOnClickListener(new VolumeToggleClickListener(this));
		btnConversationMic.setOnClickListener(new MicToggleClickListener(this));
		btnConversationCamera.setOnClickListener(new CameraToggleClickListener(this));
		localVideoContainer.setOnClickListener(new ChangeViewClickListener(this));
		remoteVideoContainer.setOnClickListener(new ControlViewClickListener(this));
		btnControlView.setOnClickListener(new ControlViewButtonClickListener(this));
		// One instance serves both the remote video and the chat list.
		HideKeyboardTouchListener hideKeyboardTouchListener = new HideKeyboardTouchListener(this);
		remoteVideoContainer.setOnTouchListener(hideKeyboardTouchListener);
		lvChat.setOnTouchListener(hideKeyboardTouchListener);
		// Runs on every layout pass to keep the views above the keyboard; onDestroyView removes it
		// again.
		view.getViewTreeObserver().addOnGlobalLayoutListener(layoutResizeListener);
		btnPresent100.setOnClickListener(new Present100ClickListener(this));
		btnPresent1000.setOnClickListener(new Present1000ClickListener(this));
		btnPresent5000.setOnClickListener(new Present5000ClickListener(this));
		btnPresentSend.setOnClickListener(new PresentSendClickListener(this));
		tvConversationExit.setOnClickListener(new ExitCountdownClickListener(this));
		btnClose.setOnClickListener(new CloseClickListener(this));
		btnRight.setOnClickListener(new RightButtonClickListener(this));
		btnPass.setOnClickListener(new PassClickListener(this));
		btnConversationLike.setOnClickListener(new LikeClickListener(this));
		btnConversationReport.setOnClickListener(new ReportClickListener(this));
		etChat.setOnEditorActionListener(new ChatSendListener(this));

		// Only the page on screen searches; the pager also builds the next page off screen.
		boolean isShown = position != -1 && position == VideoActivity.getInstance().pagerPosition;
		// The page registers before setModeView, because the end of setModeView applies paging and
		// blur only when thisFragment is this page.
		if (isShown) {
			VideoActivity.getInstance().setThisFragment(this);
			VideoActivity.getInstance().setVideoActivityListener(videoActivityListener);
		}
		setModeView();
		if (isShown)
			autoRandomMatchStart();
		return view;
	}

	@Override
	public void onDestroyView() {
		rootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutResizeListener);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// All pending delayed steps are dropped before the video is released and the search is
		// cancelled.
		randomMatchStartHadler.removeMessages(0);
		CuserMatchStartHadler.removeMessages(0);
		CVideouserMatchStartHadler.removeMessages(0);
		CUserPass.removeMessages(0);
		waitingHandler.removeMessages(0);
		backpressHandler.removeMessages(0);
		playTimeHandler.removeMessages(0);
		// Stops any C user video that is still playing.
		releaseVideoView();
		// Leaving while searching: the server stops matching this user.
		if (position != -1) {
			VideoActivity activity = (VideoActivity) getActivity();
			// isMatchingStart is cleared first, so the activity no longer counts a search as
			// running.
			if (activity.thisFragment == this && mode == 0 && activity.isMatchingStart) {
				activity.isMatchingStart = false;
				MasterSocket.randomMatchCancel();
			}
		}
		super.onDestroy();
	}

	/**
	 * Picks the host singleton by position on every call, so it always follows the host's current
	 * opponent.
	 */
	User getOpponentUser() {
		if (position == -1)
			return RingActivity.getInstance().getOpponentUser();
		return VideoActivity.getInstance().getOpponentUser();
	}

	/**
	 * Only the page VideoActivity shows changes mode, so a page swiped away stays in mode 3.
	 */
	public void setMode(int mode) {
		// In RingActivity the check is skipped. A missing VideoActivity also blocks the change.
		if (position != -1 && (VideoActivity.getInstance() == null || VideoActivity.getInstance().thisFragment != this))
			return;
		this.mode = mode;
		// Any mode but a call stops the play timer and the exit countdown, restores the exit
		// button and ends any C user video.
		if (mode != 2) {
			playTimeHandler.removeMessages(0);
			backpressHandler.removeMessages(0);
			backCount = 3;
			tvConversationExit.setBackgroundResource(R.drawable.btn_exit);
			tvConversationExit.setText("");
			releaseVideoView();
		}
		// A new search or a swipe away drops the timers that are started around confirmation.
		if (mode == 0 || mode == 3) {
			waitingHandler.removeMessages(0);
			CUserPass.removeMessages(0);
		}
		if (mode == 1) {
			// The ready flags start cleared for each new match.
			isMyConfirm = false;
			isOpponentConfirm = false;
			// A match ends the search, including a pending retry and C user fallback.
			randomMatchStartHadler.removeMessages(0);
			CuserMatchStartHadler.removeMessages(0);
			CVideouserMatchStartHadler.removeMessages(0);
		}
		if (mode == 2) {
			// The opponent must be non-null here, or getIsLike throws.
			User opponent = getOpponentUser();
			// Each call starts unswapped, with mic, volume and both cameras on, the 100 present
			// picked and an empty chat.
			isChangeView = false;
			videoMic = 1;
			videoVolume = 1;
			videoMyCamera = 1;
			opponentCamera = 1;
			setControlOn(ivConversationMic, tvConversationMic);
			setControlOn(ivConversationVolume, tvConversationVolume);
			setControlOn(ivConversationCamera, tvConversationCamera);
			updateCameraCover();
			setPresent100View();
			chatMessages.clear();
			chatAdapter.notifyDataSetChanged();
			// A null isLike counts as not liked.
			btnConversationLike.setImageResource(opponent.getIsLike() != null && opponent.getIsLike().intValue() == 1 ? R.drawable.top_like_on : R.drawable.top_like_selector);
			tvConversationLikeCount.setText(String.valueOf(opponent.getLikeCount()));
			tvConversationReportCount.setText(String.valueOf(opponent.getReportCount()));
			tvPlayTime.setText("00:00");
			playTimeHandler.removeMessages(0);
			// The first play-time tick comes one second in. The removal just before keeps a single
			// tick chain even if setMode(2) runs twice.
			playTimeHandler.sendEmptyMessageDelayed(0, 1000);
			// The post runs after setMode has returned, that is, after setModeView below has
			// hidden the top controls.
			conversationControlTopContainer.post(new DelayedControlShowRunnable(this));
			// Only a random match is reported to the server with the matching seq; a 1:1 call
			// skips this step.
			if (position != -1) {
				API.videoChatMatching(getActivity(), AppData.getInstance().getUser().getUserSeq(), opponent.getUserSeq(), opponent.getAppType(),
						VideoActivity.getInstance().getVideoChatMatchingSeq(), new MatchResponseHandler(this));
			}
		}
		setModeView();
	}

	/**
	 * Shows the views of the current mode.
	 */
	final void setModeView() {
		// Example: mode 2 at position 5 shows only the call views, and mode 1 at position -1 shows
		// none of the search views.
		boolean isCall = mode == 2;
		boolean isMatch = position != -1 && (mode == 0 || mode == 1);
		searchContainer.setVisibility(isMatch ? View.VISIBLE : View.GONE);
		btnRight.setVisibility(isMatch ? View.VISIBLE : View.GONE);
		btnClose.setVisibility(isMatch ? View.VISIBLE : View.GONE);
		btnPass.setVisibility(isMatch && mode == 1 ? View.VISIBLE : View.GONE);
		// The ready labels and the loading cover are hidden on every change. setOpponentConfirm
		// and visibleLoading show them again.
		tvMyReady.setVisibility(View.GONE);
		tvOpponentReady.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.GONE);
		remoteVideoContainer.setVisibility(isCall ? View.VISIBLE : View.GONE);
		localVideoContainer.setVisibility(isCall ? View.VISIBLE : View.GONE);
		conversationControlBottomContainer.setVisibility(isCall ? View.VISIBLE : View.GONE);
		btnControlView.setVisibility(isCall ? View.VISIBLE : View.GONE);
		conversationControlTopContainer.setVisibility(View.GONE);
		// Both blinks are cleared first, so an animation from the previous mode does not keep
		// running.
		ivLoading.clearAnimation();
		ivBtnRightAnim.clearAnimation();
		// The call screen has no search views to fill and does not touch the pager.
		if (position == -1)
			return;
		if (mode == 0) {
			tvMessage.setText(getString(R.string.video_wait));
			matchInfoContainer.setVisibility(View.GONE);
			progresscircle.setVisibility(View.VISIBLE);
			circleView.setVisibility(View.GONE);
			ivLoading.setVisibility(View.VISIBLE);
			ivLoading.setImageResource(R.drawable.dot_loading_3);
			startBlink(ivLoading);
			btnRight.setBackgroundResource(R.drawable.btn_5);
			ivBtnRightAnim.setVisibility(View.GONE);
			tvBtnRight.setText(getString(R.string.video_chat_start));
		} else if (mode == 1) {
			User opponent = VideoActivity.getInstance().getOpponentUser();
			tvMessage.setText(getString(R.string.video_search_success));
			matchInfoContainer.setVisibility(View.VISIBLE);
			progresscircle.setVisibility(View.GONE);
			circleView.setVisibility(View.VISIBLE);
			circleView.setAngle(360F);
			ivLoading.setVisibility(View.GONE);
			if (opponent.isBlind()) {
				// A load of the last opponent's picture still pending is cancelled first.
				Glide.clear(ivProfile);
				ivProfile.setImageResource(R.drawable.noimg1_trans);
			} else {
				// If the load fails, Glide shows the no-image picture for the opponent's sex; the
				// picture is cropped round.
				Glide.with(getActivity()).load(opponent.getProfileImage()).error(VitingUtil.getNoimg1(getActivity(), opponent.getSex()))
						.bitmapTransform(new CircleBitmapTransform(getActivity())).into(ivProfile);
			}
			tvName.setText(opponent.getName());
			ivFlag.setImageResource(VitingUtil.getNationFlag(getActivity(), opponent.getNationCode()));
			tvNation.setText(VitingUtil.getNationName(getActivity(), opponent.getNationCode()));
			btnRight.setBackgroundResource(R.drawable.btn_4);
			ivBtnRightAnim.setVisibility(View.VISIBLE);
			startBlink(ivBtnRightAnim);
			tvBtnRight.setText(getString(R.string.video_chat_start));
		}
		// A page off screen leaves paging and the camera as they are.
		if (VideoActivity.getInstance().thisFragment != this)
			return;
		// Swiping to another page is allowed only in a call. Modes 2 and 3 leave the blur as it
		// was.
		VideoActivity.getInstance().setPagingEnabled(isCall);
		// The own preview is blurred while the match is being confirmed.
		if (mode == 0 || mode == 1)
			VideoActivity.getInstance().setCameraBlur(mode == 1);
	}

	final void startBlink(View view) {
		// The animation fades in and back out forever, until clearAnimation in setModeView stops
		// it.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	final void setControlOn(ImageView imageView, TextView textView) {
		imageView.setAlpha(1.0F);
		// Shows a control as on with full opacity, white text and the on string. setMode(2) uses
		// this to reset the three toggles.
		textView.setTextColor(getResources().getColor(R.color.color_ffffff));
		textView.setText(getString(R.string.on));
	}

	/**
	 * Starts a search round on the page in mode 0.
	 */
	public void autoRandomMatchStart() {
		if (mode != 0)
			return;
		// The pending message is removed first, so two calls in a row start one round, not two.
		randomMatchStartHadler.removeMessages(0);
		randomMatchStartHadler.sendEmptyMessage(0);
	}

	void requestCuser() {
		// Builds the C user match request with its result and error handlers attached.
		MasterSocketLikeAPI masterapi = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_REQUEST_C);
		masterapi.setResultHandler(new CUserResultHandler(this));
		masterapi.setErrorHandler(new CUserErrorHandler(this));
	}

	void requestVideoCuser() {
		// The same as requestCuser, but for a video C user, with its own handlers.
		MasterSocketLikeAPI masterapi = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO);
		masterapi.setResultHandler(new CVideoUserResultHandler(this));
		masterapi.setErrorHandler(new CVideoUserErrorHandler(this));
	}

	/**
	 * Sends this user's ready ("35" 1), or takes it back ("35" 2) on a second tap.
	 * Nothing is sent once both sides are ready.
	 */
	public void setConfirm() {
		if (mode != 1 || (isMyConfirm && isOpponentConfirm))
			return;
		// The opponent's seq must be set, or intValue throws.
		int targetUserSeq = VideoActivity.getInstance().getOpponentUser().getUserSeq().intValue();
		MasterSocketLikeAPI masterapi;
		// The order of the cases matters: a second tap takes back the ready before any other case
		// is tried.
		if (isMyConfirm) {
			masterapi = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CONFIRM, 2, targetUserSeq);
			masterapi.setResultHandler(new MatchCancelHandler(this));
			masterapi.setErrorHandler(new FinishActivityHandler(this));
		} else if (isCVideoUserConfirm) {
			masterapi = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CONFIRM, 1, targetUserSeq);
			masterapi.setResultHandler(new CVideoConfirmHandler(this));
			masterapi.setErrorHandler(new SessionEndHandler(this));
		} else if (isOpponentConfirm) {
			masterapi = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CONFIRM, 1, targetUserSeq);
			masterapi.setResultHandler(new BothReadyConfirmHandler(this));
			masterapi.setErrorHandler(new BothReadyConfirmErrorHandler(this));
		} else {
			masterapi = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CONFIRM, 1, targetUserSeq);
			masterapi.setResultHandler(new MatchConfirmHandler(this));
			masterapi.setErrorHandler(new ConversationEndHandler(this));
		}
	}

	/**
	 * The opponent's answer ("36"): 1 ready, 2 ready taken back, 3 passed.
	 */
	public void setOpponentConfirm(int status) {
		// Answers that arrive outside confirmation are dropped.
		if (mode != 1)
			return;
		if (status == 1) {
			isOpponentConfirm = true;
			tvOpponentReady.setVisibility(View.VISIBLE);
			tvOpponentReady.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bounce));
			// Until this user is ready too, only the label shows.
			if (!isMyConfirm)
				return;
			// Both sides are ready: the call is set up as in MatchConfirmHandler.
			visibleLoading();
			if (isCVideoUserConfirm) {
				CUserPass.removeMessages(0);
				// The page's own camera is turned off before the video C user's video begins.
				VideoActivity.getInstance().localCameraOff();
				// The wait is 5 to 9 seconds. Math.random()*5 lies in [0,5), plus 5 gives [5,10),
				// and the int cast cuts it; for example, 0.73 gives 8, so the delay is 8000 ms.
				int time = (int) (Math.random() * 5 + 5);
				new OpponentConfirmVideoStartHandler(this).sendEmptyMessageDelayed(0, time * 1000);
			} else if (AppData.getInstance().getUser().getqKey() == null || VideoActivity.getInstance().getOpponentUser().getqKey() == null) {
				waitingHandler.sendEmptyMessageDelayed(0, 5000L);
			} else {
				// Only the side with the smaller qKey starts the call, so one side dials. For
				// example, with 12 against 40 the side with 12 calls, and equal keys start no
				// call.
				if (AppData.getInstance().getUser().getqKey() < VideoActivity.getInstance().getOpponentUser().getqKey()) {
					VideoActivity.getInstance().sessionStartCall();
				}
				// Both sides arm a 30 s waitingHandler timer. setMode to 0 or 3 removes it.
				waitingHandler.sendEmptyMessageDelayed(0, 30000L);
			}
		} else if (status == 3) {
			// The opponent passed: the match ends, and the dialog offers a chat or a new search.
			setMode(0);
			if (passedDialog == null) {
				passedDialog = new VideoPassedDialog(getActivity());
			}
			// The dismiss listener is set on every pass, because the dialog object is reused.
			passedDialog.setOnDismissListener(new OpponentPassDismissListener(this));
			// opponentsUser is read straight from the activity rather than through
			// getOpponentUser.
			if (VideoActivity.getInstance().opponentsUser.isBlind()) {
				passedDialog.setBlindMode();
			}
			if (!passedDialog.isShowing()) {
				passedDialog.show();
			}
		} else {
			// Any other status, 2 included, takes the opponent's ready back.
			isOpponentConfirm = false;
			tvOpponentReady.setVisibility(View.GONE);
		}
	}

	/**
	 * Covers the screen while the call is set up.
	 */
	public void visibleLoading() {
		loadingContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Plays the video C user's video as the call.
	 */
	public void setVideoView() {
		// setMode may refuse on a page that is not on screen, and the check below then skips
		// playback.
		setMode(2);
		if (mode != 2)
			return;
		// Added to the same container as the remote surface.
		videoView = new MuteVideoView(getActivity());
		remoteVideoContainer.addView(videoView);
		videoView.setVideoPath(videoPath);
		videoView.start();
	}

	final void releaseVideoView() {
		if (videoView != null) {
			videoView.stopPlayback();
			remoteVideoContainer.removeView(videoView);
			videoView = null;
		}
	}

	public void setRemoteVideoTrack() {
		// A null track leaves the view empty, and the method can be called again once the track
		// exists.
		QBRTCVideoTrack remoteTrack = position == -1 ? RingActivity.getInstance().remoteTrack : VideoActivity.getInstance().remoteTrack;
		// After a swap, the remote track draws in the small local view.
		if (remoteTrack != null)
			remoteTrack.addRenderer(isChangeView ? localVideoView : remoteVideoView);
	}

	public void setLocalVideoTrack() {
		QBRTCVideoTrack myTrack = position == -1 ? RingActivity.getInstance().myTrack : VideoActivity.getInstance().myTrack;
		if (myTrack != null)
			myTrack.addRenderer(isChangeView ? remoteVideoView : localVideoView);
	}

	/**
	 * Swaps the big and the small video.
	 */
	public void changeView() {
		// Does nothing during a C user video, because there are no tracks to swap.
		if (mode != 2 || videoView != null)
			return;
		QBRTCVideoTrack remoteTrack = position == -1 ? RingActivity.getInstance().remoteTrack : VideoActivity.getInstance().remoteTrack;
		QBRTCVideoTrack myTrack = position == -1 ? RingActivity.getInstance().myTrack : VideoActivity.getInstance().myTrack;
		// Renderers come off the views the flag points at now, before the flag flips, and
		// setRemoteVideoTrack and setLocalVideoTrack then add them to the other views.
		if (remoteTrack != null)
			remoteTrack.removeRenderer(isChangeView ? localVideoView : remoteVideoView);
		if (myTrack != null)
			myTrack.removeRenderer(isChangeView ? remoteVideoView : localVideoView);
		isChangeView = !isChangeView;
		setRemoteVideoTrack();
		setLocalVideoTrack();
		updateCameraCover();
	}

	/**
	 * A camera that is off hides the video it shows.
	 */
	final void updateCameraCover() {
		(isChangeView ? localVideoView : remoteVideoView).setVisibility(opponentCamera == 2 ? View.INVISIBLE : View.VISIBLE);
		(isChangeView ? remoteVideoView : localVideoView).setVisibility(videoMyCamera == 2 ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * The opponent's camera: 1 on, 2 off.
	 */
	public void setCameraBlur(int status) {
		opponentCamera = status;
		// Example: status 2 with isChangeView false hides remoteVideoView.
		updateCameraCover();
	}

	/**
	 * Own camera, after CameraToggleClickListener changed videoMyCamera.
	 */
	public void blurView() {
		updateCameraCover();
	}

	/**
	 * Shows or hides the call controls.
	 */
	public void controlView() {
		if (mode != 2)
			return;
		// The new state is taken from the bottom bar, so top and bottom end up in step even if the
		// top was hidden on its own.
		int visibility = conversationControlBottomContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		conversationControlTopContainer.setVisibility(visibility);
		conversationControlBottomContainer.setVisibility(visibility);
	}

	/**
	 * Lifts the views above the soft keyboard, which does not resize this screen.
	 */
	public void possiblyResizeChildOfContent() {
		Rect rect = new Rect();
		rootContainer.getWindowVisibleDisplayFrame(rect);
		int rootHeight = rootContainer.getRootView().getHeight();
		// This is the height below the visible frame, and it counts as a keyboard only if it is at
		// least a quarter of the root. Example: root 1920 and frame bottom 1100 give 820 ≥ 480, so
		// the padding is 820; frame bottom 1800 gives 120 < 480, so the padding is 0.
		int keyboardHeight = rootHeight - rect.bottom;
		if (keyboardHeight < rootHeight / 4)
			keyboardHeight = 0;
		// Padding is set only when it changes, because each set asks for a layout pass that runs
		// layoutResizeListener again.
		if (rootContainer.getPaddingBottom() != keyboardHeight)
			rootContainer.setPadding(0, 0, 0, keyboardHeight);
	}

	public void setPresent100View() {
		setPresentView(0);
	}

	public void setPresent1000View() {
		setPresentView(1);
	}

	public void setPresent5000View() {
		setPresentView(2);
	}

	final void setPresentView(int index) {
		// The picked button is drawn at full alpha and the other two at half.
		presentSendIndex = index;
		btnPresent100.setAlpha(index == 0 ? 1.0F : 0.5F);
		btnPresent1000.setAlpha(index == 1 ? 1.0F : 0.5F);
		btnPresent5000.setAlpha(index == 2 ? 1.0F : 0.5F);
	}

	/**
	 * point 0: this user's present went out; otherwise the points of a present received.
	 */
	public void showPresentView(int point) {
		if (point == 0)
			point = presentSendIndex == 2 ? 5000 : presentSendIndex == 1 ? 1000 : 100;
		// The icon follows the size: 5000 and up gives gift_icon3, 1000 and up gives gift_icon2,
		// and anything lower gives gift_icon1. For example, 300 received shows gift_icon1 with
		// "300".
		showResultView(point >= 5000 ? R.drawable.gift_icon3 : point >= 1000 ? R.drawable.gift_icon2 : R.drawable.gift_icon1, String.valueOf(point));
	}

	public void showPointView(int point) {
		showResultView(R.drawable.point_icon_m, "+" + point);
	}

	final void showResultView(int iconRes, String text) {
		ivPresentResult.setImageResource(iconRes);
		tvPresentResult.setText(text);
		presentResultContainer.setVisibility(View.VISIBLE);
		// Alpha is reset first, so a second result during the fade shows at once. Afterwards the
		// view stays VISIBLE at alpha 0.
		presentResultContainer.setAlpha(1.0F);
		presentResultContainer.animate().alpha(0F).setStartDelay(2000).setDuration(500);
	}

	/**
	 * A message from the opponent; called on the chat thread.
	 */
	public void showMessage(QBChatMessage chatMessage) {
		// A fragment without an activity drops the message.
		if (getActivity() != null)
			getActivity().runOnUiThread(new ChatMessageRunnable(this, chatMessage));
	}

	final void addChatMessage(QBChatMessage chatMessage, User user) {
		VideoChatMessage message = new VideoChatMessage();
		message.setQbChatMessage(chatMessage);
		message.setUser(user);
		chatMessages.add(message);
		chatAdapter.notifyDataSetChanged();
		// Scrolls to the newest entry.
		lvChat.setSelection(chatMessages.size() - 1);
	}

	/**
	 * Sends etChat's text to the opponent through the host's private chat.
	 */
	final void sendMessage() {
		String text = etChat.getText().toString().trim();
		// Nothing is sent for empty or whitespace-only text, or outside a call.
		if (mode != 2 || text.length() == 0)
			return;
		QBChatMessage chatMessage = new QBChatMessage();
		chatMessage.setBody(text);
		chatMessage.setProperty("save_to_history", "1");
		try {
			if (position == -1)
				RingActivity.getInstance().privateChat.sendMessage(chatMessage);
			else
				VideoActivity.getInstance().privateChat.sendMessage(chatMessage);
		} catch (Exception e) {
			// A failed send leaves the text in etChat and adds nothing to the list.
			e.printStackTrace();
			return;
		}
		// Only a message that was sent is listed, under this user.
		addChatMessage(chatMessage, AppData.getInstance().getUser());
		etChat.setText("");
	}

	public void report() {
		User opponent = getOpponentUser();
		// Both hosts send the same report; only the dialog handlers differ.
		if (position == -1) {
			API.userReport(getActivity(), AppData.getInstance().getUser().getUserSeq(), opponent.getUserSeq(), ReportType.VIDEO_CHAT, opponent.getAppType(), null,
					new RingReportDialogHandler(this), new ErrorDialogHandler(this));
		} else {
			API.userReport(getActivity(), AppData.getInstance().getUser().getUserSeq(), opponent.getUserSeq(), ReportType.VIDEO_CHAT, opponent.getAppType(), null,
					new VideoReportDialogHandler(this), new VideoErrorDialogHandler(this));
		}
	}

	/**
	 * Back key and close button. In a call the exit is confirmed first; otherwise the match is
	 * left ("35" 3 while matched, "33" while searching) and the screen closes.
	 */
	public void backPressed() {
		if (mode == 2) {
			// The dialog is stored in the host's exitDialog field, and its dismiss listener acts
			// on the choice.
			CommonAlertDialog exitDialog = new CommonAlertDialog(getActivity(), R.color.color_000000, getString(R.string.app_name), getString(R.string.video_9),
					getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
			if (position == -1) {
				RingActivity.getInstance().exitDialog = exitDialog;
				exitDialog.setOnDismissListener(new RingExitDialogDismissListener(this));
			} else {
				VideoActivity.getInstance().exitDialog = exitDialog;
				exitDialog.setOnDismissListener(new VideoExitDialogDismissListener(this));
			}
			exitDialog.show();
		} else if (position != -1) {
			MasterSocketLikeAPI masterapi;
			if (mode == 1) {
				masterapi = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CONFIRM, 3, VideoActivity.getInstance().getOpponentUser().getUserSeq().intValue());
				masterapi.setResultHandler(new FinishVideoIfAttachedHandler(this));
				masterapi.setErrorHandler(new SessionEndHandler(this));
			} else {
				// The flag is cleared before the cancel, so onDestroy does not send a second one.
				VideoActivity.getInstance().isMatchingStart = false;
				masterapi = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CANCEL);
				masterapi.setResultHandler(new CallEndHandler(this));
				masterapi.setErrorHandler(new ConnectionEndHandler(this));
			}
		}
	}
}
