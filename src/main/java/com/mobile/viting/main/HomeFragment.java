/*
 * Drives the home screen. It binds the layout's views, fills in the user's name, nation, coins and
 * points from AppData, and builds a camera preview with face detection one second after the view
 * is created. The video-search button is enabled only when a current user and an RTC client both
 * exist. A pending present is shown as a sliding panel; tapping it opens a receive dialog whose
 * answer goes to the server and may send a chat message. The static instance is set in
 * onCreateView and cleared in onDestroyView, and each onResume refreshes the user from the server.
 */
package com.mobile.viting.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.dialog.PresentReceiveDialog;
import com.mobile.viting.mypage.SettingActivity;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.response.UserInfoResponse;
import com.mobile.viting.response.UserPresentResponse;
import com.mobile.viting.server.MasterSocket;
import com.mobile.viting.type.MessageContentType;
import com.mobile.viting.type.Sex;
import com.mobile.viting.util.VitingUtil;
import com.mobile.viting.video.VideoActivity;

import java.text.NumberFormat;
import java.util.Locale;

import org.wysaid.view.CameraRecordGLSurfaceView;

import unnamed.CircleBitmapTransform;

public class HomeFragment extends Fragment {
    TextView tvPoint;

    private TextView tvConnecting;

    private LinearLayout pointContainer;

    private LinearLayout connectContainer;

    FrameLayout cameraContainer;

    ImageView ivFlag;

    TextView tvNation;

    TextView tvName;

    TextView tvCoin;

    ImageView ivProfile;

    private RelativeLayout btnSearch;

    private ImageView btnSearchAnim;

    CameraRecordGLSurfaceView cameraView;

    /**
     * Null whenever no view exists. The delayed camera setup compares it with the fragment that
     * posted the setup to tell whether that view is still alive.
     */
    public static HomeFragment instance;

    /**
     * Can return null, so callers must check before using the fragment's views.
     */
    static public HomeFragment getInstance() {
        return instance;
    }

    public static Fragment create() {
        return new HomeFragment();
    }

    LinearLayout presentContainer;

    ImageView ivPresentIcon;

    ImageView ivFaceDetact;

    TextView tvFaceDetact;

    private Animation animSlideOut;
    Animation animSlideIn;

    /**
     * Milliseconds a face must stay missing before the hint appears. The first face-less callback
     * starts this timer, and only when it ends does checking become true.
     */
    private final int DELAY_FACE_DETACTING = 3000;

    /**
     * True once the face-missing delay has passed. Face-less callbacks then show the hint, and any
     * callback with a face sets it back to false.
     */
    boolean checking = false;

    /**
     * Keeps at most one delay timer pending. It is set when the timer is posted and cleared when
     * the timer fires.
     */
    boolean checkWait = false;

    /**
     * Answer reported for the present: 1 or 2, copied from the dialog result. It is kept as a
     * field because the response handler reads it after the dialog has closed; 2 also sends a chat
     * message.
     */
    int PresentStatus = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        pointContainer = (LinearLayout) view.findViewById(R.id.pointContainer);
        tvPoint = (TextView) view.findViewById(R.id.tvPoint);

        tvConnecting = (TextView) view.findViewById(R.id.tvConnecting);
        connectContainer = (LinearLayout) view.findViewById(R.id.connectContainer);

        cameraContainer = (FrameLayout) view.findViewById(R.id.cameraContainer);

        ivFlag = (ImageView) view.findViewById(R.id.ivFlag);

        btnSearch = (RelativeLayout) view.findViewById(R.id.btnSearch);
        btnSearchAnim = (ImageView) view.findViewById(R.id.btnSearchAnim);

        presentContainer = (LinearLayout) view.findViewById(R.id.presentContainer);
        ivPresentIcon = (ImageView) view.findViewById(R.id.ivPresentIcon);

        tvFaceDetact = (TextView) view.findViewById(R.id.tvFaceDetact);
        ivFaceDetact = (ImageView) view.findViewById(R.id.ivFaceDetact);

        tvCoin = (TextView) view.findViewById(R.id.tvCoin);

        tvNation = (TextView) view.findViewById(R.id.tvNation);
        tvName = (TextView) view.findViewById(R.id.tvName);

        ivProfile = (ImageView) view.findViewById(R.id.ivProfile);

        // Set before the delayed camera task is posted, so that task's identity check passes
        // unless the view is destroyed first.
        instance = this;

        // 카메라 시작 딜레이 처리
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may be destroyed within the one-second delay, in which case
                // onDestroyView has cleared instance (or a newer fragment has set it) and no camera is built.
                if (instance == HomeFragment.this && !getActivity().isFinishing()) {
                    // The listener and filter are configured before the view is added to the
                    // container. The filter config string is passed through unchanged.
                    cameraView = new CameraRecordGLSurfaceView(getActivity());
                    cameraView.setFaceDetactingListener(fdListener);
                    cameraView.setDefaultFilterWithConfig("@beautify face 1");
                    cameraView.presetCameraForward(false);
                    // Media-overlay ordering without top-most places the GL surface behind the
                    // window, so views drawn over cameraContainer stay visible.
                    cameraView.setZOrderOnTop(false);
                    cameraView.setZOrderMediaOverlay(true);
                    cameraView.setFitFullView(true);
                    cameraContainer.addView(cameraView);
                    // The container becomes visible only once a camera view is inside it.
                    cameraContainer.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

        // 검색 버튼 애니메이션 시작
        ((AnimationDrawable) btnSearchAnim.getDrawable()).start();

        // Loaded before showPresentView, so the slide-in it posts has an animation to run.
        animSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        animSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);

        showPresentView();

        presentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no present, or one without a sequence number, the tap does nothing and no
                // dialog opens.
                if (AppData.getInstance().getUserPresent() == null || AppData.getInstance().getUserPresent().getUserPresentSeq() == null) {
                    return;
                }

                final PresentReceiveDialog presentReceiveDialog = new PresentReceiveDialog(getActivity());
                presentReceiveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface di) {
                        // A result of 0 sends nothing. For example, result 2 sets PresentStatus to
                        // 2, which is reported to the server and later triggers the chat message.
                        if (presentReceiveDialog.getResult() != 0) {
                            if (presentReceiveDialog.getResult() == 1) {
                                PresentStatus = 1;
                            } else if (presentReceiveDialog.getResult() == 2) {
                                PresentStatus = 2;
                            }

                            // Reports the user's sequence number, the chosen status and the
                            // present sequence number taken from the dialog.
                            API.userPresentView(getActivity(), AppData.getInstance().getUser().getUserSeq(), PresentStatus, presentReceiveDialog.getPresentSeq(), new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    // The response arrives as a JSON string in msg.obj and is
                                    // parsed with Gson.
                                    UserPresentResponse response = new Gson().fromJson(msg.obj.toString(), UserPresentResponse.class);

                                    // A status of 1 counts as success; any other status clears the
                                    // present and shows an error.
                                    if(response.getStatus().intValue() == 1){
                                        if (PresentStatus == 2) {
                                            // Sends the dialog's reply text to the user named on
                                            // the present. This happens even if the fragment has
                                            // been detached; only opening the chat is guarded.
                                            MasterSocket.messageSend(AppData.getInstance().getUserPresent().getUser().getUserSeq(), presentReceiveDialog.getResponseMessage(), MessageContentType.TEXT, null, null, null);
                                            // The chat opens only while the fragment is attached;
                                            // the answer may come after the user has left.
                                            if (isAdded()) {
                                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                                intent.putExtra("targetUser", AppData.getInstance().getUserPresent().getUser());
                                                startActivity(intent);
                                            }
                                        }

                                        // The server may return another pending present. In that
                                        // case the panel stays open with the new item's icon;
                                        // otherwise the stored present is cleared and the panel
                                        // slides out.
                                        if(response.getUserPresent() != null){
                                            AppData.getInstance().setUserPresent(response.getUserPresent());
                                            ivPresentIcon.setImageResource(VitingUtil.getItemIconRes(response.getUserPresent().getItemSeq()));
                                        } else {
                                            AppData.getInstance().setUserPresent(null);
                                            gonePresentView();
                                        }
                                    } else {
                                        // A failed answer also drops the stored present, so the
                                        // panel does not offer it again.
                                        AppData.getInstance().setUserPresent(null);
                                        gonePresentView();

                                        // 실패 시 에러메시지
                                        if (isAdded()) {
                                            CommonAlertDialog dialog = new CommonAlertDialog(getActivity(),
                                                    getString(R.string.app_name),
                                                    getString(R.string.dialog_view_47),
                                                    getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
                                            dialog.setShowCancelBtn(false);
                                            dialog.show();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                presentReceiveDialog.show();
            }
        });

        // Stays disabled until setRedeyForVideo(true) runs, either at the end of this method or
        // when called from elsewhere.
        btnSearch.setEnabled(false);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 데이터 절약 설정 및 와이파이 연결 여부에 따라 팝업
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                // Null when the device has no Wi-Fi network, which is treated the same as Wi-Fi
                // being disconnected.
                NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // With data saving on and no Wi-Fi, a dialog offers the settings screen instead of
                // starting video search. If data saving is off, search starts on any network.
                if(AppData.getInstance().getDataSave() && (info == null || !info.isConnected())) {
                    final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(),
                            getString(R.string.dialog_view_2),
                            getString(R.string.dialog_view_3),
                            getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface di) {
                            // Choosing the other button just closes the dialog; search is not
                            // started.
                            if(dialog.isOk()){
                                Intent intent = new Intent(getActivity(), SettingActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 회원정보 설정
        tvName.setText(AppData.getInstance().getUser().getName());
        // Nation code and user fields are assumed non-null here; the same values are filled in
        // again when updateUserInfo succeeds.
        ivFlag.setImageResource(VitingUtil.getNationFlag(getActivity(), AppData.getInstance().getNationCode()));
        tvNation.setText(VitingUtil.getNationName(getActivity(), AppData.getInstance().getNationCode().intValue()));
        // US number format adds grouping commas, e.g. 12345 becomes "12,345", whatever the device
        // locale.
        tvCoin.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getCoin().intValue()));
        tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getPoint().intValue()));

        // The points row is shown only when the user's sex equals Sex.WOMAN.
        if (AppData.getInstance().getUser().getSex().intValue() == Sex.WOMAN.intValue()) {
            pointContainer.setVisibility(View.VISIBLE);
        } else {
            pointContainer.setVisibility(View.GONE);
        }

        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileViewActivity.class);
                // Opens the user's own profile by passing their own sequence number, with
                // accessByChat false.
                intent.putExtra("targetUserSeq", AppData.getInstance().getUser().getUserSeq());
                intent.putExtra("accessByChat", false);
                startActivity(intent);
            }
        });

        // 화상연결버튼
        if (AppData.getInstance().getCurrentUser() != null && AppData.getInstance().getRtcClient() != null) {
            // Search is enabled only when both the current user and the RTC client exist;
            // otherwise the "connecting" text shows.
            setRedeyForVideo(true);
        } else {
            setRedeyForVideo(false);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The camera view is still null if the fragment pauses within a second of creating its
        // view.
        if (cameraView != null) {
            cameraView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 카메라 시작 딜레이 처리
        // Waits one second, matching the delay before the camera is first created; if it is not
        // created yet, or the fragment has paused again within the second, nothing is resumed
        // (the next onResume posts again).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraView != null && isResumed()) {
                    cameraView.onResume();
                }
            }
        }, 1000);

        // Refreshes user data from the server on every resume, including the first one.
        updateUserInfo();
    }

    /**
     * Public so other screens can refresh the coin count. Any exception, such as a null tvCoin
     * before the view exists, is printed and ignored.
     */
    public void updateCoinView() {
        try {
            tvCoin.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getCoin().intValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down, so getInstance callers and the pending camera task
        // no longer reach this view.
        instance = null;

        super.onDestroyView();
    }

    /**
     * The icon is set at once, but the visibility change is posted to the panel's queue. Only a
     * GONE panel slides in, so repeated calls don't replay the animation.
     */
    public void showPresentView() {
        if (AppData.getInstance().getUserPresent() != null) {
            ivPresentIcon.setImageResource(VitingUtil.getItemIconRes(AppData.getInstance().getUserPresent().getItemSeq()));

            presentContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (presentContainer.getVisibility() == View.GONE) {
                        presentContainer.setVisibility(View.VISIBLE);
                        presentContainer.startAnimation(animSlideIn);
                    }
                }
            });
        }
    }

    /**
     * Acts only on a visible panel. GONE is set when the slide-out ends, so the panel stays on
     * screen while it animates away.
     */
    final void gonePresentView() {
        if (presentContainer.getVisibility() == View.VISIBLE) {
            presentContainer.startAnimation(animSlideOut);

            animSlideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    presentContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * true hides the "connecting" text, shows the connect row and enables the button with the
     * btn_2 background; false reverses all three and uses btn_10.
     */
    public void setRedeyForVideo(boolean set) {
        if (set) {
            tvConnecting.setVisibility(View.GONE);
            connectContainer.setVisibility(View.VISIBLE);

            btnSearch.setBackgroundResource(R.drawable.btn_2);
            btnSearch.setEnabled(true);
        } else {
            tvConnecting.setVisibility(View.VISIBLE);
            connectContainer.setVisibility(View.GONE);

            btnSearch.setBackgroundResource(R.drawable.btn_10);
            btnSearch.setEnabled(false);
        }
    }

    private void updateUserInfo() {
        // The user's own sequence number is passed as both the requester and the target. The first
        // handler receives success replies and the second receives errors.
        API.userInfo(getActivity(), false, AppData.getInstance().getUser().getUserSeq(), AppData.getInstance().getUser().getUserSeq(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                UserInfoResponse response = new Gson().fromJson(msg.obj.toString(), UserInfoResponse.class);

                // Updates only when the server returned a user and the fragment is still attached
                // and visible; a reply after the user has left is dropped.
                if (response.getTargetUser() != null && getActivity() != null && isVisible()) {
                    AppData.getInstance().setUser(response.getTargetUser());

                    tvName.setText(AppData.getInstance().getUser().getName());
                    ivFlag.setImageResource(VitingUtil.getNationFlag(getActivity(), AppData.getInstance().getNationCode()));
                    tvNation.setText(VitingUtil.getNationName(getActivity(), AppData.getInstance().getNationCode().intValue()));
                    tvCoin.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getCoin().intValue()));
                    tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getPoint().intValue()));

                    // Approval value 0 loads the sub image and any other value loads the main
                    // image. Both are cropped to a circle, and a sex-dependent placeholder is
                    // shown if loading fails.
                    if (AppData.getInstance().getUser().getIsProfileImageApprove().intValue() == 0) {
                        Glide.with(getActivity()).load(AppData.getInstance().getUser().getProfileImageSub())
                                .error(VitingUtil.getNoimg7(getActivity(), AppData.getInstance().getUser().getSex()))
                                .bitmapTransform(new CircleBitmapTransform(getActivity())).into(ivProfile);
                    } else {
                        Glide.with(getActivity()).load(AppData.getInstance().getUser().getProfileImage())
                                .error(VitingUtil.getNoimg7(getActivity(), AppData.getInstance().getUser().getSex()))
                                .bitmapTransform(new CircleBitmapTransform(getActivity())).into(ivProfile);
                     }
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // As in the success handler, nothing is shown once the fragment has left its activity.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showErrorDialog(msg);
                }
            }
        });
    }

    /**
     * Called by the camera with the faces found in each frame. Hint views change only when their
     * visibility actually differs.
     */
    Camera.FaceDetectionListener fdListener = new Camera.FaceDetectionListener() {
        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            try {
                // Trace: a face-less frame at 0 ms posts the timer and sets checkWait. At 3000 ms
                // checking becomes true, and the next face-less frame shows the hint; a later
                // frame with a face hides it and resets checking.
                if (faces.length > 0) {
                    checking = false;

                    if (ivFaceDetact.getVisibility() == View.VISIBLE) {
                        ivFaceDetact.setVisibility(View.GONE);
                    }

                    if (tvFaceDetact.getVisibility() == View.VISIBLE) {
                        tvFaceDetact.setVisibility(View.GONE);
                    }
                } else {
                    if (checking) {
                        if (ivFaceDetact.getVisibility() == View.GONE) {
                            ivFaceDetact.setVisibility(View.VISIBLE);
                        }

                        if (tvFaceDetact.getVisibility() == View.GONE) {
                            tvFaceDetact.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!checkWait) {
                            checkWait = true;

                            // The Handler binds to the looper of the thread delivering the
                            // callback, and the task runs there after DELAY_FACE_DETACTING.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkWait = false;
                                    checking = true;
                                }
                            }, DELAY_FACE_DETACTING);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };
}
