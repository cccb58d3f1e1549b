/*
 * Settings screen that binds its rows to app-wide state in AppData and to server calls in API.
 * onCreate looks up the views, sets up the title bar, and then attaches a click handler to each
 * row. Reset and logout rows first show a CommonAlertDialog and act only when it is dismissed with
 * isOk. Data-save and send-enter toggles only read and write AppData, while alarm and blind
 * toggles keep their state in isPush and isBlind and send both values together on each change. The
 * last step fetches the saved config from the server and overwrites those two fields and their
 * icons.
 */
package com.mobile.viting.mypage;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.response.UserConfigResponse;
import com.mobile.viting.util.CommonUtil;

public class SettingActivity extends BaseActivity {
	
	private LinearLayout btnBlind;
	ImageView ivBlind;
	private LinearLayout btnHistoryReset;
	private LinearLayout btnMessageReset;
	private LinearLayout btnDataSave;
	ImageView ivDataSave;
	private LinearLayout btnSendEnter;
	ImageView ivSendEnter;
	private LinearLayout btnLogout;
	private LinearLayout btnAlarm;
	ImageView ivAlarm;
	/**
	 * Local copies of the server's push and blind flags, shown as defaults until the userConfig
	 * reply arrives. Every userConfigUpdate sends both, so each must stay current even when only
	 * the other one is toggled.
	 */
	boolean isPush = true;
	boolean isBlind = false;
	private LinearLayout btnRemoveAd;
	private ImageView ivRemoveAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage_setting);
		btnBlind = (LinearLayout) findViewById(R.id.btnBlind);
		ivBlind = (ImageView) findViewById(R.id.ivBlind);
		btnLogout = (LinearLayout) findViewById(R.id.btnLogout);
		btnRemoveAd = (LinearLayout) findViewById(R.id.btnRemoveAd);
		ivRemoveAd = (ImageView) findViewById(R.id.ivRemoveAd);
		btnSendEnter = (LinearLayout)findViewById(R.id.btnSendEnter);
		ivSendEnter = (ImageView)findViewById(R.id.ivSendEnter);
		btnDataSave = (LinearLayout) findViewById(R.id.btnDataSave);
		ivDataSave = (ImageView) findViewById(R.id.ivDataSave);
		btnAlarm = (LinearLayout) findViewById(R.id.btnAlarm);
		ivAlarm = (ImageView) findViewById(R.id.ivAlarm);
		btnMessageReset = (LinearLayout) findViewById(R.id.btnMessageReset);
		btnHistoryReset = (LinearLayout) findViewById(R.id.btnHistoryReset);
		
		LinearLayout titlebar_container = (LinearLayout) findViewById(R.id.titlebar_container);
		ImageView left_icon = (ImageView) titlebar_container.findViewById(R.id.left_icon);
		ImageView right_icon = (ImageView) titlebar_container.findViewById(R.id.right_icon);
		TextView right_tv = (TextView) titlebar_container.findViewById(R.id.right_tv);
		TextView top_title = (TextView) titlebar_container.findViewById(R.id.top_title);
		
		
		// The left icon is the only title-bar button shown, and it closes the screen.
		left_icon.setVisibility(View.VISIBLE);
		left_icon.setImageResource(R.drawable.back_arrow_selector);
		left_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right_tv.setVisibility(View.GONE);
		right_icon.setVisibility(View.GONE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.mypage_setting));
		
		// 데이터 초기화
		btnHistoryReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reset runs in the dismiss listener, not in a button callback, so every way
				// of closing the dialog reaches one place, and isOk decides whether anything
				// happens.
				final CommonAlertDialog dialog = new CommonAlertDialog(SettingActivity.this,
						getString(R.string.setting_pass_reset), getString(R.string.dialog_view_37), 
						getString(R.string.dialog_button_2), getString(R.string.dialog_button_19));
				dialog.setRightBtnWhite();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						if (dialog.isOk()) {
							// The first handler only shows a toast. The second passes its message
							// to showErrorDialog.
							API.videoChatReset(SettingActivity.this, AppData.getInstance().getUser().getUserSeq(), new Handler() {
								@Override
								public void handleMessage(Message msg) {
									Toast.makeText(getApplicationContext(), getString(R.string.dialog_view_42), Toast.LENGTH_SHORT).show();
								}
							}, new Handler() {
								@Override
								public void handleMessage(Message msg) {
									showErrorDialog(msg);
								}
							});
						}
					}
				});
				dialog.show();
			}
		});
		
		btnMessageReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CommonAlertDialog dialog = new CommonAlertDialog(SettingActivity.this,
						getString(R.string.setting_message_reset), getString(R.string.dialog_view_38),
						getString(R.string.dialog_button_2), getString(R.string.dialog_button_19));
				dialog.setRightBtnWhite();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						if (dialog.isOk()) {
							API.messageReset(SettingActivity.this, AppData.getInstance().getUser().getUserSeq(), new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// After the server clears the messages, the shared adapter is
									// emptied too, so the list on screen matches the server.
									AppData.getInstance().getAdapter().removeAll();
									Toast.makeText(getApplicationContext(), getString(R.string.dialog_view_42), Toast.LENGTH_SHORT).show();
								}
							}, new Handler() {
								@Override
								public void handleMessage(Message msg) {
									showErrorDialog(msg);
								}
							});
						}
					}
				});
				dialog.show();
			}
		});
		
		// The icon starts from the stored AppData value, so the toggle reflects the saved choice
		// each time the screen opens.
		if (AppData.getInstance().getDataSave()) {
			ivDataSave.setImageResource(R.drawable.toggle_on);
		} else {
			ivDataSave.setImageResource(R.drawable.toggle);
		}
		
		btnDataSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning data save off takes effect at once, but turning it on needs
				// confirmation. If the dialog is closed without isOk, the flag stays false and the
				// icon is set back to off.
				if (AppData.getInstance().getDataSave()) {
					AppData.getInstance().setDataSave(false);
					ivDataSave.setImageResource(R.drawable.toggle);
				} else {
					final CommonAlertDialog dialog = new CommonAlertDialog(SettingActivity.this,
							getString(R.string.setting_data_save), getString(R.string.dialog_view_39),
							getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isOk()) {
								AppData.getInstance().setDataSave(true);
								ivDataSave.setImageResource(R.drawable.toggle_on);
							} else {
								ivDataSave.setImageResource(R.drawable.toggle);
							}
						}
					});
					dialog.setRightBtnWhite();
					dialog.show();
				}
			}
		});
		
		// 엔터키 보내기 설정
		if (AppData.getInstance().getSendEnter()) {
			ivSendEnter.setImageResource(R.drawable.toggle_on);
		} else {
			ivSendEnter.setImageResource(R.drawable.toggle_selector);
		}
		
		// This toggle flips the AppData flag directly, with no dialog and no server call. Its off
		// state uses toggle_selector, while the data-save toggle uses toggle.
		btnSendEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppData.getInstance().getSendEnter()) {
					AppData.getInstance().setSendEnter(false);
					ivSendEnter.setImageResource(R.drawable.toggle_selector);
				} else {
					AppData.getInstance().setSendEnter(true);
					ivSendEnter.setImageResource(R.drawable.toggle_on);
				}
			}
		});
		
		//로그아웃
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CommonAlertDialog dialog = new CommonAlertDialog(SettingActivity.this,
						getString(R.string.settig_logout), getString(R.string.dialog_view_40), 
						getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						if (dialog.isOk()) {
							// The logout request carries the user sequence and the stored push
							// token. Only one handler is given, so work happens here only when
							// that handler runs.
							API.userLogout(SettingActivity.this, AppData.getInstance().getUser().getUserSeq(), AppData.getInstance().getLogin().getPushToken(), new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// Pending notifications are cancelled and local data cleared
									// before resetApplication, so the restarted app finds no
									// leftover session.
									NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
									notificationManager.cancelAll();
									AppData.getInstance().clearAppData();
									CommonUtil.resetApplication();
								}
							});
						}
					}
				});
				dialog.setRightBtnWhite();
				dialog.show();
			}
		});
		
		// 알람 설정
		btnAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon and isPush change before the request is sent, and the call passes no
				// handler. The screen therefore shows the new state whatever the server replies.
				// The current isBlind goes with it unchanged.
				if(isPush) {
					ivAlarm.setImageResource(R.drawable.toggle_selector);
					isPush = false;
					API.userConfigUpdate(SettingActivity.this, AppData.getInstance().getUser().getUserSeq(),isPush,isBlind);
				}else {
					ivAlarm.setImageResource(R.drawable.toggle_on);
					isPush = true;
					API.userConfigUpdate(SettingActivity.this, AppData.getInstance().getUser().getUserSeq(),isPush,isBlind);
				}
			}
		});
		
		// 블라인드 설정
		btnBlind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This mirrors the alarm toggle: isBlind flips first, and then both flags are
				// sent, with the current isPush carried along.
				if(isBlind) {
					ivBlind.setImageResource(R.drawable.toggle_selector);
					isBlind = false;
					API.userConfigUpdate(SettingActivity.this, AppData.getInstance().getUser().getUserSeq(),isPush,isBlind);
				}else {
					ivBlind.setImageResource(R.drawable.toggle_on);
					isBlind = true;
					API.userConfigUpdate(SettingActivity.this, AppData.getInstance().getUser().getUserSeq(),isPush,isBlind);
				}
			}
		});
		
		// This request is sent after the listeners are attached. If the user taps a toggle before
		// the reply arrives, the reply overwrites isPush, isBlind and their icons with the
		// server's values.
		API.userConfig(SettingActivity.this, AppData.getInstance().getUser().getUserSeq(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Gson gson = new Gson();
				// The reply body is read from msg.obj as a JSON string and parsed with Gson into
				// UserConfigResponse.
				UserConfigResponse userConfig = gson.fromJson(msg.obj.toString(), UserConfigResponse.class);
				
				// Only the value 1 counts as on, and any other value counts as off. For example,
				// an isRecvPush of 0 sets the off icon and makes isPush false, so the next alarm
				// tap turns it back on.
				if(userConfig.getUserConfig().getIsRecvPush() == 1) {
					ivAlarm.setImageResource(R.drawable.toggle_on);
					isPush = true;
				}else {
					ivAlarm.setImageResource(R.drawable.toggle_selector);
					isPush = false;
				}
				
				if(userConfig.getUserConfig().getIsBlind() == 1) {
					ivBlind.setImageResource(R.drawable.toggle_on);
					isBlind = true;
				}else {
					ivBlind.setImageResource(R.drawable.toggle_selector);
					isBlind = false;
				}
			}
		});
    }
}
