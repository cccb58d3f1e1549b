/*
 * Shows the logged-in user a paged list of the people who liked them, fetched from the server
 * through API.targetUserLikeList. onCreate builds the title bar, the empty-state panel and the
 * list, then asks for the first page. getUserList appends each successful page to the adapter,
 * tells the adapter whether another page may exist, and toggles the empty panel. The adapter calls
 * back through moreLoad with a cursor for the next page, and through onClick to open a liker's
 * profile.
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
import com.mobile.viting.adapter.UserLikeListAdapter;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.model.UserLike;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.response.LikeListResponse;
import com.mobile.viting.video.VideoActivity;

import java.util.ArrayList;

public class LikeMeActivity extends BaseActivity {

    /**
     * Empty-state panel: shown only when a successful load returns no rows and the adapter still
     * holds none, and hidden as soon as any page adds rows.
     */
    LinearLayout LLayNone;
    private TextView tvNone;

    UserLikeListAdapter adapter;

    /**
     * Backing list handed to the adapter at construction; rows arrive only through adapter.addAll,
     * so pages accumulate in arrival order.
     */
    private ArrayList<UserLike> userLikes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_adapter_view);


        LinearLayout titleBar = (LinearLayout)findViewById(R.id.titlebar_container);
        ImageView leftBtn = (ImageView)titleBar.findViewById(R.id.left_icon);
        ImageView rightIcon = (ImageView) titleBar.findViewById(R.id.right_icon);
        TextView rightBtn = (TextView)titleBar.findViewById(R.id.right_tv);
        TextView titleTv = (TextView)titleBar.findViewById(R.id.top_title);

        // Only the back arrow is used, and it just closes this screen; the right-hand button and
        // icon are hidden below.
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.back_arrow_selector);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        rightBtn.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);

        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(getString(R.string.mypage_like_me));


        LLayNone = (LinearLayout)this.findViewById(R.id.LLayNone);
        tvNone = (TextView)this.findViewById(R.id.tvNone);
        // Tapping the empty panel leads to the video screen, unless data saving is on and Wi-Fi is
        // down.
        LLayNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConnectivityManager cm = (ConnectivityManager)getSystemService( Context.CONNECTIVITY_SERVICE );
                NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // With data saving on and Wi-Fi not connected, the user is asked first; in every
                // other case the video screen opens directly.
                if( AppData.getInstance().getDataSave() && !info.isConnected() )
                {
                    final CommonAlertDialog dialog = new CommonAlertDialog(LikeMeActivity.this, getString(R.string.dialog_view_2), getString(R.string.dialog_view_3), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog2) {

                            // Only a confirmed dialog opens the settings screen; any other
                            // dismissal leaves the user here.
                            if (dialog.isOk()) {

                                Intent intent = new Intent(LikeMeActivity.this, SettingActivity.class);
                                startActivity(intent);

                            }
                        }
                    });

                    dialog.show();
                }
                else {

                    Intent intent = new Intent(LikeMeActivity.this,VideoActivity.class);
                    startActivity(intent);
                }
            }
        });


        userLikes = new ArrayList<>();


        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new UserLikeListAdapter(this, R.layout.adapter_mypage_like_me, userLikes);
        adapter.setAdapterListener(new UserLikeListAdapter.AdapterListener() {
            @Override
            public void onClick(UserLike like) {
                // Opens the liker's profile, keyed by that user's seq, with accessByChat false
                // because it is reached from this list rather than from a chat.
                Intent intent = new Intent(LikeMeActivity.this, ProfileViewActivity.class);
                intent.putExtra("targetUserSeq", like.getUser().getUserSeq());
                intent.putExtra("accessByChat", false);
                startActivity(intent);
            }

            @Override
            public void moreLoad(Integer sinceLikeSeq) {
                // The adapter supplies the cursor for the next page, and it goes straight to the
                // same loader used for the first page.
                getUserList(sinceLikeSeq);
            }
        });
        listView.setAdapter(adapter);

        // A null sinceLikeSeq requests the first page.
        getUserList(null);
    }

    /**
     * Requests one page of likes for the logged-in user, starting after sinceLikeSeq, or from the
     * start when it is null. The first handler gets the JSON reply and the second gets failures.
     */
    final void getUserList(Integer sinceLikeSeq){

        API.targetUserLikeList(this, AppData.getInstance().getUser().getUserSeq(), sinceLikeSeq
                , new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        Gson gson = new Gson();
                        // msg.obj carries the raw JSON text, which Gson maps onto
                        // LikeListResponse.
                        LikeListResponse result = gson.fromJson(msg.obj.toString(), LikeListResponse.class);

                        // A reply whose status is not SUCCESS changes nothing, neither the list
                        // nor the panel, and shows no dialog.
                        if( result.getStatus().intValue() == result.SUCCESS )
                        {
                            if( result.getUserLikeList() != null && result.getUserLikeList().size() > 0 )
                            {
                                adapter.addAll(result.getUserLikeList());

                                // A page of 20 or more counts as full, so more may follow. For
                                // example, 20 rows turn paging on, while 7 rows turn it off.
                                if( result.getUserLikeList().size() >= 20 ) {
                                    adapter.setExistMore(true);
                                }
                                else {
                                    adapter.setExistMore(false);
                                }

                                LLayNone.setVisibility(View.GONE);
                            }
                            else {
                                // An empty page ends paging. The panel appears only if nothing was
                                // loaded before, so an empty page after 40 rows leaves the list on
                                // screen.
                                adapter.setExistMore(false);
                                if( adapter.getCount() == 0 ) {
                                    LLayNone.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                , new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        // Failures go to the shared error dialog in BaseActivity; the list, the
                        // paging flag and the panel stay as they were.
                        showErrorDialog(msg);
                    }
                });

    }
}
