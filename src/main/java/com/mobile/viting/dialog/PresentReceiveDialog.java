/*
 * Shows a received present: title and message from string resources, the present's user's profile
 * image and an icon for the present item, plus two buttons. The constructor picks btn2's label at
 * random from four strings and keeps it in responseMessage. setView copies the present's sequence
 * number into presentSeq. The images and sequence number come from AppData's current user present,
 * which must be set before construction. Any failure while building is printed and the dialog
 * cancelled. getResult(), getResponseMessage() and getPresentSeq() stay readable after the dialog
 * closes.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.util.VitingUtil;

import tordalix.app.libs.HALApplication;

import unnamed.CircleBitmapTransform;

/**
 * Dialog for a received present, filled from AppData's current user present. getResult() reports 0
 * for closed by neither button, 1 for btn1 and 2 for btn2.
 */
public class PresentReceiveDialog extends Dialog {

    private Context context;
    TextView tvMessage;
    Button btn1, btn2;
    /**
     * Reset to 0 in setView and changed only by the delayed button runnables.
     */
    int result = 0;

    private TextView tvTopbar;
    private LinearLayout contentView;
    private TextView tvContent;
    private Button btncancel, btnok;
    private ImageView ivProfile;
    private ImageView ivPresentIcon;
    /**
     * Label shown on btn2, readable later through getResponseMessage().
     */
    private String responseMessage;
    /**
     * Copied from the current user present in setView; setPresentSeq can overwrite it.
     */
    private int presentSeq;

    public PresentReceiveDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;

        // Android 5.0 상태 바 색상 변경
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = context.getResources().getColor(HALApplication.getnStatusColor());
            getWindow().setStatusBarColor(color);
        }

        // btn1's label; btn2's label is the random responseMessage, passed to setView as strBtn2.
        String title = context.getString(R.string.dialog_view_5);
        String message = context.getString(R.string.dialog_view_6);
        String strBtn1 = context.getString(R.string.dialog_view_7);

        // Math.random() is in [0, 1), so the product is below 4 and the cast gives 0 to 3; for
        // example 0.73 * 4 = 2.92 gives 2 and dialog_view_10. The default branch repeats case 0.
        int responseIndex = (int)(Math.random()*4d);
        switch(responseIndex){
            case 0 :
                responseMessage = context.getString(R.string.dialog_view_8);
                break;
            case 1 :
                responseMessage = context.getString(R.string.dialog_view_9);
                break;
            case 2 :
                responseMessage = context.getString(R.string.dialog_view_10);
                break;
            case 3 :
                responseMessage = context.getString(R.string.dialog_view_11);
                break;
            default :
                responseMessage = context.getString(R.string.dialog_view_8);
                break;
        }

        // isDraw is passed as true here, so the content box plays the scale_bounce animation.
        setView(title, message, strBtn1, responseMessage, true);
    }

    private void setView(String title, String message, String strBtn1, String strBtn2, boolean isDraw) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(lp);
            setContentView(R.layout.dialog_present_receive);

            // 프로필 설정
            ivProfile = (ImageView)findViewById(R.id.ivProfile);
            ivPresentIcon = (ImageView)findViewById(R.id.ivPresentIcon);

            if(isDraw) {
                LinearLayout contentView = (LinearLayout)findViewById(R.id.contentView);
                Animation animGrow = AnimationUtils.loadAnimation(context, R.anim.scale_bounce);
                contentView.startAnimation(animGrow);
            }

            //Title, Message
            tvMessage = (TextView)findViewById(R.id.tvContent);
            TextView tvTopBar = (TextView)findViewById(R.id.tvTopbar);

            tvTopBar.setText(title);
            tvMessage.setText(message);

            // getUserPresent() is called four times below; if it returns null this call throws,
            // the exception is caught and the dialog cancelled.
            presentSeq = AppData.getInstance().getUserPresent().getUserPresentSeq();

            // Glide loads the profile image asynchronously through CircleBitmapTransform and, if
            // loading fails, shows the image VitingUtil.getNoimg1 picks for the user's sex.
            Glide.with(context)
                    .load(AppData.getInstance().getUserPresent().getUser().getProfileImage())
                    .error(VitingUtil.getNoimg1(context, AppData.getInstance().getUserPresent().getUser().getSex()))
                    .bitmapTransform(new CircleBitmapTransform(context))
                    .into(ivProfile);
            // The icon resource is chosen by VitingUtil.getItemIconRes from the present's item
            // sequence number.
            ivPresentIcon.setImageResource(VitingUtil.getItemIconRes(AppData.getInstance().getUserPresent().getItemSeq()));
            //btn1
            result = 0;
            btn1 = (Button)findViewById(R.id.btn_cancel);
            btn1.setText(strBtn1);
            btn1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The close is delayed 300 ms, and result is set just before cancel() so cancel
                    // listeners see it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            result = 1;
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
                    // Same delayed close as btn1, but records 2.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            result = 2;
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

    public int getResult(){
        return result;
    }

    /**
     * 확인버튼만 있는 경우 true 확인 버튼색 변경
     * @param isShow boolean 일 경우 버튼을 보이게 함 true
     */
    public void setShowCancelBtn(boolean  isShow){
        // Needs btn1 and btn2 from setView; hiding btn1 gives btn2 a solid color_38e1bb
        // background, which showing btn1 again does not remove.
        if(isShow) {
            btn1.setVisibility(View.VISIBLE);
        }else{
            btn1.setVisibility(View.GONE);
            btn2.setBackgroundColor(context.getResources().getColor(R.color.color_38e1bb));
        }
    }


    public void setMessageStringFromHtml(String message) {
        // Replaces the message from setView with styled text parsed from HTML markup.
        tvMessage.setText(Html.fromHtml(message));
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        // Updates only the stored string; btn2 keeps the label it received in setView.
        this.responseMessage = responseMessage;
    }

    public int getPresentSeq() {
        return presentSeq;
    }

    public void setPresentSeq(int presentSeq) {
        // Overrides the value copied from AppData; the dialog itself never reads presentSeq.
        this.presentSeq = presentSeq;
    }
}
