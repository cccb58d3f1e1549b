/*
 * Lists the users the signed-in user has liked, loading them page by page. getUserList fetches one
 * page with userLikeList, appends it to the adapter and sets whether more may follow. The
 * adapter's moreLoad callback calls getUserList again with the sequence to continue from. When
 * nothing has loaded, an empty view is shown. Tapping it opens VideoActivity, or, when AppData's
 * data-save flag is on and Wi-Fi is not connected, shows a dialog whose OK opens SettingActivity.
 */
package com.mobile.viting.mypage;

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
import com.mobile.viting.adapter.UserLikeListAdapter;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.model.UserLike;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.response.LikeListResponse;
import com.mobile.viting.video.VideoActivity;

import java.util.ArrayList;

public class ILikeActivity extends BaseActivity {
    /**
     * Empty-state view, shown only when a fetch returns no items and the adapter holds none.
     */
    LinearLayout LLayNone;
    private TextView tvNone;

    UserLikeListAdapter adapter;
    /**
     * Starts empty and is handed to the adapter, while fetched pages are added through
     * adapter.addAll.
     */
    private ArrayList<UserLike> userLikes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_adapter_view);

        LinearLayout layoutTitlebar = (LinearLayout) findViewById(R.id.titlebar_container);
        ImageView imgViewTitleLeft = (ImageView) layoutTitlebar.findViewById(R.id.left_icon);
        ImageView imgViewTitleRight = (ImageView) layoutTitlebar.findViewById(R.id.right_icon);
        TextView tvTitleRight = (TextView) layoutTitlebar.findViewById(R.id.right_tv);
        TextView tvTitle = (TextView) layoutTitlebar.findViewById(R.id.top_title);

        imgViewTitleLeft.setVisibility(View.VISIBLE);
        imgViewTitleLeft.setImageResource(R.drawable.back_arrow_selector);
        imgViewTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvTitleRight.setVisibility(View.GONE);
        imgViewTitleRight.setVisibility(View.GONE);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.mypage_i_like));

        LLayNone = (LinearLayout) findViewById(R.id.LLayNone);
        tvNone = (TextView) findViewById(R.id.tvNone);
        tvNone.setText(getString(R.string.i_like_none));

        LLayNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                // Only the Wi-Fi network's state is checked, so any other connection counts as not
                // connected here.
                NetworkInfo mWiFi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (AppData.getInstance().getDataSave() && !mWiFi.isConnected()) {
                    final CommonAlertDialog alertDialog = new CommonAlertDialog(ILikeActivity.this, getString(R.string.dialog_view_2),
                            getString(R.string.dialog_view_3), getString(R.string.dialog_button_2),
                            getString(R.string.dialog_button_1));
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // isOk is read on dismiss, so every way of closing the dialog ends
                            // here, and only the OK case opens settings.
                            if (alertDialog.isOk()) {
                                Intent i = new Intent(ILikeActivity.this, SettingActivity.class);
                                startActivity(i);
                            }
                        }
                    });
                    alertDialog.show();
                } else {
                    Intent intent = new Intent(ILikeActivity.this, VideoActivity.class);
                    startActivity(intent);
                }
            }
        });

        userLikes = new ArrayList<>();

        ListView listView = (ListView)findViewById(R.id.listView);

        //각 아이템 클릭시 유저 프로필 이동
        adapter = new UserLikeListAdapter(this, R.layout.adapter_mypage_like_me, userLikes);
        adapter.setTargetUser(true);
        adapter.setAdapterListener(new UserLikeListAdapter.AdapterListener() {
            @Override
            public void onClick(UserLike userLike) {
                Intent intent = new Intent(ILikeActivity.this, ProfileViewActivity.class);
                // The liked user's sequence comes from the entry's target user.
                intent.putExtra("targetUserSeq", userLike.getTargetUser().getUserSeq());
                intent.putExtra("accessByChat", false);
                startActivity(intent);
            }

            @Override
            public void moreLoad(Integer sinceLikeSeq) {
                getUserList(sinceLikeSeq);
            }
        });

        listView.setAdapter(adapter);
        // Passing null asks for the first page.
        getUserList(null);
    }

    /**
     * A null sinceLikeSeq fetches from the start, and otherwise the request continues from that
     * sequence. Each page is appended to the adapter rather than replacing earlier pages.
     */
    final void getUserList(Integer sinceLikeSeq) {
        API.userLikeList(this, AppData.getInstance().getUser().getUserSeq(), sinceLikeSeq, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                LikeListResponse response = gson.fromJson(msg.obj.toString(), LikeListResponse.class);

                // Non-success statuses are ignored, leaving the list and the empty view as they
                // were.
                if (response.getStatus() == response.SUCCESS) {
                    if (response.getUserLikeList() != null && response.getUserLikeList().size() > 0) {
                        adapter.addAll(response.getUserLikeList());
                        // A page of 20 or more items is taken as full, so more may follow. A
                        // shorter page, such as 7 items, ends paging.
                        if (response.getUserLikeList().size() >= 20) {
                            adapter.setExistMore(true);
                        } else {
                            adapter.setExistMore(false);
                        }
                        LLayNone.setVisibility(View.GONE);
                    } else {
                        // An empty page stops paging, and the empty view appears only if no
                        // earlier page added items.
                        adapter.setExistMore(false);
                        if (adapter.getCount() == 0) {
                            LLayNone.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, new Handler() {@Override public void handleMessage(Message msg) {showErrorDialog(msg);}});
    }
}
