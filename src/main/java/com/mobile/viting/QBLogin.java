/*
 * Connects the current user to QuickBlox in one pass on the calling thread, then posts the success
 * callback to the main looper.
 */
package com.mobile.viting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.viting.data.AppData;
import com.mobile.viting.model.User;
import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;

/**
 * Signs the logged-in user in to QuickBlox for video calls: chat sign-in as the QuickBlox user of
 * the given seq, then the call client. The QuickBlox id becomes the user's qKey (kept in AppData and
 * sent to the server, since partners call that id), and the listener hears of success on the main
 * thread.
 */
public class QBLogin {

    private final Context context;
    private QBLoginListener qbLoginListener;

    public QBLogin(Context context) {
        this.context = context;
    }

    public void setQBLoginListener(QBLoginListener qbLoginListener) {
        this.qbLoginListener = qbLoginListener;
    }

    /**
     * The chat login runs before AppData is updated. AppData then records the QuickBlox user, the
     * shared RTC client and access true, which is the same state CallService.logout clears.
     */
    public void connentToQBAuthService(Integer quickBloxSeq) {
        QBUser qbUser = new QBUser(quickBloxSeq);
        QBChatService.getInstance().login(qbUser);

        AppData.getInstance().setCurrentUser(qbUser);
        AppData.getInstance().setRtcClient(QBRTCClient.getInstance(context));
        AppData.getInstance().setAccessQB(true);

        // AppData must already hold the app's User, since its qKey is set without a null check.
        // The object is changed in place and then stored back.
        User user = AppData.getInstance().getUser();
        user.setqKey(qbUser.getId());
        AppData.getInstance().setUser(user);
        API.userQkeyUpdate(context, user.getUserSeq(), qbUser.getId());

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, so a listener set right after
                // this call still hears of success.
                if (qbLoginListener != null) {
                    qbLoginListener.onSuccess();
                }
            }
        });
    }

    public interface QBLoginListener {
        void onSuccess();
    }
}
