/*
 * Application object that holds process-wide state. It keeps the instance set in onCreate and a
 * visibility flag driven by BaseActivity's resume and pause. It also owns a main-looper handler
 * that sends the master socket heartbeat and reschedules itself every 30 seconds. The
 * PaymentConfig annotation carries the server, store and key settings, and updatePushToken sends
 * the saved push token for the current user.
 */
package com.mobile.viting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.viting.data.AppData;
import com.mobile.viting.model.Login;
import com.mobile.viting.server.MasterSocket;

import tordalix.app.libs.HALApplication;

import unnamed.PaymentConfig;

/**
 * 앱 Application
 * - 서버 설정(PaymentConfig): HTTP API / 스토어 / RSA 공개키
 * - 마스터 소켓 하트비트, 화면 표시 여부, 푸쉬 토큰 업데이트
 */
@PaymentConfig(
        http_url = "127.0.0.1:18080",
        http_dev_url = "127.0.0.1:18080",
        http_api = "api",
        scheme = "viting",
        gcm_sender_id = "",
        build_type = "release",
        sign_data = "vt-local-sign-2f8c41d09e7b6a35",
        store_type = "google",
        google_sku_list = {"coin_500", "coin_1200", "coin_2500", "coin_6500", "coin_14000", "coin_33000"},
        raw_rsa_pubkey = R.raw.rsa_public_key)
public class GlobalApplication extends HALApplication {

    // 하트비트 간격 (30초)
    private static final long HEART_BEAT_INTERVAL = 30 * 1000;

    // Set in onCreate, so getApplication returns null before that.
    private static GlobalApplication instance;

    // True between a BaseActivity's onResume and onPause. When one screen opens another, the old
    // one pauses before the new one resumes, so the flag briefly reads false.
    private static boolean activityVisible;

    /**
     * what 0: 마스터 소켓 하트비트 전송 후 간격만큼 뒤에 다시 보낸다.
     * 소켓 연결 시 sendEmptyMessage(0), 끊기면 removeMessages(0).
     */
    public static Handler heartBeatHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                MasterSocket.heartbeat();
                // Each run schedules the next, so a single message 0 keeps a 30000 ms loop going
                // until removeMessages(0) cancels the pending one.
                sendEmptyMessageDelayed(0, HEART_BEAT_INTERVAL);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HALApplication.setnStatusColor(R.color.color_ef5243);
    }

    public static GlobalApplication getApplication() {
        return instance;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * 저장된 로그인의 푸쉬 토큰을 서버에 올린다. (토큰이 없으면 보내지 않음)
     */
    public void updatePushToken() {
        Login login = AppData.getInstance().getLogin();
        // All three must be present: the saved login, its token, and the current user whose seq is
        // sent with it.
        if (login != null && login.getPushToken() != null && AppData.getInstance().getUser() != null) {
            API.userPushTokenUpdate(this, AppData.getInstance().getUser().getUserSeq(), login.getPushToken());
        }
    }
}
