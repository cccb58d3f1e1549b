/*
 * FragmentActivity that only adds a public handler slot; the class itself never sets or reads it.
 */
package tordalix.app.libs.activities;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

/**
 * <pre>
 * 라이브러리 공통 Activity
 * hDismissHandler : 이 화면 위에 떠 있는 로딩 다이얼로그를 닫는 핸들러 (다이얼로그를 띄운 쪽에서 등록)
 * </pre>
 */
public class HandaActivity extends FragmentActivity {

	public Handler hDismissHandler;

}
