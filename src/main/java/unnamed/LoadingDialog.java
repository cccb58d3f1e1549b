/*
 * A plain dialog without a title bar and with a transparent window, so only the loading layout is
 * drawn.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import tordalix.app.libs.R;

/**
 * 통신 중에 보여주는 로딩 다이얼로그
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView; Android rejects feature requests after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.handa_dialog_loading);
	}
}
