/*
 * Sends a customer inquiry with an optional reply email and up to three photos. Each photo goes
 * from the picker to ImageEditActivity, and onActivityResult appends the edited images to
 * imageList. showPhotos mirrors imageList into the three thumbnail slots and disables the photo
 * button when the list is full; tapping a thumbnail removes that photo. qnaSend validates the text
 * and email, uploads everything through QnaRetrofit and closes the screen on a status of 1.
 */
package com.mobile.viting.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.viting.BaseActivity;
import com.mobile.viting.ImageEditActivity;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.ImageFile;
import com.mobile.viting.retrofit.QnaRetrofit;
import com.mobile.viting.util.BitmapUtil;
import com.mobile.viting.util.CommonUtil;

import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

/**
 * 고객센터 문의
 * 문의 내용, 답변 받을 이메일(선택), 사진(최대 3장)을 QnaRetrofit 으로 보낸다.
 */
public class CustomerActivity extends BaseActivity implements Picker.PickListener {

	/**
	 * 문의 유형 (일반 문의)
	 */
	private static final int QNA_TYPE = 1;
	/**
	 * Caps imageList and sizes the thumbnail array; the layout supplies exactly three views for
	 * it.
	 */
	private static final int MAX_IMAGE = 3;
	/**
	 * Request code that marks the ImageEditActivity result in onActivityResult.
	 */
	private static final int IMAGECROP = 99;

	private EditText etEmail, etContent;
	private TextView btnPhoto, btnSend;
	private ImageView[] ivPhotos = new ImageView[MAX_IMAGE];

	/**
	 * Ordered list of edited images; after every change, position i is shown in ivPhotos[i].
	 */
	public ArrayList<ImageFile> imageList = new ArrayList<ImageFile>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);

		etEmail = (EditText) findViewById(R.id.etEmail);
		etContent = (EditText) findViewById(R.id.etContent);
		btnPhoto = (TextView) findViewById(R.id.btnPhoto);
		btnSend = (TextView) findViewById(R.id.btnSend);
		ivPhotos[0] = (ImageView) findViewById(R.id.ivPhoto1);
		ivPhotos[1] = (ImageView) findViewById(R.id.ivPhoto2);
		ivPhotos[2] = (ImageView) findViewById(R.id.ivPhoto3);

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
				finish();
			}
		});
		right_tv.setVisibility(View.GONE);
		right_icon.setVisibility(View.GONE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.exchange_customer));

		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again here because the button state is refreshed only in showPhotos.
				if (imageList.size() < MAX_IMAGE) {
					new Picker.Builder(CustomerActivity.this, CustomerActivity.this, R.style.MIP_theme)
							.setPickMode(Picker.PickMode.SINGLE_IMAGE)
							.setCamera(false)
							.build()
							.startActivity();
				}
			}
		});

		// 첨부한 사진을 누르면 뺀다
		for (int i = 0; i < MAX_IMAGE; i++) {
			// Copied into a final local so each listener keeps its own slot number.
			final int index = i;
			ivPhotos[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removal shifts later photos down: with three photos, tapping the second slot
					// moves the third into it, and tapping an empty slot does nothing.
					if (index < imageList.size()) {
						imageList.remove(index);
						showPhotos();
					}
				}
			});
		}
		showPhotos();

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qnaSend();
			}
		});
	}

	final void showPhotos() {
		for (int i = 0; i < MAX_IMAGE; i++) {
			if (i < imageList.size()) {
				// Thumbnails are decoded from the edited file path, not the original.
				ivPhotos[i].setImageBitmap(BitmapUtil.getFiletoBitmap(imageList.get(i).getResizePath()));
				ivPhotos[i].setVisibility(View.VISIBLE);
			} else {
				ivPhotos[i].setImageBitmap(null);
				ivPhotos[i].setVisibility(View.GONE);
			}
		}
		// With three photos attached the button is disabled; removing one re-enables it.
		btnPhoto.setEnabled(imageList.size() < MAX_IMAGE);
	}

	final void qnaSend() {
		String content = etContent.getText().toString().trim();
		String email = etEmail.getText().toString().trim();

		if (content.length() <= 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.qna_content_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		// The email is optional, so only a non-empty value is checked for format.
		if (email.length() > 0 && !CommonUtil.isEmailValid(email)) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_10), Toast.LENGTH_SHORT).show();
			return;
		}

		// Blocks duplicate sends while uploading; both callbacks re-enable it before anything
		// else.
		btnSend.setEnabled(false);
		QnaRetrofit retrofit = new QnaRetrofit(this);
		retrofit.setOnListener(new QnaRetrofit.OnListener() {
			@Override
			public void onResponse(QnaRetrofit.Result result) {
				btnSend.setEnabled(true);
				// Only a non-null result whose status is 1 counts as sent; anything else shows the
				// failure dialog.
				if (result != null && result.status != null && result.status == 1) {
					Toast.makeText(getApplicationContext(), getString(R.string.qna_sent), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					showErrorDialog(getString(R.string.qna_fail));
				}
			}

			@Override
			public void onFailure(Throwable t) {
				btnSend.setEnabled(true);
				showErrorDialog(t);
			}
		});
		// With no signed-in user, a null userSeq is sent instead of failing here.
		Integer userSeq = AppData.getInstance().getUser() != null ? AppData.getInstance().getUser().getUserSeq() : null;
		// A blank email goes to the upload as null rather than as an empty string.
		retrofit.upload("qna", userSeq, QNA_TYPE, content, email.length() > 0 ? email : null, imageList);
	}

	@Override
	public void onPickedSuccessfully(ArrayList<ImageEntry> images, boolean isCameraUsed) {
		// An empty pick does nothing; only the first image is used, matching SINGLE_IMAGE mode.
		if (images == null || images.size() <= 0) {
			return;
		}
		ArrayList<ImageFile> list = new ArrayList<ImageFile>();
		ImageFile image = new ImageFile();
		// The editor receives the picked file as a one-item list flagged as checked.
		image.setIsCheck(true);
		image.setOriginalPath(images.get(0).path);
		list.add(image);

		Intent intent = new Intent(CustomerActivity.this, ImageEditActivity.class);
		intent.putExtra("image", list);
		startActivityForResult(intent, IMAGECROP);
	}

	@Override
	public void onCancel(boolean isCameraUsed) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == IMAGECROP && resultCode == RESULT_OK && data != null) {
			ArrayList<ImageFile> images = (ArrayList<ImageFile>) data.getSerializableExtra("image");
			if (images != null) {
				// The loop stops at MAX_IMAGE, so extra returned images are dropped.
				for (int i = 0; i < images.size() && imageList.size() < MAX_IMAGE; i++) {
					imageList.add(images.get(i));
				}
			}
			// Refreshes the thumbnails and photo button even when no images came back.
			showPhotos();
		}
	}
}
