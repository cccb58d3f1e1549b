/*
 * Builds a paged list of UserPresent records from API.userPresentTakeList for the user held in
 * AppData. onCreate sets up the title bar, the empty-state panel and the adapter, then loads the
 * first page. The adapter's moreLoad callback passes a cursor back into getUserList, which appends
 * each page to the same adapter. The adapter and LLayNone are shared between onCreate and the
 * response handler, so onCreate must assign both before the first request. Tapping a row opens a
 * profile, and tapping the empty panel opens VideoActivity or, under the data-saving rule, a
 * prompt toward SettingActivity.
 */
package com.mobile.viting.mypage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.adapter.UserPresentListAdapter;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.model.UserPresent;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.response.UserPresentListResponse;
import com.mobile.viting.video.VideoActivity;

import java.util.ArrayList;

public class ReceivePresentActivity extends BaseActivity {
	/**
	 * The activity only creates this list and hands it to the adapter at construction; later rows
	 * are added through adapter.addAll, not through this field.
	 */
	private ArrayList<UserPresent> arrayList;
	/**
	 * Empty-state panel. It is hidden as soon as any page brings rows, and it is shown only when a
	 * response is empty and the adapter holds nothing.
	 */
	LinearLayout LLayNone;
	private TextView tvNone;
	UserPresentListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage_adapter_view);

		LinearLayout titleBar = (LinearLayout) findViewById(R.id.titlebar_container);
		ImageView leftIcon = (ImageView) titleBar.findViewById(R.id.left_icon);
		ImageView rightIcon = (ImageView) titleBar.findViewById(R.id.right_icon);
		TextView rightText = (TextView) titleBar.findViewById(R.id.right_tv);
		TextView title = (TextView) titleBar.findViewById(R.id.top_title);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setImageResource(R.drawable.back_arrow_selector);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightText.setVisibility(View.GONE);
		rightIcon.setVisibility(View.GONE);

		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.mypage_receive_present));

		LLayNone = (LinearLayout) findViewById(R.id.LLayNone);
		tvNone = (TextView)findViewById(R.id.tvNone);
		tvNone.setText(getString(R.string.receive_present_none));
		LLayNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// When the data-save setting is on and Wi-Fi is not connected, the video screen is
				// not opened directly. The dialog asks first, and only an OK dismissal leads to
				// SettingActivity; any other dismissal leaves the user on this screen.
				if(AppData.getInstance().getDataSave() && wifiNetwork.isConnected() == false){
					CommonAlertDialog dialog = new CommonAlertDialog(ReceivePresentActivity.this,
							getString(R.string.dialog_view_2),
							getString(R.string.dialog_view_3),
							getString(R.string.dialog_button_2),
							getString(R.string.dialog_button_1));
					// Final alias so the anonymous dismiss listener can read isOk from this dialog
					// after it closes.
					final CommonAlertDialog finalDialog = dialog;
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(finalDialog.isOk()){
								Intent intent = new Intent(ReceivePresentActivity.this, SettingActivity.class);
								startActivity(intent);
							}
						}
					});
					dialog.show();
					return;
				}
				else {
					Intent intent = new Intent(ReceivePresentActivity.this, VideoActivity.class);
					startActivity(intent);
				}
			}
		});

		arrayList = new ArrayList<>();
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new UserPresentListAdapter(this, R.layout.adapter_mypage_like_me, arrayList);
		// Row taps open the profile of the present's getUser(). moreLoad forwards the
		// adapter-supplied lastPresentSeq unchanged to getUserList as the paging cursor.
		adapter.setAdapterListener(new UserPresentListAdapter.AdapterListener() {
			@Override
			public void onClick(final UserPresent userPresent) {
				Intent intent = new Intent(ReceivePresentActivity.this, ProfileViewActivity.class);
				intent.putExtra("targetUserSeq", userPresent.getUser().getUserSeq());
				intent.putExtra("accessByChat", false);
				startActivity(intent);
			}

			@Override
			public void moreLoad(final Integer lastPresentSeq) {
				getUserList(lastPresentSeq);
			}
		});
		listView.setAdapter(adapter);
		// A null lastPresentSeq requests the first page.
		getUserList(null);
	}

	/**
	 * Requests one page after lastPresentSeq and appends it to the adapter. The first Handler
	 * receives the JSON body in msg.obj, and the second receives failures and passes them to
	 * showErrorDialog.
	 */
	final void getUserList(final Integer lastPresentSeq) {
		API.userPresentTakeList(this, AppData.getInstance().getUser().getUserSeq(), lastPresentSeq,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						UserPresentListResponse response = new Gson().fromJson(msg.obj.toString(), UserPresentListResponse.class);

						// Only status 1 changes the screen. Any other status leaves the adapter,
						// the paging flag and the empty panel as they were, and shows no message.
						if (response.getStatus() == 1) {
							if (response.getUserPresentList() != null && response.getUserPresentList().size() > 0) {
								adapter.addAll(response.getUserPresentList());
								// A page of 20 or more is read as a sign that more may follow. For
								// example, 20 rows sets existMore true so the adapter can ask
								// again, while 13 rows sets it false and ends paging. If the last
								// page holds exactly 20, one extra request follows and comes back
								// empty.
								if(response.getUserPresentList().size() >= 20) {
									adapter.setExistMore(true);
								}
								else {
									adapter.setExistMore(false);
								}

								LLayNone.setVisibility(View.GONE);
							} else {
								// A null or empty list ends paging. The panel appears only if no
								// earlier page added rows, so an empty follow-up page keeps the
								// rows already shown.
								adapter.setExistMore(false);
								if (adapter.getCount() == 0) {
									LLayNone.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						showErrorDialog(msg);
					}
				}
		);
	}
}
