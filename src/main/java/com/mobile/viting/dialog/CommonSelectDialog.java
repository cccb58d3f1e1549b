/*
 * Shows a list built at runtime from a list of strings and remembers the text of the item the user
 * picks. The constructor inflates the layout, then adds a styled TextView for each string to
 * item_container, with a divider image after every item except the last. Tapping an item stores
 * its text after 300 ms and calls cancel(). Tapping the surrounding root calls dismiss() and
 * leaves the result null, so a null getResult() means no item was chosen.
 */
package com.mobile.viting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.viting.R;
import com.mobile.viting.util.CommonUtil;

import java.util.ArrayList;

public class CommonSelectDialog extends Dialog {

    private Context context;
    private RelativeLayout rootContainer;
    TextView[] tvItem;
    /**
     * Text of the picked item; null until an item's delayed runnable runs.
     */
    String returnValue;

    public CommonSelectDialog(Context context, ArrayList<String> items) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;

        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(lp);
            setContentView(R.layout.dialog_common_select);

            // 바깥 영역을 누르면 닫는다
            rootContainer = (RelativeLayout)findViewById(R.id.rootContainer);
            rootContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss() here, not cancel(), so cancel listeners are not called for a tap
                    // outside the items.
                    dismiss();
                }
            });

            // One slot per item; with an empty list the array is empty and no views are added.
            tvItem = new TextView[items.size()];
            LinearLayout item_container = (LinearLayout)findViewById(R.id.item_container);

            for(int i=0;i<items.size();i++){
                final int idx = i;
                tvItem[i] = new TextView(context);

                // View ids are the item positions 0 to size-1.
                tvItem[i].setId(i);

                tvItem[i].setText(items.get(i));
                tvItem[i].setTextSize(15);
                tvItem[i].setTextColor(context.getResources().getColorStateList(R.color.black_white_selector));

                // With three items the backgrounds are top, middle, bottom; a single item counts
                // as first and gets the top background, since the last-item branch is not reached.
                if(i==0){
                    tvItem[i].setBackgroundResource(R.drawable.common_item_selector_top_background);
                }
                else if(i==(items.size()-1)){
                    tvItem[i].setBackgroundResource(R.drawable.common_item_selector_bottom_background);
                }
                else{
                    tvItem[i].setBackgroundResource(R.drawable.common_item_selector_background);
                }

                // Left and right padding is 5 dp and top and bottom 15 dp, each passed through
                // CommonUtil.dpToPx.
                tvItem[i].setPadding(CommonUtil.dpToPx(5), CommonUtil.dpToPx(15), CommonUtil.dpToPx(5), CommonUtil.dpToPx(15));
                tvItem[i].setGravity(Gravity.CENTER);

                tvItem[i].setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // idx is a final copy of i so each runnable reads its own item,
                                // and the text is read when the runnable fires, not at the tap.
                                returnValue = tvItem[idx].getText().toString();
                                cancel();
                            }
                        }, 300L);
                    }});

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                params.gravity = Gravity.CENTER;
                tvItem[i].setLayoutParams(params);
                item_container.addView(tvItem[i]);

                ImageView iv = new ImageView(context);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                iv.setLayoutParams(params2);
                iv.setBackgroundResource(R.drawable.line_01);

                // 마지막 항목 뒤에는 구분선을 넣지 않는다
                if(i!=(items.size()-1)){
                    item_container.addView(iv);
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
            cancel();
        }
    }

    /**
     * Sets fixed colours on one item and leaves the others unchanged; idx must be between 0 and
     * items.size()-1 or the array access throws.
     */
    public void selectedItem(int idx){
        tvItem[idx].setBackgroundColor(context.getResources().getColor(R.color.color_ef5243));
        tvItem[idx].setTextColor(context.getResources().getColor(R.color.color_ffffff));
    }

    public String getResult(){
        return returnValue;
    }

}
