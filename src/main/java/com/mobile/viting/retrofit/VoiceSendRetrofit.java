/*
 * Uploads a recorded voice message from one user to another as a multipart POST and hands the
 * parsed MessageResponse to a listener. The constructor picks the host and logging level from the
 * build type, and upload wraps the two user sequence numbers, app, store, locale and nation fields
 * and the audio file into parts before enqueueing. No dialog is shown, so the listener is the only
 * signal. setOnListener must be called first because both callbacks use mListener without a null
 * check.
 */
package com.mobile.viting.retrofit;

import android.content.Context;

import com.mobile.viting.data.AppData;
import com.mobile.viting.server.masterdata.MessageResponse;
import com.mobile.viting.util.Constant;

import tordalix.app.libs.HALApplication;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Url;

public class VoiceSendRetrofit {

    private Context mContext;
    private Retrofit mRetrofit;
    OnListener mListener;

    /**
     * The application context must be a HALApplication, or these casts throw ClassCastException.
     */
    public VoiceSendRetrofit(final Context context) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Request bodies (passwords, photos, ids) are logged in debug builds only
        logging.setLevel(((HALApplication)context.getApplicationContext()).getSettings().build_type().contains("debug") ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        mContext = context;

        String url;
        HALApplication halApplication = ((HALApplication)mContext.getApplicationContext());

        // Debug builds use plain HTTP to the dev host and all others use HTTPS. The trailing slash
        // satisfies Retrofit's rule that a base URL must end in one.
        if (halApplication.getSettings().build_type().contains("debug")) {
            url = "http://" + halApplication.getSettings().http_dev_url() + "/";
        } else {
            url = "https://" + halApplication.getSettings().http_url() + "/";
        }

        mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * A null userSeq or targetUserSeq is sent as the text "null" rather than omitted. The file is
     * read only when OkHttp writes the body after enqueue, so it must still exist then.
     */
    public void upload(String method, Integer userSeq, Integer targetUserSeq, File file) {

        RequestBody _method = RequestBody.create(MediaType.parse("text/plain"), method);
        RequestBody _userSeq = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userSeq));
        RequestBody _targetUserSeq = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(targetUserSeq));

        RequestBody _appType = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody _os = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody _store;
        // store is "1" when the store type is exactly "google" and otherwise comes from
        // Constant.getStore.
        if (((HALApplication)mContext.getApplicationContext()).getSettings().store_type().equals("google")) {
            _store = RequestBody.create(MediaType.parse("text/plain"), "1");
        } else {
            _store = RequestBody.create(MediaType.parse("text/plain"), Constant.getStore());
        }
        RequestBody _deviceLanguage = RequestBody.create(MediaType.parse("text/plain"), Locale.getDefault().getLanguage());

        // Sent only when AppData holds a nation code, and left out of the body otherwise.
        RequestBody _nationCode = null;
        if(AppData.getInstance().getNationCode() != null) {
            _nationCode = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(AppData.getInstance().getNationCode().intValue()));
        }

        // The part is always named file.mp4 with type audio/mp4, whatever the source file is
        // called.
        RequestBody requestFile1 = RequestBody.create(MediaType.parse("audio/mp4"), file);
        MultipartBody.Part file1 = MultipartBody.Part.createFormData("upload_file[1]", "file.mp4", requestFile1);

        // The final argument binds to @Url and is resolved against the base URL from the
        // constructor.
        Call<MessageResponse> call = mRetrofit.create(UploadInterface.class).upload(_method, _userSeq, _targetUserSeq, file1,
                _appType, _os, _store, _deviceLanguage, _nationCode, ((HALApplication)mContext.getApplicationContext()).getSettings().http_api());

        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // Any 2xx response with a body counts as success, whatever MessageResponse
                // contains. Non-2xx responses have a null body and go to onFail.
                if (response.body() != null) {
                    mListener.onSuccess(response.body());
                } else {
                    mListener.onFail();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                // Connection errors, timeouts and unparseable bodies all end here with no detail
                // passed to the listener.
                mListener.onFail();
            }
        });
    }

    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * The file part sits between targetUserSeq and appType, and that position fixes its place in
     * the request body.
     */
    interface UploadInterface {
        @Multipart
        @POST
        Call<MessageResponse> upload(
                @Part("method") RequestBody method,
                @Part("userSeq") RequestBody userSeq,
                @Part("targetUserSeq") RequestBody targetUserSeq,
                @Part MultipartBody.Part file1,
                @Part("appType") RequestBody appType,
                @Part("os") RequestBody os,
                @Part("store") RequestBody store,
                @Part("deviceLanguage") RequestBody deviceLanguage,
                @Part("nationCode") RequestBody nationCode,
                @Url String url);
    }

    public interface OnListener {
        void onSuccess(MessageResponse message);
        void onFail();
    }
}
