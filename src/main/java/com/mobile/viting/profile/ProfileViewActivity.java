/*
 * Shows a member's profile and lets the viewer like, report, message or video-call them; the
 * member is chosen by the targetUserSeq intent extra, and on the viewer's own profile it also lets
 * them replace their photo. onCreate binds the views and decides once whether this is the viewer's
 * own profile. onResume calls getProfile on every return, so the screen and all button listeners
 * are rebuilt from a fresh userInfo response each time. getProfile fills targetUser, which every
 * click listener reads when clicked and which the like and report handlers update locally. A photo
 * change runs the camera or the picker, then ImageEditActivity under the IMAGECROP request, then
 * an upload whose result is written back into AppData's user.
 */
package com.mobile.viting.profile;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.ImageEditActivity;
import com.mobile.viting.R;
import com.mobile.viting.adapter.EditInterestAdapter;
import com.mobile.viting.adapter.EditProfileAdapter;
import com.mobile.viting.adapter.PresentItemAdapter;
import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.dialog.CommonSelectDialog;
import com.mobile.viting.model.ImageFile;
import com.mobile.viting.model.Item;
import com.mobile.viting.model.User;
import com.mobile.viting.model.UserPresent;
import com.mobile.viting.model.UserProfile;
import com.mobile.viting.mypage.EditProfileActivity;
import com.mobile.viting.response.UserInfoResponse;
import com.mobile.viting.retrofit.ProfileImageRetrofit;
import com.mobile.viting.type.ItemSeq;
import com.mobile.viting.type.NotificationType;
import com.mobile.viting.type.ReportType;
import com.mobile.viting.type.Sex;
import com.mobile.viting.type.UserLevelType;
import com.mobile.viting.util.BitmapUtil;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.VitingUtil;
import com.mobile.viting.widget.CustomLinearLayoutManager;
import com.mobile.viting.widget.DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

/**
 * Implements Picker.PickListener so the gallery picker started in pickImages reports back through
 * onPickedSuccessfully and onCancel.
 */
public class ProfileViewActivity extends BaseActivity implements Picker.PickListener {

    ImageView tvSex;
    RecyclerView lvProfile;
    RecyclerView lvInterest;
    /**
     * Gifts received by the target user, taken from the userInfo response and assigned only when
     * that list has at least one entry.
     */
    ArrayList<UserPresent> arrPresent;
    /**
     * Eleven numeric profile values in the fixed order built in getProfile; a value of 0 counts as
     * unset when deciding whether to show profileContainer.
     */
    ArrayList<Integer> arrProfile;
    /**
     * Six interest strings in a fixed order; the string "0" counts as unset when deciding whether
     * to show interestContainer.
     */
    ArrayList<String> arrInterest;
    public EditProfileAdapter profileListAdapter;
    public EditInterestAdapter interestAdapter;

    Context mContext;
    ImageView ivProfile;
    TextView topText;
    ImageView ivFlag;
    TextView tvName;
    TextView tvNation;
    LinearLayout btnLike;
    TextView tvLike;
    ImageView ivLike;
    LinearLayout btnMessage;
    LinearLayout btnPresent;
    LinearLayout btnVideo;

    LinearLayout btnReport;
    TextView tvReport;
    ImageView ivReport;

    ImageView ivBadge;
    private ImageView ivMessage;
    private ImageView ivVideo;
    private ImageView ivPresent;
    /**
     * Seq of the user being shown, read from the launch intent in onCreate (0 when the extra is
     * missing) and passed to getProfile on every resume.
     */
    int targetUserSeq;

    private RecyclerView profilelistview;
    private RecyclerView interestlistview;

    LinearLayout profileContainer;
    LinearLayout interestContainer;
    LinearLayout messageContainer;
    LinearLayout presentContainer;

    RecyclerView presentlist;
    public PresentItemAdapter presentItemAdapter;

    /**
     * Images returned by ImageEditActivity; cleared and refilled on each IMAGECROP result, and
     * only the first element is uploaded.
     */
    public ArrayList<ImageFile> imageList;

    /**
     * True when the screen was opened from a chat; the message and video buttons then finish this
     * activity instead of starting another ChatActivity.
     */
    boolean accessByChat = false;

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on CAMERA, IMAGECROP
     * and PRESENT.
     */
    private static final int CAMERA = 1;
    private static final int GALLERY = 2;
    private static final int IMAGECROP = 98;

    /**
     * File URI given to the camera as EXTRA_OUTPUT; the CAMERA result falls back to it when the
     * returned intent carries no data URI.
     */
    Uri mImageCaptureUri = null;

    private LinearLayout btnContainer;
    private LinearLayout LLayProfileDetail;

    /**
     * User last loaded by getProfile; null until the first userInfo response arrives, then changed
     * in place by the like and report responses.
     */
    User targetUser;
    private static final int PRESENT = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only binds views and sets up the lists; the profile data is loaded in onResume, which
        // always follows onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);
        messageContainer = (LinearLayout) findViewById(R.id.messageContainer);
        tvSex = findViewById(R.id.tvSex);

        interestlistview = (RecyclerView) findViewById(R.id.interest_listview);
        profilelistview = (RecyclerView) findViewById(R.id.profile_listview);

        btnVideo = (LinearLayout) findViewById(R.id.btnVideo);
        ivVideo = (ImageView) findViewById(R.id.ivVideo);

        ivBadge = (ImageView) findViewById(R.id.ivBadge);
        btnContainer = (LinearLayout) findViewById(R.id.btnContainer);

        interestContainer = (LinearLayout) findViewById(R.id.interestContainer);
        profileContainer = (LinearLayout) findViewById(R.id.profileContainer);
        presentContainer = findViewById(R.id.presentContainer);

        lvInterest = findViewById(R.id.interest_listview);
        lvProfile = findViewById(R.id.profile_listview);
        LLayProfileDetail = findViewById(R.id.LLayProfileDetail);
        presentlist = findViewById(R.id.present_list);
        btnMessage = (LinearLayout) findViewById(R.id.btnMessage);
        ivMessage = (ImageView) findViewById(R.id.ivMessage);
        btnPresent = (LinearLayout) findViewById(R.id.btnPresent);
        ivPresent = (ImageView) findViewById(R.id.ivPresent);

        btnReport = (LinearLayout) findViewById(R.id.btnReport);
        tvReport = (TextView) findViewById(R.id.tvReport);
        ivReport = (ImageView) findViewById(R.id.ivReport);

        btnLike = (LinearLayout) findViewById(R.id.btnLike);
        tvLike = (TextView) findViewById(R.id.tvLike);
        ivLike = (ImageView) findViewById(R.id.ivLike);

        tvNation = (TextView) findViewById(R.id.tvNation);
        ivFlag = (ImageView) findViewById(R.id.ivFlag);
        tvName = (TextView) findViewById(R.id.tvName);
        ivProfile = (ImageView) findViewById(R.id.ivProfile);

        LinearLayout titlebarContainer = (LinearLayout) findViewById(R.id.titlebar_container);
        // The back arrow, the edit label and the title live inside the shared title bar container,
        // so they are looked up through it rather than through the activity.
        ImageView leftIcon = (ImageView) titlebarContainer.findViewById(R.id.left_icon);
        ImageView rightIcon = (ImageView) titlebarContainer.findViewById(R.id.right_icon);
        TextView rightText = (TextView) titlebarContainer.findViewById(R.id.right_tv);
        topText = (TextView) titlebarContainer.findViewById(R.id.top_title);

        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(R.drawable.back_arrow_selector);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The edit label stays hidden and becomes visible only in own-profile mode below.
        rightText.setVisibility(View.GONE);
        rightText.setText(getString(R.string.setting_edit));

        rightIcon.setVisibility(View.GONE);
        topText.setVisibility(View.VISIBLE);

        mContext = this;

        lvProfile.setHasFixedSize(true);
        lvInterest.setHasFixedSize(true);
        presentlist.setHasFixedSize(true);

        lvProfile.setLayoutManager(new CustomLinearLayoutManager(this));
        lvProfile.setItemAnimator(new DefaultItemAnimator());
        // Both vertical lists get the same setup: a 12 dp divider and nested scrolling turned off.
        // The present list below is laid out horizontally instead.
        lvProfile.addItemDecoration(new DividerItemDecoration(this, CommonUtil.dpToPx(12)));
        lvProfile.setNestedScrollingEnabled(false);

        lvInterest.setLayoutManager(new CustomLinearLayoutManager(this));
        lvInterest.setItemAnimator(new DefaultItemAnimator());
        lvInterest.addItemDecoration(new DividerItemDecoration(this, CommonUtil.dpToPx(12)));
        lvInterest.setNestedScrollingEnabled(false);

        presentlist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        presentlist.setItemAnimator(new DefaultItemAnimator());

        Intent inte = getIntent();
        targetUserSeq = inte.getIntExtra("targetUserSeq", 0);

        // Own-profile mode compares the target against the logged-in user held by AppData. Only in
        // this mode does the edit label appear and the photo become clickable, and the row of
        // action buttons is hidden, although getProfile still attaches listeners to those buttons.
        if (targetUserSeq == AppData.getInstance().getUser().getUserSeq()) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent inte = new Intent(ProfileViewActivity.this, EditProfileActivity.class);
                    startActivity(inte);
                    overridePendingTransition(R.anim.slide_up, R.anim.stay);
                }
            });

            ivProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two option labels double as result keys: the dialog result is compared
                    // against the same string resources, so changing either resource string
                    // changes both the label and the check.
                    ArrayList<String> arr = new ArrayList<String>();
                    arr.add(getString(R.string.dialog_view_32));
                    arr.add(getString(R.string.dialog_view_33));
                    final CommonSelectDialog dialog = new CommonSelectDialog(ProfileViewActivity.this, arr);

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // A null or empty result means the dialog was dismissed without a
                            // choice, and nothing happens.
                            if (dialog.getResult() != null && dialog.getResult().length() > 0) {
                                if (getString(R.string.dialog_view_32).equals(dialog.getResult())) {
                                    Intent cameraIntent = new Intent();
                                    cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The capture file name is built from the current time in
                                    // milliseconds, so a clock of 123456789 ms gives
                                    // IMG_123456789.jpg inside DCIM/Camera on shared storage. The
                                    // URI is kept in mImageCaptureUri for the CAMERA result.
                                    String filename = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera", filename));
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                                    startActivityForResult(cameraIntent, CAMERA);

                                } else if (getString(R.string.dialog_view_33).equals(dialog.getResult())) {
                                    pickImages();
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            });

            btnContainer.setVisibility(View.GONE);
        }

        if (inte.hasExtra("accessByChat")) {
            accessByChat = inte.getBooleanExtra("accessByChat", false);
        }

        // The like notification is cancelled only when AppData's last like user is the one being
        // shown, so a notification about another user stays.
        if (AppData.getInstance().getLastLikeUserSeq() == targetUserSeq) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(NotificationType.LIKE);
        }

        // Likewise the present competition one is cancelled only when
        // getLastPresentCompetitionUserSeq() matches the user being shown.
        if (AppData.getInstance().getLastPresentCompetitionUserSeq() == targetUserSeq) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(NotificationType.PRESENT_COMPETITION);
        }

        // Created here, before any IMAGECROP result can arrive, because onActivityResult clears
        // and refills it.
        imageList = new ArrayList<ImageFile>();
    }


    private void getProfile(final int targetUserSeq) {
        // Sends the viewer's seq and the target's seq to userInfo; the success handler rebuilds
        // the page and the failure handler only shows an error dialog. Because onResume calls this
        // each time, adapters and click listeners are replaced on every resume rather than added.
        API.userInfo(this, true, AppData.getInstance().getUser().getUserSeq(), targetUserSeq, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message object is turned into a string and parsed with Gson. targetUser is
                // replaced by the new object, so local like or report changes from before give way
                // to the server's values.
                UserInfoResponse response = new Gson().fromJson(msg.obj.toString(), UserInfoResponse.class);

                targetUser = response.getTargetUser();
                // An isDelete of 0 renders the full profile and 1 shows placeholders and closes
                // the screen. Any other value skips both branches and goes straight to the counts
                // and listeners below.
                if(targetUser.getIsDelete() == 0) {
                    if (targetUserSeq == AppData.getInstance().getUser().getUserSeq()) {
                        // On the viewer's own profile the photo comes from AppData's user rather
                        // than the response. It is loaded inside post(), so
                        // setImageViewMeasureValue runs after ivProfile has been laid out.
                        ivProfile.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtil.setImageViewMeasureValue(ivProfile);
                                // An approval flag of 0 shows the pending sub image, which is the
                                // state the IMAGECROP upload sets after a new photo; otherwise the
                                // approved profile image is shown.
                                if (AppData.getInstance().getUser().getIsProfileImageApprove() == 0) {
                                    Glide.with(mContext)
                                            .load(AppData.getInstance().getUser().getProfileImageSub())
                                            .error(VitingUtil.getNoimg4(mContext, AppData.getInstance().getUser().getSex()))
                                            .centerCrop()
                                            .into(ivProfile);
                                } else {
                                    Glide.with(mContext)
                                            .load(AppData.getInstance().getUser().getProfileImage())
                                            .error(VitingUtil.getNoimg4(mContext, AppData.getInstance().getUser().getSex())).centerCrop()
                                            .into(ivProfile);
                                }
                            }
                        });
                    } else {
                        // Other users' photos come only from the response's profileImage, with no
                        // approval check, and use the same post() timing.
                        ivProfile.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtil.setImageViewMeasureValue(ivProfile);
                                Glide.with(mContext)
                                        .load(targetUser.getProfileImage())
                                        .error(VitingUtil.getNoimg4(mContext, targetUser.getSex())).centerCrop()
                                        .into(ivProfile);
                            }
                        });
                    }

                    // 유저 레벨 체크하여 배지 세팅
                    if (response.getTargetUser().getUserLevel() >= UserLevelType.VIP) {
                        ivBadge.setImageResource(R.drawable.vip_badge2);
                        ivBadge.setVisibility(View.VISIBLE);
                    } else if (response.getTargetUser().getUserLevel().intValue() == UserLevelType.GOLD.intValue()) {
                        ivBadge.setImageResource(R.drawable.gold_badge2);
                        ivBadge.setVisibility(View.VISIBLE);
                    } else {
                        ivBadge.setVisibility(View.GONE);
                    }

                    topText.setText(targetUser.getName());
                    tvName.setText(targetUser.getName());

                    // Only MAN and WOMAN set an icon; any other value keeps the layout's image,
                    // yet tvSex is made visible below in every case.
                    if (targetUser.getSex().intValue() == Sex.MAN.intValue()) {
                        tvSex.setImageResource(R.drawable.m_sign);
                    } else if (targetUser.getSex().intValue() == Sex.WOMAN.intValue()) {
                        tvSex.setImageResource(R.drawable.f_sign);
                    }

                    // 이성에게만 채팅 가능
                    if (AppData.getInstance().getUser().getSex().intValue() == targetUser.getSex().intValue()) messageContainer.setVisibility(View.GONE);
                    else messageContainer.setVisibility(View.VISIBLE);

                    tvSex.setVisibility(View.VISIBLE);
                    // The flag and the nation name both come from the same nation code through
                    // VitingUtil.
                    ivFlag.setImageResource(VitingUtil.getNationFlag(mContext, targetUser.getNationCode()));
                    tvNation.setText(VitingUtil.getNationName(mContext, targetUser.getNationCode()));
                }else if(targetUser.getIsDelete() == 1){
                    // A deleted account shows fixed placeholders and an alert. The return below
                    // skips the counts, the lists and every button listener, so none of the
                    // buttons gets a listener from this response.
                    ivProfile.setImageResource(R.drawable.noimg4);
                    topText.setText("Unknown");
                    tvName.setText("Unknown");
                    ivFlag.setImageResource(R.drawable.n_flag_0);
                    tvNation.setText("N/A");

                    // Both button labels are dialog_button_1 and the cancel button is hidden, so
                    // the only way out is dismissing the dialog, which calls finish().
                    final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(ProfileViewActivity.this, getString(R.string.dialog_view_0), getString(R.string.login_withdraw), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
                    commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    commonAlertDialog.setShowCancelBtn(false);
                    commonAlertDialog.show();

                    return;
                }

                // Counts and icon states are set for every isDelete value except 1; a null isLike
                // or isReport is treated the same as 0.
                tvLike.setText(String.valueOf(targetUser.getLikeCount()));
                tvReport.setText(String.valueOf(targetUser.getReportCount()));

                if (targetUser.getIsLike() == null || targetUser.getIsLike() == 0)
                    ivLike.setImageResource(R.drawable.like_icon_selector);
                else
                    ivLike.setImageResource(R.drawable.like_icon_on);

                if (targetUser.getIsReport() == null || targetUser.getIsReport() == 0)
                    ivReport.setImageResource(R.drawable.notify_icon_selector);
                else
                    ivReport.setImageResource(R.drawable.notify_icon_on);

                // The present list and its container are touched only when there is at least one
                // gift; a null or empty list leaves presentContainer as it was.
                if (response.getUserPresentList() != null && response.getUserPresentList().size() > 0) {
                    arrPresent = response.getUserPresentList();
                    presentItemAdapter = new PresentItemAdapter(ProfileViewActivity.this, arrPresent, R.layout.adapter_present_list);
                    presentlist.setAdapter(presentItemAdapter);
                    presentContainer.setVisibility(View.VISIBLE);
                }

                // Without a UserProfile, neither list gets an adapter and both containers keep
                // their current visibility.
                if (response.getTargetUser().getUserProfile() != null) {
                    UserProfile up = response.getTargetUser().getUserProfile();
                    // The order of these eleven adds fixes each value's index in the list handed
                    // to the profile adapter.
                    arrProfile = new ArrayList<>();
                    arrProfile.add(up.getIncome());
                    arrProfile.add(up.getProperty());
                    arrProfile.add(up.getCar());
                    arrProfile.add(up.getJobClass());
                    arrProfile.add(up.getJob());
                    arrProfile.add(up.getEducation());
                    arrProfile.add(up.getHeight());
                    arrProfile.add(up.getBodyType());
                    arrProfile.add(up.getBlood());
                    arrProfile.add(up.getStar());
                    arrProfile.add(up.getRomance());

                    // The six interest values follow the same rule: their positions are fixed by
                    // the order of the adds.
                    arrInterest = new ArrayList<>();
                    arrInterest.add(up.getIdeal());
                    arrInterest.add(up.getConfidence());
                    arrInterest.add(up.getFood());
                    arrInterest.add(up.getMovie());
                    arrInterest.add(up.getMusic());
                    arrInterest.add(up.getSport());


                    profileListAdapter = new EditProfileAdapter(ProfileViewActivity.this, arrProfile, R.layout.adapter_mypage_edit_profile);
                    profileListAdapter.setProfileView(true);


                    interestAdapter = new EditInterestAdapter(ProfileViewActivity.this, arrInterest, R.layout.adapter_mypage_edit_profile);
                    interestAdapter.setProfileView(true);


                    lvProfile.setAdapter(profileListAdapter);
                    lvInterest.setAdapter(interestAdapter);

                    // A container is shown only when at least one value is set. Eleven zeros keep
                    // profileContainer hidden, while an income of 3 with everything else at 0
                    // shows it. Neither container is hidden again here, so a container that has
                    // been shown stays visible after a later reload.
                    boolean isHideProfile = true;
                    for (int x = 0; x < arrProfile.size(); x++) {
                        if (arrProfile.get(x) != 0) isHideProfile = false;
                    }

                    if (!isHideProfile) profileContainer.setVisibility(View.VISIBLE);


                    boolean isHideInterest = true;
                    for (int x = 0; x < arrInterest.size(); x++) {
                        // Any interest string other than "0" counts as set.
                        if (!arrInterest.get(x).equals("0")) isHideInterest = false;
                    }

                    if (!isHideInterest) interestContainer.setVisibility(View.VISIBLE);
                }

                // Only the own-profile case is handled here, with a toast.
                btnPresent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (targetUser.getUserSeq().intValue() == AppData.getInstance().getUser().getUserSeq().intValue()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_4), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Messaging yourself is refused with a toast. When the screen was opened from a
                // chat, finish() returns to that chat instead of stacking a second ChatActivity;
                // otherwise targetUser is passed to ChatActivity as the targetUser extra.
                btnMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (targetUser.getUserSeq().intValue() == AppData.getInstance().getUser().getUserSeq().intValue()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_5), Toast.LENGTH_SHORT).show();
                        } else {
                            if (accessByChat) {
                                finish();
                            } else {
                                Intent inte = new Intent(ProfileViewActivity.this, ChatActivity.class);
                                inte.putExtra("targetUser", targetUser);
                                startActivity(inte);
                            }
                        }
                    }
                });

                // Follows the message button's flow, adding the video extra set to true.
                btnVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (targetUser.getUserSeq().intValue() == AppData.getInstance().getUser().getUserSeq().intValue()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_5), Toast.LENGTH_SHORT).show();
                        } else {
                            if (accessByChat) {
                                finish();
                            } else {
                                Intent inte = new Intent(ProfileViewActivity.this, ChatActivity.class);
                                inte.putExtra("targetUser", targetUser);
                                inte.putExtra("video", true);
                                startActivity(inte);
                            }
                        }
                    }
                });

                btnLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (targetUser.getUserSeq().intValue() == AppData.getInstance().getUser().getUserSeq().intValue()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_6), Toast.LENGTH_SHORT).show();
                        } else {
                            // The button is disabled and the icon switched on before the request,
                            // so repeated taps can't send a second request. Each response handler
                            // enables it again.
                            btnLike.setEnabled(false);
                            ivLike.setImageResource(R.drawable.like_icon_on);

                            // A null or 0 getIsLike() sends a like and anything else sends a cancel. On
                            // success the local count moves by one without reloading the profile,
                            // for example 4 becomes 5 or 3.
                            if (targetUser.getIsLike() == null || targetUser.getIsLike() == 0) {


                                API.userLike(ProfileViewActivity.this, AppData.getInstance().getUser().getUserSeq(), targetUser.getUserSeq(), new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {

                                        btnLike.setEnabled(true);
                                        targetUser.setIsLike(1);
                                        targetUser.setLikeCount(targetUser.getLikeCount() + 1);

                                        ivLike.setImageResource(R.drawable.like_icon_on);

                                        tvLike.setText(String.valueOf(targetUser.getLikeCount()));

                                        Toast.makeText(getApplicationContext(), getString(R.string.toast_11), Toast.LENGTH_SHORT).show();
                                    }
                                }, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {

                                        btnLike.setEnabled(true);
                                        // A failed like puts the icon back to the off selector,
                                        // and the local isLike and count stay untouched.
                                        ivLike.setImageResource(R.drawable.like_icon_selector);
                                        showErrorDialog(msg);
                                    }
                                });

                            } else {
                                API.userLikeCancel(ProfileViewActivity.this, AppData.getInstance().getUser().getUserSeq(), targetUser.getUserSeq(), new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {

                                        btnLike.setEnabled(true);
                                        targetUser.setIsLike(0);
                                        targetUser.setLikeCount(targetUser.getLikeCount() - 1);

                                        ivLike.setImageResource(R.drawable.like_icon_selector);

                                        tvLike.setText(String.valueOf(targetUser.getLikeCount()));

                                        Toast.makeText(getApplicationContext(), getString(R.string.toast_12), Toast.LENGTH_SHORT).show();
                                    }
                                }, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // A failed cancel only enables the button again. The icon
                                        // stays on, which still matches isLike because this branch
                                        // runs only when the user is already liked.
                                        btnLike.setEnabled(true);
                                        showErrorDialog(msg);
                                    }
                                });
                            }

                        }
                    }
                });

                btnReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (targetUser.getUserSeq().intValue() == AppData.getInstance().getUser().getUserSeq().intValue()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_7), Toast.LENGTH_SHORT).show();
                        } else {
                            // The icon is switched on first in both branches. An unreported user
                            // gets a PROFILE report with both optional arguments null. An already
                            // reported user only gets a toast, and the button is enabled again
                            // straight away.
                            btnReport.setEnabled(false);
                            ivReport.setImageResource(R.drawable.notify_icon_on);

                            if (targetUser.getIsReport() == null || targetUser.getIsReport() == 0) {
                                API.userReport(ProfileViewActivity.this, AppData.getInstance().getUser().getUserSeq(), targetUser.getUserSeq(), ReportType.PROFILE, null, null, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        btnReport.setEnabled(true);
                                        targetUser.setIsReport(1);
                                        // On success isReport becomes 1 and the count rises by one
                                        // locally, for example from 2 to 3, so a second tap takes
                                        // the toast branch without a reload.
                                        targetUser.setReportCount(targetUser.getReportCount() + 1);

                                        ivReport.setImageResource(R.drawable.notify_icon_on);

                                        tvReport.setText(String.valueOf(targetUser.getReportCount()));

                                        Toast.makeText(getApplicationContext(), getString(R.string.toast_13), Toast.LENGTH_SHORT).show();
                                    }
                                }, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // A failed report restores the off icon and enables the
                                        // button again.
                                        ivReport.setImageResource(R.drawable.notify_icon_selector);
                                        btnReport.setEnabled(true);
                                        showErrorDialog(msg);
                                    }
                                });

                            } else {
                                btnReport.setEnabled(true);
                                Toast.makeText(getApplicationContext(), getString(R.string.toast_1), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }

        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, including right after onCreate and on return from
        // EditProfileActivity, ChatActivity or the image flow, so changes show without extra
        // wiring.
        super.onResume();
        getProfile(targetUserSeq);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled; a cancelled camera, editor or present result does
        // nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA) {

                // show a loading dialog while the captured image is resolved after a short delay
                final ProgressDialog progressDialog = new ProgressDialog(this, R.style.Progress);
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.handa_dialog_loading);
                }

                // The path lookup runs 1000 ms later through a Handler on the main thread, after
                // the loading dialog is dismissed. Any exception there becomes the broken-camera
                // toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog.dismiss();
                        try {
                            // The returned intent's data URI is preferred; otherwise the saved
                            // mImageCaptureUri is resolved. A null path means the image could not
                            // be resolved and produces the broken-image toast.
                            String path = "";
                            if (intent != null && intent.getData() != null) {
                                path = CommonUtil.getPath(ProfileViewActivity.this, intent.getData());
                            } else {
                                path = CommonUtil.getPath(ProfileViewActivity.this, mImageCaptureUri);
                            }

                            if (path == null) {
                                Toast.makeText(ProfileViewActivity.this, getString(R.string.toast_broken_imagefile), Toast.LENGTH_SHORT).show();

                            } else {
                                ArrayList<ImageFile> list = new ArrayList<ImageFile>();
                                ImageFile imageFile = new ImageFile();
                                imageFile.setIsCheck(true);
                                imageFile.setOriginalPath(path);
                                list.add(imageFile);
                                // The editor gets a one-element list marked checked and answers
                                // through IMAGECROP.
                                Intent inte = new Intent(ProfileViewActivity.this, ImageEditActivity.class);
                                inte.putExtra("profile", true);
                                inte.putExtra("image", list);
                                startActivityForResult(inte, IMAGECROP);
                            }
                        } catch (Exception e) {
                            Toast.makeText(ProfileViewActivity.this, getString(R.string.toast_broken_camera), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            } else if (requestCode == IMAGECROP) {
                // The editor's list replaces imageList entirely. The first element's resized file
                // is decoded to a bitmap and uploaded as userProfileImageUpdate with the viewer's
                // seq.
                imageList.clear();
                ArrayList<ImageFile> receivedImageList = (ArrayList<ImageFile>) intent.getSerializableExtra("image");

                if (receivedImageList != null && receivedImageList.size() > 0) {
                    for (int x = 0; x < receivedImageList.size(); x++) {
                        imageList.add(receivedImageList.get(x));
                    }
                }


                ProfileImageRetrofit profileImageRetrofit = new ProfileImageRetrofit(this);
                profileImageRetrofit.upload("userProfileImageUpdate", AppData.getInstance().getUser().getUserSeq(), BitmapUtil.getFiletoBitmap(imageList.get(0).getResizePath()));
                profileImageRetrofit.setOnListener(new ProfileImageRetrofit.OnListener() {
                    @Override
                    public void onResponse(ProfileImageRetrofit.Result result) {
                        // The result field is compared as the string "true". On success the new
                        // sub image is stored, approval is reset to 0 and the user is written back
                        // through setUser, so later getProfile runs show this pending image
                        // through the approval branch.
                        if (result.result.equals("true")) {
                            AppData.getInstance().getUser().setProfileImageSub(result.profileImageSub);
                            AppData.getInstance().getUser().setIsProfileImageApprove(0);
                            AppData.getInstance().setUser(AppData.getInstance().getUser());
                            Glide.with(ProfileViewActivity.this)
                                    .load(AppData.getInstance().getUser().getProfileImageSub())
                                    .error(VitingUtil.getNoimg7(ProfileViewActivity.this, AppData.getInstance().getUser().getSex()))
                                    .into(ivProfile);
                        } else {
                            showErrorDialog(result.errmsg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showErrorDialog(t);
                    }
                });
            } else if (requestCode == PRESENT) {
                // The chosen gift Item comes from the result extras. Its seq picks the present
                // name that is formatted into the message along with the target's name; a seq
                // outside PRESENT_1 to PRESENT_6 leaves the message empty.
                Item presentItem = (Item) intent.getExtras().get("item");
                String content = "";
                switch (presentItem.getItemSeq()) {
                    case ItemSeq.PRESENT_1:
                        content = String.format(getString(R.string.dialog_view_45), targetUser.getName(), getString(R.string.present_1));
                        break;
                    case ItemSeq.PRESENT_2:
                        content = String.format(getString(R.string.dialog_view_45), targetUser.getName(), getString(R.string.present_2));
                        break;
                    case ItemSeq.PRESENT_3:
                        content = String.format(getString(R.string.dialog_view_45), targetUser.getName(), getString(R.string.present_3));
                        break;
                    case ItemSeq.PRESENT_4:
                        content = String.format(getString(R.string.dialog_view_45), targetUser.getName(), getString(R.string.present_4));
                        break;
                    case ItemSeq.PRESENT_5:
                        content = String.format(getString(R.string.dialog_view_45), targetUser.getName(), getString(R.string.present_5));
                        break;
                    case ItemSeq.PRESENT_6:
                        content = String.format(getString(R.string.dialog_view_45), targetUser.getName(), getString(R.string.present_6));
                        break;
                }

                // Shows a one-button confirmation, then switches the gift icon on.
                CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.setting_present_send), content, getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
                dialog.setShowCancelBtn(false);
                dialog.show();
                ivPresent.setImageResource(R.drawable.gift_icon_on);
            }
        }
    }

    /**
     * Starts the picker in single-image mode with its camera option on. Picked images arrive in
     * onPickedSuccessfully, and onCancel gets a flag that the code treats as a request for the
     * camera.
     */
    final void pickImages() {
        new Picker.Builder(this, this, R.style.MIP_theme)
                .setPickMode(Picker.PickMode.SINGLE_IMAGE)
                .setCamera(true)
                .build()
                .startActivity();
    }

    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images, boolean isCameraSelected) {
        ArrayList<ImageFile> list = new ArrayList<ImageFile>();
        if (images != null && images.size() > 0) {
            for (int x = 0; x < images.size(); x++) {
                ImageFile imageFile = new ImageFile();
                imageFile.setIsCheck(true);
                imageFile.setOriginalPath(images.get(x).path);
                list.add(imageFile);
            }
        }

        if (list.size() > 0) {
            Intent inte = new Intent(this, ImageEditActivity.class);
            inte.putExtra("image", list);
            inte.putExtra("profile", true);
            startActivityForResult(inte, IMAGECROP);
        }
    }

    @Override
    public void onCancel(boolean isCameraSelected) {
        // A true flag launches the system camera with a new timestamped file in DCIM/Camera,
        // exactly as the photo dialog's camera choice does, so the result goes through the CAMERA
        // branch. A false flag does nothing.
        if (isCameraSelected) {
            Intent cameraIntent = new Intent();
            cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            String filename = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera", filename));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(cameraIntent, CAMERA);
        }
    }
}
