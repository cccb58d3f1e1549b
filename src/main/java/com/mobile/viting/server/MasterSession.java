/*
 * Keeps one Netty 3 client connection to the master socket server and spreads its events to the
 * UI. connect builds the bootstrap and channel, and send writes requests to that channel. The on*
 * relays pass connection events to the master and video listeners. onMessageReceived first hands
 * each ResponseRoot to every listener, then handles message, duplicate-login, block and
 * send-refusal codes itself with notifications and dialogs. The listener fields are plain public
 * fields with no locking, read on whichever thread calls the on* methods.
 */
package com.mobile.viting.server;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.R;
import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.server.masterdata.MessageResponse;
import com.mobile.viting.server.masterdata.MessageSendResponse;
import com.mobile.viting.server.masterdata.RequestRoot;
import com.mobile.viting.server.masterdata.ResponseRoot;
import com.mobile.viting.server.masterdata.UserBlockResponse;
import com.mobile.viting.server.masterdata.UserSeqResponse;
import com.mobile.viting.type.IntentType;
import com.mobile.viting.type.MessageContentType;
import com.mobile.viting.type.NotificationType;
import com.mobile.viting.util.BitmapUtil;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.DateUtil;
import com.mobile.viting.util.NotificationUtil;
import com.mobile.viting.util.VitingUtil;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class MasterSession {

	/**
	 * Created anew on each connect call and shut down by close.
	 */
	private ClientBootstrap bootstrap;
	/**
	 * Taken from the connect future before the connection completes, so it is non-null right after
	 * connect, even when the attempt later fails.
	 */
	private Channel channel;

	private String hostIp;
	private int port;

	/**
	 * Gets connection, failure and message events. close clears it, so later events go only to the
	 * other listeners.
	 */
	public SessionListener masterListener;
	public SessionListener videoActivityListener;

	/**
	 * The chat and ring listeners get messages only, never connection events.
	 */
	public SessionListener chatAcivityListener;

	public SessionListener ringAcitivityListener;

	/**
	 * Extra message listeners, called in list order after the four fixed ones. unregisterListener
	 * sets the list to null, and nothing in this class recreates it, so add and remove then do
	 * nothing.
	 */
	public ArrayList<SessionListener> sessionListeners = new ArrayList<>();

	public MasterSession(String hostIp, int port) {
		this.hostIp = hostIp;
		this.port = port;
	}

	public void connect() {

		// Each call creates new boss and worker thread pools, so a session being replaced should
		// be closed first, as MasterServer.initilize does.
		this.bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		this.bootstrap.setPipelineFactory(new MasterSessionPipelineFactory());
		// tcpNoDelay turns off Nagle batching so small requests go out at once; keepAlive turns on
		// TCP keep-alive probes.
		this.bootstrap.setOption("tcpNoDelay", true);
		this.bootstrap.setOption("keepAlive", true);

		// connect returns at once, and the result arrives asynchronously through the future
		// listener below.
		ChannelFuture future = this.bootstrap.connect(new InetSocketAddress(this.hostIp, this.port));
		this.channel = future.getChannel();
		future.addListener(new ChannelFutureListener() {

			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				// masterListener is read when the attempt completes, so a close() made before then
				// means no one is told.
				if (future.isSuccess()) {
					if (masterListener != null) {
						masterListener.onConnected();
					}
				} else {

					if (masterListener != null) {
						// A failed connect reports onServerFail with a null root, so listeners
						// must accept null here.
						masterListener.onServerFail(null);

					}

				}

			}
		});
	}

	public void send(final RequestRoot request) {

		try {
			if (channel.isWritable()) {
				Log.i("SOCKET Snd:", new Gson().toJson(request));

				channel.write(request);
			}
		} catch (Exception e) {
			// Any exception is reported as onException(null) and the request is not retried. For
			// example, if connect was never called, channel is null and the resulting
			// NullPointerException lands here.
			onException(null);
		}
	}

	public void close() {
		// Clearing masterListener first means close and disconnect events from this channel no
		// longer reach the owner. The video, chat, ring and extra listeners stay registered.
		this.masterListener = null;

		if (this.channel != null && this.channel.isOpen()) {

			this.channel.close();
		}

		if (this.bootstrap != null) {
			this.bootstrap.shutdown();
		}
	}


	/**
	 * The four connection-event relays notify only masterListener and then videoActivityListener,
	 * unlike onMessageReceived, which also reaches the chat, ring and extra listeners.
	 */
	public void onConnected() {

		if (masterListener != null) {
			masterListener.onConnected();
		}


		if (videoActivityListener != null) {
			videoActivityListener.onConnected();
		}

	}

	public void onDisconnected() {

		if (masterListener != null) {
			masterListener.onDisconnected();
		}

		if (videoActivityListener != null) {
			videoActivityListener.onDisconnected();
		}

	}

	/**
	 * e is null when the call comes from send.
	 */
	public void onException(ExceptionEvent e) {

		if (masterListener != null) {
			masterListener.onException(e);
		}

		if (videoActivityListener != null) {
			videoActivityListener.onException(e);
		}

	}

	public void onServerFail(ResponseRoot root) {

		if (masterListener != null) {
			masterListener.onServerFail(root);
		}

		if (videoActivityListener != null) {
			videoActivityListener.onServerFail(root);
		}

	}

	/**
	 * Every listener sees the message before the built-in handling below, so listener code still
	 * runs if a later cast or lookup throws.
	 */
	public void onMessageReceived(final ResponseRoot root) {

		if (masterListener != null) {
			masterListener.onReceived(root);
		}

		if (videoActivityListener != null) {
			videoActivityListener.onReceived(root);
		}

		if (chatAcivityListener != null) {
			chatAcivityListener.onReceived(root);
		}

		if (ringAcitivityListener != null) {
			ringAcitivityListener.onReceived(root);
		}

		// Skipped once unregisterListener has set the list to null.
		if (sessionListeners != null && sessionListeners.size() > 0) {
			for (int i = 0; i < sessionListeners.size(); i++) {
				sessionListeners.get(i).onReceived(root);
			}
		}


		// Each cast assumes the server sent the matching response class; any
		// other class throws ClassCastException.
		if (MasterServerMsgType.MESSAGE_RESPONSE.equals(root.getMsgType())) {//Receive Message

			final MessageResponse response = (MessageResponse) root;

			// A video call request (content type 3) from the other user goes to ReceiverVideoCall,
			// which opens the ringing screen.
			if (response.getMessageContent().getMessageContentType().intValue() == MessageContentType.VIDEO &&
					AppData.getInstance().getUser().getUserSeq().intValue() != response.getMessageContent().getUserSeq().intValue()) {
				// The broadcast is limited to this app's package, carries the sender as
				// targetUser, and is sent whether or not the app is visible.
				Intent intent = new Intent();
				intent.putExtra("type", IntentType.CHAT_ACTIVITY);
				intent.putExtra("targetUser", response.getMessageContent().getUser());
				intent.setPackage(GlobalApplication.getApplication().getPackageName());
				GlobalApplication.getApplication().sendBroadcast(NotificationUtil.setIntentAction(intent, NotificationType.VIDEO_CALL));
			}

			// In the foreground, own messages and present, video and video-cancel content are
			// skipped, and while a chat screen has a target, that partner's messages are skipped
			// too. In the background only the content-type filter applies, so own messages still
			// notify. Example: foreground, chat open with user 7; a text from user 7 gives no
			// notification, while a text from user 8 does.
			if (GlobalApplication.isActivityVisible()) {

				if (ChatActivity.getInstance() != null && ChatActivity.getInstance().targetUser != null) {
					// 別ユーザメッセージ
					if (ChatActivity.getInstance().targetUser.getUserSeq().intValue() != response.getMessageContent().getUserSeq().intValue()) {
						// Skip own messages and content types 6, 3 and 9
						if (!(
								AppData.getInstance().getUser().getUserSeq().intValue() == response.getMessageContent().getUserSeq().intValue() ||
										response.getMessageContent().getMessageContentType().intValue() == MessageContentType.PRESENT ||
										response.getMessageContent().getMessageContentType().intValue() == MessageContentType.VIDEO ||
										response.getMessageContent().getMessageContentType().intValue() == MessageContentType.VIDEO_CANCEL
						)) {
							notificationMessage(response);
						}
					}
				} else {

					if (!(
							AppData.getInstance().getUser().getUserSeq().intValue() == response.getMessageContent().getUserSeq().intValue() ||
									response.getMessageContent().getMessageContentType().intValue() == MessageContentType.PRESENT ||
									response.getMessageContent().getMessageContentType().intValue() == MessageContentType.VIDEO ||
									response.getMessageContent().getMessageContentType().intValue() == MessageContentType.VIDEO_CANCEL
					)) {
						notificationMessage(response);
					}
				}
			} else {

				if (!(response.getMessageContent().getMessageContentType().intValue() == MessageContentType.PRESENT ||
						response.getMessageContent().getMessageContentType().intValue() == MessageContentType.VIDEO ||
						response.getMessageContent().getMessageContentType().intValue() == MessageContentType.VIDEO_CANCEL)) {
					notificationMessage(response);
				}
			}


			//लास्ट मेसस्ज ड्याटा SET
			if (AppData.getInstance().getAdapter() != null && AppData.getInstance().getAdapter().getItemCount() > 0) {
				// The content is copied into the message before updateMessage so the row receives
				// it. This is skipped when the adapter is missing or has no items.
				response.getMessage().setMessageContent(response.getMessageContent());
				AppData.getInstance().getAdapter().updateMessage(response.getMessage());
			}

		} else if (MasterServerMsgType.DUPLICATE_CONNECT.equals(root.getMsgType())) {



			// Set before the userSeq check, so the flag is set even when the notice names a
			// different user.
			AppData.getInstance().setDuplicateLogin(true);
			UserSeqResponse response = (UserSeqResponse) root;


			if (response.getUserSeq().intValue() == AppData.getInstance().getUser().getUserSeq().intValue()) {

				// The dialog needs an Activity context and the UI thread, hence baseActivity and
				// runOnUiThread. This branch assumes baseActivity is non-null.
				final Context context = AppData.getInstance().baseActivity;
				AppData.getInstance().baseActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CommonAlertDialog dialog = new CommonAlertDialog(context, context.getString(R.string.app_name), context.getString(R.string.duplicate_login),
								context.getString(R.string.dialog_button_1), context.getString(R.string.dialog_button_1));

						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								// The Handler is created inside onDismiss on the UI thread, so
								// handleMessage runs there. When userLogout delivers a message, it
								// cancels every notification, clears the app data and resets the
								// app.
								API.userLogout(AppData.getInstance().baseActivity, AppData.getInstance().getUser().getUserSeq(), AppData.getInstance().getLogin().getPushToken(), new Handler() {
									@Override
									public void handleMessage(Message message) {
                                        NotificationManager nm= (NotificationManager) AppData.getInstance().baseActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                                        nm.cancelAll();
										AppData.getInstance().clearAppData();
										CommonUtil.resetApplication();
									}
								});
							}
						});
						// With no cancel button, dismissing is the only way out, and that always
						// leads to logout.
						dialog.setShowCancelBtn(false);
						dialog.show();
					}
				});
			}
		} else if (MasterServerMsgType.USER_BLOCK.equals(root.getMsgType())) {

			final UserBlockResponse response = (UserBlockResponse) root;
			// The block is stored on the current user and saved back through setUser even when no
			// dialog follows.
			AppData.getInstance().getUser().setUserBlock(response.getUserBlock());
			AppData.getInstance().setUser(AppData.getInstance().getUser());

			// The dialog appears only while MainActivity has an instance; otherwise the block is
			// only recorded.
			if (MainActivity.getInstance() != null) {

				final Context context = AppData.getInstance().baseActivity;
				// Computed on the calling thread before posting: the server's UTC block date is
				// converted to local time and formatted by DateUtil. Only the non-permanent
				// message uses it.
				final String blockDate = DateUtil.convertTimeFormatYYYYMMdd(context, new Date(DateUtil.convertUTCToLocalTime(response.getUserBlock().getBlockDate())).getTime());
				AppData.getInstance().baseActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Only isUnlimitedBlock == 1 gives the fixed permanent-block text. Any
						// other value, null included, shows the reason from blockType and the
						// date. Both paths kill the app on dismiss.
						if (response.getUserBlock().getIsUnlimitedBlock() != null && response.getUserBlock().getIsUnlimitedBlock().intValue() == 1) {
							CommonAlertDialog dialog = new CommonAlertDialog(context, context.getString(R.string.app_name), context.getString(R.string.block_ever),
									context.getString(R.string.dialog_button_1), context.getString(R.string.dialog_button_1));
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									CommonUtil.killApplication();
								}
							});
							dialog.setShowCancelBtn(false);
							dialog.show();
						} else {
							String reason = VitingUtil.getBlockReason(response.getUserBlock().getBlockType().intValue());
							CommonAlertDialog dialog = new CommonAlertDialog(context, context.getString(R.string.app_name), String.format(context.getString(R.string.dialog_view_54), reason, blockDate),
									context.getString(R.string.dialog_button_1), context.getString(R.string.dialog_button_1));
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									CommonUtil.killApplication();
								}
							});
							dialog.setShowCancelBtn(false);
							dialog.show();
						}
					}
				});
			}
		} else if (MasterServerMsgType.MESSAGE_SEND_REQUEST.equals(root.getMsgType())) {


			MessageSendResponse response = (MessageSendResponse) root;

			// Only a value of 0 shows the notice. Any other value does nothing here beyond the
			// listener calls above.
			if (response.getIsTargetMessageRecvPossible().intValue() == 0) {

				AppData.getInstance().baseActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						final Context context = AppData.getInstance().baseActivity;

						CommonAlertDialog dialog = new CommonAlertDialog(context, context.getString(R.string.app_name), context.getString(R.string.block_me),
								context.getString(R.string.dialog_button_1), context.getString(R.string.dialog_button_1));
						dialog.setShowCancelBtn(false);
						dialog.show();
					}
				});
			}

		}

	}

	public Channel getChannel() {
		return channel;
	}

	/**
	 * Also nulls the extra-listener list itself, which disables addSessionListeners from then on.
	 */
	public void unregisterListener() {
		this.masterListener = null;
		this.videoActivityListener = null;
		this.chatAcivityListener = null;
		this.ringAcitivityListener = null;
		this.sessionListeners = null;
	}

	public void addSessionListeners(SessionListener arg) {
		if (sessionListeners != null) {
			sessionListeners.add(arg);
		}
	}

	public void removeSessionListeners(SessionListener arg) {
		if (sessionListeners != null) {
			sessionListeners.remove(arg);
		}
	}

	public void setVideoActivityListener(SessionListener videoActivityListener) {
		this.videoActivityListener = videoActivityListener;
	}

	public void setRingAcitivityListener(SessionListener ringAcitivityListener) {
		this.ringAcitivityListener = ringAcitivityListener;
	}

	public void setChatAcivityListener(SessionListener chatAcivityListener) {
		this.chatAcivityListener = chatAcivityListener;
	}

	private void notificationMessage(final MessageResponse response) {


		// Runs on the main thread, whether or not MainActivity exists. When a profile image URL is
		// present, Glide loads it asynchronously and the notification is built in the callback.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {

				if (response.getMessageContent().getUser().getProfileImage() != null && response.getMessageContent().getUser().getProfileImage().length() > 0) {
					Glide.with(GlobalApplication.getApplication())
							.load(response.getMessageContent().getUser().getProfileImage())
							.asBitmap()
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
									final Context context = GlobalApplication.getApplication();
									Bitmap bitmap = resource;
									// Falls back to the launcher icon when Glide hands back no
									// bitmap. If the load fails, onResourceReady is not called and
									// no notification is shown.
									if (resource == null) {
										bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
									} else {
										bitmap = resource;
									}

									Intent intent = new Intent();
									intent.putExtra("type", IntentType.CHAT_ACTIVITY);
									intent.putExtra("targetUser", response.getMessageContent().getUser());

									// Both branches shrink the icon to a rounded bitmap of
									// NotificationUtil's icon size before showing it.
									bitmap = BitmapUtil.getRoundedBitmap(bitmap, NotificationUtil.getIconSize(context), NotificationUtil.getIconSize(context));

									NotificationUtil.showNotification(context,
											response.getMessageContent().getUser().getName(),
											VitingUtil.getMessageTypeToString(response.getMessageContent()),
											bitmap, NotificationUtil.setIntentAction(intent, IntentType.CHAT_ACTIVITY), 0);

								}
							});


				} else {

					final Context context = GlobalApplication.getApplication();


					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
					Intent intent = new Intent();
					intent.putExtra("type", IntentType.CHAT_ACTIVITY);
					intent.putExtra("targetUser", response.getMessageContent().getUser());

					bitmap = BitmapUtil.getRoundedBitmap(bitmap, NotificationUtil.getIconSize(context), NotificationUtil.getIconSize(context));

					NotificationUtil.showNotification(context,
							response.getMessageContent().getUser().getName(),
							VitingUtil.getMessageTypeToString(response.getMessageContent()),
							bitmap, NotificationUtil.setIntentAction(intent, IntentType.CHAT_ACTIVITY), 0);

				}
			}


		});


		// Runs at once on the caller's thread, before the posted notification is built, so the
		// last sender is recorded even if the image load never finishes.
		AppData.getInstance().setLastMessageUserSeq(response.getMessageContent().getUser().getUserSeq());
	}
}
