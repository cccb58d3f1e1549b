/*
 * Shows the signed-in user's profile page: name, nation, coin and point totals, level badge and
 * profile photo. All of these values are read from the shared AppData user, and taps on the menu
 * rows open other screens. Changing the photo runs in a chain. A choice dialog launches either the
 * camera (request CAMERA) or the image picker, the resulting file goes to ImageEditActivity
 * (request IMAGECROP), and the edited image is uploaded through ProfileImageRetrofit. After the
 * upload the local user is marked as awaiting approval. Each onResume fetches the user from the
 * server again and redraws the same views.
 */
package com.mobile.viting.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.viting.WebActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonSelectDialog;
import com.mobile.viting.model.ImageFile;
import com.mobile.viting.mypage.ConnectAccountActivity;
import com.mobile.viting.mypage.CustomerActivity;
import com.mobile.viting.mypage.EditProfileActivity;
import com.mobile.viting.mypage.EditProfileInfoActivity;
import com.mobile.viting.mypage.ILikeActivity;
import com.mobile.viting.mypage.LikeMeActivity;
import com.mobile.viting.mypage.PointActivity;
import com.mobile.viting.mypage.ReceivePresentActivity;
import com.mobile.viting.mypage.SendPresentActivity;
import com.mobile.viting.mypage.SettingActivity;
import com.mobile.viting.purchase.PurchaseCoinActivity;
import com.mobile.viting.purchase.PurchaseTicketItemDialog;
import com.mobile.viting.response.UserInfoResponse;
import com.mobile.viting.retrofit.ProfileImageRetrofit;
import com.mobile.viting.type.Sex;
import com.mobile.viting.type.UserLevelType;
import com.mobile.viting.util.BitmapUtil;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.VitingUtil;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import unnamed.CircleBitmapTransform;

public class MyPageFragment extends Fragment implements View.OnClickListener, Picker.PickListener {

    /**
     * Live fragment reference, set in onCreateView and cleared in onDestroyView, so getInstance
     * returns null whenever no view exists.
     */
    public static MyPageFragment instance;
    public static MyPageFragment getInstance() {
        return instance;
    }

    /**
     * Returns a new fragment with no arguments bundle; its state comes entirely from AppData.
     */
    public static Fragment create() {
        return new MyPageFragment();
    }

    /**
     * Bound in onCreateView and later written by updateUserInfo and by the upload callback, so
     * those paths rely on the view having been created first.
     */
    TextView tvWaitProfile,tvCoin,tvName;
    ImageView ivProfile;
    ImageView ivEdit;
    ImageView ivBadge;
    TextView tvBadge,tvPoint;
    /**
     * Request codes matched in onActivityResult: CAMERA for a finished capture, IMAGECROP for the
     * image returned by ImageEditActivity.
     */
    private static final int CAMERA = 1;
    private static final int GALLERY = 2;
    private static final int IMAGECROP = 99;
    /**
     * Refilled from ImageEditActivity's result on each IMAGECROP; only its first entry's resize
     * path is uploaded.
     */
    public ArrayList<ImageFile> imageList;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_my_page, container, false);
        tvWaitProfile= (TextView) v.findViewById(R.id.tvWaitProfile);
        TextView tvLocal = (TextView) v.findViewById(R.id.tv_local);
        ImageView ivFlag = (ImageView) v.findViewById(R.id.iv_Flag);
        ivProfile = (ImageView) v.findViewById(R.id.ivProfile);
        tvName=(TextView)v.findViewById(R.id.tvName);
        tvCoin=(TextView)v.findViewById(R.id.tvCoin);
        ivEdit=(ImageView) v.findViewById(R.id.ivEdit);
        ivBadge=(ImageView) v.findViewById(R.id.ivBadge);
        tvBadge=(TextView)v.findViewById(R.id.tvBadge);
        tvPoint=(TextView)v.findViewById(R.id.tvPoint);
        instance = this;
        tvName.setText(AppData.getInstance().getUser().getName());
        ivFlag.setImageResource(VitingUtil.getNationFlag(getActivity(), AppData.getInstance().getNationCode()));
        tvLocal.setText(VitingUtil.getNationName(getActivity(), AppData.getInstance().getNationCode()));

        // An approval flag of 0 means the uploaded image in profileImageSub is still pending, so
        // that image is shown; otherwise the approved profileImage is shown. If loading fails,
        // Glide falls back to a placeholder chosen by the user's sex.
        if(AppData.getInstance().getUser().getIsProfileImageApprove()==0) {
            Glide.with(getActivity()).load(AppData.getInstance().getUser().getProfileImageSub()).error(VitingUtil.getNoimg7(getActivity(),AppData.getInstance().getUser().getSex()) ).bitmapTransform(new CircleBitmapTransform(getActivity())).into(ivProfile);

        }else {
            Glide.with(getActivity()).load(AppData.getInstance().getUser().getProfileImage()).error(VitingUtil.getNoimg7(getActivity(),AppData.getInstance().getUser().getSex()) ).bitmapTransform(new CircleBitmapTransform(getActivity())).into(ivProfile);
        }
        // Tapping the photo offers two labelled choices: the first starts a camera capture, the
        // second opens the picker.
        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ArrayList<String> list = new ArrayList<>();
                list.add(getString(R.string.dialog_view_32));
                list.add(getString(R.string.dialog_view_33));

                final CommonSelectDialog photoDialog = new CommonSelectDialog(getActivity(), list);
                // The choice is read only once the dialog closes; a null or empty result, as when
                // it is dismissed without a pick, starts nothing.
                photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (photoDialog.getResult() != null && photoDialog.getResult().length() > 0) {

                            // Options are matched by their localized label text, so the two string
                            // resources must stay different from each other.
                            if (getString(R.string.dialog_view_32).equals(photoDialog.getResult())) {
                                Intent intent = new Intent();
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The file name is IMG_ followed by the current millisecond count.
                                // The URI is kept in mImageCaptureUri because onActivityResult
                                // falls back to it when the camera returns no data URI.
                                String filename = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                                mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera", filename));
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                                startActivityForResult(intent, CAMERA);
                            }else if (getString(R.string.dialog_view_33).equals(photoDialog.getResult())) {
                                pickImages();
                            }
                        }
                    }
                });
                photoDialog.show();
            }
        });

        // The "waiting" label is hidden when the image is approved or no pending image exists; it
        // shows only for a non-empty sub image whose flag is not 1.
        if(AppData.getInstance().getUser().getIsProfileImageApprove()==1 || AppData.getInstance().getUser().getProfileImageSub()==null||AppData.getInstance().getUser().getProfileImageSub().length()<=0){
            tvWaitProfile.setVisibility(View.INVISIBLE);

        }else{
            tvWaitProfile.setVisibility(View.VISIBLE);
        }
        // setBadge writes to ivBadge and tvBadge, so it must run after they are bound above.
        setBadge();
        LinearLayout LLayAccount = (LinearLayout) v.findViewById(R.id.LLayAccount);
        LinearLayout  LLayProfileInfo = (LinearLayout) v.findViewById(R.id.LLayProfileInfo);
        LinearLayout LLaySetting = (LinearLayout) v.findViewById(R.id.LLaySetting);
        LinearLayout LLayEditProfile = (LinearLayout) v.findViewById(R.id.LLayEditProfile);
        LinearLayout LLayStore = (LinearLayout) v.findViewById(R.id.LLayStore);
        LinearLayout LLayLikeMe = (LinearLayout) v.findViewById(R.id.LLayLikeMe);
        LinearLayout LLayILike = (LinearLayout) v.findViewById(R.id.LLayILike);
        LinearLayout LLayReceivePresent = (LinearLayout) v.findViewById(R.id.LLayReceivePresent);
        LinearLayout LLaySendPresent = (LinearLayout) v.findViewById(R.id.LLaySendPresent);
        LinearLayout LLayPolicy = (LinearLayout) v.findViewById(R.id.LLayPolicy);
        LinearLayout LLayTerm = (LinearLayout) v.findViewById(R.id.LLayTerm);
        LinearLayout LLayReview = (LinearLayout) v.findViewById(R.id.LLayReview);
        LinearLayout LLayCustomer = (LinearLayout) v.findViewById(R.id.LLayCustomer);
        LinearLayout LLayLevel= (LinearLayout) v.findViewById(R.id.LLayLevel);
        LinearLayout LLayPoint= (LinearLayout) v.findViewById(R.id.LLayPoint);


        LLayAccount.setOnClickListener(this);
        LLaySetting.setOnClickListener(this);
        LLayEditProfile.setOnClickListener(this);
        LLayStore.setOnClickListener(this);
        LLayLikeMe.setOnClickListener(this);
        LLayILike.setOnClickListener(this);
        LLayReceivePresent.setOnClickListener(this);
        LLaySendPresent.setOnClickListener(this);
        LLayPolicy.setOnClickListener(this);
        LLayTerm.setOnClickListener(this);
        LLayReview.setOnClickListener(this);
        LLayCustomer.setOnClickListener(this);
        LLayProfileInfo.setOnClickListener(this);
        LLayLevel.setOnClickListener(this);
        LLayPoint.setOnClickListener(this);
        imageList = new ArrayList<>();
        // Women get the point row and never the level row; every other value of sex gets the level
        // row instead.
        if(AppData.getInstance().getUser().getSex()== Sex.WOMAN.intValue()){
            LLayLevel.setVisibility(View.GONE);
            LLayPoint.setVisibility(View.VISIBLE);
        }else{
            LLayLevel.setVisibility(View.VISIBLE);
            LLayPoint.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The edit icon is hidden while AppData reports edit access, and it is re-checked on every
        // resume.
        if(AppData.getInstance().getEditAccess()){
            ivEdit.setVisibility(View.GONE);
        }else{
            ivEdit.setVisibility(View.VISIBLE);
        }

        // Re-fetching on each resume lets coin, point and photo changes made in screens opened
        // from here appear on return.
        updateUserInfo();



    }

    /**
     * Opens the picker for one image, with its camera option enabled; the outcome arrives through
     * onPickedSuccessfully or onCancel.
     */
    final void pickImages(){
        Picker picker = new Picker.Builder(getActivity(),this,R.style.MIP_theme)
                .setPickMode(Picker.PickMode.SINGLE_IMAGE)
                .setCamera(true)
                .build();
        picker.startActivity();
    }
    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images, boolean isCameraSelected) {

        ArrayList<ImageFile> list = new ArrayList<>();
        if(images!=null && images.size()>0){

            for(int i = 0 ; i< images.size();i++){
                ImageFile imageFile = new ImageFile();
                imageFile.setIsCheck(true);
                imageFile.setOriginalPath(images.get(i).path);
                list.add(imageFile);
            }
            Intent intent = new Intent(getActivity(), ImageEditActivity.class);
            intent.putExtra("image", list);
            intent.putExtra("profile",true);
            startActivityForResult(intent, IMAGECROP);
        }
    }

    @Override
    public void onCancel(boolean isCameraFlagSelected) {
        if(isCameraFlagSelected){
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            String filename = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Camera",  filename));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            // A camera capture started from the picker is handled by the same CAMERA branch as one
            // started from the photo dialog.
            startActivityForResult(intent, CAMERA);
        }
    }
    /**
     * Set just before each capture starts and read when its result arrives; it stays null until
     * the first capture.
     */
    Uri mImageCaptureUri = null;
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any result other than RESULT_OK, such as a cancelled capture or edit, is ignored.
        if(resultCode == Activity.RESULT_OK) {


            switch (requestCode) {
                // Either camera launch ends here with the photo written to mImageCaptureUri.
                case CAMERA: {
                    // A non-cancellable spinner is shown for the one-second delay below; its
                    // content view is replaced only after show().
                    final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.Progress);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.handa_dialog_loading);
                    }
                    // The Handler binds to the calling thread's looper, and 1000 ms later run()
                    // closes the spinner and resolves the photo path.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            try {


                                // A data URI in the result takes priority; otherwise the path
                                // comes from the file URI set when the capture started. A null
                                // path shows the broken-file toast.
                                String path = intent != null && intent.getData() != null ? CommonUtil.getPath(getActivity(), intent.getData()) : CommonUtil.getPath(getActivity(), mImageCaptureUri);

                                if (path == null) {
                                    Toast.makeText(getActivity(), getString(R.string.toast_broken_imagefile), Toast.LENGTH_SHORT).show();
                                } else {
                                    ArrayList<ImageFile> list = new ArrayList<>();
                                    ImageFile file = new ImageFile();
                                    file.setIsCheck(true);
                                    file.setOriginalPath(path);
                                    list.add(file);


                                    // This local intent hides the result intent parameter inside
                                    // run(); it carries the single captured file to the editor.
                                    Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                                    intent.putExtra("profile",true);
                                    intent.putExtra("image", list);
                                    startActivityForResult(intent, IMAGECROP);
                                }
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), getString(R.string.toast_broken_camera), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                    break;
                }
                // Reads the edited list from the "image" extra. The upload below takes imageList's
                // first entry, so the editor must return at least one image.
                case IMAGECROP:{
                    imageList.clear();
                    ArrayList<ImageFile> result = (ArrayList<ImageFile>) intent.getSerializableExtra("image");
                    if(result!=null && result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {
                            imageList.add(result.get(i));

                        }
                    }

                    ProfileImageRetrofit retrofit= new ProfileImageRetrofit(getActivity());
                    // Sends the resized image as a bitmap under the "userProfileImageUpdate"
                    // action, together with the user's sequence number.
                    retrofit.upload("userProfileImageUpdate", AppData.getInstance().getUser().getUserSeq(), BitmapUtil.getFiletoBitmap(imageList.get(0).getResizePath()));
                    retrofit.setOnListener(new ProfileImageRetrofit.OnListener() {
                        @Override
                        public void onResponse(ProfileImageRetrofit.Result result) {
                            // Success is the string "true". The new sub image is stored, the
                            // approval flag is reset to 0 and the user is passed back to setUser,
                            // which mirrors what onCreateView checks when choosing which image to
                            // show.
                            if (result.result.equals("true")) {
                                AppData.getInstance().getUser().setProfileImageSub(result.profileImageSub);
                                AppData.getInstance().getUser().setIsProfileImageApprove(0);
                                AppData.getInstance().setUser(AppData.getInstance().getUser());


                                // The answer may come after the fragment has left its activity.
                                if (getActivity() != null)
                                    Glide.with(getActivity()).load(AppData.getInstance().getUser().getProfileImageSub()).error(VitingUtil.getNoimg7(getActivity(),AppData.getInstance().getUser().getSex()) ).bitmapTransform(new CircleBitmapTransform(getActivity())).into(ivProfile);
                                // The upload leaves the new image pending approval, matching the
                                // visibility rule in onCreateView.
                                tvWaitProfile.setVisibility(View.VISIBLE);
                            } else if (getActivity() != null) {
                                ((BaseActivity)getActivity()).showErrorDialog(result.errmsg);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Errors are shown through the hosting BaseActivity, and only while
                            // the fragment is still attached.
                            if (getActivity() != null)
                                ((BaseActivity)getActivity()).showErrorDialog(t);
                        }
                    });
                }
                break;
            }
        }
    }




    @Override
    public void onClick(View v) {
        Intent intent;

        // Dispatches taps on the menu rows registered in onCreateView by their view id; any other
        // id does nothing.
        switch (v.getId()) {
            case R.id.LLayPoint:{
                startActivity(new Intent(getActivity(), PointActivity.class));

                break;
            }
            case R.id.LLayAccount:{
                startActivity(new Intent(getActivity(), ConnectAccountActivity.class));

                break;
            }
            case R.id.LLayProfileInfo:{
                startActivity(new Intent(getActivity(), EditProfileInfoActivity.class));

                break;
            }
            case R.id.LLayEditProfile:{
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
                // The edit screen slides up while the current screen stays in place.
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);

                break;
            }


            case R.id.LLayLevel:{
                // The level row is visible only to non-women (see onCreateView). Men open ticket
                // purchase, and any other sex value falls back to coin purchase.
                if(AppData.getInstance().getUser().getSex()== Sex.MAN.intValue()) {
                    startActivity(new Intent(getActivity(), PurchaseTicketItemDialog.class));
                }else{
                    startActivity(new Intent(getActivity(), PurchaseCoinActivity.class));
                }
                break;
            }
            case R.id.LLayStore: {
                startActivity(new Intent(getActivity(), PurchaseCoinActivity.class));
                break;
            }

            case R.id.LLayLikeMe:{
                startActivity(new Intent(getActivity(), LikeMeActivity.class));
                break;
            }
            case R.id.LLayILike:{
                startActivity(new Intent(getActivity(), ILikeActivity.class));
                break;
            }
            case R.id.LLayReceivePresent:{
                startActivity(new Intent(getActivity(), ReceivePresentActivity.class));
                break;
            }
            case R.id.LLaySendPresent:{
                startActivity(new Intent(getActivity(), SendPresentActivity.class));

                break;
            }
            case R.id.LLayTerm:{
                // WebActivity receives the page URL and its screen title as extras; the policy row
                // below does the same with its own URL and title.
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url",VitingUtil.getTermsUrl());
                intent.putExtra("title", getString(R.string.term));
                startActivity(intent);
                break;
            }
            case R.id.LLayPolicy: {
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", VitingUtil.getPolicyUrl());
                intent.putExtra("title", getString(R.string.mypage_policy));
                startActivity(intent);
                break;
            }
            case R.id.LLayCustomer:{
                startActivity(new Intent(getActivity(), CustomerActivity.class));
                break;
            }
            case R.id.LLaySetting:{
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            }


        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so getInstance cannot hand out a fragment whose views are being
        // torn down.
        instance = null;
        super.onDestroyView();
    }

    /**
     * A level at or above VIP shows the VIP image, a level exactly at GOLD shows the gold image,
     * and any other level shows the text badge. If the app data, the user or the level is null,
     * nothing changes and the previous visibility stays. Exceptions are printed and swallowed.
     */
    final void setBadge(){

        try {
            if(AppData.getInstance()!=null&&AppData.getInstance().getUser()!=null&&AppData.getInstance().getUser().getUserLevel()!=null) {
                // VIP is tested first with >=, so any level above VIP also gets the VIP image;
                // GOLD needs an exact match.
                if (AppData.getInstance().getUser().getUserLevel() >= UserLevelType.VIP.intValue()) {
                    ivBadge.setImageResource(R.drawable.vip);
                    ivBadge.setVisibility(View.VISIBLE);
                    tvBadge.setVisibility(View.GONE);
                } else if (AppData.getInstance().getUser().getUserLevel().intValue() == UserLevelType.GOLD.intValue()) {
                    ivBadge.setImageResource(R.drawable.gold);
                    ivBadge.setVisibility(View.VISIBLE);
                    tvBadge.setVisibility(View.GONE);
                } else {
                    ivBadge.setVisibility(View.GONE);
                    tvBadge.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the user's own profile by passing the same user sequence number as both
     * requester and target. The reply updates AppData and the views.
     */
    private void updateUserInfo(){
        API.userInfo(getActivity(), false, AppData.getInstance().getUser().getUserSeq(), AppData.getInstance().getUser().getUserSeq(),
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // msg.obj carries the JSON reply, which Gson maps onto UserInfoResponse.
                        UserInfoResponse userInfoResponse = new Gson().fromJson(msg.obj.toString(), UserInfoResponse.class);

                        // The reply is applied only if it holds a user and the fragment is
                        // attached and visible; otherwise even AppData is left unchanged.
                        if (userInfoResponse.getTargetUser() != null && getActivity()!= null && isVisible()) {
                            AppData.getInstance().setUser(userInfoResponse.getTargetUser());
                            tvName.setText(AppData.getInstance().getUser().getName());
                            // Formatting with the US locale gives comma grouping, so 12345 coins
                            // display as "12,345".
                            tvCoin.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getCoin()));
                            tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getPoint()));
                            setBadge();
                            // Uses the same approval rule as onCreateView to choose between the
                            // pending and the approved image.
                            if(AppData.getInstance().getUser().getIsProfileImageApprove()==0) {
                                Glide.with(getActivity()).load(AppData.getInstance().getUser().getProfileImageSub()).error(VitingUtil.getNoimg7(getActivity(),AppData.getInstance().getUser().getSex()) ).bitmapTransform(new CircleBitmapTransform(getActivity())).into(ivProfile);

                            }else {
                                Glide.with(getActivity()).load(AppData.getInstance().getUser().getProfileImage()).error(VitingUtil.getNoimg7(getActivity(),AppData.getInstance().getUser().getSex()) ).bitmapTransform(new CircleBitmapTransform(getActivity())).into(ivProfile);
                            }
                        }
                    }
                },
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Errors are shown through the hosting BaseActivity only while the
                        // fragment is still attached.
                        if (getActivity() != null)
                            ((BaseActivity) getActivity()).showErrorDialog(msg);
                    }
                });
    }
}
