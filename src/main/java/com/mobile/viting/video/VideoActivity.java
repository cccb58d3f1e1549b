/*
 * Runs random-match video chat: a pager of VideoFragment pages, a filtered local camera preview, a
 * QuickBlox WebRTC session and a private text chat with the matched user. Master-server messages
 * reach a SessionListener and are applied to the current fragment on the UI thread. A call is
 * started by sessionStartCall or accepted through onReceiveNewSession, and initCurrentSession must
 * run first so the session's callbacks reach this activity. Each call end goes through
 * onConnectedClosed, which reports the match end and then, by CALL_STATE, isOnBack and isSwipe,
 * releases the session, finishes, or shows a dialog whose dismissal releases it.
 */
package com.mobile.viting.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.model.User;
import com.mobile.viting.purchase.PurchaseCoinDialogActivity;
import com.mobile.viting.server.MasterServer;
import com.mobile.viting.server.MasterServerMsgType;
import com.mobile.viting.server.SessionListener;
import com.mobile.viting.server.masterdata.PresentResponse;
import com.mobile.viting.server.masterdata.RandomMatchSuccessResponse;
import com.mobile.viting.server.masterdata.ResponseRoot;
import com.mobile.viting.server.masterdata.TargetUserResponse;
import com.mobile.viting.server.masterdata.VideoPointResponse;
import com.mobile.viting.type.Sex;
import com.mobile.viting.util.qb.SettingsUtil;
import com.mobile.viting.util.qb.chat.PrivateChatImpl;
import com.mobile.viting.util.qb.chat.QBChatMessageListener;
import com.mobile.viting.widget.CustomViewPager;
import com.quickblox.chat.QBChat;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.videochat.webrtc.AppRTCAudioManager;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.QBSignalingSpec;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSignalingCallback;
import com.quickblox.videochat.webrtc.exception.QBRTCException;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.channel.ExceptionEvent;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * The activity is the RTC client's session listener, registered in onCreate. Through
 * initCurrentSession it is also each current session's session, signaling and video-track
 * listener, and those registrations pass the static instance.
 */
public class VideoActivity extends BaseActivity implements QBChatMessageListener, QBRTCClientSessionCallbacks,
		QBRTCClientVideoTracksCallbacks, QBRTCSessionConnectionCallbacks, QBRTCSignalingCallback 
{

	static final String TAG = VideoActivity.class.getSimpleName();

	/**
	 * When set, it takes back presses in place of the default. onPageSelected swaps in the newly
	 * selected fragment's listener.
	 */
	VideoActivityListener videoActivityListener;

	private CustomViewPager viewpager;
	/**
	 * Set in onStop and cleared in onResume. While true, a close of a call that had reached
	 * CALLING detaches the session and finishes the activity instead of returning to matching.
	 */
	public boolean isOnBack = false;
	/**
	 * Set by a page change so that the following close releases the session at once instead of
	 * showing the closed-call dialog. releaseCurrentSession clears it.
	 */
	public boolean isSwipe = false;
	/**
	 * getItem appends every fragment it creates here. The pager may drop and re-create a page's
	 * fragment, or restore it without getItem, so onPageSelected asks the adapter for the page's
	 * fragment instead of indexing this list.
	 */
	public ArrayList<VideoFragment> arrFragment = new ArrayList<VideoFragment>();
	/**
	 * Holds the last selected page. The listener's parameter has the same name, so the assignment
	 * there goes through VideoActivity.this.
	 */
	public int pagerPosition = 0; 

	/**
	 * All server messages, video tracks and chat messages are routed to this fragment, so it has
	 * to be set, through setThisFragment or a page change, before they arrive.
	 */
	public VideoFragment thisFragment;
	public QBRTCVideoTrack remoteTrack;
	public QBRTCVideoTrack myTrack;
	
	/**
	 * Records whether the fragment being left had confirmed video. hangUpCurrentSession uses it to
	 * release a match that has no session, and releaseCurrentSession clears it.
	 */
	boolean beforeFragmentIsVieoView = false;

	public void setVideoActivityListener(VideoActivityListener videoActivityListener) {
		this.videoActivityListener = videoActivityListener;
	}
	
	public void setThisFragment(VideoFragment videoFragment){
		this.thisFragment = videoFragment;
	}
	

	/**
	 * 유저 메칭 상태
	 */
	public boolean isMatchingStart = false;
	/**
	 * Set when a random match succeeds and marked blind when the server flags it. Its qKey is the
	 * QuickBlox id used to call, accept and chat.
	 */
	public User opponentsUser;
	public int videoChatMatchingSeq;
	/**
	 * Sent with the match-end report in onConnectedClosed and reset to 0 by releaseCurrentSession.
	 */
	public int playTime = 0; 
	
	/**
	 * Prevents a closed session from being handled more than once
	 */
	public boolean isClosed = false;
	/**
	 * True while the coin purchase screen is open, so the onStop caused by that screen does not
	 * hang up the call. onActivityResult clears it for request code COIN_PURCHASE_RESPONSE.
	 */
	public boolean isPurchasse = false;
	public static final int COIN_PURCHASE_RESPONSE = 999;
	
	/**
	 * 통화 상태 확인
	 */
	public static final int WAITING = 2;
	public static final int CALLING = 3;
	/**
	 * Static, so it outlives the instance. onCreate and releaseCurrentSession set WAITING and the
	 * first remote video track sets CALLING. onConnectedClosed branches on it.
	 */
	public static int CALL_STATE = 0;
	
	
	public int getVideoChatMatchingSeq(){
		return this.videoChatMatchingSeq;
	}
	
	public User getOpponentUser(){
		return this.opponentsUser;
	} 

	/**
	 * Video
	 */
	public CameraRecordGLSurfaceView cameraView;
	FrameLayout cameraContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for the whole chat without needing a wake lock.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video);
		viewpager = (CustomViewPager)this.findViewById(R.id.view_pager);
		cameraContainer = (FrameLayout) findViewById(R.id.cameraContainer);
		
		// FLAG_SECURE blocks screenshots of this window and hides its content on non-secure
		// displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		// The static instance must be set before any session callback, because initCurrentSession
		// registers it and several callbacks check it.
		instance = this;
	      
		// The preview view is built 1000 ms after creation, and only if the activity is not
		// already finishing. Until then cameraView is null, and every camera method checks for
		// that.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!isFinishing()){
					cameraView = new CameraRecordGLSurfaceView(VideoActivity.this);
					// This is the same default filter that setCameraBlur(false) puts back.
					cameraView.setDefaultFilterWithConfig("@beautify face 1");
					cameraView.presetCameraForward(false);
					cameraView.setZOrderOnTop(false);
					cameraView.setZOrderMediaOverlay(true);
					cameraView.setFitFullView(true);
					cameraContainer.addView(cameraView);
					cameraContainer.setVisibility(View.VISIBLE);
				}
			}
		}, 1000);

		PagerAdapter adapterViewPager = new PagerAdapter(getSupportFragmentManager());
		// Swiping starts disabled. Fragments can turn it on through setPagingEnabled.
		viewpager.setPagingEnabled(false);
		viewpager.setAdapter(adapterViewPager);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int pagerPosition, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pagerPosition) {
				Log.d("DDDDD", "arrF select" + pagerPosition);
				// Removes message 0 from the old fragment's handlers so that its timers stop
				// acting once the page is left.
				thisFragment.randomMatchStartHadler.removeMessages(0);
				thisFragment.CuserMatchStartHadler.removeMessages(0);
				thisFragment.CVideouserMatchStartHadler.removeMessages(0);
				thisFragment.playTimeHandler.removeMessages(0);

				thisFragment.setMode(3);
				
				// Must be read before thisFragment is replaced, since it describes the page being
				// left.
				beforeFragmentIsVieoView = thisFragment.isCVideoUserConfirm;	
				
				
				VideoActivity.this.pagerPosition = pagerPosition; 
				// instantiateItem returns the page's existing fragment, or creates one through
				// getItem.
				thisFragment = (VideoFragment) viewpager.getAdapter().instantiateItem(viewpager, pagerPosition);
				videoActivityListener = thisFragment.videoActivityListener;
				isSwipe = true;
				// isSwipe is set before the hang-up so that onConnectedClosed releases the session
				// directly instead of showing the closed-call dialog.
				hangUpCurrentSession();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		

		// *** VIDEO START **///
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SettingsUtil.setSettingsStrategy(getDefaultSharedPrefs(), this);
		// Registers for incoming sessions, which reach onReceiveNewSession.
		AppData.getInstance().getRtcClient().addSessionCallbacksListener(this);
		AppData.getInstance().getRtcClient().prepareToProcessCalls();

		intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
		
		// The call state starts at WAITING, so a close before any remote video goes straight to
		// releaseCurrentSession.
		CALL_STATE = WAITING;
		
		// The listener is set only when a master server session exists. onDestroy clears it again.
		if (MasterServer.getInstance() != null && MasterServer.getInstance().getSession() != null) {
			MasterServer.getInstance().getSession().setVideoActivityListener(new SessionListener() {
				@Override
				public boolean onReceived(final ResponseRoot responseData) {
					// 랜덤 매칭 성공
					if (MasterServerMsgType.RANDOM_MATCHING_SUCCESS.equals(responseData.getMsgType())) {
						// Matching stops on any RANDOM_MATCHING_SUCCESS message, even one whose
						// result is not "true".
						isMatchingStart = false;	
						final RandomMatchSuccessResponse response = (RandomMatchSuccessResponse) responseData;
						if (response.getResult().equals("true")) {
							runOnUiThread(new Runnable() {
								public void run() {
									
									opponentsUser = response.getTargetUser();	
									// Only an isBlind value of 1 sets the flag. Any other value
									// leaves the user as the server sent it.
									if( response.getIsBlind() == 1 ){
										opponentsUser.setBlind(true);
									}
									videoChatMatchingSeq = response.getVideoChatMatchingSeq();
									// Mode 1 is the one state in which onReceiveNewSession accepts
									// an incoming session.
									thisFragment.setMode(1);

								}
							});
						}
					} // CUser Match 성공
					else if (MasterServerMsgType.RANDOM_MATCHING_CONFIRM_RECEIVE.equals(responseData.getMsgType())) {
						final TargetUserResponse response = (TargetUserResponse) responseData;
						if (response.getResult().equals("true")) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The confirmation counts only when it comes from the current
									// opponent, compared by userSeq int values.
									if (opponentsUser != null && response.getTargetUser().getUserSeq().intValue() == opponentsUser.getUserSeq().intValue() ) {
										thisFragment.setOpponentConfirm( response.getStatus() );
									}

									// For a WOMAN user, setConfirm is also called on each
									// successful confirm message, whoever sent it.
									if( AppData.getInstance().getUser().getSex().intValue() == Sex.WOMAN.intValue() ){
										thisFragment.setConfirm();
									}
								}
							});
						}
					}else if (MasterServerMsgType.VOLUME_CONTROL_RESPONSE.equals(responseData.getMsgType())) {
						// Nothing happens without a current session. Status 1 turns the local mic
						// on only when the fragment's videoMic is 1, and any other status mutes
						// it.
						if (responseData.getResult().equals("true") && getCurrentSession() != null) {
							if( responseData.getStatus() == 1 ){
								if (thisFragment.videoMic == 1) {
									getCurrentSession().getMediaStreamManager().getLocalAudioTrack()
									.setEnabled(true);
								}
							}else{
								getCurrentSession().getMediaStreamManager().getLocalAudioTrack()
								.setEnabled(false);
							}
						}
					}else if (MasterServerMsgType.SCREEN_CONTROL_RESPONSE.equals(responseData.getMsgType())) {
						if (responseData.getResult().equals("true")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									thisFragment.setCameraBlur(responseData.getStatus());
								}
							});
						}
					}else if (MasterServerMsgType.PRESENT_SEND.equals(responseData.getMsgType())) {
						// Status 1 takes the present's price from the cached coin count by
						// presentSendIndex: 0 costs 100, 1 costs 1000 and 2 costs 5000. For
						// example, 1500 coins with index 1 leaves 500, and any other index takes
						// nothing.
						if (responseData.getStatus() == 1) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if( thisFragment.presentSendIndex == 0 ){
										int coin = AppData.getInstance().getUser().getCoin();
										coin = coin - 100;
										AppData.getInstance().getUser().setCoin(coin);
									}else if( thisFragment.presentSendIndex == 1 ){
										int coin = AppData.getInstance().getUser().getCoin();
										coin = coin - 1000;
										AppData.getInstance().getUser().setCoin(coin);
									}else if( thisFragment.presentSendIndex == 2 ){
										int coin = AppData.getInstance().getUser().getCoin();
										coin = coin - 5000;
										AppData.getInstance().getUser().setCoin(coin);
									}
									
									thisFragment.showPresentView(0); 
								}
							});
						}else if (responseData.getStatus() == 2) {
							if ((GlobalApplication.getApplication()).getSettings().store_type().equals("google")){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Set before the purchase screen starts, so that the
										// onStop it causes does not end the call.
										isPurchasse = true;
										Intent intent = new Intent(VideoActivity.this, PurchaseCoinDialogActivity.class);
										startActivityForResult(intent, COIN_PURCHASE_RESPONSE);
									}
								});
							}else{
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Both button labels are the same string, and the cancel
										// button is hidden.
										final CommonAlertDialog alertDialog = new CommonAlertDialog(VideoActivity.this, getString(R.string.app_name), getString(R.string.coin_lack_msg),
												getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); 
										alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface dialog) {

											} 
										});
										alertDialog.setShowCancelBtn(false);
										alertDialog.show();
									}
								});
							}
						}
					}else if (MasterServerMsgType.PRESENT_RECEIVE.equals(responseData.getMsgType())) {
						final PresentResponse response = (PresentResponse) responseData;
						if (response.getResult().equals("true")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									thisFragment.showPresentView(response.getPoint());
								}
							});
						}
					}else if (MasterServerMsgType.VIDEO_POINT_RESPONSE.equals(responseData.getMsgType())) {
						final VideoPointResponse response = (VideoPointResponse) responseData;
						if (response.getResult().equals("true")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									thisFragment.showPointView( response.getPoint());
								}
							});
						}
					}
					return false;
				}

				@Override
				public boolean onException(ExceptionEvent e) {
					return false;
				}

				@Override
				public boolean onConnected() {
					return false;
				}

				@Override
				public boolean onDisconnected() {
					return false;
				}

				@Override
				public void onServerFail(ResponseRoot responseData) {
					
				}
			});
		}	
	}

	/**
	 * Set in onCreate and cleared in onDestroy, so callbacks that arrive after destruction see
	 * null and do nothing.
	 */
	public static VideoActivity instance;

	public static VideoActivity getInstance() {
		return instance;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back in front: a later session close no longer counts as closed in the background.
		isOnBack = false;
		// On the first resume cameraView can still be null, because onCreate builds it after its
		// own 1000 ms delay, and the null check skips that case. While the fragment is in mode 1,
		// the preview is blurred again after resuming.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (cameraView != null){
					cameraView.onResume();
					if (thisFragment != null && thisFragment.mode == 1) {
						setCameraBlur(true);
					}
				}
			}
		}, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (cameraView != null)
			cameraView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.isOnBack = true;

		// Leaving the screen ends the call unless the purchase screen caused it. If the current
		// fragment had confirmed video, the activity also finishes.
		if(!isPurchasse){
			hangUpCurrentSession();
			if (this.thisFragment.isCVideoUserConfirm == true){
				finish();
			}	
		}
	}

	@Override
	public void onBackPressed() {
		if(videoActivityListener != null){
			videoActivityListener.onBackPressed();
		}else{
			super.onBackPressed();
		} 

	}

	@Override
	protected void onDestroy() {
		// Unregisters from the master server and the RTC client and dismisses open dialogs before
		// the static instance is cleared, so callbacks that arrive later find no live activity.
		if (MasterServer.getInstance() != null && MasterServer.getInstance().getSession() != null) {
			MasterServer.getInstance().getSession().setVideoActivityListener(null);
		}
		if (AppData.getInstance().getRtcClient() != null)
			AppData.getInstance().getRtcClient().removeSessionCallbacksListener(this);

		if (sessionClosedDialog != null && sessionClosedDialog.isShowing())
			sessionClosedDialog.dismiss();

		if (exitDialog != null && exitDialog.isShowing())
			exitDialog.dismiss();

		if (audioManager != null) {
			audioManager.close();
		}

		instance = null;
		super.onDestroy();
	}

	class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pagerPosition) {
			// Each created page is recorded in arrFragment.
			Fragment fragment = VideoFragment.create(pagerPosition);
			arrFragment.add((VideoFragment)fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			// The pager always reports 200 pages, so the number of page changes in one activity is
			// bounded by that count.
			return 200;
		}

	}

	public void localCameraOff() {
		// The visibility check makes the call idempotent: a second call finds the container GONE
		// and does nothing. removeView runs only if the view is still attached.
		if (cameraView != null && cameraContainer.getVisibility() == View.VISIBLE) { 
			cameraView.onPause();
			if (cameraContainer.getChildCount() > 0)
				cameraContainer.removeView(cameraView);
			cameraContainer.setVisibility(View.GONE);
		}
	}

	public void localCameraOn() {
		// The counterpart of localCameraOff. It acts only when the container is GONE and
		// reattaches the view only if the container is empty.
		if (cameraView != null && cameraContainer.getVisibility() == View.GONE) {
			cameraView.onResume();
			if (cameraContainer.getChildCount() == 0)
				cameraContainer.addView(cameraView);
			cameraContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 영상 블러처리
	 */
	public void setCameraBlur(boolean isBlur){
		// Has no effect before the delayed preview is created. true switches to the blur filter
		// and false to the default filter.
		if (cameraView != null) {
			if (isBlur)
				cameraView.setFilterWithConfig("@blur lerp 1");
			else
				cameraView.setFilterWithConfig("@beautify face 1");
		}
	}

	 

	public void setPagingEnabled(boolean isEnable) {
		viewpager.setPagingEnabled(isEnable);
	}

	 
	
	
	/**
	 * If the previous fragment had confirmed video and no session is current, the match is released
	 * right away, as no session close will do it. An active session is hung up and closes through
	 * onSessionClosed. Any other state goes straight to onConnectedClosed.
	 */
	public void hangUpCurrentSession() {
		if(beforeFragmentIsVieoView && getCurrentSession() == null)
			releaseCurrentSession();
		
		if (getCurrentSession() != null) {
			Log.d("DDDDD", "getCurrentSession().getState(): "+ getCurrentSession().getState().toString());
			
			// The hang-up sends an empty user-info map.
			if( getCurrentSession().getState().equals( QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_ACTIVE ) ){
				getCurrentSession().hangUp(new HashMap<String, String>());
			}else{
				onConnectedClosed();
			} 
		}
	}

	private QBRTCSession currentSession;

	public QBRTCSession getCurrentSession() { 
		return currentSession;
	}

	/**
	 * Clearing isClosed lets the close of the new session be handled. Each registration uses the
	 * static instance, so it must already be set.
	 */
	public void initCurrentSession(QBRTCSession session) {
		Log.d(TAG, " new QBRTCSession");
		try{
			this.currentSession = session;
			isClosed = false;
			currentSession.addSessionCallbacksListener(VideoActivity.this.instance);
			currentSession.addSignalingCallback(VideoActivity.this.instance);
			currentSession.addVideoTrackCallbacksListener(VideoActivity.this.instance);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The finally block runs even when the removal throws, including when currentSession is
	 * already null. It always sets the fragment to mode 0, restarts auto random matching and, 1000
	 * ms later, shows the unblurred local camera. The call's state, swipe flags and play time are
	 * cleared for the next match.
	 */
	public void releaseCurrentSession() {
		Log.d(TAG, "Release current session");
		CALL_STATE = WAITING;
		isSwipe = false;
		beforeFragmentIsVieoView = false;
		playTime = 0;
		try{
			currentSession.removeSessionCallbacksListener(VideoActivity.this.instance);
			currentSession.removeSignalingCallback(VideoActivity.this.instance);
			currentSession.removeVideoTrackCallbacksListener(VideoActivity.this.instance);
			
			currentSession = null;
			privateChat.release();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					VideoActivity.this.thisFragment.setMode(0);
					VideoActivity.this.thisFragment.autoRandomMatchStart();
				}
			});
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					localCameraOn();	
					setCameraBlur(false);
				}
			}, 1000);
		}
	}

	/**
	 * Kept as fields so that onConnectedClosed can check whether a dialog is already showing and
	 * onDestroy can dismiss it.
	 */
	public CommonAlertDialog sessionClosedDialog;
	public CommonAlertDialog exitDialog;

	// . ////// Opponents chat /////// .
	public PrivateChatImpl privateChat;

	@Override
	public void onQBChatMessageReceived(QBChat chat, QBChatMessage chatMessage) {
		// "createdialog" is the chat-opening message sent in onRemoteVideoTrackReceive. It is
		// dropped here so it is never shown as chat.
		if (!chatMessage.getBody().equals("createdialog")) {
			thisFragment.showMessage(chatMessage);
		}
	}

	// . ////// Video Call ///////. //
	@Override
	public void onLocalVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack videoTrack) {
		this.myTrack = videoTrack;
	}

	@Override
	public void onRemoteVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack videoTrack, Integer userId) {
		// The fragment attaches myTrack and remoteTrack when it runs setRemoteVideoTrack and
		// setLocalVideoTrack.
		this.remoteTrack = videoTrack;
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				thisFragment.waitingHandler.removeMessages(0);
				// CALLING makes a later close show the dialog or finish the activity instead of
				// releasing right away. Removing waitingHandler message 0 stops the fragment's
				// wait timer.
				CALL_STATE = CALLING;
				thisFragment.setMode(2);
				
				thisFragment.setRemoteVideoTrack();
				thisFragment.setLocalVideoTrack();
			}
		});

		// Only the side with the smaller userSeq sends the chat-opening message, so exactly one
		// side sends it. For example, user 10 facing user 25 sends it and user 25 does not. Send
		// errors are only logged.
		if( AppData.getInstance().getUser().getUserSeq() < opponentsUser.getUserSeq() ){
			try {
				QBChatMessage chatMessage = new QBChatMessage();
				chatMessage.setBody("createdialog");
				chatMessage.setProperty("save_to_history", "1");
				privateChat.sendMessage(chatMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReceiveNewSession(final QBRTCSession session) {

		// A new session is taken only while a match is being confirmed (mode 1) and none is current;
		// others, such as a 1:1 call RingActivity takes, are ignored, though the audio manager is
		// created anyway. The camera preview is closed, and the session is accepted
		// 1000 ms later.
		initAudioManager();
		runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				// Skips sessions that arrive after destruction or while the activity is finishing.
				if (instance != null && !instance.isFinishing()) {
					Log.d(TAG, "Session " + session.getSessionID() + " are income");
					if (VideoActivity.this.getCurrentSession() == null && thisFragment.mode == 1) {
						Log.d(TAG, "Start new session");
						localCameraOff();
						
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								initCurrentSession(session);
								receiveVideoCall(session);  
							}
						}, 1000);
					}
				}
			}
		});
	}

	@Override
	public void onUserNotAnswer(QBRTCSession session, Integer userId) {
		Log.d("DDDDD", "onUserNotAnswer");

		if (!session.equals(getCurrentSession())) {

		}
	}

	@Override
	public void onUserNoActions(QBRTCSession session, Integer userId) {
		Log.d("DDDDD", "onUserNoActions");
	}

	@Override
	public void onStartConnectToUser(QBRTCSession session, Integer userId) {
		Log.d("DDDDD", "onUserNoActions");
	}

	@Override
	public void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
		Log.d("DDDDD", "onCallAcceptByUser");
		if (!session.equals(getCurrentSession())) {

		}
	}

	@Override
	public void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
		Log.d("DDDDD", "onCallRejectByUser");
		if (!session.equals(getCurrentSession())) {

		}
	}

	@Override
	public void onConnectionClosedForUser(QBRTCSession session, Integer userId) {
		Log.d("DDDDD", "onConnectionClosedForUser");
		
	}

	@Override
	public void onConnectedToUser(QBRTCSession session, Integer userId) {
		Log.d("DDDDD", "onConnectedToUser");
		isClosed = false;
		
	}

	@Override
	public void onDisconnectedTimeoutFromUser(QBRTCSession session, Integer userId) {
		Log.d("DDDDD", "onDisconnectedTimeoutFromUser");
			
	}

	@Override
	public void onConnectionFailedWithUser(QBRTCSession session, Integer userId) {
		Log.d("DDDDD", "onConnectionFailedWithUser");
		
	}

	@Override
	public void onError(QBRTCSession session, QBRTCException exception) {
		Log.d("DDDDD", "onError");
	}

	@Override
	public void onSessionClosed(final QBRTCSession session) {
		// The audio manager is closed on every close callback, even a repeated one.
		if (audioManager != null)	audioManager.close();
		// isClosed makes close handling run once per session; initCurrentSession and onConnectedToUser reset it. The
		// audio manager is closed on every call.
		if(!isClosed){ 
			isClosed = true; 
			Log.d("DDDDD", "onSessionClosed");
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (instance != null && !instance.isFinishing()) {

						Log.d(TAG, "Session " + session.getSessionID() + " start stop session");
						onConnectedClosed();
					} 
				}
			});
		}
		
	}

	@Override
	public void onSessionStartClose(QBRTCSession session) {
		Log.d("DDDDD", "onSessionStartClose");
		// Detaches only the session callbacks, and only while the activity is alive. Signaling and
		// video-track listeners are removed on release, and the client-level registration from
		// onCreate remains.
		if (instance != null && !instance.isFinishing()) {
			session.removeSessionCallbacksListener(VideoActivity.this.instance);
		}
	}

	@Override
	public void onDisconnectedFromUser(QBRTCSession session, Integer userId) {
		Log.d("DDDDD", "onDisconnectedFromUser");
	}

	@Override
	public void onReceiveHangUpFromUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
		Log.d("DDDDD", "onReceiveHangUpFromUser");
	}
 
	public void onConnectedClosed() {  
		// The match end is reported with playTime on every call, before any branch.
		API.videoChatMatchingEnd(this, AppData.getInstance().getUser().getUserSeq(),playTime);

		// WAITING means no remote video ever arrived, so the session is released and matching
		// restarts at once.
		if( CALL_STATE == WAITING ){
			releaseCurrentSession();
		}else{
			// In the background, the session is detached here without releaseCurrentSession, so
			// matching does not restart, and the activity finishes.
			if (isOnBack) {
				if (currentSession != null && instance != null) {
					try{
						currentSession.removeSessionCallbacksListener(instance);
						currentSession.removeSignalingCallback(instance);
						currentSession.removeVideoTrackCallbacksListener(instance);
						currentSession = null;
						privateChat.release();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				finish();
			}else{
				if (isSwipe) {
					releaseCurrentSession();
				}else{
					// An open exit dialog is closed first. A new closed-call dialog is created
					// only if none is showing, so repeated closes do not stack dialogs, and its
					// dismissal releases the session.
					if (instance != null && !instance.isFinishing()) {
						if (exitDialog != null && exitDialog.isShowing())
							exitDialog.dismiss();

						if (sessionClosedDialog == null || !sessionClosedDialog.isShowing()) {
							sessionClosedDialog = new CommonAlertDialog(instance, R.color.color_000000, getString(R.string.app_name),
									getString(R.string.video_8), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
							sessionClosedDialog.setShowCancelBtn(false);
							sessionClosedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									releaseCurrentSession();
								}
							});
							sessionClosedDialog.show();
						}
						// Stops the fragment's play-time timer once the call has ended.
						thisFragment.playTimeHandler.removeMessages(0);
					}	
				} 
			} 
		}
		
	}  
	
	public void onConnectedFail() { 
		// The dialog appears only for a named opponent. Dismissing it releases the session and
		// restarts matching.
		if (opponentsUser != null && opponentsUser.getName() != null) {	
			CommonAlertDialog alertDialog = new CommonAlertDialog(instance, R.color.color_000000, getString(R.string.app_name), getString(R.string.video_7),
					getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
			alertDialog.setShowCancelBtn(false);
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					releaseCurrentSession();
				}
			});
			alertDialog.show();
		}
	}

	// Receive command
	final void receiveVideoCall(QBRTCSession session) {
		Log.d(TAG, "QBRTCSession in  is " + session);

		if (session != null) {
			// The call is accepted only when an opponent with a qKey is known, passing the
			// session's user info or null. Otherwise it is rejected, and no private chat is
			// created.
			if (opponentsUser != null && opponentsUser.getqKey() != null) {
				if (session.getUserInfo() != null) {
					session.acceptCall(session.getUserInfo());
				}else{
					session.acceptCall(null);
				}
				privateChat = new PrivateChatImpl(this, opponentsUser.getqKey());
			} else {
				if (session.getUserInfo() != null) {
					session.rejectCall(session.getUserInfo());
				}else{
					session.rejectCall(null);
				}
			}
		} else {
			// A null session is handled as a failed connection.
			onConnectedFail();  
		}
	}

	// Start CALL
	public void sessionStartCall() {
		// The preview is closed and audio is set up, and 1000 ms later a video session is created
		// with the opponent's qKey as its only opponent id.
		localCameraOff();
		initAudioManager();
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				QBRTCTypes.QBConferenceType conferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
				Map<String, String> userInfo = new HashMap<String, String>();
				userInfo.put("any_custom_data", "some data");
				userInfo.put("my_avatar_url", "avatar_reference");
				QBRTCSession newQbRtcSession = AppData.getInstance().getRtcClient().createNewSessionWithOpponents(getOpponentsIds(opponentsUser.getqKey()), conferenceType);

				// The activity registers before startCall so that none of the call's early
				// callbacks are missed.
				initCurrentSession(newQbRtcSession);
				newQbRtcSession.startCall(newQbRtcSession.getUserInfo());
				privateChat = new PrivateChatImpl(VideoActivity.this, opponentsUser.getqKey());				
			}
		}, 1000);
	}

	/**
	 * Wraps one id in a new list, since session creation takes a list of opponent ids.
	 */
	public static ArrayList<Integer> getOpponentsIds(int userId) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(userId);
		return ids;
	}

	//////////////////video chat//////////////////////////////////////////////// 

	private SharedPreferences sharedPref;
	private IntentFilter intentFilter;
	AppRTCAudioManager audioManager;
	boolean previousDeviceEarPiece;

	public SharedPreferences getDefaultSharedPrefs() {
		return sharedPref;
	}

	@Override
	public void onSuccessSendingPacket(QBSignalingSpec.QBSignalCMD signalCmd, Integer userId) {
	}

	@Override
	public void onErrorSendingPacket(QBSignalingSpec.QBSignalCMD signalCmd, Integer userId, QBRTCSignalException exception) {
	}

	private void initAudioManager() {
		// Each call creates a new manager and replaces the field. onSessionClosed and onDestroy
		// close only the latest one.
		audioManager = AppRTCAudioManager.create(this, new AppRTCAudioManager.OnAudioManagerStateListener() {
			@Override
			public void onAudioChangedState(AppRTCAudioManager.AudioDevice audioDevice) {
				// Remembers whether the earpiece or the speaker was last selected, so unplugging a
				// headset can return to it.
				if (audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.EARPIECE) {
					previousDeviceEarPiece = true;
				} else if (audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
					previousDeviceEarPiece = false;
				}
			}
		});
		audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
		audioManager.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
			@Override
			public void onWiredHeadsetStateChanged(boolean plugged, boolean hasMicrophone) {
				// Plug-in events are ignored. After an unplug, the last remembered device is
				// restored.
				if (!plugged) {
					if (previousDeviceEarPiece) {
						setAudioDeviceDelayed(AppRTCAudioManager.AudioDevice.EARPIECE);
					} else {
						setAudioDeviceDelayed(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
					}
				}
			}
		});
		// init runs only after the default device and both listeners are set.
		audioManager.init();
	}

	final void setAudioDeviceDelayed(final AppRTCAudioManager.AudioDevice device) {
		// The device switch is applied 500 ms later instead of right away.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				audioManager.setAudioDevice(device);
			}
		}, 500);
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Any result of the purchase request ends the purchase state, so a later onStop hangs up
		// the call again.
		if( reqCode == COIN_PURCHASE_RESPONSE ){
			isPurchasse = false;
		}
	}
	
	public interface VideoActivityListener{
		public void onBackPressed();
	}
}
