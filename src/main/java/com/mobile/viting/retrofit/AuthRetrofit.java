/*
 * Sends the phone verification-number request to the app's HTTP API and reports the outcome to one
 * registered listener. The constructor builds a logging OkHttp client with 60-second timeouts, a
 * Retrofit instance whose base URL depends on the build type, and a non-cancellable loading
 * dialog. request assembles the multipart fields, enqueues the call and shows the dialog. Either
 * callback dismisses the dialog and calls mListener, so setOnListener must be called before
 * request.
 */
package com.mobile.viting.retrofit;

import android.content.Context;

import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.util.Constant;

import tordalix.app.libs.HALApplication;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import unnamed.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * 핸드폰 본인인증번호 요청 (userSMSAuthNumber)
 */
public class AuthRetrofit {
    private Context mContext;

    // 기본 라이프 사이클 후크로 콜백 산출을 통로하는 인터셉터
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

    // 요청 메세지와 응답 메세지 모두 포함
    OkHttpClient client;

    /**
     * Built once per instance; request creates a fresh AuthInterface proxy from it on each call.
     */
    private Retrofit mRetrofit;

    /**
     * Both response callbacks call this without a null check, so it must be set through
     * setOnListener before a reply arrives.
     */
    OnAuthlistener mListener;
    public interface OnAuthlistener {
        void onResponse(boolean isResult, String message);
    }

    LoadingDialog loadingDialog;

    /**
     * Shape of the JSON reply read by the Gson converter. result is compared with the string
     * "true", errmsg is passed on as the listener's message, and status is not read here.
     */
    public static class Result {
        public Integer status;
        public String result;
        public String errmsg;
    }

    // Retrofit 인터페이스 사용
    interface AuthInterface {

        // 어노테이션
        @Multipart
        @POST
        Call<Result> request(@Part("method") RequestBody method,
                                  @Part("phone") RequestBody phone,
                                  @Part("smsType") RequestBody smsType,
                                  @Part("appType") RequestBody appType,
                                  @Part("os") RequestBody os,
                                  @Part("store") RequestBody store,
                                  @Part("deviceLanguage") RequestBody deviceLanguage,
                                  @Part("nationCode") RequestBody nationCode,
                                  @Url String url);
    }

    /**
     * @param name 호출측에서 붙이는 요청 이름 (요청 내용에는 쓰지 않음)
     */
    public AuthRetrofit(Context context, String name) {
        // Request bodies (passwords, photos, ids) are logged in debug builds only
        interceptor.setLevel(((HALApplication)context.getApplicationContext()).getSettings().build_type().contains("debug") ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.HEADERS);

        // All three timeouts are 60 seconds, so a stalled connect or read can keep the
        // non-cancellable dialog up for up to a minute before onFailure dismisses it.
        client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        mContext = context;

        String url = "";

        // Debug builds use plain http to the dev host, and other builds use https to the live
        // host. The trailing "/" is needed because Retrofit requires a base URL ending in a slash.
        if (((HALApplication)mContext.getApplicationContext()).getSettings().build_type().contains("debug") == true) {
            url = "http://" + ((HALApplication)mContext.getApplicationContext()).getSettings().http_dev_url() + "/";
        } else {
            url = "https://" + ((HALApplication)mContext.getApplicationContext()).getSettings().http_url() + "/";
        }

        mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        // Not cancellable, so the user cannot close it while the call is pending; only the
        // response callbacks dismiss it.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setCancelable(false);
    }

    public void request(String phone, Integer smsType) {
        RequestBody rqMethod = RequestBody.create(MediaType.parse("text/plain"), "userSMSAuthNumber");
        RequestBody rqPhone = RequestBody.create(MediaType.parse("text/plain"), phone);
        // smsType is boxed, so a null value is sent as the text "null".
        RequestBody rqSmsType = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(smsType));

        // app type
        RequestBody appType = RequestBody.create(MediaType.parse("text/plain"), "1");

        // os type
        RequestBody os = RequestBody.create(MediaType.parse("text/plain"), "1");

        // google or one store UI 통제
        RequestBody store = null;
        // The "google" store type always sends "1", and any other store type sends
        // Constant.getStore(). CommonUtil.getStoreType applies the same rule.
        if(((HALApplication)mContext.getApplicationContext()).getSettings().store_type().equals("google") == true) {
            store = RequestBody.create(MediaType.parse("text/plain"), "1");
        } else {
            store = RequestBody.create(MediaType.parse("text/plain"), Constant.getStore());
        }

        // ISO language code of the default locale, for example "ko" for a Korean default locale.
        RequestBody deviceLanguage = RequestBody.create(MediaType.parse("text/plain"), Locale.getDefault().getLanguage());

        // nation code
        RequestBody nationCode = null;
        // With no nation code cached, the part stays null, and Retrofit leaves a null @Part out of
        // the request.
        if(AppData.getInstance().getNationCode() != null) {
            nationCode = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(AppData.getInstance().getNationCode().intValue()));
        }

        AuthInterface authInterface = mRetrofit.create(AuthInterface.class);
        // The endpoint path comes from settings through @Url and is resolved against the base URL
        // chosen in the constructor.
        Call<Result> call = authInterface.request(rqMethod,
                                                rqPhone,
                                                rqSmsType,
                                                appType,
                                                os,
                                                store,
                                                deviceLanguage,
                                                nationCode,
                ((HALApplication)mContext.getApplicationContext()).getSettings().http_api());
        // enqueue returns at once. On Android, Retrofit delivers both callbacks on the main
        // thread, which lets them touch the dialog.
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, retrofit2.Response<Result> response) {
                if(loadingDialog != null) {
                    if(loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                // body() is null for a non-2xx reply or an empty body, and that case is reported
                // like a network failure.
                Result data = response.body();
                if(data == null) {
                    mListener.onResponse(false, mContext.getString(R.string.network_error));
                } else {
                    // Only the exact string "true" counts as success. errmsg is passed on success
                    // too and may be null.
                    mListener.onResponse("true".equals(data.result), data.errmsg);
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                if(loadingDialog != null) {
                    if(loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                // Connection errors, timeouts and reply parse failures all end here with the same
                // network-error text.
                mListener.onResponse(false, mContext.getString(R.string.network_error));
            }
        });

        // When request runs on the main thread, no callback can run before this returns, so the
        // dialog is shown before either callback can dismiss it.
        if(loadingDialog != null) {
            loadingDialog.show();
        }
    }

    //- 이벤트 리스너 등록
    public void setOnListener(OnAuthlistener listener) {
        // Replaces any earlier listener; only one is kept.
        mListener = listener;
    }

}
