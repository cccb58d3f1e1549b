/*
 * Shows a web page in a plain WebView under a title bar, reading the address and heading from the
 * "url" and "title" extras. The shared title bar layout is reduced to a back arrow, which finishes
 * the activity, and the title text.
 */
package com.mobile.viting;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebActivity extends Activity {

	private TextView titleText;
	private WebView contentWeb;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from Lollipop, and it takes effect only with
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams
					.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int color = getResources().getColor(R.color.color_000000);
			getWindow().setStatusBarColor(color);
		}
		setContentView(R.layout.activity_web);
		
		
		LinearLayout titleBarContainer = (LinearLayout) findViewById(R.id.titlebar_container);
		ImageView leftBtn = (ImageView) titleBarContainer.findViewById(R.id.left_icon);
		ImageView rightBtn = (ImageView) titleBarContainer.findViewById(R.id.right_icon);
		TextView topTitle = (TextView) titleBarContainer.findViewById(R.id.top_title);
		TextView rightTv = (TextView) titleBarContainer.findViewById(R.id.right_tv);
		
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.back_arrow_selector);
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		});
		
		// The right-side text and icon of the shared title bar are hidden, leaving only the back
		// arrow and title.
		rightTv.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
		topTitle.setVisibility(View.VISIBLE);
		
		url = (String) getIntent().getExtras().get("url");
		topTitle.setText((String)getIntent().getExtras().get("title")); 
		
		contentWeb = (WebView) findViewById(R.id.contentWeb);
		// JavaScript is enabled before loadUrl so that scripts on the first page run.
		contentWeb.getSettings().setJavaScriptEnabled(true);
		contentWeb.loadUrl(url);
	}
}
