/*
 * Dialog whose single result flag is written by its button listeners just before dismiss().
 * Dismiss listeners such as CancelDismissListener therefore read the final answer.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import tordalix.app.libs.R;

/**
 * <pre>
 * 확인 다이얼로그
 * showCancel 이 true 면 확인(ok)/취소(cancel) 두 버튼, false 면 확인(chk) 버튼 하나를 보여준다.
 * 닫힌 뒤 isOk() 로 확인을 눌렀는지 알 수 있다.
 * </pre>
 */
public class ConfirmDialog extends Dialog {

	private boolean isOk = false;

	public ConfirmDialog(Context context, String message, boolean showCancel) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The layout must contain txt, ok, cancel and chk; otherwise setting their listeners fails
		// with a NullPointerException.
		setContentView(R.layout.handa_dialog_alert);

		((TextView) findViewById(R.id.txt)).setText(message);

		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOk = true;
				dismiss();
			}
		};
		View ok = findViewById(R.id.ok);
		View cancel = findViewById(R.id.cancel);
		View chk = findViewById(R.id.chk);
		ok.setOnClickListener(okListener);
		chk.setOnClickListener(okListener);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOk = false;
				dismiss();
			}
		});

		// Only which buttons are visible differs; all three keep their listeners, and closing with
		// the back key never changes isOk.
		if (showCancel) {
			chk.setVisibility(View.GONE);
		} else {
			ok.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
		}
	}

	public boolean isOk() {
		return isOk;
	}
}
