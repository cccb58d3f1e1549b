/*
 * Runs one video call with a single opponent, from the ring screen through the call, which plays
 * inside a VideoFragment added to this activity. The master socket carries the handshake: deny or
 * timeout sends a target-video request with 2, and accept sends it with 1. The side that gets a
 * status-1 TARGET_VIDEO_RESPONSE creates the WebRTC session; the other side gets it in
 * onReceiveNewSession and accepts it. The remote video track moves the static CALL_STATE to
 * CALLING and hands both tracks to the fragment. Teardown runs hangUpCurrentSession, then
 * onSessionClosed(QBRTCSession), then onConnectedClosed, then onSessionClosed(), which picks the
 * next screen.
 */
package com.mobile.viting.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.R;
import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.model.User;
import com.mobile.viting.purchase.PurchaseCoinDialogActivity;
import com.mobile.viting.server.MasterServer;
import com.mobile.viting.server.MasterServerMsgType;
import com.mobile.viting.server.MasterSocket;
import com.mobile.viting.server.MasterSocketLikeAPI;
import com.mobile.viting.server.SessionListener;
import com.mobile.viting.server.masterdata.PresentResponse;
import com.mobile.viting.server.masterdata.ResponseRoot;
import com.mobile.viting.server.masterdata.TargetUserResponse;
import com.mobile.viting.util.VitingUtil;
import com.mobile.viting.util.qb.NetworkConnectionChecker;
import com.mobile.viting.util.qb.SettingsUtil;
import com.mobile.viting.util.qb.chat.PrivateChatImpl;
import com.mobile.viting.util.qb.chat.QBChatMessageListener;
import com.quickblox.chat.QBChat;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.videochat.webrtc.AppRTCAudioManager;
import com.quickblox.videochat.webrtc.QBRTCClient;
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

import unnamed.CircleBitmapTransform;

/**
 * Registers itself as listener in three places: the master server session, the shared rtcClient,
 * and the current QBRTCSession. It is removed from each during teardown.
 */
public class RingActivity extends BaseActivity implements SessionListener, NetworkConnectionChecker.OnConnectivityChangedListener, QBChatMessageListener,
		QBRTCClientSessionCallbacks, QBRTCClientVideoTracksCallbacks, QBRTCSessionConnectionCallbacks
		,QBRTCSignalingCallback {
	static final String TAG = RingActivity.class.getSimpleName();
	public static final int COIN_PURCHASE_RESPONSE = 999;

	/**
	 * CALL_STATE is static and shared with the handlers below. It is 0 until the first onCreate
	 * sets WAITING, and onRemoteVideoTrackReceive sets it to the literal 3, which equals CALLING.
	 */
	public static final int CALLING = 3;
	public static final int WAITING = 2;
	public static int CALL_STATE = 0;

	private TextView tvNation;
	private ImageView ivFlag, ivProfile;
	private TextView tvName;


	/**
	 * Filled by onLocalVideoTrackReceive and onRemoteVideoTrackReceive before the fragment is told
	 * to attach its tracks.
	 */
	public QBRTCVideoTrack myTrack;
	public QBRTCVideoTrack remoteTrack;

	public interface ActivityListener {
		void onBackPressed();
	};

	private ActivityListener activityListener;

	public void setActivityListener(ActivityListener activityListener) {
		this.activityListener = activityListener;
	}

	/**
	 * Set by addFragment or setThisFragment. Server messages and session callbacks dereference it
	 * directly, so they expect addFragment to have run first.
	 */
	VideoFragment thisFragment;

	public void setThisFragment(VideoFragment videoFragment) {
		thisFragment = videoFragment;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Set in onCreate and cleared first thing in onDestroy. Callbacks check it so that events
	 * arriving after destruction are dropped.
	 */
	public static RingActivity instance = null;

	public static RingActivity getInstance() {
		return instance;
	}

	LinearLayout loadingContainer;
	ImageView ivloadingicon;
	RelativeLayout callControlContainer;

	CameraRecordGLSurfaceView cameraView;
	FrameLayout cameraContainer;
	private FrameLayout fragmentcontainer;

	public CommonAlertDialog exitDialog;
	public CommonAlertDialog sessionClosedDialog;

	/**
	 * True once the user leaves during a call, through the back dialog or onStop.
	 * onConnectedClosed then detaches the session and navigates without showing a dialog.
	 */
	public boolean isOnBack = false;
	/**
	 * Makes the session-closed callback act only once per connection; onConnectedToUser resets it.
	 */
	public boolean isClosed = false;

	/**
	 * Becomes true when remote video arrives. From then on onStop hangs up the call.
	 */
	private boolean isReceiveRemoteView = false;

	private LinearLayout btnAccept;
	LinearLayout btnDeny;
	private TextView tvDeny;
	private TextView tvConnect;

	private ImageView ivDeny;

	User opponentsUser;
	private QBRTCSession currentSession;

	/**
	 * Counts reconnect attempts made by onDisconnected.
	 */
	private int connectTryCount = 0;

	public PrivateChatImpl privateChat;

	private SharedPreferences sharedPref;

	MediaPlayer mediaPlayer;
	Vibrator vibrator;

	/**
	 * Read from the "caller" extra, which defaults to true when the extra is missing.
	 */
	boolean isCaller = false;

	AppRTCAudioManager audioManager;


	/**
	 * Re-applies ring or vibrate whenever the system ringer mode changes, but only on the
	 * receiving side.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isCaller) {
				setPlayRinger();
			}
		}
	};

	/**
	 * playTime is sent with API.videoChatMatchingEnd when the call closes.
	 */
	public int videoChatMatchingSeq = 0;
	public int playTime = 0;

	public int getVideoChatMatchingSeq() {
		return videoChatMatchingSeq;
	}

	QBRTCClient rtcClient;

	/**
	 * True while the coin purchase screen is open, so onStop does not hang up the call. Any result
	 * for that request clears it.
	 */
	public boolean isPurchasse = false;

	/**
	 * Presses deny only while still WAITING, so a call that already reached CALLING is never ended
	 * by this timer. An accept (own or the callee's "40"), onRemoteVideoTrackReceive and onDestroy
	 * remove the pending message.
	 */
	Handler autoRejectHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (CALL_STATE == WAITING) {
				btnDeny.callOnClick();
			}
		}
	};

	/**
	 * Connect timeout armed for 30 s after an accept. If remote video has not arrived by then, the
	 * failure dialog is shown, and dismissing it finishes the screen. onRemoteVideoTrackReceive
	 * and onDestroy remove it.
	 */
	public Handler waitingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (RingActivity.getInstance() != null) {
				RingActivity.getInstance().onConnectedFail();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COIN_PURCHASE_RESPONSE) {
			isPurchasse = false;
		}
	}
	public User getOpponentUser() {
		return opponentsUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ringing);

		loadingContainer = (LinearLayout) findViewById(R.id.loadingContainer);
		ivloadingicon = (ImageView) findViewById(R.id.iv_loading_icon);
		callControlContainer = (RelativeLayout) findViewById(R.id.callControlContainer);

		fragmentcontainer = (FrameLayout) findViewById(R.id.fragment_container);

		btnAccept = (LinearLayout) findViewById(R.id.btnAccept);
		btnDeny = (LinearLayout) findViewById(R.id.btnDeny);
		tvDeny = (TextView) findViewById(R.id.tvDeny);
		ivDeny = (ImageView) findViewById(R.id.ivDeny);
		tvConnect = (TextView) findViewById(R.id.tvConnect);

		tvNation = (TextView) findViewById(R.id.tvNation);
		ivFlag = (ImageView) findViewById(R.id.ivFlag);
		tvName = (TextView) findViewById(R.id.tvName);
		ivProfile = (ImageView) findViewById(R.id.ivProfile);

		// Assigned before any listener is registered, so callbacks that go through getInstance()
		// find this activity.
		instance = this;


		// Clearing the flag lets onConnected go on to MasterSocket.connect.
		AppData.getInstance().setDuplicateLogin(false);

		cameraContainer = (FrameLayout) findViewById(R.id.cameraContainer);
		// Shows the screen over the lock screen and keeps it on. FLAG_SECURE blocks screenshots
		// and display on non-secure screens.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		Handler cameraHandler = new Handler();

		IntentFilter ringer = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		// Unregistered in onDestroy.
		registerReceiver(receiver, ringer);

		// The camera preview is built one second later, and not at all if the screen is already
		// finishing. The camera on/off methods below ignore a null cameraView.
		cameraHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					cameraView = new CameraRecordGLSurfaceView(RingActivity.this);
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


		// With readAgain false, XML defaults are written only on first run and never overwrite
		// stored settings.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		initQBRTCClient();
		initWiFiManagerListener();

		initAudioManager();

		// Every new ring screen starts in WAITING, so autoRejectHandler can fire.
		CALL_STATE = WAITING;

		Intent intent = getIntent();
		isCaller = intent.getBooleanExtra("caller", true);

		// The extra must be present, because opponentsUser is dereferenced right away for the
		// profile and flag.
		opponentsUser = (User) intent.getExtras().get("targetUser");

		// The caller sees only a cancel button; the accept button is hidden.
		if (isCaller) {
			ivDeny.setImageResource(R.drawable.nocall);
			tvDeny.setText(getString(R.string.connect_cancel));
			btnAccept.setVisibility(View.GONE);
			tvConnect.setText(getString(R.string.video_connecting));
		} else {
			tvConnect.setText(getString(R.string.video_receive_call));
		}


		Glide.with(this).load(opponentsUser.getProfileImage())
				.error(VitingUtil.getNoimg7(this, opponentsUser.getSex()))
				.bitmapTransform(new CircleBitmapTransform(this))
				.into(ivProfile);


		SettingsUtil.setSettingsStrategy(getDefaultSharedPrefs(), this);

		tvName.setText(opponentsUser.getName());
		ivFlag.setImageResource(VitingUtil.getNationFlag(this, opponentsUser.getNationCode()));
		tvNation.setText(VitingUtil.getNationName(this, opponentsUser.getNationCode().intValue()));


		btnDeny.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deny sends the request with 2 and closes the screen on either a result or an
				// error.
				MasterSocketLikeAPI api = new MasterSocketLikeAPI(RingActivity.this, MasterServerMsgType.TARGET_VIDEO_REQUEST, 2, opponentsUser.getUserSeq().intValue());
				api.setResultHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						finish();
					}
				});
				api.setErrorHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						finish();
					}
				});
			}
		});

		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same request "39" with 1. On success the opponent is replaced by the server's
				// copy. The ring and the auto-deny stop and the 30 s connect timeout starts. On
				// error the screen closes.
				autoRejectHandler.removeMessages(0);
				MasterSocketLikeAPI api = new MasterSocketLikeAPI(RingActivity.this, MasterServerMsgType.TARGET_VIDEO_REQUEST, 1, opponentsUser.getUserSeq().intValue());
				api.setResultHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						TargetUserResponse res = (TargetUserResponse)msg.obj;
						opponentsUser = res.getTargetUser();
						visibleLoading();
						stopRing();
						stopVibrator();


						waitingHandler.sendEmptyMessageDelayed(0, 30000);
					}
				});
				api.setErrorHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						finish();
					}
				});
			}
		});

		// The receiver rings and auto-denies after 30 s, and the caller auto-cancels after 60 s.
		// Both go through autoRejectHandler, which acts only while WAITING.
		if (!isCaller) {
			setPlayRinger();
			autoRejectHandler.sendEmptyMessageDelayed(0, 30000);

		} else {
			autoRejectHandler.sendEmptyMessageDelayed(0, 60000);
		}


		// Reconnects the master socket if needed. If a session already exists, this listener is
		// attached now; otherwise onConnected attaches it.
		checkMasterConntection();

		if (MasterServer.getInstance() != null && MasterServer.getInstance().getSession()!= null) {
			MasterServer.getInstance().getSession().setRingAcitivityListener(this);
		}
	}

	private NetworkConnectionChecker networkConnectionChecker;

	@Override
	protected void onDestroy() {
		instance = null;
		unregisterReceiver(receiver);
		// rtcClient is shared through AppData, so this listener must be removed or it would keep
		// receiving sessions after the screen is gone.
		rtcClient.removeSessionCallbacksListener(this);
		if (MasterServer.getInstance().getSession() != null)
			MasterServer.getInstance().getSession().setRingAcitivityListener(null);


		stopRing();
		stopVibrator();
		waitingHandler.removeMessages(0);
		autoRejectHandler.removeMessages(0);

		// The master connection is torn down only when no MainActivity instance exists and it was
		// made. Otherwise it is left running.
		if (MainActivity.getInstance() == null && MasterServer.getInstance().getSession() != null) {
			MasterSocket.disconnect();
			MasterServer.getInstance().getSession().unregisterListener();
			MasterServer.getInstance().stopClient();
		}


		// Null when create failed; otherwise close releases the audio routing set up in
		// initAudioManager.
		if (audioManager != null) {
			audioManager.close();
		}

		super.onDestroy();
	}


	/**
	 * Picks the next screen. If no MainActivity exists, it starts MainActivity with CLEAR_TOP,
	 * type 1 and the opponent. A caller just finishes. A receiver goes back to an open
	 * ChatActivity with the same user, re-inits an open ChatActivity that shows another user, or
	 * starts a new ChatActivity. Every branch finishes this screen.
	 */
	final void onSessionClosed() {
		if (MainActivity.getInstance() == null) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", 1);
			intent.putExtra("targetUser", opponentsUser);
			startActivity(intent);
			finish();
		} else if(isCaller){
			finish();
		} else {
			if (ChatActivity.getInstance() != null) {
				if (ChatActivity.getInstance().targetUser.getUserSeq().intValue() == opponentsUser.getUserSeq().intValue()) {
					finish();
				} else {
					ChatActivity.getInstance().init(opponentsUser, null);
					finish();
				}
			} else {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("targetUser", opponentsUser);
				startActivity(intent);
				finish();
			}


		}
	}

	/**
	 * Reports the end of the call with playTime first, which needs instance to be non-null. The
	 * rest runs only in CALLING. If the user left, callbacks are detached, the chat is released
	 * and navigation happens at once. Otherwise a single dialog appears, and dismissing it
	 * navigates.
	 */
	public void onConnectedClosed() {

		API.videoChatMatchingEnd(this, AppData.getInstance().getUser().getUserSeq(), RingActivity.getInstance().playTime);
		if (CALL_STATE == CALLING) {
			if (isOnBack) {
				if (currentSession != null && instance != null) {
					currentSession.removeSessionCallbacksListener(instance);
					currentSession.removeSignalingCallback(instance);
					currentSession.removeVideoTrackCallbacksListener(instance);
					currentSession = null;
					privateChat.release();
				}
				onSessionClosed();
			} else {

				if (instance != null && !instance.isFinishing()) {

					if (exitDialog != null && exitDialog.isShowing()) {
						exitDialog.dismiss();
					}

					// Reuses a dialog that is already showing, so a repeated close does not stack
					// dialogs. The exit confirmation is dismissed first so the two never overlap.
					if (sessionClosedDialog == null || !sessionClosedDialog.isShowing()) {
						sessionClosedDialog = new CommonAlertDialog(instance, R.color.color_000000,
								getString(R.string.app_name),
								getString(R.string.video_8),
								getString(R.string.dialog_button_2),
								getString(R.string.dialog_button_1));

						sessionClosedDialog.setShowCancelBtn(false);
						sessionClosedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								onSessionClosed();
							}
						});
						sessionClosedDialog.show();
					}


					// Stops the fragment's running-time updates while the closed dialog is up.
					thisFragment.playTimeHandler.removeMessages(0);
				}


			}

		}
	}

	/**
	 * Shows the connect-failure dialog unless the screen is finishing. Dismissing it finishes the
	 * screen without the chat or main navigation.
	 */
	public void onConnectedFail() {
		if (RingActivity.getInstance() != null) {

			if (RingActivity.getInstance() != null && !RingActivity.getInstance().isFinishing()) {
				CommonAlertDialog alert = new CommonAlertDialog(instance, R.color.color_000000,
						getString(R.string.app_name),
						getString(R.string.video_7),
						getString(R.string.dialog_button_2),
						getString(R.string.dialog_button_1));

				alert.setShowCancelBtn(false);
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});

				alert.show();
			}


		}
	}

	/**
	 * Posted to the UI thread because server responses may arrive on another thread. The loading
	 * icon's background must be an AnimationDrawable, or the cast fails.
	 */
	public void visibleLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingContainer.setVisibility(View.VISIBLE);
				callControlContainer.setVisibility(View.GONE);
				AnimationDrawable anim = (AnimationDrawable) ivloadingicon.getBackground();
				anim.start();
			}
		});
	}

	/**
	 * Called only from the UI-thread runnable in onRemoteVideoTrackReceive.
	 */
	public void goneLoading() {
		loadingContainer.setVisibility(View.GONE);
	}

	/**
	 * super is never called, so back does nothing while ringing. During a call, OK in the confirm
	 * dialog marks the exit and hangs up.
	 */
	@Override
	public void onBackPressed() {
		if (CALL_STATE == CALLING) {
			exitDialog = new CommonAlertDialog(this, R.color.color_000000,
					getString(R.string.app_name),
					getString(R.string.video_9),
					getString(R.string.dialog_button_2),
					getString(R.string.dialog_button_1));

			exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (exitDialog.isOk()) {
						isOnBack = true;
						hangUpCurrentSession();
					}

				}
			});
			exitDialog.show();
		}


	}

	/**
	 * Silent stops both sound and vibration, vibrate swaps sound for vibration, and normal swaps
	 * vibration for sound. Any other mode changes nothing. Errors are only logged.
	 */
	final void setPlayRinger() {
		try {

			AudioManager am = ((AudioManager)GlobalApplication.getApplication().getSystemService(AUDIO_SERVICE));
			switch( am.getRingerMode() ){
				case AudioManager.RINGER_MODE_SILENT:
					stopRing();
					stopVibrator();

					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					stopRing();
					playVibrator();


					break;
				case AudioManager.RINGER_MODE_NORMAL:
					stopVibrator();
					playRing();


					break;
			}
		} catch (Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Any existing player is released before a new one is built, so repeated calls never stack
	 * sounds. The asset loops on the ring stream and starts once asynchronous preparation
	 * completes.
	 */
	private void playRing() {

		try {
			AssetFileDescriptor fileDescriptor = getAssets().openFd("callsound_1.mp3");
			try{
			if(mediaPlayer !=null){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer =null;
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());


			// The descriptor can be closed once setDataSource has returned.
			fileDescriptor.close();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

			mediaPlayer.setLooping(true);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}

			});
			mediaPlayer.prepareAsync();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * With pattern {0, 1000, 500} and repeat index 0, it waits 0 ms, vibrates 1000 ms, pauses 500
	 * ms, and loops until cancel.
	 */
	private void playVibrator() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {0, 1000, 500};
		vibrator.vibrate(pattern, 0);
	}

	/**
	 * Nulling the field makes repeated stops and a later playRing harmless.
	 */
	final void stopRing() {
		try {
			if (mediaPlayer != null) {

				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * vibrator stays null until vibration has started once, so this can run before any ringing.
	 */
	final void stopVibrator() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	public SharedPreferences getDefaultSharedPrefs(){
		return sharedPref;
	}

	/**
	 * Skipped after a duplicate login. Otherwise it binds the session to its channel, attaches
	 * this listener and starts the socket login.
	 */
	@Override
	public boolean onConnected() {
		if (!AppData.getInstance().isDuplicateLogin()) {
			MasterServer.getInstance().getSession().getChannel().setAttachment(MasterServer.getInstance().getSession());
			MasterServer.getInstance().getSession().setRingAcitivityListener(this);
			MasterSocket.connect();
		}
		return false;
	}

	/**
	 * Retries 3 s later while the count is 0 to 3, which gives four retries; the fifth disconnect
	 * shows the server-failure dialog.
	 */
	@Override
	public boolean onDisconnected() {
		MasterServer.getInstance().getSession().unregisterListener();

		if (connectTryCount <= 3) {
			connectTryCount++;
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					new ConnectMasterTask().execute();
				}
			}, 3000);
		} else {
			serverFail();
		}

		return false;
	}

	/**
	 * Dispatches on message type and ignores everything once the screen has been destroyed.
	 */
	@Override
	public boolean onReceived(ResponseRoot root) {

		if (instance != null) {
			if (MasterServerMsgType.TARGET_VIDEO_RESPONSE.equals(root.getMsgType())) {
				TargetUserResponse res = (TargetUserResponse)root;
				// Status 1 accepts the call: it cancels the auto-cancel, takes the server's
				// opponent copy, starts the WebRTC session and arms the 30 s connect timeout. Any
				// other status closes the screen.
				if (res.getStatus() == 1) {
					autoRejectHandler.removeMessages(0);
					opponentsUser = res.getTargetUser();
					visibleLoading();
					sessionStartCall();
					stopRing();
					stopVibrator();
					waitingHandler.sendEmptyMessageDelayed(0, 30000);
				} else {
					finish();
				}

			} else if (MasterServerMsgType.VOLUME_CONTROL_RESPONSE.equals(root.getMsgType())) {
				// Mute control: status 1 re-enables the mic only when the fragment's videoMic is
				// 1, and any other status disables it. A result other than "true" is ignored.
				if (root.getResult().equals("true")) {
					if (root.getStatus() == 1) {
						if (thisFragment.videoMic == 1) {
							getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(true);
						}
					} else {
						getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(false);
					}
				}
			} else if (MasterServerMsgType.SCREEN_CONTROL_RESPONSE.equals(root.getMsgType())) {
				if (root.getResult().equals("true")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							thisFragment.setCameraBlur(root.getStatus());
						}
					});

				}
			} else if (MasterServerMsgType.PRESENT_SEND.equals(root.getMsgType())) {
				// Type "48" answers this user's present. Status 1 takes its coins off the local
				// balance and shows it sent; status 2 (too few coins) opens the coin purchase, during
				// which onStop does not hang up.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (root.getStatus() == 1) {
							// Coin price per present index. For example, presentSendIndex 1 takes
							// 1000 off the local balance.
							int[] coins = {100, 1000, 5000};
							AppData.getInstance().getUser().setCoin(AppData.getInstance().getUser().getCoin() - coins[thisFragment.presentSendIndex]);
							thisFragment.showPresentView(0);
						} else if (root.getStatus() == 2) {
							isPurchasse = true;
							startActivityForResult(new Intent(RingActivity.this, PurchaseCoinDialogActivity.class), COIN_PURCHASE_RESPONSE);
						}
					}
				});
			} else if (MasterServerMsgType.PRESENT_RECEIVE.equals(root.getMsgType())) {
				// Type "49" is the opponent's present, shown with its points.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						thisFragment.showPresentView(((PresentResponse) root).getPoint());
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

	/**
	 * Runs MasterServer.initilize off the UI thread with the stored server config, passing this
	 * activity.
	 */
	public class ConnectMasterTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			MasterServer.getInstance().initilize(AppData.getInstance().getServerConfig(), RingActivity.this);
			return null;
		}
	}

	/**
	 * Rebuilds the connection when there is no session, no channel, or a disconnected channel. An
	 * existing client is stopped first so that two never run at once.
	 */
	public void checkMasterConntection() {

		if (MasterServer.getInstance().getSession() == null ||
				MasterServer.getInstance().getSession().getChannel() == null ||
				!MasterServer.getInstance().getSession().getChannel().isConnected()) {

			if (MasterServer.getInstance().getSession() != null) {
				MasterServer.getInstance().stopClient();
			}

			new ConnectMasterTask().execute();
		}
	}

	@Override
	public void onServerFail(ResponseRoot root) {
		serverFail();
	}

	/**
	 * Skipped while finishing. OK retries the connection; cancel stops the client and closes the
	 * screen.
	 */
	public void serverFail() {

		if (!isFinishing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final CommonAlertDialog dialog = new CommonAlertDialog(RingActivity.this,
							getString(R.string.dialog_view_0),
							getString(R.string.error_socket_message),
							getString(R.string.dialog_button_2),
							getString(R.string.dialog_button_1));

					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isOk()) {
								new ConnectMasterTask().execute();
							} else {
								MasterServer.getInstance().stopClient();
								finish();
							}

						}
					});
					dialog.show();
				}
			});

		}


	}

	/**
	 * prepareToProcessCalls lets the shared client deliver incoming sessions to
	 * onReceiveNewSession.
	 */
	private void initQBRTCClient() {
		rtcClient = AppData.getInstance().getRtcClient();
		rtcClient.addSessionCallbacksListener(this);
		rtcClient.prepareToProcessCalls();
	}

	/**
	 * The listener is registered in onResume and removed in onPause; connectivityChanged ignores
	 * the event.
	 */
	private void initWiFiManagerListener() {
		networkConnectionChecker = new NetworkConnectionChecker(getApplication());
	}

	@Override
	public void connectivityChanged(boolean availableNow) {
	}

	/**
	 * An active session is hung up, and its close callback reaches onConnectedClosed. Any other
	 * existing session goes to onConnectedClosed directly. With no session, nothing happens.
	 */
	public void hangUpCurrentSession() {
		if (getCurrentSession() != null) {
			if (getCurrentSession().getState().equals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_ACTIVE)) {
				getCurrentSession().hangUp(new HashMap<String, String>());
			} else {
				onConnectedClosed();
			}
		}


	}


	public QBRTCSession getCurrentSession() {
		return currentSession;
	}

	/**
	 * Registers the live instance for session, signaling and video-track callbacks, so it must run
	 * while the activity exists. Failures are only logged.
	 */
	public void initCurrentSession(QBRTCSession session) {
		Log.d(TAG, "Init new QBRTCSession");
		try {
			this.currentSession = session;
			currentSession.addSessionCallbacksListener(RingActivity.getInstance());
			currentSession.addSignalingCallback(RingActivity.getInstance());
			currentSession.addVideoTrackCallbacksListener(RingActivity.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * "createdialog" is the chat handshake sent from onRemoteVideoTrackReceive, so it is never
	 * shown. Other messages reach the fragment only once it is added.
	 */
	@Override
	public void onQBChatMessageReceived(QBChat chat, QBChatMessage message) {
		if (!message.getBody().equals("createdialog")) {

			if (thisFragment != null && thisFragment.isAdded()) {
				thisFragment.showMessage(message);
			}

		}
	}

	@Override
	public void onLocalVideoTrackReceive(QBRTCSession qbrtcSession, QBRTCVideoTrack qbrtcVideoTrack) {
		myTrack = qbrtcVideoTrack;
	}


	/**
	 * Remote video marks the call as connected. It cancels both timers, switches to CALLING, hides
	 * loading, puts the fragment in mode 2 and attaches both tracks on the UI thread.
	 */
	@Override
	public void onRemoteVideoTrackReceive(QBRTCSession qbrtcSession, QBRTCVideoTrack qbrtcVideoTrack, Integer integer) {
		isReceiveRemoteView = true;
		remoteTrack = qbrtcVideoTrack;

		autoRejectHandler.removeMessages(0);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				goneLoading();
				waitingHandler.removeMessages(0);
				RingActivity.CALL_STATE = 3;
				thisFragment.setMode(2);
				thisFragment.setRemoteVideoTrack();
				thisFragment.setLocalVideoTrack();
			}
		});

		// only the user with the lower sequence opens the chat dialog
		if (AppData.getInstance().getUser().getUserSeq() < opponentsUser.getUserSeq()) {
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

	/**
	 * commitAllowingStateLoss lets the add go through even after the activity state has been
	 * saved.
	 */
	final void addFragment() {
		if (!isFinishing()) {
			thisFragment = (VideoFragment) VideoFragment.create(-1);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, thisFragment);
			ft.commitAllowingStateLoss();


		}


	}


	/**
	 * Accepts only when the opponent has a qKey; otherwise it rejects. Either way it passes along
	 * the session's user info when present. Accepting also opens the private chat to that qKey. A
	 * null session shows the failure dialog.
	 */
	final void receiveVideoCall(QBRTCSession session) {


		if (session != null) {
			if (opponentsUser == null || opponentsUser.getqKey() == null) {
				if (session.getUserInfo() != null) {
					session.rejectCall(session.getUserInfo());
				} else {
					session.rejectCall(null);
				}
			} else {

				if (session.getUserInfo() != null) {
					session.acceptCall(session.getUserInfo());
				} else {
					session.acceptCall(null);
				}

				privateChat = new PrivateChatImpl(RingActivity.this, opponentsUser.getqKey());

			}

		} else {
			onConnectedFail();
		}
	}

	/**
	 * Wraps the single opponent id in the list that createNewSessionWithOpponents takes.
	 */
	static public ArrayList<Integer> getOpponentsIds(int opponentUserId) {
		ArrayList<Integer> opponentsIds = new ArrayList<>();
		opponentsIds.add(opponentUserId);

		return opponentsIds;
	}

	/**
	 * On the UI thread it adds the fragment and hides the preview. A second later it creates a
	 * video session to the opponent's qKey and registers callbacks before startCall, so no early
	 * event is missed.
	 */
	public void sessionStartCall() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addFragment();


				localCameraOff();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						QBRTCTypes.QBConferenceType conferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;

						Map<String, String> userInfo = new HashMap<String, String>();
						userInfo.put("any_custom_data", "some data");
						userInfo.put("my_avatar_url", "avatar_reference");

						QBRTCSession newSession = rtcClient.createNewSessionWithOpponents(getOpponentsIds(opponentsUser.getqKey()), conferenceType);
						initCurrentSession(newSession);
						newSession.startCall(newSession.getUserInfo());

						privateChat = new PrivateChatImpl(RingActivity.this, opponentsUser.getqKey());

					}
				}, 1000);


			}
		});
	}

	@Override
	public void onSuccessSendingPacket(QBSignalingSpec.QBSignalCMD qbSignalCMD, final Integer integer) {

	}

	@Override
	public void onErrorSendingPacket(QBSignalingSpec.QBSignalCMD qbSignalCMD, final Integer integer, QBRTCSignalException e) {
	}


	/**
	 * Ignored while finishing or when a session already exists, so a second incoming session does
	 * not replace the first. Otherwise it mirrors sessionStartCall but accepts instead of starting
	 * the call.
	 */
	@Override
	public void onReceiveNewSession(QBRTCSession qbrtcSession) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (instance == null || instance.isFinishing()) {

				} else {
					Log.d(TAG, "Session " + qbrtcSession.getSessionID() + " are income");
					if (getCurrentSession() == null) {
						Log.d(TAG, "Start new session");

						addFragment();
						localCameraOff();

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								initCurrentSession(qbrtcSession);
								receiveVideoCall(qbrtcSession);
							}
						}, 1000);

					}


				}

			}
		});
	}

	@Override
	public void onUserNotAnswer(QBRTCSession qbrtcSession, Integer integer) {

		if (!qbrtcSession.equals(getCurrentSession())) {
		}
	}

	@Override
	public void onCallRejectByUser(QBRTCSession qbrtcSession, Integer integer, Map<String, String> map) {

		if (!qbrtcSession.equals(getCurrentSession())) {
		}
	}

	@Override
	public void onCallAcceptByUser(QBRTCSession qbrtcSession, Integer integer, Map<String, String> map) {
		if (!qbrtcSession.equals(getCurrentSession())) {
		}
	}

	@Override
	public void onReceiveHangUpFromUser(QBRTCSession qbrtcSession, Integer integer, Map<String, String> map) {


	}

	/**
	 * Only session callbacks are removed here. Signaling and track listeners stay attached until
	 * onConnectedClosed.
	 */
	@Override
	public void onSessionStartClose(QBRTCSession session) {

		if (instance != null && !instance.isFinishing()) {
			session.removeSessionCallbacksListener(RingActivity.getInstance());

		}


	}

	@Override
	public void onUserNoActions(QBRTCSession qbrtcSession, Integer integer) {
	}

	/**
	 * isClosed keeps repeated close callbacks from opening more than one closed dialog.
	 */
	@Override
	public void onSessionClosed(QBRTCSession qbrtcSession) {


		if (!isClosed) {
			isClosed = true;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A screen left during the call (isOnBack) is finishing already; its close is
					// still handled.
					if (instance != null && (isOnBack || !instance.isFinishing())) {
						onConnectedClosed();
					}
				}
			});
		}
	}

	@Override
	public void onStartConnectToUser(QBRTCSession qbrtcSession, Integer integer) {
	}

	/**
	 * Re-arms the close handling for this connection.
	 */
	@Override
	public void onConnectedToUser(QBRTCSession qbrtcSession, Integer integer) {
		isClosed = false;
	}

	@Override
	public void onConnectionClosedForUser(QBRTCSession qbrtcSession, Integer integer) {
	}

	/**
	 * After remote video has arrived, leaving the screen ends the call, unless the coin purchase
	 * screen is what covered it.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (isReceiveRemoteView && !isPurchasse) {
			isOnBack = true;
			hangUpCurrentSession();
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		networkConnectionChecker.registerListener(this);

		// cameraView stays null for the first second and after the preview is created, so both
		// lifecycle hooks check it.
		if (cameraView != null) {
			cameraView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		networkConnectionChecker.unregisterListener(this);

		if (cameraView != null) {
			cameraView.onPause();
		}
	}

	@Override
	public void onDisconnectedFromUser(QBRTCSession qbrtcSession, Integer integer) {
	}

	@Override
	public void onDisconnectedTimeoutFromUser(QBRTCSession qbrtcSession, Integer integer) {
	}

	@Override
	public void onConnectionFailedWithUser(QBRTCSession qbrtcSession, Integer integer) {
	}

	@Override
	public void onError(QBRTCSession qbrtcSession, QBRTCException e) {
	}

	/**
	 * Acts only on a visible preview: it pauses it, detaches it and hides the container.
	 * localCameraOn reverses these steps only when the container is hidden.
	 */
	public void localCameraOff() {
		if (cameraView != null && cameraContainer.getVisibility() == View.VISIBLE) {

			cameraView.onPause();


			if (cameraContainer.getChildCount() > 0) {
				cameraContainer.removeView(cameraView);
			}

			cameraContainer.setVisibility(View.GONE);

		}
	}

	public void localCameraOn() {
		if (cameraView != null && cameraContainer.getVisibility() == View.GONE) {
			cameraView.onResume();

			if (cameraContainer.getChildCount() == 0) {
				cameraContainer.addView(cameraView);
			}
			cameraContainer.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Defaults to the speaker and remembers whether the earpiece was last selected. When a wired
	 * headset is unplugged, it restores that device after 500 ms. init runs last, after both
	 * listeners are set.
	 */
	private void initAudioManager() {
		audioManager = AppRTCAudioManager.create(this, new AppRTCAudioManager.OnAudioManagerStateListener() {
			@Override
			public void onAudioChangedState(AppRTCAudioManager.AudioDevice audioDevice) {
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
				if (!plugged) {
					if (previousDeviceEarPiece) {
						setAudioDeviceDelayed(AppRTCAudioManager.AudioDevice.EARPIECE);
					} else {
						setAudioDeviceDelayed(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
					}
				}
			}
		});
		audioManager.init();
	}

	/**
	 * False by default, so an unplug before any change goes back to the speaker.
	 */
	boolean previousDeviceEarPiece;

	/**
	 * Posted to the calling thread's looper, which must exist.
	 */
	final void setAudioDeviceDelayed(final AppRTCAudioManager.AudioDevice audioDevice) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				audioManager.setAudioDevice(audioDevice);
			}
		}, 500);
	}


}
