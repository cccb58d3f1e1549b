/*
 * Sends up to three already-resized image files, the sender and target user numbers and a fixed
 * set of device fields as one multipart POST, then reports the parsed MessageResponse through a
 * listener. The constructor builds a per-instance OkHttp client and a Retrofit instance whose host
 * depends on whether the build type contains "debug". upload assembles the parts and enqueues the
 * call against the relative path from http_api(). setOnListener must be called before a reply can
 * arrive, because both callback paths call mListener without a null check.
 */
package com.mobile.viting.retrofit;

import android.content.Context;

import com.mobile.viting.data.AppData;
import com.mobile.viting.model.ImageFile;
import com.mobile.viting.server.masterdata.MessageResponse;
import com.mobile.viting.util.Constant;

import tordalix.app.libs.HALApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Part;
import retrofit2.http.Url;

import retrofit2.Call;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;

public class ImageSendRetrofit {
    private Context mContext;

    // 기본 라이프 사이클 후크로 콜백 산출을 통로하는 인터셉터
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

    // 요청 메세지와 응답 메세지 모두 포함
    OkHttpClient client;

    private Retrofit mRetrofit;

    OnListener mListener;
    /**
     * onFail covers both transport errors and replies without a parsed body, so a listener cannot
     * tell the two apart.
     */
    public interface OnListener {
        void onSuccess(MessageResponse message);
        void onFail();
    }

    // Retrofit 인터페이스 사용
    interface UploadInterface {

        // 어노테이션
        @Multipart
        @POST
        Call<MessageResponse> upload(@Part("method") RequestBody method,
                                 @Part("userSeq") RequestBody userSeq,
                                 @Part("targetUserSeq") RequestBody targetUserSeq,
                                 @Part MultipartBody.Part file1,
                                 @Part MultipartBody.Part file2,
                                 @Part MultipartBody.Part file3,
                                 @Part("appType") RequestBody appType,
                                 @Part("os") RequestBody os,
                                 @Part("store") RequestBody store,
                                 @Part("deviceLanguage") RequestBody deviceLanguage,
                                 @Part("nationCode") RequestBody nationCode,
                                 @Url String url);
    }

    public ImageSendRetrofit(Context context) {
        // Request bodies (passwords, photos, ids) are logged in debug builds only
        interceptor.setLevel(((HALApplication)context.getApplicationContext()).getSettings().build_type().contains("debug") ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.HEADERS);

        // Each limit applies per socket operation and no overall call timeout is set, so a long
        // upload is cut off only when one connect, read or write stalls for 60 seconds.
        client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        mContext = context;

        String url = "";

        if (((HALApplication)mContext.getApplicationContext()).getSettings().build_type().contains("debug") == true) {
            // The trailing slash is required because Retrofit rejects a base URL whose path does
            // not end in "/"; the relative http_api() path is resolved beneath it.
            url = "http://" + ((HALApplication)mContext.getApplicationContext()).getSettings().http_dev_url() + "/";
        } else {
            url = "https://" + ((HALApplication)mContext.getApplicationContext()).getSettings().http_url() + "/";
        }

        mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Builds every part on the calling thread and returns once the call is enqueued; the result
     * arrives later through mListener. User numbers go out as decimal text, so 42 becomes "42".
     */
    public void upload(String method, Integer userSeq, Integer targetUserSeq, ArrayList<ImageFile> imgList) {
        RequestBody rqMethod = RequestBody.create(MediaType.parse("text/plain"), method);
        RequestBody rqUserSeq = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userSeq));
        RequestBody rqTargetUserSeq = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(targetUserSeq));

        MultipartBody.Part fileBody0 = null;
        MultipartBody.Part fileBody1 = null;
        MultipartBody.Part fileBody2 = null;

        // app type
        RequestBody appType = RequestBody.create(MediaType.parse("text/plain"), "1");

        // os type
        RequestBody os = RequestBody.create(MediaType.parse("text/plain"), "1");

        // google or one store UI 통제
        RequestBody store = null;
        // The match is exact and case-sensitive, so any other store_type, even "Google", sends
        // Constant.getStore() instead.
        if(((HALApplication)mContext.getApplicationContext()).getSettings().store_type().equals("google") == true) {
            store = RequestBody.create(MediaType.parse("text/plain"), "1");
        } else {
            store = RequestBody.create(MediaType.parse("text/plain"), Constant.getStore());
        }

        // Only the language code of the default locale is sent, for example "ko" for a ko-KR
        // locale.
        RequestBody deviceLanguage = RequestBody.create(MediaType.parse("text/plain"), Locale.getDefault().getLanguage());

        // nation code
        RequestBody nationCode = null;
        // With no stored nation code the part stays null, and Retrofit leaves a null @Part out of
        // the body rather than sending an empty field.
        if(AppData.getInstance().getNationCode() != null) {
            nationCode = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(AppData.getInstance().getNationCode().intValue()));
        }

        // 이미지
        if (imgList != null && imgList.size() > 0) {

            // Only list positions 0 to 2 become parts, named upload_file[1] to upload_file[3]; a
            // fourth or later entry matches no case and is not sent. Every part uses the filename
            // file.jpg. OkHttp reads each file only when the body is written, so the resized files
            // must still exist until a callback fires.
            for (int i = 0; i < imgList.size(); i++) {
                switch (i) {
                    case 0: {
                        fileBody0 = MultipartBody.Part.createFormData("upload_file[1]", "file.jpg", RequestBody.create(MediaType.parse("image/*"), new File(imgList.get(i).getResizePath())));
                    }
                    break;

                    case 1: {
                        fileBody1 = MultipartBody.Part.createFormData("upload_file[2]", "file.jpg", RequestBody.create(MediaType.parse("image/*"), new File(imgList.get(i).getResizePath())));
                    }
                    break;

                    case 2: {
                        fileBody2 = MultipartBody.Part.createFormData("upload_file[3]", "file.jpg", RequestBody.create(MediaType.parse("image/*"), new File(imgList.get(i).getResizePath())));
                    }
                    break;
                }
            }
        }

        UploadInterface uploadInterface = mRetrofit.create(UploadInterface.class);
        // Parts are written in this parameter order, so the files sit between targetUserSeq and
        // appType, and null slots are skipped.
        Call<MessageResponse> call = uploadInterface.upload(rqMethod,
                                                        rqUserSeq,
                                                        rqTargetUserSeq,
                                                        fileBody0,
                                                        fileBody1,
                                                        fileBody2,
                                                        appType,
                                                        os,
                                                        store,
                                                        deviceLanguage,
                                                        nationCode,
                ((HALApplication)mContext.getApplicationContext()).getSettings().http_api());
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, retrofit2.Response<MessageResponse> response) {
                // A non-2xx reply or an empty body leaves body() null and is reported exactly like
                // a network failure.
                if (response.body() != null) {
                    mListener.onSuccess(response.body());
                } else {
                    mListener.onFail();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                mListener.onFail();

            }
        });

    }

    //- 이벤트 리스너 등록
    public void setOnListener(OnListener listener) {
        // Replaces any earlier listener; a call in flight reports to whichever listener is set
        // when its reply arrives.
        mListener = listener;
    }

}
