/*
 * Shows a dialog-styled purchase screen with three tabs: a gold membership, a VIP membership and a
 * set of coin packs, all taken from the in-app item list in AppData. Each tab click sets
 * CURRENT_STATUS, puts that tab's adapter on the one shared ViewPager, recolours the three tab
 * labels and picks selectItem. setIndicator then reads CURRENT_STATUS to draw the page dots, and
 * on the coin tab it also changes selectItem as pages change. The OK button compares the user's
 * current level with the selected product and either shows an "already in use" alert or passes the
 * item to StoreSelectActivity through btnPay. onCreate builds the adapters before it fires the
 * first tab click, because the click handlers install them.
 */
package com.mobile.viting.purchase;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.model.InAppitem;
import com.mobile.viting.type.UserLevelType;

import tordalix.app.libs.HALApplication;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class PurchaseManItemDialog extends BaseActivity {
    /**
     * Tab identifiers stored in CURRENT_STATUS. setIndicator branches on these exact values, so a
     * new tab needs a new constant and a matching branch there.
     */
    final private int GOLD_PAGER = 0;
    final private int VIP_PAGER = 1;
    final private int COIN_PAGER = 2;
    ///////////////////////////////////////////////////////////////// UI관련 변수
    TextView  tvGoldTitle, tvGoldMsg, tvGoldPrice, tvGoldMsg1;
    TextView  tvVipTitle, tvVipMsg, tvVipPrice, tvVipMsg1;
    TextView  tvCoinTitle, tvCoinMsg, tvCoinPrice;
    private LinearLayout btnVip, btnGold, btnCoin;
    ImageView ivVipLine, ivGoldLine;
    /**
     * Background image that each tab click swaps (b1, b2 or b3) to match the active tab.
     */
    ImageView itemBg;
    ViewPager viewpager;
    final private int STORE_RESPONSE = 99;
    ///////////////////////////////////////////////////////////////// 변수
    private TextView btnok;
    private LinearLayout contentView;
    /**
     * Page dots under the pager. Gold and VIP show the first five and coins show six. The seventh
     * is set to GONE in every branch of setIndicator.
     */
    private ImageView ivIndicator1, ivIndicator2, ivIndicator3, ivIndicator4, ivIndicator5, ivIndicator6, ivIndicator7;
    /**
     * Read from AppData in onCreate. The OK handler reads the level from AppData again and does
     * not use this field.
     */
    private int userLevel = 0;
    /**
     * Taken from the "targetUserSeq" intent extra, with 0 meaning it is absent. btnPay forwards it
     * only when it is nonzero.
     */
    private int targetUserSeq;///////////////////////////////////////// 타켓유저 seq
    ///////////////////////////////////////////////////////////////////////////////////////////////// 싱글톤 변수
    public static PurchaseManItemDialog instance = null;
    /**
     * Holds GOLD_PAGER, VIP_PAGER or COIN_PAGER. It starts at 0, which equals GOLD_PAGER, until a
     * tab click sets it.
     */
    int CURRENT_STATUS = 0;
    /**
     * The item the OK button sends to btnPay. Tab clicks and coin page changes in setIndicator set
     * it. It stays null if the gold or VIP scan finds no matching product before any other
     * assignment.
     */
    InAppitem selectItem;

    /**
     * Created once in onCreate and reused on every tab switch. setAdapter rebuilds the pages each
     * time.
     */
    GoldPagerAdapter goldPagerAdapter;
    VipPagerAdapter vipPagerAdapter;
    CoinPagerAdapter coinPagerAdapter;

    ///////////////////////////////////////////////////////////////////////////////////////////////// 리턴 싱글톤 클래스
    public static PurchaseManItemDialog getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView adds content, otherwise the
        // platform rejects the request.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setStatusBarColor exists only from API 21 (Lollipop). The colour resource comes from
        // HALApplication, so this screen matches the app-wide status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colour the status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int nCurrentColor=getResources().getColor(HALApplication.getnStatusColor());
            getWindow().setStatusBarColor(nCurrentColor);
        }

        // Blurs the window behind and makes this window's background transparent, so the activity
        // shows as a dialog over the previous screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,	WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_purchase_man);
        tvVipMsg1 = (TextView) findViewById(R.id.tvVipMsg1);
        tvGoldMsg1 = (TextView) findViewById(R.id.tvGoldMsg1);
        itemBg = (ImageView) findViewById(R.id.itemBg);
        tvCoinPrice = (TextView) findViewById(R.id.tvCoinPrice);
        tvCoinMsg = (TextView) findViewById(R.id.tvCoinMsg);
        tvCoinTitle = (TextView) findViewById(R.id.tvCoinTitle);
        tvVipPrice = (TextView) findViewById(R.id.tvVipPrice);
        tvVipMsg = (TextView) findViewById(R.id.tvVipMsg);
        ivVipLine = (ImageView) findViewById(R.id.ivVipLine);
        tvVipTitle = (TextView) findViewById(R.id.tvVipTitle);
        tvGoldPrice = (TextView) findViewById(R.id.tvGoldPrice);
        tvGoldMsg = (TextView) findViewById(R.id.tvGoldMsg);
        ivGoldLine = (ImageView) findViewById(R.id.ivGoldLine);
        tvGoldTitle = (TextView) findViewById(R.id.tvGoldTitle);
        ivIndicator7 = (ImageView) findViewById(R.id.ivIndicator7);
        ivIndicator6 = (ImageView) findViewById(R.id.ivIndicator6);
        ivIndicator5 = (ImageView) findViewById(R.id.ivIndicator5);
        ivIndicator4 = (ImageView) findViewById(R.id.ivIndicator4);
        ivIndicator3 = (ImageView) findViewById(R.id.ivIndicator3);
        ivIndicator2 = (ImageView) findViewById(R.id.ivIndicator2);
        ivIndicator1 = (ImageView) findViewById(R.id.ivIndicator1);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        btnok = (TextView) findViewById(R.id.btn_ok);
        btnCoin = (LinearLayout) findViewById(R.id.btnCoin);
        btnGold = (LinearLayout) findViewById(R.id.btnGold);
        btnVip = (LinearLayout) findViewById(R.id.btnVip);
        // Published only after every view is found, so callers of getInstance never see a
        // half-built screen.
        instance = this;
        ///////////////////////////////////////////////////////// retrive
        userLevel = AppData.getInstance().getUser().getUserLevel();

        Intent intent = getIntent();
        // Default 0 stands for "no target user" and is checked in btnPay.
        targetUserSeq = intent.getIntExtra("targetUserSeq", 0);

        // Fills the purchase_video format with the gold and VIP video chat pass counts from the
        // server config.
        tvGoldMsg.setText(String.format(getString(R.string.purchase_video), AppData.getInstance().getServerConfig().getGoldVideoChatPassCount()));
        tvVipMsg.setText(String.format(getString(R.string.purchase_video), AppData.getInstance().getServerConfig().getVipVideoChatPassCount()));

        // Gold tab. It scans the whole list for product id "new_gold", and the last match wins. If
        // nothing matches, selectItem keeps whatever it held before.
        btnGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i=0;i<AppData.getInstance().getInApItemList().size();i++){
                    if(AppData.getInstance().getInApItemList().get(i).getProductId().equals("new_gold")) {
                        selectItem = AppData.getInstance().getInApItemList().get(i);
                    }
                }
                // Must be set before setIndicator, which picks its branch from CURRENT_STATUS.
                CURRENT_STATUS = GOLD_PAGER;
                // Swapping the adapter resets the pager. Page 0 is the discount page, because 0 %
                // 5 == 0 in GoldPagerAdapter.
                viewpager.setAdapter(goldPagerAdapter);
                viewpager.setCurrentItem(0);
                setIndicator(0);
                // The active tab gets the ef5243 colour and the plus_on line. The other two tabs
                // get 3a3a3a and plus_off.
                itemBg.setBackgroundResource(R.drawable.b1);
                tvGoldTitle.setTextColor(getResources().getColor(R.color.color_ef5243));
                ivGoldLine.setImageResource(R.drawable.plus_on);
                tvGoldMsg.setTextColor(getResources().getColor(R.color.color_ef5243));
                tvGoldPrice.setTextColor(getResources().getColor(R.color.color_ef5243));
                tvGoldMsg1.setTextColor(getResources().getColor(R.color.color_ef5243));


                tvVipTitle.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                ivVipLine.setImageResource(R.drawable.plus_off);
                tvVipMsg.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvVipPrice.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvVipMsg1.setTextColor(getResources().getColor(R.color.color_3a3a3a));


                tvCoinTitle.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvCoinMsg.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvCoinPrice.setTextColor(getResources().getColor(R.color.color_3a3a3a));
            }
        });
        // VIP tab. It works the same way as the gold tab but matches product id "new_vip" and
        // highlights the VIP label.
        btnVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i=0;i<AppData.getInstance().getInApItemList().size();i++){
                    if(AppData.getInstance().getInApItemList().get(i).getProductId().equals("new_vip")) {
                        selectItem = AppData.getInstance().getInApItemList().get(i);
                    }
                }
                CURRENT_STATUS = VIP_PAGER;
                viewpager.setAdapter(vipPagerAdapter);
                viewpager.setCurrentItem(0);
                setIndicator(0);
                itemBg.setBackgroundResource(R.drawable.b2);
                tvGoldTitle.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                ivGoldLine.setImageResource(R.drawable.plus_off);
                tvGoldMsg.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvGoldPrice.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvGoldMsg1.setTextColor(getResources().getColor(R.color.color_3a3a3a));



                tvVipTitle.setTextColor(getResources().getColor(R.color.color_ef5243));
                ivVipLine.setImageResource(R.drawable.plus_on);
                tvVipMsg.setTextColor(getResources().getColor(R.color.color_ef5243));
                tvVipPrice.setTextColor(getResources().getColor(R.color.color_ef5243));
                tvVipMsg1.setTextColor(getResources().getColor(R.color.color_ef5243));

                tvCoinTitle.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvCoinMsg.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvCoinPrice.setTextColor(getResources().getColor(R.color.color_3a3a3a));
            }
        });
        btnCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coin tab. It opens on page 1 and selects list index 1, which is the item that
                // CoinPagerAdapter shows at position 1 because 1 % 6 == 1.
                CURRENT_STATUS = COIN_PAGER;
                viewpager.setAdapter(coinPagerAdapter);
                viewpager.setCurrentItem(1);
                // For coins, setIndicator(1) also sets selectItem to index 1, so the next line
                // assigns the same item again.
                setIndicator(1);
                selectItem = AppData.getInstance().getInApItemList().get(1);

                itemBg.setBackgroundResource(R.drawable.b3);
                tvGoldTitle.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                ivGoldLine.setImageResource(R.drawable.plus_off);
                tvGoldMsg.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvGoldPrice.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvGoldMsg1.setTextColor(getResources().getColor(R.color.color_3a3a3a));

                tvVipTitle.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                ivVipLine.setImageResource(R.drawable.plus_off);
                tvVipMsg.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvVipPrice.setTextColor(getResources().getColor(R.color.color_3a3a3a));
                tvVipMsg1.setTextColor(getResources().getColor(R.color.color_3a3a3a));


                tvCoinTitle.setTextColor(getResources().getColor(R.color.color_ef5243));
                tvCoinMsg.setTextColor(getResources().getColor(R.color.color_ef5243));
                tvCoinPrice.setTextColor(getResources().getColor(R.color.color_ef5243));
            }
        });
        // OK button. A user at VIP level or above is blocked from any product whose id contains
        // "vip" or "gold". A user at exactly GOLD level is blocked only from "gold" products, so a
        // gold user picking a VIP item reaches btnPay. Every other case pays.
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dereferences selectItem, so the OK button assumes a tab click has already set
                // it.
                Log.d("DDDDD", "selectItem:"+selectItem.getProductId());
                if (AppData.getInstance().getUser().getUserLevel().intValue() >= UserLevelType.VIP.intValue() && (selectItem.getProductId().contains("vip") || selectItem.getProductId().contains("gold"))){
                    // Info-only alert: both button labels are the same string and the cancel
                    // button is hidden.
                    CommonAlertDialog dialog = new CommonAlertDialog(PurchaseManItemDialog.this, getString(R.string.setting_alarm), getString(R.string.already_use), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
                    dialog.setShowCancelBtn(false);
                    dialog.show();
                }else if(AppData.getInstance().getUser().getUserLevel().intValue() == UserLevelType.GOLD.intValue() && selectItem.getProductId().contains("gold")){
                    CommonAlertDialog dialog = new CommonAlertDialog(PurchaseManItemDialog.this, getString(R.string.setting_alarm), getString(R.string.already_use), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
                    dialog.setShowCancelBtn(false);
                    dialog.show();
                } else {
                    btnPay(selectItem);
                }
            }
        });
        // The adapters must exist before the callOnClick at the end of onCreate, which passes them
        // to setAdapter.
        goldPagerAdapter = new GoldPagerAdapter(getLayoutInflater());
        vipPagerAdapter = new VipPagerAdapter(getLayoutInflater());
        coinPagerAdapter = new CoinPagerAdapter(getLayoutInflater());
        // Only page selection matters here. It keeps the dots, and on the coin tab selectItem as
        // well, in step with swipes.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Fills the gold price label from the last item whose id contains "gold". The price is cut
        // to an int and grouped the US way, so 1200 becomes "1,200".
        for(int i=0;i<AppData.getInstance().getInApItemList().size();i++) {
            if(AppData.getInstance().getInApItemList().get(i).getProductId().contains("gold")) {
                tvGoldPrice.setText(String.format(getString(R.string.purhcase_level), NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(i).getPrice_zh().intValue())));
            }
        }
        // Same scan for "vip". If no item matches, the label keeps its layout text.
        for(int i=0;i<AppData.getInstance().getInApItemList().size();i++) {
            if(AppData.getInstance().getInApItemList().get(i).getProductId().contains("vip")) {
                tvVipPrice.setText(String.format(getString(R.string.purhcase_level), NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(i).getPrice_zh().intValue())));
            }
        }

        // The coin tab label shows the matching coin cost from the server config as a string.
        tvCoinPrice.setText(String.format(getString(R.string.purchase_chat), AppData.getInstance().getServerConfig().getVideoMatchingCoin()+""));

        // Picks the starting tab from the intent. Only the presence of an extra matters, not its
        // value. "coin" wins over "vip", and gold is the default.
        if(intent.hasExtra("coin")) {
            btnCoin.callOnClick();
        }else if(intent.hasExtra("vip")) {
            btnVip.callOnClick();
        }else {
            btnGold.callOnClick();
        }
    }

    /**
     * Hands the chosen item to StoreSelectActivity. Coin and price are sent as strings, and seq
     * and productId as their own types. finish() closes this screen, so Back from the store does
     * not return here.
     */
    final void btnPay(InAppitem selectItem) {
        Intent intent = new Intent(this,StoreSelectActivity.class);
        intent.putExtra("seq",selectItem.getInAppItemSeq());
        intent.putExtra("coin",String.valueOf(selectItem.getCoin()));
        intent.putExtra("price",String.valueOf(selectItem.getPrice_zh()));
        intent.putExtra("productId",selectItem.getProductId());
        // Zero means no target user, so the extra is left out and the store sees no key at all.
        if(targetUserSeq != 0) {
            intent.putExtra("targetUserSeq", targetUserSeq);
        }

        startActivity(intent);
        finish();
    }

    ///////////////////////////////////////////////////////////////// LIFE CYCLE 모음
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so getInstance stops returning a screen that is being
        // torn down.
        instance = null;
        super.onDestroy();
    }


    /**
     * Shows the pay-success alert for any message it receives. The message contents are ignored.
     */
    private Handler payResult = new Handler(){
        //////////////////////////////////////////////////////// 데이터 처리 핸들러
        public void handleMessage(Message msg){
            CommonAlertDialog dialog = new CommonAlertDialog(PurchaseManItemDialog.this, getString(R.string.setting_alarm), getString(R.string.pay_success), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
        }
    };

    /**
     * Draws the page dots for the active tab. Gold and VIP use position % 5 because their content
     * repeats every five pages, and coins use position % 6. For example, gold position 7 gives 7 %
     * 5 = 2, so the third dot lights.
     */
    final void setIndicator(int position) {

        // Gold and VIP branches are identical. They show five dots and light the one matching the
        // content slot.
        if(CURRENT_STATUS == GOLD_PAGER) {
            ivIndicator1.setVisibility(View.VISIBLE);
            ivIndicator2.setVisibility(View.VISIBLE);
            ivIndicator3.setVisibility(View.VISIBLE);
            ivIndicator4.setVisibility(View.VISIBLE);
            ivIndicator5.setVisibility(View.VISIBLE);
            ivIndicator6.setVisibility(View.GONE);
            ivIndicator7.setVisibility(View.GONE);
            if (position % 5 == 0) {
                ivIndicator1.setImageResource(R.drawable.indicator_on);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator);
            } else if (position % 5 == 1) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator_on);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator);
            } else if (position % 5 == 2) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator_on);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator);
            } else if (position % 5 == 3) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator_on);
                ivIndicator5.setImageResource(R.drawable.indicator);
            } else if (position % 5 == 4) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator_on);
            }
        }
        if(CURRENT_STATUS == VIP_PAGER) {
            ivIndicator1.setVisibility(View.VISIBLE);
            ivIndicator2.setVisibility(View.VISIBLE);
            ivIndicator3.setVisibility(View.VISIBLE);
            ivIndicator4.setVisibility(View.VISIBLE);
            ivIndicator5.setVisibility(View.VISIBLE);
            ivIndicator6.setVisibility(View.GONE);
            ivIndicator7.setVisibility(View.GONE);
            if (position % 5 == 0) {
                ivIndicator1.setImageResource(R.drawable.indicator_on);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator);
            } else if (position % 5 == 1) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator_on);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator);
            } else if (position % 5 == 2) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator_on);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator);
            } else if (position % 5 == 3) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator_on);
                ivIndicator5.setImageResource(R.drawable.indicator);
            } else if (position % 5 == 4) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator_on);
            }
        }
        // Coin branch. Besides the dots it sets selectItem to list index position % 6, so the pack
        // on screen is the pack that OK will buy. For example, position 13 gives 13 % 6 = 1, which
        // lights the second dot and selects item 1. This needs at least six items, in the same
        // order CoinPagerAdapter uses.
        if(CURRENT_STATUS == COIN_PAGER) {
            ivIndicator1.setVisibility(View.VISIBLE);
            ivIndicator2.setVisibility(View.VISIBLE);
            ivIndicator3.setVisibility(View.VISIBLE);
            ivIndicator4.setVisibility(View.VISIBLE);
            ivIndicator5.setVisibility(View.VISIBLE);
            ivIndicator6.setVisibility(View.VISIBLE);
            ivIndicator7.setVisibility(View.GONE);
            if (position % 6 == 0) {
                ivIndicator1.setImageResource(R.drawable.indicator_on);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator);
                ivIndicator6.setImageResource(R.drawable.indicator);
                selectItem = AppData.getInstance().getInApItemList().get(0);
            } else if (position % 6 == 1) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator_on);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator);
                ivIndicator6.setImageResource(R.drawable.indicator);
                selectItem = AppData.getInstance().getInApItemList().get(1);
            } else if (position % 6 == 2) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator_on);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator);
                ivIndicator6.setImageResource(R.drawable.indicator);
                selectItem = AppData.getInstance().getInApItemList().get(2);
            } else if (position % 6 == 3) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator_on);
                ivIndicator5.setImageResource(R.drawable.indicator);
                ivIndicator6.setImageResource(R.drawable.indicator);
                selectItem = AppData.getInstance().getInApItemList().get(3);
            } else if (position % 6 == 4) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator_on);
                ivIndicator6.setImageResource(R.drawable.indicator);
                selectItem = AppData.getInstance().getInApItemList().get(4);
            } else if (position % 6 == 5) {
                ivIndicator1.setImageResource(R.drawable.indicator);
                ivIndicator2.setImageResource(R.drawable.indicator);
                ivIndicator3.setImageResource(R.drawable.indicator);
                ivIndicator4.setImageResource(R.drawable.indicator);
                ivIndicator5.setImageResource(R.drawable.indicator);
                ivIndicator6.setImageResource(R.drawable.indicator_on);
                selectItem = AppData.getInstance().getInApItemList().get(5);
            }
        }
    }

    /**
     * Pager for the gold tab. Fifty pages repeat the same five contents chosen by position % 5, so
     * the user can keep swiping in one direction. Slot 0 uses the discount layout and the other
     * slots use the normal pager layout.
     */
    public class GoldPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;

        public GoldPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;

        }
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }


        @Override
        public int getCount() {
            // A finite count made of repeats. Ten cycles of the five slots give 50 pages.
            return 50;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            TextView title;
            ImageView icon;
            TextView message;
            // Both layouts must contain tvTitle, ivIcon and tvMessage, because the code after this
            // lookup fills the same three views either way.
            if (position%5 == 0) {
                view = inflater.inflate(R.layout.adapter_purchase_level_discount_view, null);
                title = view.findViewById(R.id.tvTitle);
                icon = view.findViewById(R.id.ivIcon);
                message = view.findViewById(R.id.tvMessage);
            } else {
                view = inflater.inflate(R.layout.adapter_purchase_level_pager, null);
                icon = view.findViewById(R.id.ivIcon);
                title = view.findViewById(R.id.tvTitle);
                message = view.findViewById(R.id.tvMessage);
            }
            if (position%5 == 0) {
                icon.setImageResource(R.drawable.gold_text1);
                title.setText(getString(R.string.purchase_gold_4_t));
                // Builds the sale period from the first to the last day of the current month.
                // Calendar.MONTH is zero-based, hence the +1, and getActualMaximum gives 30 for a
                // 30-day month.
                Calendar calendar = Calendar.getInstance();
                final int cMonth = calendar.get(Calendar.MONTH) + 1;
                final int lastDay = calendar.getActualMaximum(Calendar.DATE);
                message.setText(String.format(getString(R.string.vip_sale_date), cMonth ,1, cMonth, lastDay));
            } else if (position%5 == 1) {
                icon.setImageResource(R.drawable.v_icon2);
                // The title includes the gold video chat pass count from the server config.
                title.setText(String.format(getString(R.string.purchase_gold_5_t), AppData.getInstance().getServerConfig().getGoldVideoChatPassCount()));
                message.setText(getString(R.string.purchase_gold_5_m));
            } else if (position%5 == 2) {
                icon.setImageResource(R.drawable.g_icon1);
                title.setText(getString(R.string.purchase_gold_1_t));
                message.setText(getString(R.string.purchase_gold_1_m));
            }else if (position%5 == 3) {
                icon.setImageResource(R.drawable.g_icon2);
                title.setText(getString(R.string.purchase_gold_2_t));
                message.setText(getString(R.string.purchase_gold_2_t));
            } else if (position%5 == 4) {
                icon.setImageResource(R.drawable.g_icon3);
                title.setText(getString(R.string.purchase_gold_3_t));
                message.setText(getString(R.string.purchase_gold_3_t));
            }
            // The adapter adds the page itself and returns the same view as its key, which is what
            // isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the exact view returned by instantiateItem for this position.
            container.removeView((View)object);
        }
        @Override
        public boolean isViewFromObject(View v, Object object) {
            return v == object;
        }
    }



    /**
     * Pager for the VIP tab. Its structure matches GoldPagerAdapter: 50 pages, five repeating
     * slots chosen by position % 5, and slot 0 in the discount layout with the current month's
     * sale period.
     */
    public class VipPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;

        public VipPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;

        }
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }


        @Override
        public int getCount() {
            return 50;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            TextView title;
            ImageView icon;
            TextView message;
            if (position%5 == 0) {
                view = inflater.inflate(R.layout.adapter_purchase_level_discount_view, null);
                title = view.findViewById(R.id.tvTitle);
                icon = view.findViewById(R.id.ivIcon);
                message = view.findViewById(R.id.tvMessage);
            } else {
                view = inflater.inflate(R.layout.adapter_purchase_level_pager, null);
                icon = view.findViewById(R.id.ivIcon);
                title = view.findViewById(R.id.tvTitle);
                message = view.findViewById(R.id.tvMessage);
            }
            if (position%5 == 0) {
                icon.setImageResource(R.drawable.vip_text1);
                title.setText(getString(R.string.purchase_vip_1_t));
                Calendar calendar = Calendar.getInstance();
                final int cMonth = calendar.get(Calendar.MONTH) + 1;
                final int lastDay = calendar.getActualMaximum(Calendar.DATE);
                // Same month-range message as the gold discount page, using the vip_sale_date
                // format.
                message.setText(String.format(getString(R.string.vip_sale_date), cMonth ,1, cMonth, lastDay));
            } else if (position%5 == 1) {
                icon.setImageResource(R.drawable.v_icon2);
                // The title includes the VIP video chat pass count from the server config.
                title.setText(String.format(getString(R.string.purchase_vip_2_t), AppData.getInstance().getServerConfig().getVipVideoChatPassCount()));
                message.setText(getString(R.string.purchase_vip_2_m));
            } else if (position%5 == 2) {
                icon.setImageResource(R.drawable.v_icon3);
                title.setText(getString(R.string.purchase_vip_3_t));
                message.setText(getString(R.string.purchase_vip_3_m));
            }else if (position%5 == 3) {
                icon.setImageResource(R.drawable.v_icon4);
                title.setText(getString(R.string.purchase_vip_4_t));
                message.setText(getString(R.string.purchase_vip_4_m));
            } else if (position%5 == 4) {
                icon.setImageResource(R.drawable.v_icon5);
                title.setText(getString(R.string.purchase_vip_5_t));
                message.setText(getString(R.string.purchase_vip_5_m));
            }
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
        @Override
        public boolean isViewFromObject(View v, Object object) {
            return v == object;
        }
    }


    /**
     * Pager for the coin tab. Sixty pages repeat six coin packs, and position % 6 is used directly
     * as the index into the in-app item list. That matches setIndicator, which selects the same
     * index for the page on screen.
     */
    public class CoinPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;

        public CoinPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            // Ten cycles of six packs. The coin tab opens at page 1, and setIndicator reads the
            // shown pack from position % 6.
            return 60;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            ImageView icon;
            TextView title;
            TextView message;
            // Every coin page uses one layout. Only the icon, the coin amount and the price change
            // per slot.
            view = inflater.inflate(R.layout.adapter_purchase_coin_pager, null);
            icon = view.findViewById(R.id.ivIcon);
            title = view.findViewById(R.id.tvTitle);
            message = view.findViewById(R.id.tvMessage);
            // The title is the item's coin count and the message is its price plus the 元 sign,
            // both grouped the US way, so 14000 shows as "14,000".
            if (position%6 == 0) {
                icon.setImageResource(R.drawable.coin_500);
                title.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(0).getCoin()));
                message.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(0).getPrice_zh())+"元");
            } else if (position%6 == 1) {
                icon.setImageResource(R.drawable.coin_1200);
                title.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(1).getCoin()));
                message.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(1).getPrice_zh())+"元");
            } else if (position%6 == 2) {
                icon.setImageResource(R.drawable.coin_2500);
                title.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(2).getCoin()));
                message.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(2).getPrice_zh())+"元");
            }else if (position%6 == 3) {
                icon.setImageResource(R.drawable.coin_6500);
                title.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(3).getCoin()));
                message.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(3).getPrice_zh())+"元");
            } else if (position%6 == 4) {
                icon.setImageResource(R.drawable.coin_14000);
                title.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(4).getCoin()));
                message.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(4).getPrice_zh())+"元");
            } else if (position%6 == 5) {
                icon.setImageResource(R.drawable.coin_33000);
                title.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(5).getCoin()));
                message.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(5).getPrice_zh())+"元");
            }
            // Like the other adapters, the added view is also the key object returned to the
            // pager.
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the page view when the pager releases this position.
            container.removeView((View)object);
        }
        @Override
        public boolean isViewFromObject(View v, Object object) {
            return v == object;
        }
    }
}
