/*
 * Shows the activity_mypage_policy layout under a title bar whose back arrow finishes the activity
 * and whose text is the mypage_policy string.
 */
package com.mobile.viting.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;

public class PolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_policy);
        // This sets the window title only. The visible title bar text is set separately below.
        setTitle(getString(R.string.mypage_policy));

        LinearLayout ll = (LinearLayout) findViewById(R.id.titlebar_container);
        ImageView ivLeft = (ImageView) ll.findViewById(R.id.left_icon);
        ImageView ivRight = (ImageView) ll.findViewById(R.id.right_icon);
        TextView tvRight = (TextView) ll.findViewById(R.id.right_tv);
        TextView tvTitle = (TextView) ll.findViewById(R.id.top_title);

        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.back_arrow_selector);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        // The right-side text and icon are hidden, so the back arrow and the title are the only
        // visible title-bar controls.
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.mypage_policy));

    }

}
