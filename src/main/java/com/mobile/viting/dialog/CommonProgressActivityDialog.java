/*
 * Runs as a separate Activity that shows a looping frame animation on a transparent, blurred
 * window. onCreate publishes the running activity in the static instance field and onDestroy
 * clears it. Other code can therefore reach it through getInstance() only between those two calls.
 */
package com.mobile.viting.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mobile.viting.R;
import com.mobile.viting.util.CommonUtil;

public class CommonProgressActivityDialog extends Activity {
    private FrameLayout rootContainer;
    private ImageView ivloading;
    public static CommonProgressActivityDialog instance;

    public static CommonProgressActivityDialog getInstance() {
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_common_progress_alert);

        rootContainer = (FrameLayout)findViewById(R.id.rootContainer);
        ivloading = (ImageView)findViewById(R.id.iv_loading);

        // 다이얼로그 밖을 눌렀을 때 안꺼지게 한다.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        // Only an "intro" extra that is present and true adds 200 dp of bottom padding to the
        // root; without the extra the layout is unchanged.
        if(intent.hasExtra("intro")) {
            if(intent.getBooleanExtra("intro", true)) {
                rootContainer.setPadding(0, 0, 0, CommonUtil.dpToPx(200));
            }
        }
        instance = this;
        // The background of iv_loading must be an AnimationDrawable, otherwise this cast throws.
        AnimationDrawable frameAnimation = (AnimationDrawable) ivloading.getBackground();
        frameAnimation.start();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy() so getInstance() returns null once the activity is
        // being destroyed.
        instance = null;
        super.onDestroy();
    }
}
