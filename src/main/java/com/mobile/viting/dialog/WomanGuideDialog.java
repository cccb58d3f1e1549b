/*
 * Shows a one-button guide popup from the dialog_woman_popup layout, tinting the status bar on API
 * 21 and later. Its OK view closes the popup 300 ms after a tap, and nothing records which way the
 * popup was closed.
 */
package com.mobile.viting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.R;

import tordalix.app.libs.HALApplication;

public class WomanGuideDialog extends Dialog {
	private LinearLayout contentView;
	/**
	 * The OK control is looked up as a TextView, so the layout's btn_ok only needs to be a
	 * TextView or a subclass of it.
	 */
	private TextView btnok ;
	private Context context;
	
    public WomanGuideDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context ;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        int nStatusColor = context.getResources().getColor(HALApplication.getnStatusColor());
	        getWindow().setStatusBarColor(nStatusColor);
        }
        setView() ;
    }
    
    private void setView() {

        try{
            Window window = getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(wlp);
            this.setContentView(R.layout.dialog_woman_popup);
            
            contentView = (LinearLayout) findViewById(R.id.contentView);
            btnok = (TextView)findViewById(R.id.btn_ok);
            
            btnok.setOnClickListener(new View.OnClickListener() {
  			  @Override
  			  public void onClick(View arg0) {
  				  new Handler().postDelayed( new Runnable() {
  					  @Override
  					  public void run() {
					  	// dismiss() closes without calling an OnCancelListener, so only back-key
					  	// or outside-touch closes reach a cancel listener.
					  	dismiss();
  					  }
  				  },300);
  			  }
  		  });
        }
        catch(Throwable e)
        {
        	// If setup throws, the error is logged and the popup is cancelled instead of being
        	// shown half built.
        	e.printStackTrace();
        	cancel();
        }
    }
}
