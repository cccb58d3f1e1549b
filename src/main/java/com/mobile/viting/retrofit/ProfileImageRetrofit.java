/*
 * Compresses one bitmap to a JPEG in app storage and uploads it with the user number and device
 * fields as a multipart POST, then reports a parsed Result or a Throwable through a listener. The
 * constructor builds the client, the Retrofit instance and a non-cancelable LoadingDialog. upload
 * shows that dialog right after enqueuing, and each callback path dismisses it before notifying
 * the listener. setOnListener has to be called before the reply comes back, since both paths call
 * mListener without a null check.
 */
package com.mobile.viting.retrofit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.mobile.viting.data.AppData;
import com.mobile.viting.util.Constant;

import tordalix.app.libs.HALApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import unnamed.LoadingDialog;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class ProfileImageRetrofit {
    private Context mContext;

    // 기본 라이프 사이클 후크로 콜백 산출을 통로하는 인터셉터
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

    // 요청 메세지와 응답 메세지 모두 포함
    OkHttpClient client;

    private Retrofit mRetrofit;

    OnListener mListener;
    public interface OnListener {
        /**
         * onFailure receives either the transport Throwable or an IOException built from the HTTP
         * status when the reply had no body, so onResponse only ever gets a non-null Result.
         */
        void onResponse(Result result);
        void onFailure(Throwable t);
    }

    LoadingDialog loadingDialog;

    /**
     * Gson fills these fields from the JSON reply by matching field names, so a field the reply
     * lacks, or a renamed field, stays null.
     */
    public static class Result {
        public Integer status;
        public String result;
        public String errmsg;

        public String profileImageSub;
    }

    // Retrofit 인터페이스 사용
    interface UploadInterface {

        // 어노테이션
        @Multipart
        @POST
        Call<Result> upload(@Part("method") RequestBody method,
                                 @Part("userSeq") RequestBody userSeq,
                                 @Part MultipartBody.Part file,
                                 @Part("appType") RequestBody appType,
                                 @Part("os") RequestBody os,
                                 @Part("store") RequestBody store,
                                 @Part("deviceLanguage") RequestBody deviceLanguage,
                                 @Part("nationCode") RequestBody nationCode,
                                 @Url String url);
    }

    public ProfileImageRetrofit(Context context) {
        // Request bodies (passwords, photos, ids) are logged in debug builds only
        interceptor.setLevel(((HALApplication)context.getApplicationContext()).getSettings().build_type().contains("debug") ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.HEADERS);

        client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        mContext = context;

        String url = "";

        // A debug build uses plain HTTP to the dev host and every other build uses HTTPS to the
        // production host; the trailing slash is needed because Retrofit only accepts a base URL
        // ending in "/".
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

        loadingDialog = new LoadingDialog(mContext);
        // Back cannot close the dialog while the upload runs; only the two callbacks dismiss it.
        loadingDialog.setCancelable(false);
    }

    public void upload(String method, Integer userSeq, Bitmap bitmap) {
        RequestBody rqMethod = RequestBody.create(MediaType.parse("text/plain"), method);
        RequestBody rqUserSeq = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userSeq));

        MultipartBody.Part fileBody = null;

        // app type
        RequestBody appType = RequestBody.create(MediaType.parse("text/plain"), "1");

        // os type
        RequestBody os = RequestBody.create(MediaType.parse("text/plain"), "1");

        // google or one store UI 통제
        RequestBody store = null;
        if(((HALApplication)mContext.getApplicationContext()).getSettings().store_type().equals("google") == true) {
            store = RequestBody.create(MediaType.parse("text/plain"), "1");
        } else {
            store = RequestBody.create(MediaType.parse("text/plain"), Constant.getStore());
        }

        RequestBody deviceLanguage = RequestBody.create(MediaType.parse("text/plain"), Locale.getDefault().getLanguage());

        // nation code
        RequestBody nationCode = null;
        if(AppData.getInstance().getNationCode() != null) {
            nationCode = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(AppData.getInstance().getNationCode().intValue()));
        }

        // 이미지
        if (bitmap != null) {
            // The image is always written to the same file.jpg and sent under that name. OkHttp
            // reads the file only when the body is written, so a second upload must not start
            // before this one's callback fires, or it overwrites the bytes this request will send.
            File image = createTempFile(mContext, bitmap);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), image);
            fileBody = MultipartBody.Part.createFormData("upload_file[1]", image.getName(), requestFile);
        }

        UploadInterface uploadInterface = mRetrofit.create(UploadInterface.class);
        Call<Result> call = uploadInterface.upload(rqMethod,
                                                rqUserSeq,
                                                fileBody,
                                                appType,
                                                os,
                                                store,
                                                deviceLanguage,
                                                nationCode,
                ((HALApplication)mContext.getApplicationContext()).getSettings().http_api());
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, retrofit2.Response<Result> response) {
                if(loadingDialog != null) {
                    if(loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                // A non-success HTTP status has no body: it is a failure, not an empty answer
                if (response.body() != null) {
                    mListener.onResponse(response.body());
                } else {
                    // For example, a 500 reply with no parsable body reaches the listener as
                    // onFailure carrying the message "HTTP 500".
                    mListener.onFailure(new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                if(loadingDialog != null) {
                    if(loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                mListener.onFailure(t);

            }
        });

        // Showing after enqueue is still in time: Retrofit on Android posts callbacks to the main
        // thread, so when upload is called there, a callback's dismiss cannot run before this show
        // returns.
        if(loadingDialog != null) {
            loadingDialog.show();
        }
    }

    //- 이벤트 리스너 등록
    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * Encodes the bitmap as JPEG at quality 70 into memory, then writes it to file.jpg in the
     * app's external Pictures directory, replacing any earlier copy. A write error is only printed
     * and the File is still returned, so the request may carry an empty or partial file.
     */
    private File createTempFile(Context context, Bitmap bitmap){
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "file.jpg");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        byte[] bitmapdata = bos.toByteArray();

        //write the bytes in file
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bitmapdata);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }
}
