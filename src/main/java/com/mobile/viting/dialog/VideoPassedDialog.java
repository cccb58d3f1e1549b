/*
 * Shows a two-button alert built on the shared dialog_common_alert layout, titled with the
 * video_pass string. Each button records the choice in _isOk 300 ms after the tap, false for the
 * cancel button and true for the OK button, and then calls cancel(), so a cancel listener can read
 * it through isOk(). setBlindMode and setMessageStringFromHtml change the views afterwards and
 * depend on setView having found them.
 */
package com.mobile.viting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.R;

import tordalix.app.libs.HALApplication;

public class VideoPassedDialog extends Dialog {
	
	Button btn1 , btn2  ;
	TextView tvMessage ;
	/**
	 * Defaults to false, so closing with the back key reads the same as the cancel button.
	 */
	boolean _isOk ;
	private Context context ;
	
    public VideoPassedDialog(Context context) {
    	  super(context, android.R.style.Theme_Translucent_NoTitleBar);
          this.requestWindowFeature(Window.FEATURE_NO_TITLE);
          this.context = context ;
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
  	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
  	        int nStatusColor = context.getResources().getColor(HALApplication.getnStatusColor());
  	        getWindow().setStatusBarColor(nStatusColor);
          }
          // Arguments are title, message, cancel-button text, OK-button text and the bounce
          // animation flag.
          setView(context.getString(R.string.video_pass), context.getString(R.string.dialog_view_44),context.getString(R.string.dialog_view_17),context.getString(R.string.dialog_button_15),true);
    }

    public boolean isOk()
    {
    	return this._isOk;    	
    }
    
    private void setView( final String title, String message ,String btnMessage1,String btnMessage2,boolean useAnimation) {

        try{
            Window window = getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // SOFT_INPUT_ADJUST_RESIZE makes the window resize rather than pan when a keyboard
            // appears; it is set before the content view is attached.
            wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(wlp);
            this.setContentView(R.layout.dialog_common_alert);
            
            if(useAnimation) {
	            final LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
	            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_bounce);
	            contentView.startAnimation(animation);
            }
            // 셋팅
            tvMessage = (TextView)findViewById(R.id.tvContent);
            TextView tvTopbar = (TextView)findViewById(R.id.tvTopbar);
            tvTopbar.setText(title);
            tvMessage.setText(message);

            // btn1 is bound to the layout's cancel button and btn2 to its OK button.
            btn1 = (Button)findViewById(R.id.btn_cancel);
	        btn1.setText(btnMessage1);
	        btn1.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				new Handler().postDelayed( new Runnable() {
    					@Override
    					public void run() {
    						_isOk = false;
    						VideoPassedDialog.this.cancel();
    					}
    				},300);
    			}
    		});

            btn2  = (Button)findViewById(R.id.btn_ok);
            btn2.setText(btnMessage2);
            btn2.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View arg0) {
				  new Handler().postDelayed( new Runnable() {
					  @Override
					  public void run() {
						  _isOk = true;
						  VideoPassedDialog.this.cancel();
					  }
				  },300);
			  }
		  });
        }
        catch(Throwable e)
        {
        	// Any failure during setup is logged and the dialog cancelled; btn1, btn2 and
        	// tvMessage are then left unset, and setBlindMode and setMessageStringFromHtml need
        	// them.
        	e.printStackTrace();
        	cancel();
        }
    }
    
    /**
     * Leaves only the cancel button, restyled, and swaps in a different message, so the only
     * choice the user can make sets _isOk to false.
     */
    public void setBlindMode()
    {
    	btn1.setBackgroundResource(R.drawable.popup_btn5);
    	btn1.setTextColor(context.getResources().getColor(R.color.color_222222));
    	btn2.setVisibility(View.GONE);
    	tvMessage.setText(context.getString(R.string.dialog_view_63));
    }
    
    public void setMessageStringFromHtml(String text)
    {
    	// Html.fromHtml turns the markup into styled text, replacing the message set in the
    	// constructor.
    	tvMessage.setText(Html.fromHtml(text));
    }

 
}
