/*
 * Hosts the signed-in main screen: a four-page ViewPager (home, discover, messages, my page) under
 * a header of tab buttons whose icons and markers are swapped whenever a page is selected.
 * onCreate resets the app when no user or QuickBlox sequence is stored. Otherwise it logs into
 * QuickBlox, wires the tabs and the first-run guide, and routes a launch intent's "type" extra to
 * a page or another screen. The activity is also the master server's session listener: onResume
 * starts ConnectMasterTask when the socket is down, onConnected starts the socket and heartbeat,
 * and onDisconnected retries on a delay before offering retry or quit. FRAGMENT_STATE and instance
 * are static, so other screens share them.
 */
package com.mobile.viting.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.CallService;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.QBLogin;
import com.mobile.viting.R;
import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.dialog.WomanGuideDialog;
import com.mobile.viting.model.User;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.server.MasterServer;
import com.mobile.viting.server.MasterSocket;
import com.mobile.viting.server.SessionListener;
import com.mobile.viting.server.masterdata.ResponseRoot;
import com.mobile.viting.task.FileDownloader;
import com.mobile.viting.type.IntentType;
import com.mobile.viting.type.Sex;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.Constant;
import com.mobile.viting.video.RingActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.jboss.netty.channel.ExceptionEvent;

/**
 * Passed as the listener to MasterServer.initilize by ConnectMasterTask, so connection events of
 * the master session come back into this activity's SessionListener methods; every boolean
 * callback here returns false.
 */
public class MainActivity extends BaseActivity implements SessionListener {


    /**
     * Page indexes shared by the tab buttons, onPageSelected, onBackPressed and
     * PagerAdapter.getItem; getCount returns 4, so only 0 to 3 are valid.
     */
    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_DISCOVER = 1;
    public static final int FRAGMENT_MESSAGE = 2;
    public static final int FRAGMENT_MYPAGE = 3;

    ViewPager viewpager;
    private ImageView ivMessageNew;

    ImageView ivHome2, btnDiscover, btnMessage,
            btnMyPage, ivDiscoverLine, ivMessageLine, ivMyPageLine, topLine, btnHome, btnHome2, guideContainer;
    /**
     * Last page selected in a live main screen. It is static, so it outlives any one instance and
     * is visible to other classes; onBackPressed uses it to decide between going home and asking
     * to quit.
     */
    public static int FRAGMENT_STATE = FRAGMENT_HOME;
    public static MainActivity instance;

    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Reconnect attempts since the last non-duplicate onConnected. onDisconnected retries while it
     * is at most 3: counts 0, 1, 2 and 3 each schedule a retry, so four retries run and the fifth
     * disconnect in a row shows serverFail.
     */
    private int connectTryCount = 0;

    private TextView idseq;

    private MainActivityListener mainActivityListener;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Finishes itself when the activity list already holds an entry whose class name contains
        // "Main". finish() does not return, so onCreate keeps running for the duplicate; the
        // isFinishing() checks further down keep it from touching shared state.
        if (arrActivity != null && arrActivity.size() > 0) {
            for (int i = 0; i < arrActivity.size(); i++) {
                if (arrActivity.get(i).getLocalClassName().contains("Main")) {
                    finish();
                }
            }
        }

        // super.onCreate runs only after the duplicate scan.
        super.onCreate(savedInstanceState);

        // Without a user or a QuickBlox sequence, the app is reset and onCreate returns before any
        // view is bound or the pager is set up.
        if (AppData.getInstance().getUser() == null || AppData.getInstance().getUser().getQuickBloxSeq() == null) {
            CommonUtil.resetApplication();
            return;
        }

        setContentView(R.layout.activity_main);
        // Only a live instance sets the shared page back to Home; a finishing duplicate leaves the
        // live screen's value alone.
        if (!isFinishing()) {
            FRAGMENT_STATE = FRAGMENT_HOME;
        }

        ivHome2 = (ImageView) findViewById(R.id.ivHome2);

        btnHome2 = (ImageView) findViewById(R.id.btnHome2);

        guideContainer = (ImageView) findViewById(R.id.guideContainer);

        idseq = (TextView) findViewById(R.id.idseq);

        topLine = (ImageView) findViewById(R.id.topLine);
        ivMyPageLine = (ImageView) findViewById(R.id.ivMyPageLine);
        ivMessageLine = (ImageView) findViewById(R.id.ivMessageLine);
        ivDiscoverLine = (ImageView) findViewById(R.id.ivDiscoverLine);

        btnMyPage = (ImageView) findViewById(R.id.btnMyPage);
        ivMessageNew = (ImageView) findViewById(R.id.ivMessageNew);
        btnMessage = (ImageView) findViewById(R.id.btnMessage);
        btnDiscover = (ImageView) findViewById(R.id.btnDiscover);
        btnHome = (ImageView) findViewById(R.id.btnHome);
        viewpager = (ViewPager) findViewById(R.id.view_pager);
        // Static handle for other screens. It is set only after the views are bound and is cleared
        // in onDestroy, so getInstance() returns null outside that window. A duplicate finished
        // above leaves it to the live main screen.
        if (!isFinishing()) {
            instance = this;
        }
        // Glide.get returns the process-wide instance, so the higher memory category applies to
        // image loading everywhere in the app, not just this screen.
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);

        // Sets the initial state of the unread-message badge from the stored user's count; after
        // that, the badge changes only through calls to setMessageVisible.
        if (AppData.getInstance().getUser().getMessageUnreadCount() > 0) {
            setMessageVisible(true);
        } else {
            setMessageVisible(false);
        }

        // The QuickBlox sequence passed to connentToQBAuthService was checked non-null above,
        // before setContentView.
        final QBLogin qb = new QBLogin(this);
        qb.setQBLoginListener(new QBLogin.QBLoginListener() {

            @Override
            public void onSuccess() {
                // mark the home screen ready for video calls
                if (HomeFragment.getInstance() != null) {
                    HomeFragment.getInstance().setRedeyForVideo(true);
                }
            }

        });
        qb.connentToQBAuthService(AppData.getInstance().getUser().getQuickBloxSeq());
        // The adapter builds pages on demand through getItem. The listener below fires when a tab
        // click or startIntent moves to a different page.
        viewpager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // onBackPressed reads it; onCreate sets it back to Home for a new instance. A
                // duplicate finished in onCreate leaves it to the live main screen.
                if (!isFinishing()) {
                    FRAGMENT_STATE = position;
                }

                // Each case sets all five header views and all four markers, so no image or
                // visibility from the previous tab carries over. Home gets the top_logo image and
                // the ef5243 line colour; the other three tabs get top_logo2 and 676767.
                switch (position) {
                    case FRAGMENT_HOME:
                        btnHome.setImageResource(R.drawable.top_logo);
                        btnHome2.setImageResource(R.drawable.icon_top_home_on);
                        btnDiscover.setImageResource(R.drawable.icon_top_search_selector);
                        btnMessage.setImageResource(R.drawable.icon_top_mesege_selector);
                        btnMyPage.setImageResource(R.drawable.icon_top_mypage_selector);
                        topLine.setBackgroundColor(getResources().getColor(R.color.color_ef5243));
                        ivHome2.setVisibility(View.VISIBLE);
                        ivDiscoverLine.setVisibility(View.GONE);
                        ivMessageLine.setVisibility(View.GONE);
                        ivMyPageLine.setVisibility(View.GONE);
                        break;
                    case FRAGMENT_DISCOVER:
                        btnHome.setImageResource(R.drawable.top_logo2);
                        btnHome2.setImageResource(R.drawable.icon_top_home_selector);
                        btnDiscover.setImageResource(R.drawable.icon_top_search_on);
                        btnMessage.setImageResource(R.drawable.icon_top_mesege_selector);
                        btnMyPage.setImageResource(R.drawable.icon_top_mypage_selector);
                        topLine.setBackgroundColor(getResources().getColor(R.color.color_676767));
                        ivHome2.setVisibility(View.GONE);
                        ivDiscoverLine.setVisibility(View.VISIBLE);
                        ivMessageLine.setVisibility(View.GONE);
                        ivMyPageLine.setVisibility(View.GONE);

                        // The discover fragment's static instance can be null when the pager has
                        // not created that page yet, so the call is guarded.
                        if (DiscoverFragment.getInstance() != null) {
                            DiscoverFragment.getInstance().showItemBtn();
                        }
                        break;
                    case FRAGMENT_MESSAGE:
                        btnHome.setImageResource(R.drawable.top_logo2);
                        btnHome2.setImageResource(R.drawable.icon_top_home_selector);
                        btnDiscover.setImageResource(R.drawable.icon_top_search_selector);
                        btnMessage.setImageResource(R.drawable.icon_top_mesege_on);
                        btnMyPage.setImageResource(R.drawable.icon_top_mypage_selector);
                        topLine.setBackgroundColor(getResources().getColor(R.color.color_676767));
                        ivHome2.setVisibility(View.GONE);
                        ivDiscoverLine.setVisibility(View.GONE);
                        ivMessageLine.setVisibility(View.VISIBLE);
                        ivMyPageLine.setVisibility(View.GONE);
                        break;
                    case FRAGMENT_MYPAGE:
                        btnHome.setImageResource(R.drawable.top_logo2);
                        btnHome2.setImageResource(R.drawable.icon_top_home_selector);
                        btnDiscover.setImageResource(R.drawable.icon_top_search_selector);
                        btnMessage.setImageResource(R.drawable.icon_top_mesege_selector);
                        btnMyPage.setImageResource(R.drawable.icon_top_mypage_on);
                        topLine.setBackgroundColor(getResources().getColor(R.color.color_676767));
                        ivHome2.setVisibility(View.GONE);
                        ivDiscoverLine.setVisibility(View.GONE);
                        ivMessageLine.setVisibility(View.GONE);
                        ivMyPageLine.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Asks the application to update the push token each time a main screen is created.
        GlobalApplication.getApplication().updatePushToken();
        // btnHome and btnHome2 both lead to the home page. setCurrentItem with true animates the
        // change, and choosing the page already shown changes nothing.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(FRAGMENT_HOME, true);
            }
        });
        btnHome2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(FRAGMENT_HOME, true);
            }
        });
        btnDiscover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(FRAGMENT_DISCOVER, true);
            }
        });
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(FRAGMENT_MESSAGE, true);
            }
        });
        btnMyPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(FRAGMENT_MYPAGE, true);
            }
        });
        // A true guide flag means the guide was already dismissed, so the overlay stays hidden.
        // Tapping the overlay sets the flag and hides it, and for a user whose sex matches
        // Sex.WOMAN it also shows WomanGuideDialog.
        if (AppData.getInstance().getGuideVisible()) {
            guideContainer.setVisibility(View.GONE);
        } else {
            guideContainer.setVisibility(View.VISIBLE);
        }
        guideContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppData.getInstance().setGuideVisible(true);
                guideContainer.setVisibility(View.GONE);
                if (AppData.getInstance().getUser().getSex().intValue() == Sex.WOMAN.intValue()) {
                    WomanGuideDialog dialog = new WomanGuideDialog(MainActivity.this);
                    dialog.show();
                }
            }
        });

        // Runs last because it may call setCurrentItem, which needs the adapter set above.
        startIntent();
    }


    public void setMainActivityListener(MainActivityListener mainActivityListener) {
        this.mainActivityListener = mainActivityListener;
    }

    public interface MainActivityListener {
        void onBackPressed();
    }


    public void setMessageVisible(boolean visible) {
        if (visible) {
            ivMessageNew.setVisibility(View.VISIBLE);
        } else {
            ivMessageNew.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a master socket that dropped while the screen was
        // in the background is rebuilt here.
        checkMasterConntection();
    }


    @Override
    public void onBackPressed() {
        // From any other page, Back returns to Home. From Home it shows a quit dialog; on OK it
        // deletes the temp directory, clears the download cache, clears the current user and the
        // QuickBlox access flag, then finishes.
        if (FRAGMENT_STATE != FRAGMENT_HOME) {
            viewpager.setCurrentItem(FRAGMENT_HOME, true);
        } else {

            final CommonAlertDialog dialog = new CommonAlertDialog(this,
                    getString(R.string.app_name),
                    getString(R.string.dialog_button_17),
                    getString(R.string.dialog_button_2),
                    getString(R.string.dialog_button_1));

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface d) {

                    // isOk() is read when the dialog is dismissed, so any dismissal without OK
                    // keeps the screen open and its data untouched.
                    if (dialog.isOk()) {
                        CommonUtil.deleteDir(Constant.getTempDir());
                        FileDownloader.clearCache();
                        AppData.getInstance().setCurrentUser(null);
                        AppData.getInstance().setAccessQB(false);
                        finish();
                    }

                }

            });
            dialog.show();

        }

    }

    @Override
    protected void onDestroy() {
        // A duplicate finished in onCreate leaves the live main screen's connection, QuickBlox login
        // and instance alone.
        if (instance != null && instance != this) {
            super.onDestroy();
            return;
        }
        // Teardown order: stop the heartbeat messages, disconnect the socket, detach the session's
        // listener, and then stop the client, so this activity gets no more session callbacks. The
        // client is stopped only when a session exists.
        GlobalApplication.heartBeatHandler.removeMessages(0);
        MasterSocket.disconnect();
        if (MasterServer.getInstance() != null) {
            if (MasterServer.getInstance().getSession() != null) {
                MasterServer.getInstance().getSession().unregisterListener();
                MasterServer.getInstance().stopClient();
            }
        }
        // Cleared before logging out of QuickBlox, so getInstance() no longer returns a destroyed
        // activity.
        instance = null;
        qbLogout();
        super.onDestroy();
    }

    private void qbLogout() {
        CallService.logout(this);
    }

    @Override
    public boolean onConnected() {
        // On a duplicate login, the socket and heartbeat are not started and connectTryCount is
        // not reset. Otherwise the session is attached to its Netty channel before
        // MasterSocket.connect and the first heartbeat message.
        if (!AppData.getInstance().isDuplicateLogin()) {
            connectTryCount = 0;
            MasterServer.getInstance().getSession().getChannel().setAttachment(MasterServer.getInstance().getSession());
            MasterSocket.connect();
            GlobalApplication.heartBeatHandler.sendEmptyMessage(0);
        }

        // An open chat screen is registered as the chat listener on the new session; after a
        // reconnect it would otherwise still be tied to the old one.
        if (ChatActivity.getInstance() != null && !ChatActivity.getInstance().isFinishing()) {
            MasterServer.getInstance().getSession().setChatAcivityListener(ChatActivity.getInstance());
        }

        return false;
    }

    @Override
    public boolean onDisconnected() {
        // The heartbeat stops and the listener is detached before the next attempt. The retry
        // waits 3000 ms and is posted to the main looper, because AsyncTask.execute must be called
        // on the main thread.
        GlobalApplication.heartBeatHandler.removeMessages(0);
        MasterServer.getInstance().getSession().unregisterListener();

        // retry the master connection a few times before giving up
        if (connectTryCount <= 3) {
            connectTryCount += 1;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ConnectMasterTask().execute();
                }
            }, 3000);
        } else {
            serverFail();
        }
        return false;
    }

    /**
     * Incoming messages and exceptions are ignored here and return false.
     */
    @Override
    public boolean onReceived(ResponseRoot root) {
        return false;
    }

    @Override
    public boolean onException(ExceptionEvent e) {
        return false;
    }

    /**
     * A failure reported by the server goes straight to the retry-or-quit dialog, without using
     * connectTryCount.
     */
    @Override
    public void onServerFail(ResponseRoot root) {
        serverFail();
    }


    /**
     * Runs MasterServer.initilize with the stored server config on a background thread, so network
     * setup stays off the main thread. The outcome comes back through this activity's
     * SessionListener callbacks.
     */
    public class ConnectMasterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MasterServer.getInstance().initilize(AppData.getInstance().getServerConfig(), MainActivity.this);
            return null;
        }

    }

    public void checkMasterConntection() {

        // Reconnects when there is no session, no channel, or a channel that is not connected. An
        // existing session's client is stopped first, so the old client is not left running beside
        // the new one.
        if (MasterServer.getInstance().getSession() == null || MasterServer.getInstance().getSession().getChannel() == null || !MasterServer.getInstance().getSession().getChannel().isConnected()) {
            if (MasterServer.getInstance().getSession() != null) {
                MasterServer.getInstance().stopClient();
            }
            new ConnectMasterTask().execute();
        }
    }


    /**
     * FragmentStatePagerAdapter asks getItem for a page only when it needs one, and saves the
     * state of pages it removes.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        public int PAGER_POSITION = 0;

        public PagerAdapter(FragmentManager fm) {

            super(fm);

        }


        public void setPagePosition(int position) {
            PAGER_POSITION = position;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment frag = null;

            // Each case returns a new fragment from its create() factory; positions outside 0 to 3
            // would return null, but getCount keeps the pager within that range.
            switch (position) {
                case FRAGMENT_HOME:
                    frag = HomeFragment.create();
                    break;
                case FRAGMENT_DISCOVER:
                    frag = DiscoverFragment.create();
                    break;
                case FRAGMENT_MESSAGE:
                    frag = MessageFragment.create();
                    break;
                case FRAGMENT_MYPAGE:
                    frag = MyPageFragment.create();
                    break;

            }

            return frag;
        }

        @Override
        public int getCount() {

            // Must equal the number of FRAGMENT_ page constants and the cases handled in getItem.
            return 4;
        }


    }

    /**
     * Wrapped in runOnUiThread so the dialog can be shown even when a session callback calls this
     * from another thread. OK starts ConnectMasterTask again without resetting connectTryCount:
     * once it passes 3, the next disconnect returns here at once. Any other dismissal stops the
     * client and finishes, and onDestroy then tears the connection down.
     */
    public void serverFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CommonAlertDialog dialog = new CommonAlertDialog(MainActivity.this
                        , getString(R.string.dialog_view_0)
                        , getString(R.string.error_socket_message),
                        getString(R.string.dialog_button_2),
                        getString(R.string.dialog_button_1));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface d) {

                        if (dialog.isOk()) {

                            new ConnectMasterTask().execute();

                        } else {

                            MasterServer.getInstance().stopClient();
                            finish();
                        }
                    }
                });
                dialog.show();

            }
        });
    }

    private void startIntent() {
        Intent intent = getIntent();
        // A launch intent without a "type" extra leaves the pager on Home. Unknown type values are
        // ignored.
        if (intent.hasExtra("type")) {
            switch (intent.getIntExtra("type", 0)) {
                // A chat request moves to the messages page and, when a target user is attached,
                // opens ChatActivity on top, passing that User along.
                case IntentType.CHAT_ACTIVITY:
                    viewpager.setCurrentItem(FRAGMENT_MESSAGE, true);
                    if (intent.hasExtra("targetUser")) {
                        Intent i = new Intent(this,
                                ChatActivity.class);
                        i.putExtra("targetUser", (User) intent.getExtras().get("targetUser"));
                        startActivity(i);
                    }
                    break;
                case IntentType.MYPAGE_FRAGMENT:
                    viewpager.setCurrentItem(FRAGMENT_MYPAGE, true);
                    break;
                // A profile request stays on the current page and opens ProfileViewActivity with
                // only the target user's sequence; nothing is opened when no target user is
                // attached.
                case IntentType.PROFILE_ACTIVITY:

                    if (intent.hasExtra("targetUser")) {
                        Intent i = new Intent(this,
                                ProfileViewActivity.class);
                        i.putExtra("targetUserSeq", ((User) intent.getExtras().get("targetUser")).getUserSeq());
                        startActivity(i);

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens RingActivity as the side receiving the call ("caller" false), with the target user
     * taken from AppData rather than from an intent.
     */
    public void startRingActivity() {

        Intent videoIntent = new Intent(this,
                RingActivity.class);

        videoIntent.putExtra("caller", false);
        videoIntent.putExtra("targetUser", AppData.getInstance().getTargetUser());

        startActivity(videoIntent);
    }
}
