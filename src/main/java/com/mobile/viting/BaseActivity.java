/*
 * Base for the app's screens. Each instance is in the static arrActivity list from onCreate until
 * onDestroy. Every resume makes it AppData's current activity and marks the app visible, and every
 * pause marks the app hidden. Errors go through showErrorDialog: the Message and Throwable forms
 * turn into text and then call the String form. getBasePopup builds one BasePopup per activity on
 * first use, for simple alerts and yes/no dialogs.
 */
package com.mobile.viting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;

import org.json.JSONObject;

import java.util.ArrayList;

import tordalix.app.libs.activities.HandaActivity;

/**
 * 앱 화면 공통 Activity
 * - 살아있는 화면 목록(arrActivity), 현재 화면(AppData.baseActivity), 화면 표시 여부(GlobalApplication) 관리
 * - 에러 다이얼로그 / 공통 팝업
 */
public class BaseActivity extends HandaActivity {

    /**
     * Static list of every instance between onCreate and onDestroy. The entries are strong
     * references, so an instance stays reachable here until its own onDestroy removes it.
     */
    public static ArrayList<Activity> arrActivity = new ArrayList<Activity>();

    private BasePopup basePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrActivity.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This class only sets it and never clears it, so after a pause it still names the last
        // resumed screen.
        AppData.getInstance().baseActivity = this;
        GlobalApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalApplication.activityPaused();
    }

    @Override
    protected void onDestroy() {
        // Activity does not override equals, so remove matches by identity and only this instance
        // leaves the list.
        arrActivity.remove(this);
        super.onDestroy();
    }

    /**
     * HttpRequest 에러 메세지(obj = {"errmsg": ...})를 보여준다.
     */
    public void showErrorDialog(Message msg) {
        // msg.obj must hold a JSONObject or the cast throws. A missing errmsg key gives an empty
        // string through optString.
        showErrorDialog(((JSONObject) msg.obj).optString("errmsg"));
    }

    /**
     * 통신 실패
     */
    public void showErrorDialog(Throwable t) {
        showErrorDialog(getString(R.string.network_error));
    }

    public void showErrorDialog(String message) {
        // Once the activity is finishing, the message is dropped and no dialog is built.
        if (isFinishing()) {
            return;
        }
        CommonAlertDialog dialog = new CommonAlertDialog(this,
                getString(R.string.dialog_view_0), // 타이틀
                message, // 메세지
                getString(R.string.dialog_button_1), getString(R.string.dialog_button_1)); // 버튼 명
        dialog.setShowCancelBtn(false);
        dialog.show();
    }

    public BasePopup getBasePopup() {
        // Built on first use and then reused for as long as this activity lives.
        if (basePopup == null) {
            basePopup = new BasePopup(this);
        }
        return basePopup;
    }

    /**
     * 공통 팝업
     */
    public static class BasePopup {

        /**
         * Every dialog from this popup is built against this activity.
         */
        private final Activity activity;

        BasePopup(Activity activity) {
            this.activity = activity;
        }

        /**
         * 팝업 버튼 선택 시 호출 (팝업을 만든 Builder 전달)
         */
        public interface OnPopupListener {
            void onClick(AlertDialog.Builder builder);
        }

        /**
         * 알림 타이틀과 확인 버튼 하나
         */
        public void alertShow(String message) {
            CommonAlertDialog dialog = new CommonAlertDialog(activity,
                    activity.getString(R.string.setting_alarm), message,
                    activity.getString(R.string.dialog_button_1), activity.getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
        }

        /**
         * 타이틀 없이 문구와 확인 버튼 하나
         */
        public void textShow(String message) {
            CommonAlertDialog dialog = new CommonAlertDialog(activity,
                    "", message,
                    activity.getString(R.string.dialog_button_1), activity.getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
        }

        /**
         * 예/아니오 팝업. 돌려주는 Builder 의 show() 로 띄운다.
         */
        public AlertDialog.Builder ConfirmYesNo(String title, String message, String yes, String no,
                                                final OnPopupListener onYes, final OnPopupListener onNo) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listeners receive the Builder, not the dialog. onYes and onNo must be
                    // non-null, because the clicks call them without a check.
                    onYes.onClick(builder);
                }
            });
            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onNo.onClick(builder);
                }
            });
            return builder;
        }
    }
}
