/*
 * Shows the user's coin balance and a three-column grid of the in-app products cached in AppData
 * whose product id contains "coin". Tapping a product starts StoreSelectActivity with that
 * product's seq, coin amount and price, and passes targetUserSeq along when the launching intent
 * carried a non-zero one. The balance is written in onCreate and again in onResume, so it shows
 * whatever AppData holds each time the user comes back from another screen. Leaving the screen
 * also asks the current UserLiveItemDialog, if one is held, to rebuild its view.
 */
package com.mobile.viting.purchase;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.adapter.InAppItemAdapter;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.UserLiveItemDialog;
import com.mobile.viting.model.InAppitem;
import com.mobile.viting.mypage.PointDetailActivity;
import com.mobile.viting.widget.ItemDecorationAlbumColumns;

import tordalix.app.libs.HALApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PurchaseCoinActivity extends BaseActivity{

    private TextView tvCoin;
    private LinearLayout btnCoinDetail;
    private RecyclerView recyclerview;
    /**
     * Starts empty and is handed to the adapter; products reach the grid through adapter.add
     * rather than by adding to this list here.
     */
    private ArrayList<InAppitem> appitems;
    private InAppItemAdapter adapter;
    private Integer  coin;
    /**
     * Zero means no target user; only a non-zero value is passed on with each product tap.
     */
    int targetUserSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is tinted only on Lollipop or later, where setStatusBarColor exists, and
        // only when HALApplication holds a color resource other than -1; the flag lets the window
        // draw the bar's background in that color.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP && HALApplication.getnStatusColor() != -1){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = this.getResources().getColor(HALApplication.getnStatusColor());
            window.setStatusBarColor(color);
        }
        setContentView(R.layout.activity_mypage_store_woman);
        btnCoinDetail = (LinearLayout) findViewById(R.id.btnCoinDetail);
        recyclerview = (RecyclerView)findViewById(R.id.recycler_view);
        tvCoin = (TextView)findViewById(R.id.tvCoin);

        LinearLayout titleBarContainer = (LinearLayout)findViewById(R.id.titlebar_container);
        ImageView leftIcon = (ImageView) titleBarContainer.findViewById(R.id.left_icon);
        ImageView rightIcon = (ImageView) titleBarContainer.findViewById(R.id.right_icon);
        TextView rightText=(TextView)titleBarContainer.findViewById(R.id.right_tv);
        TextView title_tv = (TextView) titleBarContainer.findViewById(R.id.top_title);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(R.drawable.back_arrow_selector);
        // The back arrow goes through onBackPressed, so the dialog refresh there runs for both the
        // arrow and the system back key.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rightText.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText(getString(R.string.mypage_store));

        targetUserSeq = getIntent().getIntExtra("targetUserSeq", 0);
        // Locale.US grouping makes a balance of 12345 appear as "12,345" whatever the device
        // locale is.
        tvCoin.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getCoin()));
        appitems = new ArrayList<>();

        recyclerview.setHasFixedSize(true);
        adapter = new InAppItemAdapter(PurchaseCoinActivity.this, appitems, R.layout.adapter_discover_user);
        adapter.setAdapterListener(new InAppItemAdapter.AdapterListener() {
            @Override
            public void onClick(InAppitem item) {
                Intent intent = new Intent(PurchaseCoinActivity.this, StoreSelectActivity.class);
                intent.putExtra("seq",item.getInAppItemSeq());
                // Coin and price are sent as Strings, so the receiving screen has to read them
                // with getStringExtra, while seq and targetUserSeq stay numeric.
                intent.putExtra("coin",String.valueOf(item.getCoin()));
                intent.putExtra("price",String.valueOf(item.getPrice()));
                if(targetUserSeq!=0){
                    intent.putExtra("targetUserSeq",targetUserSeq);
                }
                startActivity(intent);
            }
        });
        recyclerview.setAdapter(adapter);
        // Three products per row.
        recyclerview.setLayoutManager(new GridLayoutManager(PurchaseCoinActivity.this, 3));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new ItemDecorationAlbumColumns(1,3));

        // The list is checked for null and emptiness before the loop, and each entry is kept only
        // if its product id contains "coin"; the check is case-sensitive, so "coin_100" is listed
        // but "Coin_100" is not.
        if (AppData.getInstance().getInApItemList()!= null && AppData.getInstance().getInApItemList().size()> 0) {
            for(int i=0; i < AppData.getInstance().getInApItemList().size(); i++) {
                String productId = AppData.getInstance().getInApItemList().get(i).getProductId();
                if(productId.contains("coin")) {
                    adapter.add(AppData.getInstance().getInApItemList().get(i));
                }
            }
        }

        // Opens PointDetailActivity in its COIN_DETAIL state.
        btnCoinDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nIntent = new Intent(PurchaseCoinActivity.this, PointDetailActivity.class);
                nIntent.putExtra("state",PointDetailActivity.COIN_DETAIL);
                startActivity(nIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, so any change made to the cached user
        // while another screen was on top is shown here.
        tvCoin.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getCoin()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first; the dialog is refreshed only if its singleton is
        // currently held.
        if(UserLiveItemDialog.getInstance() != null) {
            UserLiveItemDialog.getInstance().initView();
        }
    }
}
