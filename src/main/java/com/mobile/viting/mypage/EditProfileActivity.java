/*
 * Shows the signed-in user's profile for editing as two lists: eleven single-choice profile values
 * and six multi-choice interest values. onCreate sets up the title bar and both RecyclerViews,
 * then getProfileInfo fetches the user's info, splits its UserProfile into the two lists in a
 * fixed order and attaches the adapters. Selecting a row opens EditProfileDetailActivity with a
 * position code that picks the field there: 0–10 for profile rows and 11–16 for interest rows. The
 * activity publishes itself through a static instance so the detail screen can write a saved
 * interest value back into interestAdapter.
 */
package com.mobile.viting.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.adapter.EditInterestAdapter;
import com.mobile.viting.adapter.EditProfileAdapter;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.UserProfile;
import com.mobile.viting.response.UserInfoResponse;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.widget.CustomLinearLayoutManager;
import com.mobile.viting.widget.DividerItemDecoration;

import java.util.ArrayList;

public class EditProfileActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onBackPressed. EditProfileDetailActivity reads it through
     * getInstance to update interestAdapter after a save, so it is null once this screen has been
     * left with back.
     */
    public static EditProfileActivity instance = null;
    RecyclerView lvProfile;
    RecyclerView lvInterest;
    /**
     * Six interest strings, each a comma-separated list of option indexes, in the order ideal,
     * confidence, food, movie, music, sport.
     */
    ArrayList<String> arrInterest;
    /**
     * Eleven option indexes, one per single-choice field. Their order must match codes 0–10 in
     * EditProfileDetailActivity's switch.
     */
    ArrayList<Integer> arrProfile;
    public EditProfileAdapter profileListAdapter;
    public EditInterestAdapter interestAdapter;

    public static EditProfileActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_edit_profile);

        LinearLayout layoutTitlebar = (LinearLayout) findViewById(R.id.titlebar_container);
        ImageView imgViewTitleLeft = (ImageView) layoutTitlebar.findViewById(R.id.left_icon);
        ImageView imgViewTitleRight = (ImageView) layoutTitlebar.findViewById(R.id.right_icon);
        TextView tvTitleRight = (TextView) layoutTitlebar.findViewById(R.id.right_tv);
        TextView tvTitleTop = (TextView) layoutTitlebar.findViewById(R.id.top_title);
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
        tvTitleTop.setVisibility(View.VISIBLE);
        tvTitleTop.setText(getString(R.string.mypage_edit_profile));

        instance = this;
        AppData.getInstance().setEditAccess(true);
        lvProfile = (RecyclerView) findViewById(R.id.profile_listview);
        lvInterest = (RecyclerView) findViewById(R.id.interest_listview);
        lvProfile.setHasFixedSize(true);
        lvInterest.setHasFixedSize(true);
        CustomLinearLayoutManager llManager = new CustomLinearLayoutManager(this);
        lvProfile.setLayoutManager(llManager);
        lvProfile.setItemAnimator(new DefaultItemAnimator());
        lvProfile.addItemDecoration(new DividerItemDecoration(this, CommonUtil.dpToPx(12)));
        lvProfile.setNestedScrollingEnabled(false);

        CustomLinearLayoutManager llManager2 = new CustomLinearLayoutManager(this);
        lvInterest.setLayoutManager(llManager2);
        lvInterest.setItemAnimator(new DefaultItemAnimator());
        lvInterest.addItemDecoration(new DividerItemDecoration(this, CommonUtil.dpToPx(12)));
        lvInterest.setNestedScrollingEnabled(false);

        getProfileInfo();
    }

    private void getProfileInfo() {
        // Passes the current user's sequence in both user positions, and the target user of the
        // response is then read. The success Handler parses msg.obj as JSON, and the second
        // Handler shows the error dialog.
        API.userInfo(this, true, AppData.getInstance().getUser().getUserSeq(), AppData.getInstance().getUser().getUserSeq(),
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Gson gson = new Gson();
                        UserInfoResponse userInfoResponse = gson.fromJson(msg.obj.toString(), UserInfoResponse.class);
                        // When the profile is null nothing is built, so no adapters are set and
                        // both lists stay empty.
                        if (userInfoResponse.getTargetUser().getUserProfile() != null) {
                            UserProfile value = userInfoResponse.getTargetUser().getUserProfile();
                            // The add order fixes each row's position: index 0 is income and index
                            // 10 is romance, matching the switch cases of
                            // EditProfileDetailActivity.
                            arrProfile = new ArrayList();
                            arrProfile.add(value.getIncome());
                            arrProfile.add(value.getProperty());
                            arrProfile.add(value.getCar());
                            arrProfile.add(value.getJobClass());
                            arrProfile.add(value.getJob());
                            arrProfile.add(value.getEducation());

                            arrProfile.add(value.getHeight());
                            arrProfile.add(value.getBodyType());
                            arrProfile.add(value.getBlood());
                            arrProfile.add(value.getStar());
                            arrProfile.add(value.getRomance());

                            // Interest rows are positions 0–5 here and become codes 11–16 once
                            // selecInterestItems adds 11.
                            arrInterest = new ArrayList<String>();
                            arrInterest.add(value.getIdeal());
                            arrInterest.add(value.getConfidence());
                            arrInterest.add(value.getFood());
                            arrInterest.add(value.getMovie());
                            arrInterest.add(value.getMusic());
                            arrInterest.add(value.getSport());

                            // New adapters are built on each successful response and replace any
                            // set earlier.
                            profileListAdapter = new EditProfileAdapter(EditProfileActivity.this, arrProfile, R.layout.adapter_mypage_edit_profile);
                            interestAdapter = new EditInterestAdapter(EditProfileActivity.this, arrInterest, R.layout.adapter_mypage_edit_profile);
                            lvProfile.setAdapter(profileListAdapter);
                            lvInterest.setAdapter(interestAdapter);
                        }
                    }
                }, new Handler() {@Override public void handleMessage(Message msg) {showErrorDialog(msg);}});
    }

    /**
     * Opens the detail screen for a single-choice field. The position goes as the modify code
     * (0–10), and the current option index goes as the single extra, which the detail screen marks
     * as checked. For example, the car row at position 2 with value 1 opens the car options with
     * the second one checked.
     */
    public void selectProfileItems(int position, Integer values) {
        Intent detail = new Intent(EditProfileActivity.this, EditProfileDetailActivity.class);
        detail.putExtra("modify", position);
        detail.putExtra("single", values);
        startActivity(detail);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    /**
     * Opens the detail screen for an interest field. The 11 offset moves positions 0–5 to codes
     * 11–16, so the food row at position 2 becomes code 13. The value goes as the multi extra, a
     * comma-separated index list.
     */
    public void selecInterestItems(int position, String values) {
        Intent detail = new Intent(EditProfileActivity.this, EditProfileDetailActivity.class);
        detail.putExtra("modify", position + 11);
        detail.putExtra("multi", values);
        startActivity(detail);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    @Override
    public void onBackPressed() {
        // Clears the static reference before leaving, so EditProfileDetailActivity can no longer
        // reach this screen through getInstance.
        instance = null;
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}
