/*
 * Runs the chat screen for one conversation with a target user. It reads that user, and optionally
 * the conversation record, from the launching intent, then hosts a ChatMessageFragment that
 * receives outgoing text and incoming MessageResponse objects. Text can be sent three ways: a tap
 * on the field, the keyboard's send key, or a line break typed into the field. All three use the
 * same 480-character check and GOLD-level rule. Photos pass through the picker or camera, then
 * ImageEditActivity, then ImageSendRetrofit; voice clips are made with MediaRecorder under a
 * 30-second tick handler and go out through VoiceSendRetrofit. The static instance and the session
 * listener are registered in onCreate and undone in onDestroy.
 */
package com.mobile.viting.chat;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.ImageEditActivity;
import com.mobile.viting.main.MainActivity;
import com.mobile.viting.R;
import com.mobile.viting.animation.CircleAngleAnimation;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.ImageFile;
import com.mobile.viting.model.Message;
import com.mobile.viting.model.MessageContent;
import com.mobile.viting.model.User;
import com.mobile.viting.purchase.PurchaseTicketItemDialog;
import com.mobile.viting.retrofit.ImageSendRetrofit;
import com.mobile.viting.retrofit.VoiceSendRetrofit;
import com.mobile.viting.server.MasterServer;
import com.mobile.viting.server.MasterServerMsgType;
import com.mobile.viting.server.MasterSocket;
import com.mobile.viting.server.SessionListener;
import com.mobile.viting.server.masterdata.MessageResponse;
import com.mobile.viting.server.masterdata.ResponseRoot;
import com.mobile.viting.task.FileDownloader;
import com.mobile.viting.type.MessageContentType;
import com.mobile.viting.type.UserLevelType;
import com.mobile.viting.util.BitmapUtil;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.Constant;
import com.mobile.viting.util.VitingUtil;
import com.mobile.viting.widget.CircleView;

import java.io.File;
import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import org.jboss.netty.channel.ExceptionEvent;

/**
 * As the SessionListener, this activity receives server responses through onReceived once onCreate
 * registers it with the session. As the Picker.PickListener, it receives the results of
 * pickImages.
 */
public class ChatActivity extends BaseActivity implements ChatActivityInterface, SessionListener,
        Picker.PickListener {

    /**
     * Assigned in onCreate after the views are bound and set back to null at the end of onDestroy.
     * The shop prompts use it to finish this screen.
     */
    public static ChatActivity instance;
    /**
     * True from onPause until the next onResume.
     */
    public boolean onPaused = false;
    /**
     * Request codes matched in onActivityResult. CAMERA is used for the system capture intent
     * started from onCancel. IMAGECROP is used for ImageEditActivity, whether it was reached from
     * the picker or from a camera result.
     */
    private static final int CAMERA = 1;
    private static final int GALLERY = 2;
    private static final int IMAGECROP = 99;
    /**
     * Used by all three purchase-dialog launches: the image button with text present, the call
     * banner and checkPurchaseItem.
     */
    static final int PURCHASE_RESPONSE = 101;
    /**
     * Conversation record taken from the "Message" extra or later stored by initMessage. It may
     * stay null, so each menu handler returns early while it is null.
     */
    public Message message;
    /**
     * imageList holds the batch that photoSend uploads. Each fill clears it first, so a send only
     * carries the current pick or edit. init replaces both lists with new empty ones.
     */
    public ArrayList<ImageFile> imageList = new ArrayList<ImageFile>();
    public ArrayList<ImageFile> chatImageList = new ArrayList<ImageFile>();
    /**
     * Required: onCreate reads its seq and name with no null check. init can replace it, and the
     * listeners read this field when they fire, so they follow the replacement.
     */
    public User targetUser;
    EditText etMsg;
    ImageView rightIcon;
    private TextView topText;
    private ChatMessageFragment memoFragment;
    private FrameLayout content;
    ImageView btnImageSend;
    TextView btnRecordField;
    ImageView btnRecordText;
    ImageView btnVideo;
    /**
     * True while the hold-to-record field takes the place of the text field, the image button and
     * the video button.
     */
    boolean isRecordView = false;
    /**
     * Set by onCancel just before the camera is launched and read back when the CAMERA result
     * arrives. That result path depends on this value still being present.
     */
    Uri mImageCaptureUri = null;
    /**
     * Both flags mirror whether the menu and the call banner are open. They are cleared next to
     * each hideMenu or hideCallView call in the handlers.
     */
    public boolean isShowMenu = false;
    public boolean isShowCallView = false;
    /**
     * True from ACTION_DOWN until a drag above the button cancels the press. ACTION_UP sends the
     * clip only while it is still true, so one press can cancel or send, not both.
     */
    boolean isTouchInsideView = false;
    ImageView ivCalling;
    private TextView tvCallName;
    LinearLayout callContainer;
    RelativeLayout recordCancelContainer;
    /**
     * Starts false and is only ever set to true, at each send and after a purchase result, when
     * the user's level is at least GOLD. It is passed to memoFragment.send and decides whether
     * record mode opens.
     */
    public boolean isUserHaveItem = false; //유료메시지 보낼 수 있는 여부
    ImageView ivRecordCancel;
    TextView tvRecordCancel;
    private CircleView ivRecordCircile;
    private RelativeLayout recordTimeContainer;
    private TextView tvRecordTime;
    private LinearLayout recvMessageContainer;
    private LinearLayout exitContainer;
    private LinearLayout reportContainer;
    private LinearLayout recvVideoContainer;
    LinearLayout menuContainer;
    private ImageView dimImage;
    private ImageView dimImage2;
    private View touchView;
    private LinearLayout chatFragment;
    Animation animSlideIn2;
    Animation animSlideOut2;
    private Animation animSlideIn;
    private Animation animSlideOut;
    /**
     * Counts whole seconds of the current recording and is incremented by recordTimeHandler. A
     * value of 0 means no full second passed, and recordStop then refuses to send.
     */
    int recordTime = 0;

    private LinearLayout commentContainer;
    private TextView tvMessage;
    private TextView tvName;
    private RelativeLayout profileContainer;
    private ImageView ivProfile;
    TextView tvRecvMessage;
    ImageView ivRecvMessage;
    private TextView tvExit;
    private ImageView ivExit;
    TextView tvReport;
    ImageView ivReport;
    TextView tvRecvVideo;
    ImageView ivRecvVideo;
    private TextView tvAdminContainer;

    /**
     * recorder is non-null only between recordStart and recordStop. filePath is one fixed file in
     * the temp directory that every recording overwrites and every voice upload reads.
     */
    MediaRecorder recorder;
    String filePath;



    /**
     * Returns null before onCreate runs and after onDestroy has run.
     */
    public static  ChatActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before the findViewById calls below, or they would return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Every view field is bound here, before instance is published and before any listener is
        // attached. The listeners below read these fields when they fire.
        ivCalling = (ImageView) findViewById(R.id.ivCalling);
        tvCallName = (TextView)findViewById(R.id.tvCallName);

        callContainer = (LinearLayout)findViewById(R.id.callContainer);
        dimImage2 = (ImageView)findViewById(R.id.dimImage2);
        touchView = findViewById(R.id.touchView);
        tvAdminContainer = (TextView)findViewById(R.id.tvAdminContainer);
        recvMessageContainer = (LinearLayout)findViewById(R.id.recvMessageContainer);
        exitContainer = (LinearLayout)findViewById(R.id.exitContainer);
        reportContainer = (LinearLayout)findViewById(R.id.reportContainer);

        recvVideoContainer = (LinearLayout)findViewById(R.id.recvVideoContainer);
        recordTimeContainer = (RelativeLayout)findViewById(R.id.recordTimeContainer);
        tvRecordTime  = (TextView)findViewById(R.id.tvRecordTime);
        ivRecordCircile  = (CircleView)findViewById(R.id.ivRecordCircile);
        tvRecordCancel  = (TextView)findViewById(R.id.tvRecordCancel);
        ivRecordCancel  = (ImageView)findViewById(R.id.ivRecordCancel);

        dimImage = (ImageView)findViewById(R.id.dimImage);
        btnImageSend = (ImageView)findViewById(R.id.btnImageSend);
        btnRecordField  = (TextView)findViewById(R.id.btnRecordField);
        etMsg = (EditText)findViewById(R.id.etMsg);
        btnRecordText  = (ImageView)findViewById(R.id.btnRecordText);
        btnVideo = (ImageView)findViewById(R.id.btnVideo);
        content = (FrameLayout)findViewById(R.id.content);
        recordCancelContainer = (RelativeLayout)findViewById(R.id.recordCancelContainer);

        commentContainer = (LinearLayout)findViewById(R.id.commentContainer);
        tvMessage = (TextView)findViewById(R.id.tvMessage);
        tvName = (TextView)findViewById(R.id.tvName);
        profileContainer = (RelativeLayout)findViewById(R.id.profileContainer);
        ivProfile = (ImageView)findViewById(R.id.ivProfile);
        chatFragment = (LinearLayout)findViewById(R.id.chatFragment);
        menuContainer = (LinearLayout)findViewById(R.id.menuContainer);

        tvExit = (TextView)findViewById(R.id.tvExit);
        ivExit = (ImageView)findViewById(R.id.ivExit);
        tvReport = (TextView)findViewById(R.id.tvReport);
        ivReport = (ImageView)findViewById(R.id.ivReport);
        tvRecvVideo = (TextView)findViewById(R.id.tvRecvVideo);
        ivRecvVideo = (ImageView)findViewById(R.id.ivRecvVideo);
        tvRecvMessage = (TextView)findViewById(R.id.tvRecvMessage);
        ivRecvMessage = (ImageView)findViewById(R.id.ivRecvMessage);

        // The session may not exist yet. In that case no listener is attached, and server
        // responses do not reach onReceived for this screen.
        instance = this;
        if(MasterServer.getInstance() != null && MasterServer.getInstance().getSession() != null) {
            MasterServer.getInstance().getSession().setChatAcivityListener(this);
        }

        // The dim layer under the menu appears only when the slide-in finishes. animSlideOut hides
        // both the menu and the dim layer at its end, so the menu stays on screen while sliding
        // away.
        animSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        animSlideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                dimImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // animSlideIn2 has no listener. animSlideOut2 hides the call banner and dimImage2 only
        // when it ends, mirroring how animSlideOut handles the menu.
        animSlideIn2 = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        animSlideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        animSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                menuContainer.setVisibility(View.GONE);
                dimImage.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animSlideOut2 = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        animSlideOut2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                callContainer.setVisibility(View.GONE);
                dimImage2.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        // Any touch on the dim layer, even a move or release, closes the menu and is consumed, so
        // views under it receive nothing.
        dimImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideMenu();
                isShowMenu = false;
                return true;
            }
        });

        // dimImage2 behaves like the menu's dim layer. A touch only queues hideCallView, so the
        // banner slides away after that method's delay, not at once.
        dimImage2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCallView();
                isShowCallView = false;
                return true;
            }
        });


        // Read the intent extras
        Intent intent = getIntent();
        // "Message" is optional. When it is absent, message stays null until initMessage supplies
        // it.
        if(intent.hasExtra("Message")) {
            message = (Message)intent.getExtras().get("Message");
        }
        // The default of true is used only when the "video" key is present but does not hold a
        // boolean.
        if(intent.hasExtra("video")) {
            isShowCallView = intent.getBooleanExtra("video", true);
        }
        // getExtras() and the "targetUser" value are used without null checks, so this screen can
        // only be started with a targetUser extra.
        targetUser = (User)intent.getExtras().get("targetUser");
        // Each recording is written to this same path, and onBackPressed deletes the whole temp
        // directory.
        filePath = Constant.getTempDir() + "/RECORD.mp4";

        //로비창에서 들어왔을 때 메시지가 왔으면  push삭제
        if(AppData.getInstance().getLastMessageUserSeq() == targetUser.getUserSeq().intValue()) {
            // Notifications 0, 1 and 5 are each cancelled only when the last sender stored in
            // AppData for that kind is this target. Notifications about other users stay.
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyMgr.cancel(0);
        }
        //로비창에서 들어왔을 때 프리젠트 받았으면 push삭제
        if(AppData.getInstance().getLastPresnetUserSeq() == targetUser.getUserSeq().intValue()) {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyMgr.cancel(1);
        }
        //로비창에서 들어왔을 때 화상채팅왔는거 push삭제
        if(AppData.getInstance().getLastVideoUserSeq() == targetUser.getUserSeq().intValue()) {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyMgr.cancel(5);
        }

        // The shared title bar shows a back arrow and a more-menu icon; the right text is hidden.
        // init may later hide the right icon again, depending on the conversation type.
        LinearLayout titlebarContainer = (LinearLayout)findViewById(R.id.titlebar_container);
        ImageView leftIcon = (ImageView)titlebarContainer.findViewById(R.id.left_icon);
        rightIcon = (ImageView)titlebarContainer.findViewById(R.id.right_icon);
        TextView rightText = (TextView)titlebarContainer.findViewById(R.id.right_tv);
        topText = (TextView)titlebarContainer.findViewById(R.id.top_title);

        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(R.drawable.back_arrow_selector);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightText.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.more_menu_selector);
        topText.setVisibility(View.VISIBLE);
        topText.setText(targetUser.getName());


        // This finds the same view that was already bound above, so the listeners below attach to
        // that one field.
        etMsg = (EditText)findViewById(R.id.etMsg);
        // A send IME action combined with a single-line text class makes the keyboard's action key
        // report IME_ACTION_SEND to onEditorAction below.
        etMsg.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etMsg.setInputType(InputType.TYPE_CLASS_TEXT);
        // Tapping the field with text already in it sends that text. It first closes the menu or
        // queues the call banner's close, the same as the other send paths.
        etMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menuContainer.getVisibility() == View.VISIBLE) {
                    hideMenu();
                    isShowMenu = false;
                }
                if(callContainer.getVisibility() == View.VISIBLE) {
                    hideCallView();
                    isShowCallView = false;
                }

                // No send happens while the fragment is null, since init commits it
                // asynchronously, or while the field is empty.
                if(memoFragment != null && etMsg.getText().toString().length() > 0) {
                    // Text over 480 characters is refused with an alert and left in the field for
                    // editing.
                    if(etMsg.getText().toString().length() > 480) {
                        getBasePopup().alertShow(getString(R.string.message_max_char));
                    } else {
                        // Checked before each send. A GOLD-or-higher user thus gets true passed to
                        // send, and the flag keeps that value for later record-mode checks.
                        if (AppData.getInstance().getUser().getUserLevel().intValue() >= UserLevelType.GOLD.intValue()) { //골드이상 무제한 메시지 가능
                            isUserHaveItem = true;
                        }
                        // The text is sent as MessageContentType.TEXT with an empty third
                        // argument. Clearing the field afterwards triggers onTextChanged with
                        // empty text, which restores the normal button row.
                        memoFragment.send(etMsg.getText().toString(), MessageContentType.TEXT, "", isUserHaveItem);
                        etMsg.setText("");
                    }
                }
            }
        });

        // Installs two CommonUtil filters on the field, the second built from 80.
        etMsg.setFilters(new InputFilter[]{CommonUtil.filterEmoji, CommonUtil.filterLength(80)});
        // Handles the keyboard action key. Returning true consumes the send action; any other
        // action, or an empty field, returns false so the default handling runs.
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // TextUtils.isEmpty treats both a null and a zero-length Editable as empty.
                if ((actionId == EditorInfo.IME_ACTION_SEND) && !TextUtils.isEmpty(etMsg.getText())) {

                    if(menuContainer.getVisibility() == View.VISIBLE) {
                        hideMenu();
                        isShowMenu = false;
                    }
                    if(callContainer.getVisibility() == View.VISIBLE) {
                        hideCallView();
                        isShowCallView = false;
                    }
                    if(memoFragment != null && etMsg.getText().toString().length() > 0) {
                        if(etMsg.getText().toString().length() > 480) {
                            getBasePopup().alertShow(getString(R.string.message_max_char));
                        } else {
                            if (AppData.getInstance().getUser().getUserLevel().intValue() >= UserLevelType.GOLD.intValue()) { //골드이상 무제한 메시지 가능
                                isUserHaveItem = true;
                            }
                            memoFragment.send(etMsg.getText().toString(), MessageContentType.TEXT, "", isUserHaveItem);
                            etMsg.setText("");
                        }
                    }
                    return true;
                }
                return false;
            }
        });



        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field, including the clear after a send, keeps it shown and restores
                // the image, record-toggle and video buttons, leaving record mode.
                if (etMsg.getText().length() == 0) {
                    btnImageSend.setVisibility(View.VISIBLE);
                    btnRecordField.setVisibility(View.GONE);
                    etMsg.setVisibility(View.VISIBLE);
                    btnRecordText.setVisibility(View.VISIBLE);
                    btnVideo.setVisibility(View.VISIBLE);
                    isRecordView = false;
                }

                // Any text with a line break is sent at once, line break included, through the
                // same checks as the tap and send-key paths. The clear after sending re-enters
                // this callback with empty text.
                if (etMsg.getText().toString().contains("\n")) {
                    if(menuContainer.getVisibility() == View.VISIBLE) {
                        hideMenu();
                        isShowMenu = false;
                    }
                    if(callContainer.getVisibility() == View.VISIBLE) {
                        hideCallView();
                        isShowCallView = false;
                    }
                    // The length checks run on the text as it stands, so the line break counts
                    // toward the 480-character limit.
                    if(memoFragment != null && etMsg.getText().toString().length() > 0) {

                        if(etMsg.getText().toString().length() > 480) {
                            getBasePopup().alertShow(getString(R.string.message_max_char));
                        } else {
                            if (AppData.getInstance().getUser().getUserLevel().intValue() >= UserLevelType.GOLD.intValue()) { //골드이상 무제한 메시지 가능
                                isUserHaveItem = true;
                            }
                            memoFragment.send(etMsg.getText().toString(), MessageContentType.TEXT, "", isUserHaveItem);
                            etMsg.setText("");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnImageSend.setImageResource(R.drawable.send_img_selector);

        // Each bottom button first closes an open call banner, or failing that an open menu, and
        // does nothing else on that tap.
        btnImageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callContainer.getVisibility() == View.VISIBLE) {
                    hideCallView();
                    isShowCallView = false;
                } else {
                    if(menuContainer.getVisibility() == View.VISIBLE) {
                        hideMenu();
                        isShowMenu = false;
                    } else {
                        // With visible, non-empty text, this button opens the purchase dialog
                        // instead of picking a photo. The result returns under PURCHASE_RESPONSE.
                        if(etMsg.getVisibility() == View.VISIBLE && etMsg.getText().length() > 0) {
                            // The conversation target's seq goes with the purchase dialog. The
                            // reply arrives in onActivityResult under PURCHASE_RESPONSE.
                            Intent intentPurchase = new Intent(ChatActivity.this, PurchaseTicketItemDialog.class);
                            intentPurchase.putExtra("targetUserSeq", targetUser.getUserSeq());
                            startActivityForResult(intentPurchase, PURCHASE_RESPONSE);
                        } else {
                            // With the field hidden or empty, the tap is handed to
                            // ImageSendClickListener built for this activity.
                            new ImageSendClickListener(ChatActivity.this).onClick(v);
                        }
                    }
                }
            }
        });

        // Toggles between text mode and hold-to-record mode, with the same rule of closing
        // overlays first.
        btnRecordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callContainer.getVisibility() == View.VISIBLE) {
                    hideCallView();
                    isShowCallView = false;
                } else {
                    if (menuContainer.getVisibility() == View.VISIBLE) {
                        hideMenu();
                        isShowMenu = false;
                    } else {

                        // Leaving record mode brings the text row back and sets the toggle icon to
                        // its record image again.
                        if (isRecordView) {
                            btnImageSend.setVisibility(View.VISIBLE);
                            btnRecordField.setVisibility(View.GONE);
                            etMsg.setVisibility(View.VISIBLE);
                            btnVideo.setVisibility(View.VISIBLE);
                            btnRecordText.setVisibility(View.VISIBLE);
                            isRecordView = false;
                            btnRecordText.setImageResource(R.drawable.chat_record_text_selector);
                        } else if (!isUserHaveItem) {
                            // Voice messages need the paid-message item too, as in RecordToggleClickListener.
                            checkPurchaseItem(false);
                        } else {
                            // Entering record mode hides the text row and the video button, shows
                            // the hold field, sets the keyboard icon, and closes the soft keyboard
                            // against the hidden field's window token.
                            btnImageSend.setVisibility(View.GONE);
                            btnRecordField.setVisibility(View.VISIBLE);
                            etMsg.setVisibility(View.GONE);
                            btnVideo.setVisibility(View.GONE);
                            btnRecordText.setVisibility(View.VISIBLE);
                            isRecordView = true;
                            btnRecordText.setImageResource(R.drawable.chat_keyboard);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);
                        }
                    }
                }
            }
        });

        // Returns true for every event so this view keeps receiving MOVE and UP for the whole
        // press. Pressing starts recording, dragging upward or a cancelled press cancels it, and
        // releasing sends it.
        btnRecordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    // recordStart first tears down any earlier recorder. The cancel hint is shown
                    // for the whole press.
                    case MotionEvent.ACTION_DOWN:
                        btnRecordField.setSelected(true);
                        recordStart();
                        recordCancelContainer.setVisibility(View.VISIBLE);
                        isTouchInsideView = true;
                        break;
                    // The cancel line is the button's height minus 70, measured upward from its
                    // top. For a 150-pixel button it is -150 + 70 = -80, so the finger must move
                    // more than 80 pixels above the top edge.
                    case MotionEvent.ACTION_MOVE:
                        // Dragging above the button cancels the recording
                        if (event.getY() < ((0 - btnRecordField.getHeight()) + 70)) {
                            // Guards the cancel so the toast and recordStop(false) happen once per
                            // press, even though MOVE events keep arriving.
                            if (isTouchInsideView) {
                                recordStop(false);
                                btnRecordField.setSelected(false);
                                recordCancelContainer.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), getString(R.string.message_record_cancel), Toast.LENGTH_SHORT).show();
                                isTouchInsideView = false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        btnRecordField.setSelected(false);
                        // A recording the 30-second tick already stopped and sent has left
                        // recorder null. Releasing the finger then sends nothing more.
                        if (isTouchInsideView && recorder != null) {
                            recordStop(true);
                            recordCancelContainer.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // The system or a parent view took the press away: the clip is dropped
                        // unsent.
                        btnRecordField.setSelected(false);
                        recordStop(false);
                        recordCancelContainer.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });

        // The video button applies both level checks in this order: the current user first, then
        // the target. Only when both pass does the outgoing call screen open.
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callContainer.getVisibility() == View.VISIBLE) {
                    hideCallView();
                    isShowCallView = false;
                } else {
                    // Free (level 0) users are offered the shop. MainActivity is started with isMarket
                    // and NEW_TASK, and this screen is closed through the static instance. A free
                    // target gets a rejection message; otherwise the outgoing video call screen
                    // opens.
                    if (AppData.getInstance().getUser().getUserLevel() == 0) { //무료
                        getBasePopup().ConfirmYesNo("",
                                getString(R.string.not_enough_level),
                                getString(R.string.move_avatol_shop), getString(R.string.cancel),
                                (android.app.AlertDialog.Builder builder) -> {
                                    Intent intent2 = new Intent(ChatActivity.this, MainActivity.class);
                                    intent2.putExtra("isMarket", true);
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent2);
                                    ChatActivity.getInstance().finish();
                                }, (android.app.AlertDialog.Builder builder) -> {
                                }).show();
                    } else {
                        // A level 0 target is refused with an alert, even for a paying user.
                        if (targetUser.getUserLevel() == 0) { //상대방
                            getBasePopup().alertShow(getString(R.string.chatting_reject_for_general));
                        } else {
                            Intent intent = new Intent(ChatActivity.this, VideoChatOutConnectActivity.class);
                            intent.putExtra("targetUser", targetUser);
                            startActivity(intent);
                        }
                    }

                }
            }
        });

        recvMessageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flag of 1 shown as "on" is switched by sending 2, and only paying users (level
                // above 0) may do that; free users get a warning instead. Any other value is switched
                // by sending 1 with no level check. Before the conversation has arrived there is
                // nothing to switch.
                if(message == null) {
                    // With no conversation record there is no flag to read, and the menu also
                    // stays open.
                    return;
                }
                if(message.getIsMessageRecvPossible().intValue() == 1) {
                    if (AppData.getInstance().getUser().getUserLevel().intValue() > 0) {
                        new MessageRecvToggleClickListener(ChatActivity.this).onClick(v);
                    } else {
                        getBasePopup().textShow(getString(R.string.popup_warning2));
                    }

                } else {
                    new MessageRecvToggleClickListener(ChatActivity.this).onClick(v);
                }
                // The menu closes after any tap that reaches this point, whether the switch was
                // sent or a warning was shown.
                hideMenu();
            }
        });

        recvVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the message switch: moving away from 1 needs a level above 0, and
                // moving to 1 is always allowed.
                if(message == null) {
                    // Same early return as the message switch; the menu also stays open here.
                    return;
                }
                if(message.getIsVideoChatRecvPossible().intValue() == 1) {
                    if (AppData.getInstance().getUser().getUserLevel().intValue() > 0) {
                        new VideoRecvToggleClickListener(ChatActivity.this).onClick(v);
                    } else {
                        getBasePopup().textShow(getString(R.string.popup_warning2));
                    }
                } else {
                    new VideoRecvToggleClickListener(ChatActivity.this).onClick(v);
                }
                // The menu closes whether the video switch went through or the warning was shown.
                hideMenu();
            }
        });

        // A report goes through ChatReportClickListener, after which the menu closes.
        reportContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already reported conversation (flag 1) returns without a prompt, so it cannot
                // be reported twice from this screen. Nor can it before the conversation has arrived.
                if(message == null || message.getIsReport().intValue() == 1) {
                    return;
                } else {
                    new ChatReportClickListener(ChatActivity.this).onClick(v);
                    hideMenu();
                }
            }
        });

        // Asks for confirmation before leaving the conversation. Answering no only closes the
        // menu.
        exitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBasePopup()
                        .ConfirmYesNo("",
                                getString(R.string.message_ask_quit),
                                getString(R.string.yes), getString(R.string.no),
                                (android.app.AlertDialog.Builder builder) -> {
                                    // Leaving deletes the conversation on the server; then it drops
                                    // it from the shared adapter by the target's seq as a string, and
                                    // closes the screen without going through onBackPressed.
                                    API.messageDelete(ChatActivity.this, AppData.getInstance().getUser().getUserSeq(), targetUser.getUserSeq(), new Handler() {
                                        // This success handler runs only after the server accepts
                                        // the delete. Until then the screen stays open and the
                                        // list entry remains.
                                        @Override
                                        public void handleMessage(android.os.Message msg) {
                                            // The shared list adapter may be absent. The delete is
                                            // keyed by the target's seq converted to a string.
                                            if(AppData.getInstance().getAdapter() != null) {
                                                AppData.getInstance().getAdapter().deleteMessage(targetUser.getUserSeq()+"");
                                            }
                                            finish();
                                        }
                                    }, new Handler() {
                                        @Override
                                        public void handleMessage(android.os.Message msg) {
                                            // A failed delete keeps the screen open and only shows
                                            // the error; the menu stays as it was.
                                            showErrorDialog(msg);
                                        }
                                    });
                                }, (android.app.AlertDialog.Builder builder) -> {
                                    hideMenu();
                                }).show();
            }
        });

        // The touch layer consumes every touch. It closes the menu at once and queues the call
        // banner's delayed close.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (menuContainer.getVisibility() == View.VISIBLE) {
                    hideMenu();
                    isShowMenu = false;
                }
                if (callContainer.getVisibility() == View.VISIBLE) {
                    hideCallView();
                    isShowCallView = false;
                }
                return true;
            }
        });

        // Same level checks as the video button. When both pass, a tap on the call banner opens
        // the purchase dialog instead of the call screen.
        callContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppData.getInstance().getUser().getUserLevel() == 0) { //무료
                    getBasePopup()
                            .ConfirmYesNo("",
                                    getString(R.string.not_enough_level),
                                    getString(R.string.move_avatol_shop), getString(R.string.cancel),
                                    (android.app.AlertDialog.Builder builder) -> {
                                        Intent intentMarket = new Intent(ChatActivity.this, MainActivity.class);
                                        intentMarket.putExtra("isMarket", true);
                                        intentMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intentMarket);
                                        ChatActivity.getInstance().finish();
                                    }, (android.app.AlertDialog.Builder builder) -> {
                                    }).show();
                } else {
                    if (targetUser.getUserLevel() == 0) { //상대방
                        getBasePopup().alertShow(getString(R.string.chatting_reject_for_general));
                    } else {
                        //결제창 띄우기
                        Intent intentPurchase = new Intent(ChatActivity.this, PurchaseTicketItemDialog.class);
                        intentPurchase.putExtra("targetUserSeq", targetUser.getUserSeq());
                        startActivityForResult(intentPurchase, PURCHASE_RESPONSE);
                    }
                }

            }
        });


        // init runs last, once every view and listener exists, because it reads and changes
        // several of them.
        init(targetUser, message);

    }


    /**
     * Can be called again for another user or conversation. Each call empties both image lists,
     * sets the title and banner name, reports room entry to the server, and reuses the fragment
     * when one exists.
     */
    public void init(User user, Message message) {
        imageList = new ArrayList<ImageFile>();
        chatImageList = new ArrayList<ImageFile>();

        // Only a conversation whose type is exactly 1, or one with no record or no type, keeps the
        // menu icon and gets the toggle listener. Any other type hides the icon.
        if (message != null && message.getMessageType() != null && message.getMessageType().intValue() != 1)  {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isShowMenu) {
                        hideMenu();
                        isShowMenu = false;
                    } else {
                        showMenu();
                        isShowMenu = true;
                    }
                }
            });
        }
        // Type 2 also shows the admin banner, which asks for confirmation and then opens
        // MessageSosActivity.
        if (message != null && message.getMessageType() != null && message.getMessageType().intValue() == 2) {
            tvAdminContainer.setVisibility(View.VISIBLE);
            tvAdminContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBasePopup()
                            .ConfirmYesNo("",
                                    getString(R.string.message_admin_msg),
                                    getString(R.string.yes), getString(R.string.no),
                                    (android.app.AlertDialog.Builder builder) -> {
                                        Intent intent = new Intent(ChatActivity.this, MessageSosActivity.class);
                                        intent.putExtra("targetUser", targetUser);
                                        // This message is init's parameter as captured when the
                                        // listener was made, not the field that initMessage may
                                        // replace later.
                                        intent.putExtra("message", message);
                                        startActivity(intent);
                                        hideMenu();
                                    }, (android.app.AlertDialog.Builder builder) -> {
                                        hideMenu();
                                    }).show();
                }
            });
        }
        // The field is updated only after the listeners are set up. They read it when tapped, so
        // they see this user.
        targetUser = user;
        topText.setText(targetUser.getName());
        tvCallName.setText(targetUser.getName());

        // Paired with messageRoomExit in onDestroy, both keyed by the target's seq.
        MasterSocket.messageRoomAccess(targetUser.getUserSeq());

        // The first call adds the fragment with replace and an asynchronous commit, so
        // memoFragment is not attached right after this returns. Later calls re-initialise the
        // existing fragment.
        if (memoFragment == null) {
            memoFragment = new ChatMessageFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(R.id.chatFragment, memoFragment);
            fragmentTransaction.commit();
        } else{
            memoFragment.init();
        }
    }

    /**
     * Stores the record and repaints the three menu rows from its flags, where 1 means on or
     * reported. Each flag is unboxed, so the record and its three flags must be non-null.
     */
    public void initMessage(Message message ) {
        this.message = message;
        // On uses the _on drawable with color_ef5243; off uses the selector drawable with
        // color_222222. The video and report rows follow the same pattern below.
        if(this.message.getIsMessageRecvPossible() == 1) {
            ivRecvMessage.setImageResource(R.drawable.menu_01_on);
            tvRecvMessage.setTextColor(getResources().getColor(R.color.color_ef5243));
            tvRecvMessage.setText(getString(R.string.on));
        } else {
            ivRecvMessage.setImageResource(R.drawable.menu_01_selector);
            tvRecvMessage.setTextColor(getResources().getColor(R.color.color_222222));
            tvRecvMessage.setText(getString(R.string.off));
        }

        if(this.message.getIsVideoChatRecvPossible() == 1) {
            ivRecvVideo.setImageResource(R.drawable.menu_02_on);
            tvRecvVideo.setTextColor(getResources().getColor(R.color.color_ef5243));
            tvRecvVideo.setText(getString(R.string.on));
        } else {
            ivRecvVideo.setImageResource(R.drawable.menu_02_selector);
            tvRecvVideo.setTextColor(getResources().getColor(R.color.color_222222));
            tvRecvVideo.setText(getString(R.string.off));
        }

        if(this.message.getIsReport() == 1) {
            ivReport.setImageResource(R.drawable.menu_03_on);
            tvReport.setTextColor(getResources().getColor(R.color.color_ef5243));
            tvReport.setText(getString(R.string.reported));
        } else {
            ivReport.setImageResource(R.drawable.menu_03_selector);
            tvReport.setTextColor(getResources().getColor(R.color.color_222222));
            tvReport.setText(getString(R.string.message_report));
        }
    }

    @Override
    protected void onResume() {
        onPaused = false;

        boolean isFinish = false;
        // The connection state is read before super.onResume(), but finish() is called only
        // afterwards. A missing session, missing channel or closed channel therefore closes the
        // screen right after it resumes.
        if(MasterServer.getInstance().getSession() == null || MasterServer.getInstance().getSession().getChannel() == null ||
                !MasterServer.getInstance().getSession().getChannel().isConnected()) {
            isFinish = true;
        }

        super.onResume();

        if(isFinish) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        onPaused = true;

        super.onPause();
    }

    /**
     * Back closes the menu first, then an open fragment popup. Only when neither is showing does
     * it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if(isShowMenu) {
            hideMenu();
            isShowMenu = false;
        } else {
            // Checks the fragment through its static getInstance, not memoFragment.
            if(ChatMessageFragment.getInstance() != null && ChatMessageFragment.getInstance().mPopupWindow != null &&
                    ChatMessageFragment.getInstance().mPopupWindow.isShowing()) {
                ChatMessageFragment.getInstance().mPopupWindow.dismiss();
            } else {
                // Before leaving, the temp directory, which holds RECORD.mp4 and may hold other
                // files, is deleted, and the downloader cache is cleared.
                CommonUtil.deleteDir(Constant.getTempDir());
                FileDownloader.clearCache();
                super.onBackPressed();
            }
        }
    }


    /**
     * Tells the server the room was left and detaches the session listener so no more callbacks
     * reach this activity. The unread count is set to -1 on the message before the adapter update.
     * instance is cleared last. A recording still under way is dropped and its recorder released.
     */
    @Override
    protected void onDestroy() {
        recordStop(false);

        MasterSocket.messageRoomExit(targetUser.getUserSeq());
        if(MasterServer.getInstance() != null && MasterServer.getInstance().getSession() != null) {
            MasterServer.getInstance().getSession().setChatAcivityListener(null);
        }

        if(AppData.getInstance().getAdapter() != null && message != null) {
            message.setUnreadCount(-1);
            AppData.getInstance().getAdapter().updateMessagePermission(message);
        }
        instance = null;
        super.onDestroy();
    }


    /**
     * The picker is limited to one image and offers a camera option. Its results arrive in
     * onPickedSuccessfully or onCancel.
     */
    final void pickImages(){
        new Picker.Builder(ChatActivity.this, ChatActivity.this, R.style.MIP_theme)
                .setPickMode(Picker.PickMode.SINGLE_IMAGE)
                .setCamera(true)
                .build()
                .startActivity();
    }

    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images, boolean isCameraPicked) {
        int size = 0;
        ArrayList<ImageFile> imageFiles = new ArrayList<ImageFile>();

        if(images != null) {
            size = images.size();
            if (size > 0) {
                // The picker's camera images are wrapped as checked ImageFile entries with only an
                // original path. The editor returns the list to be sent under IMAGECROP.
                if (isCameraPicked) { // 카메라면 편집창으로...
                    for (int i = 0; i < size; i++) {
                        ImageFile file = new ImageFile();
                        file.setIsCheck(true);
                        file.setOriginalPath(images.get(i).path);
                        imageFiles.add(file);
                    }
                    Intent intent = new Intent(ChatActivity.this, ImageEditActivity.class);
                    intent.putExtra("image", imageFiles);
                    startActivityForResult(intent, IMAGECROP);
                } else { // 갤러리면 바로 전송
                    // Each gallery image is saved as a compressed copy through BitmapUtil. Its
                    // path is kept in resizePath next to the original path before photoSend
                    // uploads the batch.
                    imageList.clear();
                    for (int i = 0; i < size; i++) {
                        ImageFile file = new ImageFile();
                        file.setIsCheck(true);
                        file.setOriginalPath(images.get(i).path);
                        String resizePath = BitmapUtil.saveImage(BitmapUtil.compressImage(images.get(i).path, 1, false));
                        file.setResizePath(resizePath);
                        imageList.add(file);
                    }
                    photoSend();
                }
            }
        }
    }

    @Override
    public void onCancel(boolean isCameraPicked) {
        if(isCameraPicked) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            String fileName = "IMG_"+ String.valueOf(System.currentTimeMillis()) + ".jpg";
            mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Camera", fileName));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(intent, CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA: { // 카메라에서
                    final ProgressDialog progressDialog = new ProgressDialog(ChatActivity.this, R.style.Progress);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    if(!progressDialog.isShowing()){
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.handa_dialog_loading);
                    }

                    // After one second the captured file's path is wrapped as one checked
                    // ImageFile and sent to the editor. The progress dialog closes just before the
                    // editor starts.
                    new Handler().postDelayed(() -> {
                        String thePath = mImageCaptureUri.getPath();

                        ImageFile file = new ImageFile();
                        file.setIsCheck(true);
                        file.setOriginalPath(thePath);
                        ArrayList<ImageFile> imageFiles = new ArrayList<ImageFile>();
                        imageFiles.add(file);

                        Intent intent = new Intent(ChatActivity.this, ImageEditActivity.class);
                        intent.putExtra("image", imageFiles);

                        progressDialog.dismiss();

                        startActivityForResult(intent, IMAGECROP);
                    }, 1000);
                    break;
                }
                case IMAGECROP: { // 포토크롭에서
                    // The edited list replaces imageList. If the editor returns no list, imageList
                    // stays empty and photoSend still runs.
                    imageList.clear(); // 리스트 초기화

                    ArrayList<ImageFile> images = (ArrayList<ImageFile>)data.getSerializableExtra("image");
                    if(images != null && images.size() > 0) {
                        for(int i=0; i<images.size(); i++) {
                            imageList.add(images.get(i));
                        }
                    }
                    photoSend();
                    break;
                }
                case PURCHASE_RESPONSE : {
                    // A completed purchase grants the flag only when the user's level is now at
                    // least GOLD.
                    if (AppData.getInstance().getUser().getUserLevel().intValue() >= UserLevelType.GOLD.intValue()) { //골드이상 무제한 메시지 가능
                        isUserHaveItem = true;
                    }
                    break;
                }
            }
        }

    }

    /**
     * Uploads imageList for the current user and target. The progress dialog closes on success or
     * failure; on success the server's MessageResponse goes to memoFragment, just like a pushed
     * message.
     */
    private void photoSend() {
        final ProgressDialog progressDialog = new ProgressDialog(ChatActivity.this, R.style.Progress);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        if(!progressDialog.isShowing()){
            progressDialog.show();
            progressDialog.setContentView(R.layout.handa_dialog_loading);
        }

        ImageSendRetrofit imageSendRetrofit = new ImageSendRetrofit(ChatActivity.this);
        imageSendRetrofit.upload("messageImageSend", AppData.getInstance().getUser().getUserSeq(), targetUser.getUserSeq(), imageList);
        imageSendRetrofit.setOnListener(new ImageSendRetrofit.OnListener() {
            @Override
            public void onSuccess(MessageResponse message) {
                if(progressDialog  != null) {
                    progressDialog.dismiss();
                }
                if(memoFragment != null) {
                    memoFragment.receiveMessage(message);
                }
            }
            @Override
            public void onFail() {
                if(progressDialog  != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showCommentView(MessageContent messageContent) {
        if(commentContainer.getVisibility() != View.VISIBLE) {
            commentContainer.setVisibility(View.VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(ChatActivity.this, android.R.anim.fade_in);
            commentContainer.startAnimation(anim);
        }

        tvName.setText(messageContent.getUser().getName());

        // 1 shows the text itself, 2 photo, 5 audio, 3 and 9 the push_4 and push_16 strings. 6
        // says present sent or received depending on whether the sender is the current user. Other
        // types leave the previous text.
        switch (messageContent.getMessageContentType()) {
            case 1 :
                tvMessage.setText(messageContent.getContent());
                break;
            case 2 :
                tvMessage.setText(getString(R.string.message_photo));
                break;
            case 3 :
                tvMessage.setText(getString(R.string.push_4));
                break;
            case 9 :
                tvMessage.setText(getString(R.string.push_16));
                break;

            case 5 :
                tvMessage.setText(getString(R.string.message_audio));
                break;
            case 6 :
                if(messageContent.getUserSeq().intValue() == AppData.getInstance().getUser().getUserSeq().intValue()) {
                    tvMessage.setText(getString(R.string.present_send));
                } else {
                    tvMessage.setText(getString(R.string.message_present));
                }
                break;
        }

        // Glide loads the sender's profile image, and on failure shows VitingUtil's placeholder
        // chosen by the sender's sex.
        Glide.with(ChatActivity.this)
                .load(messageContent.getUser().getProfileImage())
                .error(VitingUtil.getNoimg7(ChatActivity.this, messageContent.getUser().getSex()))
                .into(ivProfile);

        // An empty click listener makes the container clickable, so taps on it are consumed and do
        // not reach the chat list underneath.
        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void hideCommentView() {
        if(commentContainer.getVisibility() == View.VISIBLE) {
            commentContainer.setVisibility(View.GONE);

            Animation anim = AnimationUtils.loadAnimation(ChatActivity.this, android.R.anim.fade_out);
            commentContainer.startAnimation(anim);
        }
    }


    /**
     * The connection callbacks do nothing and return false; only onReceived does any work.
     */
    @Override
    public boolean onConnected() {
        return false;
    }

    @Override
    public boolean onDisconnected() {
        return false;
    }

    @Override
    public void onServerFail(ResponseRoot res) {
    }

    /**
     * Only MESSAGE_RESPONSE is handled. It goes to the fragment found through its static
     * getInstance, which skips the message if no fragment instance exists. All responses return
     * false.
     */
    @Override
    public boolean onReceived(ResponseRoot res) {
        if(MasterServerMsgType.MESSAGE_RESPONSE.equals(res.getMsgType())) {
            MessageResponse messageResponse = (MessageResponse)res;
            if(ChatMessageFragment.getInstance() != null) {
                ChatMessageFragment.getInstance().receiveMessage(messageResponse);
            }
        }
        return false;
    }

    @Override
    public boolean onException(ExceptionEvent arg0) {
        return false;
    }



    /**
     * Both dim layers appear at once, and the slide-in starts only when the menu is GONE. The
     * three bottom buttons are disabled until hideMenu turns them back on.
     */
    final void showMenu() {
        dimImage.setVisibility(View.VISIBLE);
        dimImage2.setVisibility(View.VISIBLE);
        if(menuContainer.getVisibility() == View.GONE) {
            menuContainer.setVisibility(View.VISIBLE);
            menuContainer.startAnimation(animSlideIn);

        }
        // Disabling these buttons means taps on them are ignored while the menu is open.
        btnImageSend.setEnabled(false);
        btnVideo.setEnabled(false);
        btnRecordText.setEnabled(false);
    }

    /**
     * Does not check visibility; it clears isShowMenu. menuContainer becomes GONE only when
     * animSlideOut ends. The buttons disabled by showMenu are re-enabled here.
     */
    final void hideMenu() {
        isShowMenu = false;
        dimImage.setVisibility(View.GONE);
        dimImage2.setVisibility(View.GONE);
        menuContainer.startAnimation(animSlideOut);
        btnImageSend.setEnabled(true);
        btnVideo.setEnabled(true);
        btnRecordText.setEnabled(true);
    }

    /**
     * With isRelay the video button's click handler runs, with all its level checks. Otherwise,
     * after 500 ms, the call banner slides in for a type 1 conversation, and hideCallView then
     * removes it after its own delay.
     */
    public void showCallView(boolean isRelay) {
        if(isRelay) {
            btnVideo.callOnClick();
        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null record, a null type or any type other than 1 shows nothing.
                    // isShowCallView is not changed here.
                    if (message != null && message.getMessageType() != null && message.getMessageType() == 1) {
                        dimImage2.setVisibility(View.VISIBLE);
                        callContainer.setVisibility(View.VISIBLE);
                        callContainer.startAnimation(animSlideIn2);
                        hideCallView();
                    }
                }
            }, 500);
        }
    }

    /**
     * The slide-out starts 5000 ms after the call, and only if the banner is still visible then.
     * animSlideOut2's end listener hides the banner and dimImage2.
     */
    public void hideCallView() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callContainer.getVisibility() == View.VISIBLE) {
                    callContainer.startAnimation(animSlideOut2);
                }
            }
        }, 5000);
    }

    /**
     * Created during construction, so it runs on the main thread. Each tick adds one second and
     * reschedules itself; the 30th tick stops and sends instead.
     */
    Handler recordTimeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            recordTime++;
            // Ticks 1 to 29 show 29 down to 1 seconds left. On tick 30 recordTime is 30, so
            // recordStop(true) uploads the clip with no further tick queued.
            if(recordTime == 30) {
                recordStop(true);
            } else {
                updateRecordCountView(false, false, false);
                recordTimeHandler.sendEmptyMessageDelayed(0, 1000);
            }

        }
    };

    /**
     * Calls recordStop(false) first so any earlier recorder and pending ticks are released before
     * a new MediaRecorder claims the microphone. Each recording overwrites the same filePath. If
     * prepare() or start() throws, the toast is shown and no tick is queued; recordTime is reset,
     * so lifting the finger sends no earlier clip.
     */
    final void recordStart() {
        recordStop(false);
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
            recorder.start();
            recordTime = 0;
            recordTimeHandler.sendEmptyMessageDelayed(0, 1000);
            updateRecordCountView(true, false, false);
        } catch (Exception e) {
            e.printStackTrace();
            recordTime = 0;
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.start_record_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Removes pending ticks before stopping so a tick cannot re-enter this method. stop() and
     * release() sit in a try block because MediaRecorder.stop() throws when nothing valid was
     * recorded; the recorder is released and nulled then too.
     */
    final void recordStop(boolean isSend) {
        recordTimeHandler.removeMessages(0);
        // This hides the timer and sets its text to the remaining seconds before the recorder is
        // stopped.
        updateRecordCountView(false, false, true);

        try {
            if(recorder != null){
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }

        // Only a send request uploads. Cancelled presses, new starts and onDestroy just stop the
        // recorder.
        if(isSend) {
            // A press released before the first one-second tick leaves recordTime at 0. In that
            // case the "too short" toast is shown and nothing is uploaded.
            if(recordTime > 0) {
                final ProgressDialog progressDialog = new ProgressDialog(ChatActivity.this, R.style.Progress);
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.handa_dialog_loading);
                }

                VoiceSendRetrofit voiceSendRetrofit = new VoiceSendRetrofit(ChatActivity.this);
                // Uploads the file at filePath for the current user and target. On success the
                // server's MessageResponse goes to memoFragment and the dialog closes; on failure
                // only the dialog closes.
                voiceSendRetrofit.upload("messageVoiceSend", AppData.getInstance().getUser().getUserSeq(), targetUser.getUserSeq(), new File(filePath));
                voiceSendRetrofit.setOnListener(new VoiceSendRetrofit.OnListener() {
                    @Override
                    public void onSuccess(MessageResponse message) {
                        if(progressDialog  != null) {
                            progressDialog.dismiss();
                        }
                        if(memoFragment != null) {
                            memoFragment.receiveMessage(message);
                        }
                    }
                    @Override
                    public void onFail() {
                        if(progressDialog  != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.message_record_short),
                        Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * isStart restarts the circle from angle 0 with a 30000 ms sweep to 360, matching the 30-tick
     * limit. The label is then set, and isStop hides the timer.
     */
    final void updateRecordCountView(boolean isStart, boolean isFinish, boolean isStop) {
        // clearAnimation and requestLayout run before the new animation, so a sweep left over from
        // an earlier recording does not carry on.
        if(isStart) {
            ivRecordCircile.clearAnimation();
            ivRecordCircile.setAngle(0);
            ivRecordCircile.requestLayout();
            recordTimeContainer.setVisibility(View.VISIBLE);
            CircleAngleAnimation angleAnim = new CircleAngleAnimation(ivRecordCircile, 360);
            angleAnim.setDuration(30000);
            ivRecordCircile.startAnimation(angleAnim);
        }

        // When isFinish is false, the label shows 30 minus recordTime. For example, at recordTime
        // 12 it shows 18.
        if(isFinish) {
            tvRecordTime.setText(getString(R.string.record_finish));

        } else {
            tvRecordTime.setText(30-recordTime+"");
        }

        // This hides the timer and stops the sweep. recordStop calls it with isStop set.
        if(isStop) {
            recordTimeContainer.setVisibility(View.GONE);
            ivRecordCircile.clearAnimation();
        }
    }

    /**
     * The parameter of the same name, not the field, decides: the purchase dialog opens only when
     * false is passed. The result arrives under PURCHASE_RESPONSE.
     */
    final void checkPurchaseItem(boolean isUserHaveItem) {
        if(!isUserHaveItem) {
            Intent intentPurchase = new Intent(ChatActivity.this, PurchaseTicketItemDialog.class);
            intentPurchase.putExtra("targetUserSeq", targetUser.getUserSeq());
            startActivityForResult(intentPurchase, PURCHASE_RESPONSE);
        }
    }
}
