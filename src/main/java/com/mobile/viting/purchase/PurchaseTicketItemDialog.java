/*
 * An Android screen, drawn as a translucent dialog, where the user picks one of three purchase
 * categories (gold, VIP or coin packs) and passes the chosen in-app item on to
 * StoreSelectActivity. onCreate binds the views and fills labels and prices from AppData's in-app
 * item list and server config. It then simulates a click on one category button, chosen from the
 * launching intent's extras. Each category click sets CURRENT_STATUS, swaps the ViewPager's
 * adapter and sets selectItem. setIndicator reads CURRENT_STATUS to draw the page dots and, for
 * coins, to move selectItem as the user swipes. The OK button checks the user's level against
 * selectItem's product id before btnPay forwards the item and finishes this screen.
 */
package com.mobile.viting.purchase;

import android.content.Intent;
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

public class PurchaseTicketItemDialog extends BaseActivity {	

	/**
	 * Returns the activity stored in instance. This is null before onCreate has run and after
	 * onDestroy.
	 */
	public static PurchaseTicketItemDialog getInstance() {
		return instance;
	}

	/**
	 * Written at the end of view binding in onCreate and reset to null in onDestroy, so it only
	 * points at a live screen.
	 */
	public static PurchaseTicketItemDialog instance;
	private LinearLayout btnCoin;
	private LinearLayout btnGold;
	private LinearLayout btnVip;
	private TextView btnok;
	TextView tvGoldTitle;
	TextView tvGoldPrice;
	TextView tvGoldMsg;
	TextView tvGoldMsg1;
	ImageView ivGoldLine;
	
	TextView tvCoinTitle;
	TextView tvCoinPrice;
	TextView tvCoinMsg;
	
	ImageView itemBg;
	
	TextView tvVipTitle;
	TextView tvVipPrice;
	TextView tvVipMsg;
	ImageView ivVipLine;
	
	TextView tvVipMsg1;
	
	ViewPager viewpager;
	/**
	 * The three category codes stored in CURRENT_STATUS; setIndicator branches on them.
	 */
	private final int GOLD_PAGER = 0;
	private final int VIP_PAGER = 1;
	private final int COIN_PAGER = 2;
	private final int STORE_RESPONSE = 99;
	/**
	 * Which category is showing. Each button handler sets it before calling setIndicator, because
	 * setIndicator does nothing useful for a value it has no branch for.
	 */
	int CURRENT_STATUS = 0;
	
	GoldPagerAdapter goldPagerAdapter;
	VipPagerAdapter vipPagerAdapter;
	CoinPagerAdapter coinPagerAdapter;
	
	private LinearLayout contentView;
	
	/**
	 * Seven page dots. The gold and VIP tabs show five, the coin tab shows six, and every branch
	 * of setIndicator hides the seventh.
	 */
	private ImageView ivIndicator1;
	private ImageView ivIndicator2;
	private ImageView ivIndicator3;
	private ImageView ivIndicator4;
	private ImageView ivIndicator5;
	private ImageView ivIndicator6;
	private ImageView ivIndicator7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// setStatusBarColor only exists from API 21, so older devices keep the default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// let the window draw the status bar background
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			int color = getResources().getColor(HALApplication.getnStatusColor());
			getWindow().setStatusBarColor(color);
		}		
		
		// Blur behind plus a transparent window background make the layout float over the previous
		// screen like a dialog.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);		
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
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
		instance = this;
		
		// Cached at creation; the OK handler still reads the level from AppData again at click
		// time.
		userLevel = AppData.getInstance().getUser().getUserLevel();
		
		Intent i = getIntent();
		// 0 means no target user; btnPay forwards this value only when it is non-zero.
		targetUserSeq = i.getIntExtra("targetUserSeq", 0);
		
		// Both category messages fill the same purchase_video format with that tier's video chat
		// pass count from server config.
		tvGoldMsg.setText(String.format(getString(R.string.purchase_video), AppData.getInstance().getServerConfig().getGoldVideoChatPassCount()));
		tvVipMsg.setText(String.format(getString(R.string.purchase_video), AppData.getInstance().getServerConfig().getVipVideoChatPassCount()));
		
		btnGold.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loop does not break, so if several items have this id the last one wins. If
				// none matches, selectItem keeps whatever it held before.
				for (int i = 0; i < AppData.getInstance().getInApItemList().size(); i++) {
					if (AppData.getInstance().getInApItemList().get(i).getProductId().equals("new_gold")) {
						selectItem = AppData.getInstance().getInApItemList().get(i);
					}
				}
				// CURRENT_STATUS must change before setIndicator(0) so the gold branch draws five
				// dots.
				CURRENT_STATUS = GOLD_PAGER;
				// Setting the adapter rebuilds the pages. Page 0 has position % 5 == 0, so the
				// gold tab opens on its discount page.
				viewpager.setAdapter(goldPagerAdapter);
				viewpager.setCurrentItem(0);
				setIndicator(0);
				// The chosen category's texts and line image switch to the color_ef5243 / plus_on
				// look, and the other two categories get color_3a3a3a / plus_off. The VIP and coin
				// handlers repeat this pattern for their own views.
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
		btnVip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < AppData.getInstance().getInApItemList().size(); i++) {
					// Same lookup as the gold handler, by exact id "new_vip", with the last match
					// winning.
					if (AppData.getInstance().getInApItemList().get(i).getProductId().equals("new_vip")) {
						selectItem = AppData.getInstance().getInApItemList().get(i);
					}
				}
				CURRENT_STATUS = VIP_PAGER;
				viewpager.setAdapter(vipPagerAdapter);
				viewpager.setCurrentItem(0);
				setIndicator(0);
				// Background b2 marks the VIP tab, as b1 marks gold and b3 marks coin.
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
				// The coin tab opens on page 1, not 0. setIndicator(1) takes the index % 6 == 1
				// branch and selects list item 1.
				CURRENT_STATUS = COIN_PAGER;
				viewpager.setAdapter(coinPagerAdapter);
				viewpager.setCurrentItem(1);
				setIndicator(1);
				// Coin packs are read by list position, not by product id. Positions 0–5 line up
				// with the coin pages and with setIndicator's coin branch.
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
		
		btnok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs the product id about to be checked.
				Log.d("DDDDD", "selectItem:" + selectItem.getProductId());
				// A user at VIP level or above is stopped from buying any product whose id
				// contains "vip" or "gold". For example, a VIP user tapping OK on "new_gold" sees
				// the already_use alert.
				if (AppData.getInstance().getUser().getUserLevel() >= UserLevelType.VIP && (selectItem.getProductId().contains("vip") || selectItem.getProductId().contains("gold"))) {
					CommonAlertDialog alertDlg = new CommonAlertDialog(PurchaseTicketItemDialog.this, getString(R.string.setting_alarm),
							getString(R.string.already_use), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
					alertDlg.setShowCancelBtn(false);
					alertDlg.show();
				} else if (AppData.getInstance().getUser().getUserLevel().intValue() == UserLevelType.GOLD.intValue() && selectItem.getProductId().contains("gold")) {
					CommonAlertDialog alertDlg = new CommonAlertDialog(PurchaseTicketItemDialog.this, getString(R.string.setting_alarm),
							getString(R.string.already_use), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
					alertDlg.setShowCancelBtn(false);
					alertDlg.show();					
				} else {
					// Coin packs reach this branch at any level, as long as their ids contain
					// neither substring.
					btnPay(selectItem);
				}
			}
		});
		
		// The adapters are built here, after the button listeners are set up but before the
		// callOnClick at the end. The handlers install these adapters, so they must exist by the
		// time the simulated click runs.
		goldPagerAdapter = new GoldPagerAdapter(getLayoutInflater());
		vipPagerAdapter = new VipPagerAdapter(getLayoutInflater());
		coinPagerAdapter = new CoinPagerAdapter(getLayoutInflater());
		
		// Every page change passes the raw pager position to setIndicator, which reduces it modulo
		// the category's page cycle.
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Shows the price of any item whose id contains "gold", with the last match winning.
		// intValue drops any fraction, and the US number format adds grouping, so 1200 becomes
		// "1,200".
		for(int j = 0; j < AppData.getInstance().getInApItemList().size(); j++) {
			if (AppData.getInstance().getInApItemList().get(j).getProductId().contains("gold")) {
				tvGoldPrice.setText(String.format(getString(R.string.purhcase_level), NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(j).getPrice_zh().intValue())));
			}
		}
		
		// Same price fill for the VIP label, matching ids that contain "vip".
		for(int j = 0; j < AppData.getInstance().getInApItemList().size(); j++) {
			if (AppData.getInstance().getInApItemList().get(j).getProductId().contains("vip")) {
				tvVipPrice.setText(String.format(getString(R.string.purhcase_level), NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(j).getPrice_zh().intValue())));
			}
		}
		// The coin label shows the server's video matching coin cost rather than a pack price.
		tvCoinPrice.setText(String.format(getString(R.string.purchase_chat), String.valueOf(AppData.getInstance().getServerConfig().getVideoMatchingCoin())));
		// Coin is checked before VIP, so an intent carrying both extras opens the coin tab. With
		// neither extra, the gold tab is shown.
		if (i.hasExtra("coin")) {
			btnCoin.callOnClick();
		} else if(i.hasExtra("vip")) {
			btnVip.callOnClick();
		} else {
			btnGold.callOnClick();
		}
	}
    
	/**
	 * Packs the item's sequence, coin amount, price and product id into the intent. Coin and price
	 * are sent as strings through String.valueOf.
	 */
	final void btnPay(InAppitem _iap) {		
        Intent i = new Intent(this, StoreSelectActivity.class);                   
        i.putExtra("seq", _iap.getInAppItemSeq());
	    i.putExtra("coin", String.valueOf(_iap.getCoin()));
	    i.putExtra("price", String.valueOf(_iap.getPrice_zh()));
	    i.putExtra("productId", _iap.getProductId());
        // A zero target is left out entirely instead of being sent as 0.
        if (targetUserSeq != 0) {
        	i.putExtra("targetUserSeq", targetUserSeq);
        }
        // The store's result goes to this screen's caller.
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(i);
        // Closing this screen right after launching the store removes it from the back stack,
        // which lets the forwarded result skip over it.
        finish();		
	}
	
	private int userLevel = 0;
	/**
	 * Shows a pay_success alert for any message it receives. The message contents are ignored.
	 */
	private Handler payResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonAlertDialog alertDlg = new CommonAlertDialog(PurchaseTicketItemDialog.this, getString(R.string.setting_alarm),
					getString(R.string.pay_success), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
			
			alertDlg.setShowCancelBtn(false);		
			alertDlg.show();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onDestroy() {
		// Clears the static reference first, so getInstance never hands out a destroyed activity.
		instance = null;
		super.onDestroy();
	}

	private int targetUserSeq;
	/**
	 * The item the OK button will act on. The button handlers set it, and so does setIndicator's
	 * coin branch.
	 */
	InAppitem selectItem;
	
	/**
	 * Updates the dots for the current category, and for coins also picks the matching pack. For
	 * example, gold at pager index 7 gives 7 % 5 = 2, so the third dot lights. Coin at index 8
	 * gives 8 % 6 = 2, so the third dot lights and list item 2 becomes selectItem.
	 */
	final void setIndicator(int index) {
		
		// The gold and VIP branches leave selectItem alone, so swiping their feature pages keeps
		// the item chosen by the button.
		if (CURRENT_STATUS == GOLD_PAGER) {
			ivIndicator1.setVisibility(View.VISIBLE);
			ivIndicator2.setVisibility(View.VISIBLE);
			ivIndicator3.setVisibility(View.VISIBLE);
			ivIndicator4.setVisibility(View.VISIBLE);
			ivIndicator5.setVisibility(View.VISIBLE);
			ivIndicator6.setVisibility(View.GONE);
			ivIndicator7.setVisibility(View.GONE);
			if (index % 5 == 0) {
				ivIndicator1.setImageResource(R.drawable.indicator_on);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator);
			} else if (index % 5 == 1) {				
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator_on);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator);
			} else if (index % 5 == 2) {				
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator_on);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator);
			} else if (index % 5 == 3) {
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator_on);
				ivIndicator5.setImageResource(R.drawable.indicator);
			} else if (index % 5 == 4) {
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator_on);
			}			
		}
		
		// Same five-dot layout as gold, driven by the VIP pager's positions.
		if (CURRENT_STATUS == VIP_PAGER) {
			ivIndicator1.setVisibility(View.VISIBLE);
			ivIndicator2.setVisibility(View.VISIBLE);
			ivIndicator3.setVisibility(View.VISIBLE);
			ivIndicator4.setVisibility(View.VISIBLE);
			ivIndicator5.setVisibility(View.VISIBLE);
			ivIndicator6.setVisibility(View.GONE);
			ivIndicator7.setVisibility(View.GONE);
			if (index % 5 == 0) {
				ivIndicator1.setImageResource(R.drawable.indicator_on);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator);
			} else if (index % 5 == 1) {				
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator_on);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator);
			} else if (index % 5 == 2) {				
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator_on);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator);
			} else if (index % 5 == 3) {
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator_on);
				ivIndicator5.setImageResource(R.drawable.indicator);
			} else if (index % 5 == 4) {
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator_on);
			}	
		}
		
		// The coin branch shows a sixth dot and keeps selectItem in step with the visible pack, so
		// OK buys the pack on screen.
		if (CURRENT_STATUS == COIN_PAGER) {
			ivIndicator1.setVisibility(View.VISIBLE);
			ivIndicator2.setVisibility(View.VISIBLE);
			ivIndicator3.setVisibility(View.VISIBLE);
			ivIndicator4.setVisibility(View.VISIBLE);
			ivIndicator5.setVisibility(View.VISIBLE);
			ivIndicator6.setVisibility(View.VISIBLE);
			ivIndicator7.setVisibility(View.GONE);
			if (index % 6 == 0) {
				ivIndicator1.setImageResource(R.drawable.indicator_on);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator);
				ivIndicator6.setImageResource(R.drawable.indicator);
				selectItem = AppData.getInstance().getInApItemList().get(0);
			} else if (index % 6 == 1) {				
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator_on);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator);
				ivIndicator6.setImageResource(R.drawable.indicator);
				selectItem = AppData.getInstance().getInApItemList().get(1);
			} else if (index % 6 == 2) {				
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator_on);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator);
				ivIndicator6.setImageResource(R.drawable.indicator);
				selectItem = AppData.getInstance().getInApItemList().get(2);
			} else if (index % 6 == 3) {
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator_on);
				ivIndicator5.setImageResource(R.drawable.indicator);
				ivIndicator6.setImageResource(R.drawable.indicator);
				selectItem = AppData.getInstance().getInApItemList().get(3);
			} else if (index % 6 == 4) {
				ivIndicator1.setImageResource(R.drawable.indicator);
				ivIndicator2.setImageResource(R.drawable.indicator);
				ivIndicator3.setImageResource(R.drawable.indicator);
				ivIndicator4.setImageResource(R.drawable.indicator);
				ivIndicator5.setImageResource(R.drawable.indicator_on);
				ivIndicator6.setImageResource(R.drawable.indicator);
				selectItem = AppData.getInstance().getInApItemList().get(4);
			} else if (index % 6 == 5) {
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
	 * Serves 50 pages that cycle through five kinds of gold feature page. This lets the user swipe
	 * a long way in either direction while the content repeats.
	 */
	public class GoldPagerAdapter extends PagerAdapter {
		LayoutInflater inflater;

		public GoldPagerAdapter(LayoutInflater layoutInflater) {
			this.inflater = layoutInflater;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getCount() {
			// Ten cycles of the five pages.
			return 50;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			ImageView ivIcon = null;
			TextView tvTitle = null;
			TextView tvMessage = null;
			
			// Only the first page of each cycle uses the discount layout. Both layouts must
			// provide tvTitle, ivIcon and tvMessage.
			if (position % 5 == 0) {
				view = inflater.inflate(R.layout.adapter_purchase_level_discount_view, null);	
				tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
				tvMessage = (TextView) view.findViewById(R.id.tvMessage);			
			} else {
				view = inflater.inflate(R.layout.adapter_purchase_level_pager, null);
				ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
				tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				tvMessage = (TextView) view.findViewById(R.id.tvMessage);
			}
			
			if (position % 5 == 0) {
				ivIcon.setImageResource(R.drawable.gold_text1);
				tvTitle.setText(getString(R.string.purchase_gold_4_t));
				
		        // Calendar.MONTH is zero-based, hence the +1. getActualMaximum gives the real
		        // length of the current month: in a 30-day month, vip_sale_date gets month, 1,
		        // month, 30.
		        Calendar mCal = Calendar.getInstance();
				int month = mCal.get(Calendar.MONTH) + 1;
				int lastDate = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);

				tvMessage.setText(String.format(getString(R.string.vip_sale_date), month, 1, month, lastDate));
			} else if (position % 5 == 1) {
				ivIcon.setImageResource(R.drawable.v_icon2);
				// Inserts the gold video chat pass count from server config into the title format.
				tvTitle.setText(String.format(getString(R.string.purchase_gold_5_t), AppData.getInstance().getServerConfig().getGoldVideoChatPassCount()));
				tvMessage.setText(getString(R.string.purchase_gold_5_m));
				
			} else if (position % 5 == 2) {
				ivIcon.setImageResource(R.drawable.g_icon1);
				tvTitle.setText(getString(R.string.purchase_gold_1_t));
				tvMessage.setText(getString(R.string.purchase_gold_1_m));
			} else if (position % 5 == 3) {
				ivIcon.setImageResource(R.drawable.g_icon2);				
				tvTitle.setText(getString(R.string.purchase_gold_2_t));
				tvMessage.setText(getString(R.string.purchase_gold_2_t));
			} else if (position % 5 == 4) {
				ivIcon.setImageResource(R.drawable.g_icon3);				
				tvTitle.setText(getString(R.string.purchase_gold_3_t));
				tvMessage.setText(getString(R.string.purchase_gold_3_t));
			}

			// The view goes into the container and is also returned as the page key. That is why
			// isViewFromObject can compare by identity and destroyItem can remove it directly.
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	/**
	 * Same 50-page, five-kind cycle as the gold adapter, with VIP icons and strings.
	 */
	public class VipPagerAdapter extends PagerAdapter {
		LayoutInflater inflater;

		public VipPagerAdapter(LayoutInflater layoutInflater) {
			this.inflater = layoutInflater;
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
			View view = null;
			ImageView ivIcon = null;
			TextView tvTitle = null;
			TextView tvMessage = null;
			
			if (position % 5 == 0) {
				view = inflater.inflate(R.layout.adapter_purchase_level_discount_view, null);	
				tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
				tvMessage = (TextView) view.findViewById(R.id.tvMessage);			
			} else {
				view = inflater.inflate(R.layout.adapter_purchase_level_pager, null);
				ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
				tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				tvMessage = (TextView) view.findViewById(R.id.tvMessage);
			}
			
			if (position % 5 == 0) {
				ivIcon.setImageResource(R.drawable.vip_text1);
				tvTitle.setText(getString(R.string.purchase_vip_1_t));
				
		        Calendar mCal = Calendar.getInstance();
				int month = mCal.get(Calendar.MONTH) + 1;
				int lastDate = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);

				// Builds the same current-month date range as the gold discount page.
				tvMessage.setText(String.format(getString(R.string.vip_sale_date), month, 1, month, lastDate));
			} else if (position % 5 == 1) {
				ivIcon.setImageResource(R.drawable.v_icon2);
				// Inserts the VIP video chat pass count into the title format.
				tvTitle.setText(String.format(getString(R.string.purchase_vip_2_t), AppData.getInstance().getServerConfig().getVipVideoChatPassCount()));
				tvMessage.setText(getString(R.string.purchase_vip_2_m));
				
			} else if (position % 5 == 2) {
				ivIcon.setImageResource(R.drawable.v_icon3);
				tvTitle.setText(getString(R.string.purchase_vip_3_t));
				tvMessage.setText(getString(R.string.purchase_vip_3_m));
			} else if (position % 5 == 3) {
				ivIcon.setImageResource(R.drawable.v_icon4);				
				tvTitle.setText(getString(R.string.purchase_vip_4_t));
				tvMessage.setText(getString(R.string.purchase_vip_4_m));
			} else if (position % 5 == 4) {
				ivIcon.setImageResource(R.drawable.v_icon5);				
				tvTitle.setText(getString(R.string.purchase_vip_5_t));
				tvMessage.setText(getString(R.string.purchase_vip_5_m));
			}

			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * Serves 60 pages, ten cycles of six. The position remainder is used directly as the in-app
	 * item list index, the same mapping setIndicator uses, so the list must hold the six coin
	 * packs at positions 0–5.
	 */
	public class CoinPagerAdapter extends PagerAdapter {
		LayoutInflater inflater;

		public CoinPagerAdapter(LayoutInflater layoutInflater) {
			this.inflater = layoutInflater;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getCount() {
			return 60;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			ImageView ivIcon = null;
			TextView tvTitle = null;
			TextView tvMessage = null;
			
			// Every coin page uses the same layout; only the icon and texts change.
			view = inflater.inflate(R.layout.adapter_purchase_coin_pager, null);
			ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvMessage = (TextView) view.findViewById(R.id.tvMessage);
			
			if (position % 6 == 0) {
				ivIcon.setImageResource(R.drawable.coin_500);
				// The title shows the pack's coin amount and the message shows its price, both
				// with US grouping; for example, 1200 coins becomes "1,200". The price is followed
				// by the "元" suffix.
				tvTitle.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(0).getCoin()));
				tvMessage.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(0).getPrice_zh()) + "元");
			} else if (position % 6 == 1) {
				ivIcon.setImageResource(R.drawable.coin_1200);
				tvTitle.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(1).getCoin()));
				tvMessage.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(1).getPrice_zh()) + "元");
				
			} else if (position % 6 == 2) {
				ivIcon.setImageResource(R.drawable.coin_2500);
				tvTitle.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(2).getCoin()));
				tvMessage.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(2).getPrice_zh()) + "元");
			} else if (position % 6 == 3) {
				ivIcon.setImageResource(R.drawable.coin_6500);			
				tvTitle.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(3).getCoin()));
				tvMessage.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(3).getPrice_zh()) + "元");
			} else if (position % 6 == 4) {
				ivIcon.setImageResource(R.drawable.coin_14000);			
				tvTitle.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(4).getCoin()));
				tvMessage.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(4).getPrice_zh()) + "元");
			} else if (position % 6 == 5) {
				ivIcon.setImageResource(R.drawable.coin_33000);			
				tvTitle.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(5).getCoin()));
				tvMessage.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getInApItemList().get(5).getPrice_zh()) + "元");
			}

			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
