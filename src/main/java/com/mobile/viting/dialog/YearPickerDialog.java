/*
 * Shows a wheel for choosing a year, within a range derived from the current year and written into
 * the shared Constant.MAX_YEAR and Constant.MIN_YEAR fields. OK stores the wheel's current index
 * in selectedItem and sets bOK before dismissing; cancel sets bOK to false. Callers read these
 * through getSelectedItem and getIsOk, or through the public fields, after the dialog is
 * dismissed.
 */
package com.mobile.viting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.AbstractWheelView;

import com.mobile.viting.R;
import com.mobile.viting.util.Constant;

import java.util.Calendar;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public class YearPickerDialog extends Dialog {
	private Context ctx ;
	/**
	 * Holds the wheel index, not the year itself; with NumericWheelAdapter, index 0 is
	 * Constant.MIN_YEAR.
	 */
	public int selectedItem = 0 ;
	/**
	 * Public and mutable, like selectedItem, so the result can be read directly as well as through
	 * getIsOk.
	 */
	public boolean bOK = false;

	public YearPickerDialog(Context context) {
		super(context);
		ctx = context ;
		
		// Title Bar Remove
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(0));	//배경을 투명
		setContentView(R.layout.dialog_single_picker);
		
        ((TextView)findViewById(R.id.tv_title)).setText(context.getString(R.string.signup_year));
		
		Calendar mCalendar = Calendar.getInstance();
	    // With a current year of Y, the range runs from Y-87 to Y-17 inclusive, which is 71 years;
	    // these static fields are overwritten each time a dialog is built.
	    Constant.MAX_YEAR = (mCalendar.get(Calendar.YEAR)) - 17;
	    Constant.MIN_YEAR = (Constant.MAX_YEAR - 70) ;
		final AbstractWheel years = (AbstractWheelView)findViewById(R.id.hour_horizontal);
	    // "%02d" pads only to two digits, so four-digit years display unchanged.
	    NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context, Constant.MIN_YEAR, Constant.MAX_YEAR, "%02d");
	    yearAdapter.setItemResource(R.layout.wheel_text_centered);
	    yearAdapter.setItemTextResource(R.id.text);
	    years.setViewAdapter(yearAdapter);
	    // Asks the wheel to lay out 70 rows.
	    years.setVisibleItems(70);
		
		Button ok = (Button)findViewById(R.id.btnOk);
		ok.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed( new Runnable() {
					  @Override
					  public void run() {
						// selectedItem and bOK are set before dismiss(), so a dismiss listener sees
						// them.
						selectedItem = years.getCurrentItem();
						years.onSaveInstanceState();
						// OK reports success only after the 300 ms delay; until the runnable runs,
						// bOK still holds its earlier value.
						bOK = true;
						dismiss();
					  }
				},300);
				
			}
		});
		
		Button cancel = (Button)findViewById(R.id.btnCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View arg0) {
			  new Handler().postDelayed( new Runnable() {
				  @Override
				  public void run() {
					// Cancel clears bOK but leaves selectedItem as it was, so callers should check
					// getIsOk before using the index.
					bOK = false;
				  	dismiss();
				  }
			},300);
		  }
        });
		
		ok.setText(ctx.getString(R.string.dialog_button_1));
		cancel.setText(ctx.getString(R.string.dialog_button_2));

	}

	
	/**
	 * Runs when the dialog is first created for showing, after the constructor; on API 21 and
	 * later the status bar is set to the color_000000 resource rather than the HALApplication
	 * color the other dialogs use.
	 */
	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        int nStatusColor = ctx.getResources().getColor(R.color.color_000000);
	        getWindow().setStatusBarColor(nStatusColor);
        }
	}
	
	public boolean getIsOk()
	{
		return bOK;
	}
	
	/**
	 * Returns what years.getCurrentItem() gave when OK was pressed. It stays 0 if OK was never
	 * pressed.
	 */
	public int getSelectedItem()
	{
		return selectedItem;
	}
}
