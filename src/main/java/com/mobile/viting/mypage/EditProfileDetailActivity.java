/*
 * Lets the user pick values for one profile field, chosen by the modify code from the intent:
 * codes 0–10 are single-choice fields and 11–16 are multi-choice ones. onCreate maps the code to a
 * title, an option string array and a server field name in strType. It then builds one ProfileItem
 * per option, checking those named by the single or multi extra. On back, the checked indexes of a
 * multi-choice field are joined into a comma list and sent with userProfileUpdate. On success, the
 * new list is written into EditProfileActivity's interestAdapter through its static instance. For
 * single-choice fields, onBackPressed only finishes and sends no update.
 */
package com.mobile.viting.mypage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.adapter.EditProfileDetailAdapter;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.ProfileItem;
import com.mobile.viting.widget.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class EditProfileDetailActivity extends BaseActivity {

    /**
     * Static self-reference set in onCreate. The update path in onBackPressed reads strType and
     * modifyPosition through it.
     */
    public static EditProfileDetailActivity instance = null;
    public static EditProfileDetailActivity getInstance() {return instance;}

    /**
     * Server field name sent as the update's type, chosen by the modify code.
     */
    public String strType;
    ArrayList<ProfileItem> mArrayList = new ArrayList<>();
    private EditProfileDetailAdapter editProfileDetailAdapter;
    TextView tvTitle;
    /**
     * Field code from the modify extra, or -1 when the extra is absent.
     */
    public int modifyPosition = -1;
    /**
     * True only for codes 11–16. It decides in onBackPressed whether an update is sent.
     */
    public boolean isMultiSelect = false;
    /**
     * Option index passed for single-choice fields. It stays null when there is no single extra.
     */
    private Integer singleValues;
    /**
     * Comma-separated option indexes for multi-choice fields, such as "1,4". It is null when there
     * is no multi extra.
     */
    private String multiValues;
    /**
     * Built in onBackPressed and read again by the success Handler, which is why it is a field
     * rather than a local.
     */
    String values = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_edit_profile_detail);

        LinearLayout layoutTitlebar = (LinearLayout) findViewById(R.id.titlebar_container);
        ImageView imgViewTitleLeft = (ImageView) layoutTitlebar.findViewById(R.id.left_icon);
        ImageView imgViewTitleRight = (ImageView) layoutTitlebar.findViewById(R.id.right_icon);
        TextView tvTitleRight = (TextView) layoutTitlebar.findViewById(R.id.right_tv);
        tvTitle = (TextView) layoutTitlebar.findViewById(R.id.top_title);

        imgViewTitleLeft.setVisibility(View.VISIBLE);
        imgViewTitleLeft.setImageResource(R.drawable.back_arrow_selector);
        imgViewTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvTitleRight.setVisibility(View.GONE);
        imgViewTitleRight.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);

        instance = this;
        Intent intent = getIntent();
        modifyPosition = intent.getIntExtra("modify", -1);

        // The hasExtra checks keep each field null when its extra is missing, so the loop below
        // checks nothing for that mode.
        if (intent.hasExtra("single")) singleValues = intent.getIntExtra("single", 0);
        if (intent.hasExtra("multi")) multiValues = intent.getStringExtra("multi");

        // The adapter is created over mArrayList, which is filled only after the switch below.
        editProfileDetailAdapter = new EditProfileDetailAdapter(this, mArrayList, R.layout.adapter_mypage_edit_profile_detail);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(editProfileDetailAdapter);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        String[] arrString = null;
        Resources resources = getResources();
        // Each case sets the title, the options and strType, and codes 11–16 also set
        // isMultiSelect. The codes must match the row order in EditProfileActivity.
        switch (modifyPosition) {
            case 0:
                tvTitle.setText(getString(R.string.profile_income));
                arrString = resources.getStringArray(R.array.income);
                strType = "income";
                break;
            case 1:
                tvTitle.setText(getString(R.string.profile_rich));
                arrString = resources.getStringArray(R.array.rich);
                strType = "property";
                break;
            case 2:
                tvTitle.setText(getString(R.string.profile_car));
                arrString = resources.getStringArray(R.array.car);
                strType = "car";
                break;
            case 3:
                tvTitle.setText(getString(R.string.profile_job_subject));
                arrString = resources.getStringArray(R.array.job_subject);
                strType = "jobClass";
                break;
            case 4:
                tvTitle.setText(getString(R.string.profile_job));
                arrString = resources.getStringArray(R.array.job);
                strType = "job";
                break;
            case 5:
                tvTitle.setText(getString(R.string.profile_academy_ability));
                arrString = resources.getStringArray(R.array.academy_ability);
                strType = "education";
                break;
            case 6:
                tvTitle.setText(getString(R.string.profile_height));
                arrString = resources.getStringArray(R.array.height);
                strType = "height";
                break;
            case 7:
                tvTitle.setText(getString(R.string.profile_bodytype));
                arrString = resources.getStringArray(R.array.body);
                strType = "bodyType";
                break;
            case 8:
                tvTitle.setText(getString(R.string.profile_blood_type));
                arrString = resources.getStringArray(R.array.blood_type);
                strType = "blood";
                break;
            case 9:
                tvTitle.setText(getString(R.string.profile_star));
                arrString = resources.getStringArray(R.array.star);
                strType = "star";
                break;
            case 10:
                tvTitle.setText(getString(R.string.profile_love));
                arrString = resources.getStringArray(R.array.love);
                strType = "romance";
                break;
            case 11:
                isMultiSelect = true;
                tvTitle.setText(getString(R.string.profile_like));
                arrString = resources.getStringArray(R.array.like);
                strType = "ideal";
                break;
            case 12:
                isMultiSelect = true;
                tvTitle.setText(getString(R.string.profile_pride));
                arrString = resources.getStringArray(R.array.pride);
                strType = "confidence";
                break;
            case 13:
                isMultiSelect = true;
                tvTitle.setText(getString(R.string.profile_food));
                arrString = resources.getStringArray(R.array.food);
                strType = "food";
                break;
            case 14:
                isMultiSelect = true;
                tvTitle.setText(getString(R.string.profile_movie));
                arrString = resources.getStringArray(R.array.movie);
                strType = "movie";
                break;
            case 15:
                isMultiSelect = true;
                tvTitle.setText(getString(R.string.profile_music));
                arrString = resources.getStringArray(R.array.music);
                strType = "music";
                break;
            case 16:
                isMultiSelect = true;
                tvTitle.setText(getString(R.string.profile_sport));
                arrString = resources.getStringArray(R.array.sport);
                strType = "sport";
                break;
        }

        // Option i is checked when i equals the single index or appears as a token in the multi
        // list.
        for (int i = 0; i < arrString.length; i++) {
            ProfileItem item = new ProfileItem();
            item.setValue(arrString[i]);
            if (singleValues != null) {
                if (i == singleValues) item.setIsChecked(true);
            }
            // The multi list is tokenized again for every option, and each token is compared with
            // i. For "2,5", options 2 and 5 end up checked.
            if (multiValues != null && multiValues.length() > 0 && !multiValues.equals("0")) {
                StringTokenizer st = new StringTokenizer(multiValues, ",");
                try {
                    // runs until the tokenizer is out of tokens
                    while (true) {
                        int k = Integer.valueOf(st.nextToken());
                        if (k == i) item.setIsChecked(true);
                    }
                } catch (NoSuchElementException e) {
                    // nextToken throws NoSuchElementException once the tokens run out, which is
                    // how the while(true) loop ends.
                    System.out.println("Parse Complete.");
                }
            } else if (multiValues != null && multiValues.length() > 0 && multiValues.equals("0")) {
                if (i == 0) item.setIsChecked(true);
            }
            mArrayList.add(item);
        }
    }

    @Override
    public void onBackPressed() {
        boolean isZeroChosen = false;
        if (isMultiSelect) {
            values = "";
            // Reads checked state from the adapter and appends each checked index with a trailing
            // comma, in ascending order.
            for(int i = 0; i < mArrayList.size(); i++) {
                if(editProfileDetailAdapter.getItem(i).isChecked()) {
                    if (i == 0) {
                        isZeroChosen = true;
                    }
                    values += i + ",";
                }
            }
            // An empty string means nothing was checked. In that case no update is sent and the
            // screen just finishes.
            if (values != null && values.length() > 0) {
                // Drops the trailing comma, so checks on 1 and 3 give "1,3," and then "1,3".
                values = values.substring(0, values.length() - 1);
                // If option 0 is checked, the result is "0" alone, whatever else is checked:
                // checks on 0 and 2 give "0,2", which is replaced by "0".
                if (isZeroChosen) {
                    values = "0";
                }
                // The screen stays open until one of the Handlers runs. Success and failure both
                // finish with the slide-down animation.
                API.userProfileUpdate(this, AppData.getInstance().getUser().getUserSeq(), getInstance().strType, values, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Writes the saved list back into the interest row. Subtracting 11 turns
                        // code 13 into interest row 2.
                        EditProfileActivity.getInstance().interestAdapter.setItem(getInstance().modifyPosition - 11, values);
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.slide_down);
                    }
                }, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // On failure the screen closes without changing the interest row.
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.slide_down);
                    }
                });
            } else {
                finish();
            }
        } else {
            // Single-choice fields finish here with no update call.
            finish();
        }
    }
}
