/*
 * Shows a translucent alert with a title, a message and two buttons, and records which button
 * closed it. Each constructor requests a title-less window and colours the status bar on API 21
 * and above. It then calls setView, which inflates the layout, can play a bounce animation and
 * wires both buttons. A tap waits 300 ms, sets _isOk and calls cancel(), so isOk() holds the
 * answer once the dialog closes. The public setters restyle views found in setView, so they need
 * construction to have finished without error.
 */
package com.mobile.viting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.R;

import tordalix.app.libs.HALApplication;

public class CommonAlertDialog extends Dialog {

    private Context context;
    TextView tvMessage;
    TextView tvTopbar;
    Button btn1;
    Button btn2;
    boolean _isOk = false;

    public CommonAlertDialog(Context context, String title, String message, String strBtn1, String strBtn2) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Window features must be requested before setContentView, which setView calls at the end
        // of the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;

        // Android 5.0 상태 바 색상 변경
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The colour resource id comes from HALApplication rather than from the caller, unlike
            // the constructor that takes colorResId.
            int color = context.getResources().getColor(HALApplication.getnStatusColor());
            getWindow().setStatusBarColor(color);
        }
        setView(title, message, strBtn1, strBtn2, true);
    }

    /**
     * Same as the first constructor, except that isDraw chooses whether the content box plays the
     * scale_bounce animation.
     */
    public CommonAlertDialog(Context context, boolean isDraw, String title, String message, String strBtn1, String strBtn2) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;

        // Android 5.0 상태 바 색상 변경
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = context.getResources().getColor(HALApplication.getnStatusColor());
            getWindow().setStatusBarColor(color);
        }
        setView(title, message, strBtn1, strBtn2, isDraw);
    }

    /**
     * 상태바 색을 전달받은 색 리소스로 설정
     * @param colorResId 상태바 색 리소스
     */
    public CommonAlertDialog(Context context, int colorResId, String title, String message, String strBtn1, String strBtn2) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;

        // Android 5.0 상태 바 색상 변경
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorResId must be a colour resource id, not a colour value; it is resolved through
            // the resources here.
            int color = context.getResources().getColor(colorResId);
            getWindow().setStatusBarColor(color);
        }
        setView(title, message, strBtn1, strBtn2, true);
    }

    /**
     * Any Throwable while building is printed and the dialog cancelled, which can leave tvMessage,
     * tvTopbar, btn1 or btn2 null.
     */
    private void setView(String title, String message, String strBtn1, String strBtn2, boolean isDraw) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // ADJUST_RESIZE makes the window resize when the soft keyboard opens instead of being
            // covered by it.
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(lp);
            setContentView(R.layout.dialog_common_alert);

            if(isDraw) {
                LinearLayout contentView = (LinearLayout)findViewById(R.id.contentView);
                Animation animGrow = AnimationUtils.loadAnimation(context, R.anim.scale_bounce);
                contentView.startAnimation(animGrow);
            }

            //Title, Message
            tvMessage = (TextView)findViewById(R.id.tvContent);
            tvTopbar = (TextView)findViewById(R.id.tvTopbar);

            tvTopbar.setText(title);
            tvMessage.setText(message);

            //btn1
            btn1 = (Button)findViewById(R.id.btn_cancel);
            // btn1 gets a colour state list, so its text colour can change with the button's
            // state; btn2 keeps the layout's colour until restyled.
            btn1.setTextColor(context.getResources().getColorStateList(R.color.black_white_selector));
            btn1.setText(strBtn1);
            btn1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // cancel() runs 300 ms after the tap, so the dialog stays open meanwhile and a
                    // second tap in that window posts another runnable.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _isOk = false;
                            // cancel() rather than dismiss(), so cancel listeners run too, and
                            // _isOk is already set when they do.
                            cancel();
                        }
                    }, 300L);
                }
            });


            //btn2
            btn2 = (Button)findViewById(R.id.btn_ok);
            btn2.setText(strBtn2);
            btn2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _isOk = true;
                            cancel();
                        }
                    }, 300L);

                }
            });

        } catch (Throwable t) {
            t.printStackTrace();
            cancel();
        }
    }

    public boolean isOk(){
        return _isOk;
    }

    /**
     * 확인버튼만 있는 경우 true 확인 버튼색 변경
     * @param isShow boolean 일 경우 버튼을 보이게 함 true
     */
    public void setShowCancelBtn(boolean isShow){
        // Hiding btn1 also restyles btn2 with the selector text colour and popup_btn5_selector
        // background; showing btn1 again does not undo that.
        if(isShow) {
            btn1.setVisibility(View.VISIBLE);
        }else{
            btn1.setVisibility(View.GONE);
            btn2.setTextColor(context.getResources().getColorStateList(R.color.black_white_selector));
            btn2.setBackgroundResource(R.drawable.popup_btn5_selector);
        }
    }

    /**
     * 우측 버튼을 흰색 스타일로 변경
     */
    public void setRightBtnWhite(){
        btn2.setTextColor(context.getResources().getColorStateList(R.color.black_white_selector));
        btn2.setBackgroundResource(R.drawable.popup_btn4_selector);
    }

    /**
     * aColor is a colour value such as 0xFF000000, not a resource id.
     */
    public void setTitleColor(int aColor){
        tvTopbar.setTextColor(aColor);
    }

    public void setMessageStringFromHtml(String message) {
        // Replaces the plain message set in setView with styled text parsed from HTML markup.
        tvMessage.setText(Html.fromHtml(message));
    }

}
