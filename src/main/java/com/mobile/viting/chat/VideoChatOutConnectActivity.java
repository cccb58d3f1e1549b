/*
 * Outgoing video call screen. onCreate shows the target's profile image, name and a cancel button,
 * and then, if an RTC client exists, sends API.videoChatRequest. The success handler branches on
 * the response's "status": "1" sends chat message type 3 over MasterSocket and hands off to
 * RingActivity as the caller, "5" asks the running ChatActivity to recheck purchases, "6" shows an
 * alert, and any other value just closes the screen. Both "6" and the error handler go through
 * showAlertAndFinish, which closes the screen once its dialog is dismissed.
 */
package com.mobile.viting.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.model.User;
import com.mobile.viting.server.MasterSocket;
import com.mobile.viting.util.VitingUtil;
import com.mobile.viting.video.RingActivity;

import org.json.JSONObject;

import unnamed.CircleBitmapTransform;

/**
 * 영상통화 걸기
 * "targetUser" 에게 영상통화를 요청하고, 요청이 받아들여지면 채팅에 영상통화 메세지를 보낸 뒤
 * 발신 화면(RingActivity, caller)으로 넘긴다. 상대의 응답 대기와 60초 자동 취소는 RingActivity 가 맡는다.
 */
public class VideoChatOutConnectActivity extends BaseActivity {

	User targetUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_chat_out_connect);

		// targetUser is required. It supplies the profile image, the name and the target sequence
		// for every request below.
		targetUser = (User) getIntent().getExtras().get("targetUser");

		ImageView ivProfile = (ImageView) findViewById(R.id.ivProfile);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		TextView tvConnect = (TextView) findViewById(R.id.tvConnect);
		LinearLayout btnCancel = (LinearLayout) findViewById(R.id.btnCancel);
		TextView tvCancel = (TextView) findViewById(R.id.tvCancel);

		// If loading fails, Glide shows the placeholder that VitingUtil.getNoimg7 picks from the
		// target's sex. The circle transform crops whichever image is shown.
		Glide.with(this).load(targetUser.getProfileImage())
				.error(VitingUtil.getNoimg7(this, targetUser.getSex()))
				.bitmapTransform(new CircleBitmapTransform(this))
				.into(ivProfile);
		tvName.setText(targetUser.getName());
		tvConnect.setText(getString(R.string.video_connecting));
		tvCancel.setText(getString(R.string.connect_cancel));

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 영상통화 준비(QuickBlox 로그인)가 안 됐으면 요청하지 않는다
		if (AppData.getInstance().getRtcClient() == null) {
			// finish does not end onCreate, so the return below is what keeps the request from
			// being sent.
			Toast.makeText(this, getString(R.string.video_3), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		API.videoChatRequest(this, AppData.getInstance().getUser().getUserSeq(), targetUser.getUserSeq(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// optString returns an empty string when "status" is absent, so a missing status
				// falls through to the final else and closes the screen.
				JSONObject response = (JSONObject) msg.obj;
				String status = response.optString("status");

				if (status.equals("1")) {
					// 응답 전에 화면을 닫았으면 요청을 취소한다
					if (isFinishing()) {
						// For example, if the user taps cancel while the request is in flight and
						// status "1" then arrives, only this cancel call runs: no chat message is
						// sent and no ringing screen opens.
						API.videoChatRequestCancel(VideoChatOutConnectActivity.this, AppData.getInstance().getUser().getUserSeq(), targetUser.getUserSeq());
						return;
					}
					// The empty text with type 3 is the same call that the in-chat video button
					// makes, and it is sent before the ringing screen starts.
					MasterSocket.messageSend(targetUser.getUserSeq(), "", 3, null, null, null);

					Intent intent = new Intent(VideoChatOutConnectActivity.this, RingActivity.class);
					intent.putExtra("caller", true);
					intent.putExtra("targetUser", targetUser);
					startActivity(intent);
					// Finishing here means that going back from the ringing screen does not return
					// to this connecting screen.
					finish();
				} else if (status.equals("5")) { // 이용권 없음 -> 구매
					// ChatActivity may not be running, so the purchase check happens only when an
					// instance exists, while the screen closes either way.
					if (ChatActivity.getInstance() != null) {
						ChatActivity.getInstance().checkPurchaseItem(false);
					}
					finish();
				} else if (status.equals("6")) {
					showAlertAndFinish(getString(R.string.dialog_view_61));
				} else {
					finish();
				}
			}
		}, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The error text comes from "errmsg". If that key is missing, optString yields an
				// empty message in the dialog.
				showAlertAndFinish(((JSONObject) msg.obj).optString("errmsg"));
			}
		});
	}

	final void showAlertAndFinish(String message) {
		// Once the screen is finishing, for example after cancel, there is nothing left to alert
		// on, so the method returns without a dialog.
		if (isFinishing()) {
			return;
		}
		CommonAlertDialog dialog = new CommonAlertDialog(
				VideoChatOutConnectActivity.this, getString(R.string.app_name),
				message,
				getString(R.string.dialog_button_2),
				getString(R.string.dialog_button_1));
		// Only the confirm button is shown, so the dialog offers a single way to acknowledge it.
		dialog.setShowCancelBtn(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Whatever dismisses the dialog closes the screen, so it never stays open after an
				// error or a status "6".
				finish();
			}
		});
		dialog.show();
	}
}
