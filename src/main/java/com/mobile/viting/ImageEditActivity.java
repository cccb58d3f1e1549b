/*
 * Prepares picked photos. onCreate decodes each checked ImageFile from the "image" extra into a
 * reduced bitmap, center-crops it for a profile, and shows the first one. The confirm button's
 * saveImages writes each bitmap out, stores the written path in its ImageFile, and returns the
 * survivors as the "image" result. imageList and bitmapList grow together, so index i in one
 * always matches index i in the other.
 */
package com.mobile.viting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.viting.model.ImageFile;
import com.mobile.viting.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 사진 편집
 * "image" 로 받은 사진(체크된 것)을 줄이고 회전을 바로잡아 임시 폴더에 저장한 뒤,
 * resizePath 를 채운 목록을 "image" 로 돌려준다. "profile" 이면 가운데를 정사각형으로 자른다.
 */
public class ImageEditActivity extends BaseActivity {

	private ImageView ivImage;

	private ArrayList<ImageFile> imageList = new ArrayList<ImageFile>();
	private ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_edit);

		ivImage = (ImageView) findViewById(R.id.ivImage);

		//titlebar
		LinearLayout titlebar_container = (LinearLayout) findViewById(R.id.titlebar_container);
		ImageView left_icon = (ImageView) titlebar_container.findViewById(R.id.left_icon);
		ImageView right_icon = (ImageView) titlebar_container.findViewById(R.id.right_icon);
		TextView right_tv = (TextView) titlebar_container.findViewById(R.id.right_tv);
		TextView top_title = (TextView) titlebar_container.findViewById(R.id.top_title);

		left_icon.setVisibility(View.VISIBLE);
		left_icon.setImageResource(R.drawable.back_arrow_selector);
		left_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		right_icon.setVisibility(View.GONE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.image_edit));
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(getString(R.string.dialog_button_1));
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImages();
			}
		});

		boolean isProfile = getIntent().getBooleanExtra("profile", false);
		// A missing extra leaves images null, and the screen then cancels below.
		ArrayList<ImageFile> images = (ArrayList<ImageFile>) getIntent().getSerializableExtra("image");

		// 체크된 사진만 편집 (긴 변 최대 1000, EXIF 회전 반영)
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				ImageFile image = images.get(i);
				// Unchecked entries and files that fail to decode are skipped silently, so they
				// are absent from the result.
				if (!image.isCheck()) {
					continue;
				}
				Bitmap bitmap = BitmapUtil.compressImage(image.getOriginalPath(), 1, false);
				if (bitmap == null) {
					continue;
				}
				if (isProfile) {
					bitmap = BitmapUtil.cropCenterBitmap(bitmap);
				}
				imageList.add(image);
				bitmapList.add(bitmap);
			}
		}

		// If nothing decoded, for example two checked files that both return null, the screen
		// shows a toast, returns RESULT_CANCELED and never shows a photo.
		if (bitmapList.size() <= 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_broken_imagefile), Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		// Only the first bitmap is displayed, but all of them are saved on confirm.
		ivImage.setImageBitmap(bitmapList.get(0));
	}

	/**
	 * 편집한 사진을 임시 폴더에 저장하고 결과로 돌려준다.
	 */
	final void saveImages() {
		ArrayList<ImageFile> result = new ArrayList<ImageFile>();
		for (int i = 0; i < imageList.size(); i++) {
			String resizePath = BitmapUtil.saveImage(bitmapList.get(i));
			// A failed save drops that photo from the result. With 3 prepared photos and one
			// failed save, 2 come back; if all saves fail, the result is RESULT_CANCELED.
			if (resizePath != null) {
				ImageFile image = imageList.get(i);
				image.setResizePath(resizePath);
				result.add(image);
			}
		}

		if (result.size() <= 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_broken_imagefile), Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		Intent data = new Intent();
		data.putExtra("image", result);
		setResult(RESULT_OK, data);
		finish();
	}
}
