/*
 * Shows a full-screen, swipeable gallery of the ImageFile list passed in the "data" extra, opening
 * at the "position" extra. The ImagePagerAdapter builds one zoomable page per file, and its
 * setPrimaryItem fills the shared header (profile image, name, time) for the page in view. The
 * page listener keeps the activity's position field current, and the download button reads that
 * field to save the right image. Image URLs join a base from the "HTTP_FILE" preference, or
 * Constant.HTTP_FILE when that is unset, with the file's resize path.
 */
package com.mobile.viting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mobile.viting.model.ImageFile;
import com.mobile.viting.util.BitmapUtil;
import com.mobile.viting.util.Constant;
import com.mobile.viting.util.DateUtil;
import com.mobile.viting.util.SharedPreference;
import com.mobile.viting.util.VitingUtil;
import com.mobile.viting.widget.ImageViewPager;
import com.mobile.viting.widget.photoview.PhotoView;
import com.mobile.viting.widget.photoview.PhotoViewAttacher.OnViewTapListener;

import java.util.ArrayList;
import java.util.Date;

import unnamed.CircleBitmapTransform;

public class ImageViewActivity extends BaseActivity {
	ImageViewPager mPager;
	ArrayList<ImageFile> fileData;
	LinearLayout btnContainer;
	private LinearLayout btnDownload;
	private ImageView btnBack;
	
	private ImageView ivProfile;
	private TextView tvName;
	private TextView tvTime;

	/**
	 * Index of the page in view: starts from the intent extra, changes only through
	 * onPageSelected, and is read by the download button.
	 */
	int position = 0; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_image);

		btnContainer = (LinearLayout) findViewById(R.id.btnContainer);
		btnDownload = (LinearLayout) findViewById(R.id.btnDownload);
		tvTime = (TextView)findViewById(R.id.tvTime);
		tvName = (TextView)findViewById(R.id.tvName);
		ivProfile = (ImageView)findViewById(R.id.ivProfile);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Intent intent = getIntent();
		if (intent.hasExtra("position")) {
			position = intent.getIntExtra("position", 0);
		}
		// FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		// Null when no "data" extra was sent; the adapter then still reports one page, whose loads
		// fail and are caught.
		fileData = (ArrayList<ImageFile>) intent.getSerializableExtra("data");
		
		ImagePagerAdapter adapter = new ImagePagerAdapter(getLayoutInflater());
		mPager = (ImageViewPager)findViewById(R.id.viewpager);
		mPager.setAdapter(adapter);
		// The adapter must already be set for the start page to be selectable.
		mPager.setCurrentItem(position);
		mPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With no list the position stays at its start value, so the download guard is the
				// only check needed.
				if (fileData != null && fileData.size() > 0) {
					ImageViewActivity.this.position = position;
				}
				
				// A swipe brings back the button bar even if a tap had hidden it.
				btnContainer.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		btnDownload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no photos the one blank page has nothing to save.
				if (fileData == null || fileData.size() == 0) {
					return;
				}
				String tmpStr = SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "HTTP_FILE") != null ? SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "HTTP_FILE") : Constant.HTTP_FILE;
				// The image is fetched again as a raw Bitmap rather than read from the view; a
				// toast appears only when BitmapUtil.downloadImage returns true.
				Glide.with(ImageViewActivity.this)
			    .load(tmpStr+fileData.get(position).getResizePath())
			    .asBitmap()
			    .into(new SimpleTarget<Bitmap>() {
			        @Override
			        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
			            if (BitmapUtil.downloadImage(bitmap,ImageViewActivity.this))
			            	Toast.makeText(getApplicationContext(), getString(R.string.image_save_complete), Toast.LENGTH_SHORT).show();
			        	}
			    });
			}
		});
	}

	public class ImagePagerAdapter extends PagerAdapter {
		LayoutInflater inflater;
		/** The page whose sender the shared header shows. */
		int headerPosition = -1;

		public ImagePagerAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			// Never returns 0: null or empty data gives 1 page, three files give 3 pages.
			return fileData != null && fileData.size() > 0 ? fileData.size() : 1;
		}

		

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
		
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated with no parent and added by hand at the end; the returned layout is the key
			// that isViewFromObject and destroyItem work with.
			View imageLayout = inflater.inflate(R.layout.layout_imageview, null);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.iv_img);
			// Each tap on the photo toggles the button bar between visible and gone.
			imageView.setOnViewTapListener(new OnViewTapListener() {

				@Override
				public void onViewTap(View view, float arg1, float arg2) {
					if (btnContainer.getVisibility() == View.VISIBLE) {
						btnContainer.setVisibility(View.GONE);
					} else {
						btnContainer.setVisibility(View.VISIBLE);
					}
				}
			});

			// For the single page shown without data, fileData.get throws (NullPointerException or
			// IndexOutOfBoundsException); the catch leaves that page empty.
			try {
				String tmpStr = SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "HTTP_FILE") != null ? SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "HTTP_FILE") : Constant.HTTP_FILE;

				tmpStr = tmpStr + fileData.get(position).getResizePath();
				Glide.with(ImageViewActivity.this)
				.load(tmpStr)
				.into(imageView);
			} catch(Exception e){
				e.printStackTrace();
			}
			view.addView(imageLayout);
			return imageLayout;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The shared header shows the page in view, not the page created last. The pager calls
			// this on every layout, so the header is set only when that page changes.
			if (position == headerPosition) {
				return;
			}
			headerPosition = position;
			try {
				// A failed or missing profile image falls back to a placeholder chosen by the
				// user's sex, and both are cropped to a circle.
				Glide.with(ImageViewActivity.this).load(fileData.get(position).getUserProfileImg()).error(VitingUtil.getNoimg1(ImageViewActivity.this, fileData.get(position).getUserSex()))
				.bitmapTransform(new CircleBitmapTransform(ImageViewActivity.this))
				.into(ivProfile);
				
				tvName.setText(fileData.get(position).getUserName());
				
				// The stored time is treated as UTC, shifted to local time, then shown as hour and
				// minute.
				Date date = new Date(DateUtil.convertUTCToLocalTime(fileData.get(position).getRegDate()));
				
				tvTime.setText(DateUtil.convertTimeFormatAhhmm(date.getTime()));
			} catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView done in instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
