/*
 * Shows a confirmation dialog for buying the item given by a sequence number, with its coin price
 * from VitingUtil.getItemCoin. The constructor builds the views and wires the cancel button, then
 * calls initView, which compares the user's coin balance in AppData with that price to decide what
 * the OK button does. With too few coins, OK opens a purchase screen chosen by the user's sex;
 * otherwise it calls API.userAliveSortPassBuy. Each button path that closes the dialog sets status
 * 300 ms after the event and then calls cancel(), so a cancel listener can read the outcome
 * through getStatus().
 */
package com.mobile.viting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.purchase.PurchaseCoinActivity;
import com.mobile.viting.purchase.PurchaseTicketItemDialog;
import com.mobile.viting.response.StatusResponse;
import com.mobile.viting.type.Sex;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.VitingUtil;

import tordalix.app.libs.HALApplication;

public class UserLiveItemDialog extends Dialog {
	
	Context mContext ;
	Integer mItemSeq ;
	private Button btnok, btncancel ;
	private TextView tvCoin , tvContent , tvTopbar;
	private LinearLayout contentView ;
	
	/**
	 * Holds the most recently constructed dialog, set in the constructor and cleared in
	 * onDetachedFromWindow only while it still points at that dialog.
	 */
	public static UserLiveItemDialog instance = null;
	public static UserLiveItemDialog getInstance() {
		return instance;
	}
	
    public UserLiveItemDialog(Context context, Integer itemSeq) {
        // The translucent no-title theme leaves the window see-through, so only the layout's own
        // content card is drawn.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context ;
        // setStatusBarColor exists only from API 21, so older devices skip the status bar tint
        // entirely.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        int nStatusColor = context.getResources().getColor(HALApplication.getnStatusColor());
	        getWindow().setStatusBarColor(nStatusColor);
        }
        
        instance = this;
        setContentView(R.layout.dialog_profile_item);
        
        contentView = (LinearLayout) findViewById(R.id.contentView);
        btnok = (Button) findViewById(R.id.btn_ok);
        btncancel = (Button) findViewById(R.id.btn_cancel) ;
        tvCoin = (TextView) findViewById(R.id.tvCoin) ;
        tvContent = (TextView) findViewById(R.id.tvContent) ;
        tvTopbar = (TextView) findViewById(R.id.tvTopbar);
        
        tvTopbar.setText(context.getString(R.string.dialog_view_24));
        tvContent.setText(context.getString(R.string.dialog_view_51));
        // The same VitingUtil.getItemCoin(itemSeq) value is shown here and later compared and
        // deducted in initView.
        tvCoin.setText(String.valueOf(VitingUtil.getItemCoin(itemSeq)));
        
        // Replaces the layout's params with a fixed 280 dp width converted to pixels and a height
        // that wraps the content.
        LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(CommonUtil.dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT );
        contentView.setLayoutParams(layoutParmas);

        // initView reads mItemSeq, so this assignment must stay ahead of the initView call below.
        mItemSeq = itemSeq ;
        
 		btncancel.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 			  // The close waits 300 ms; status is set to 0 before cancel() so a cancel listener
 			  // already sees it.
 			  new Handler().postDelayed( new Runnable() {
 				  @Override
 				  public void run() {
 					  status = 0 ;
 					  UserLiveItemDialog.this.cancel();
 				  }
 			  },300);
 			}
		});
 		 
 		
		initView() ;
		
    }
    
    public void initView() {

        // The check is strict: a balance of 50 against a price of 50 takes the buy branch, while
        // 49 opens a purchase screen instead; the balance is read only when initView runs.
        if(AppData.getInstance().getUser().getCoin() < VitingUtil.getItemCoin(mItemSeq)) {
        	btnok.setText(mContext.getString(R.string.dialog_button_12));
        	btnok.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
        			// Men go to the ticket purchase screen and everyone else to the coin purchase
        			// screen; in both cases this dialog stays open and status is untouched.
        			if(AppData.getInstance().getUser().getSex().intValue() == Sex.MAN.intValue()) {
	                    // 이용권 구매    
	                    Intent intent = new Intent(mContext, PurchaseTicketItemDialog.class);
	                    mContext.startActivity(intent);
		            }
		            else {
		                Intent intent = new Intent(mContext, PurchaseCoinActivity.class);
		                mContext.startActivity(intent);
		            }       
                }
		    });
        }
        else {
	        btnok.setText(mContext.getString(R.string.dialog_button_11));
	        btnok.setOnClickListener( new View.OnClickListener() {
	         	@Override
	         	public void onClick(View arg0) {
	         		// The first handler is the success path; it parses msg.obj's string form as a
	         		// StatusResponse JSON object.
	         		API.userAliveSortPassBuy(mContext, AppData.getInstance().getUser().getUserSeq(), mItemSeq, new Handler() {
	         			public void handleMessage(Message msg)
	         			{
	         				StatusResponse response  = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
	         				if(response.getStatus() == 1) {
	         					// On status 1 the local balance is lowered by the price, for
	         					// example 100 coins minus a price of 30 stores 70 in AppData.
	         					int coin = AppData.getInstance().getUser().getCoin();
	    						coin = coin - VitingUtil.getItemCoin(mItemSeq);
	    						AppData.getInstance().getUser().setCoin(coin);
	         					new Handler().postDelayed( new Runnable() {
         							@Override
         							public void run() {
         								status = 1 ;
         								UserLiveItemDialog.this.cancel();
         							}
         						},300);
	         				}
	         				else if(response.getStatus() == 2) {
	         					new Handler().postDelayed( new Runnable() {
         							@Override
         							public void run() {
         								status = 2 ;
         								UserLiveItemDialog.this.cancel();
         							}
         						},300);
	         				}
	         				else if(response.getStatus() == 3) {
	         					new Handler().postDelayed( new Runnable() {
         							@Override
         							public void run() {
         								status = 3 ;
         								UserLiveItemDialog.this.cancel();
         							}
         						},300);
	         				}
	         			}
	         		},
	         		new Handler() {
	         			public void handleMessage(Message msg) {
	         				new Handler().postDelayed( new Runnable() {
     							@Override
     							public void run() {
     								status = 3 ;
     								UserLiveItemDialog.this.cancel();
     							}
     						},300);
 	                	}
 	        		});
	         	} 
	       	});
        }
    }
    @Override
    public void onDetachedFromWindow() {
    	// Cleared so getInstance() never returns a dialog whose window has been detached; a newer
    	// dialog keeps its place.
    	if (instance == this) instance = null;
    	super.onDetachedFromWindow();
    }
    
    /**
     * Stays 0 until a button path sets it, so a back-key cancel also reads as 0.
     */
    int status ;
    public int getStatus() {
    	return status ;
    }
    
    
    
}
