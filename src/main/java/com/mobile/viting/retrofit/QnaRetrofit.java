/*
 * Sends one multipart POST with a qnaType number, free text, an optional email, the app version,
 * the device name, the common device fields, an RSA-encrypted otp_key and up to three image files,
 * then reports the parsed Result or the failure to a listener. The constructor builds a
 * header-only logging client, a Retrofit instance for the debug or production host, and a
 * non-cancelable LoadingDialog. upload gets the key from getRSAkey, assembles the parts, enqueues
 * the call and then shows the dialog, which either callback dismisses before notifying the
 * listener. setOnListener must run before the reply arrives, because neither callback checks
 * mListener for null.
 */
package com.mobile.viting.retrofit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.mobile.viting.GlobalApplication;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.ImageFile;
import com.mobile.viting.model.User;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.Constant;

import tordalix.app.libs.HALApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.bouncycastle.util.encoders.Base64;

import unnamed.DeviceUtils;
import unnamed.LoadingDialog;
import unnamed.RsaTool;
import unnamed.RsaHelper;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class QnaRetrofit {
    private Context mContext;

    // 기본 라이프 사이클 후크로 콜백 산출을 통로하는 인터셉터
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

    // 요청 메세지와 응답 메세지 모두 포함
    OkHttpClient client;

    private Retrofit mRetrofit;

    OnListener mListener;
    /**
     * onResponse may receive null, because a non-2xx reply or an empty body passes response.body()
     * through unchanged; onFailure gets only transport errors.
     */
    public interface OnListener {
        void onResponse(Result result);
        void onFailure(Throwable t);
    }

    LoadingDialog loadingDialog;

    private int photoNumber;

    /**
     * Gson populates these fields from the reply by field name; user holds whatever User object
     * the server returns, and both stay null when the JSON lacks them.
     */
    public static class Result {
        public Integer status;
        public User user;
    }

    // Retrofit 인터페이스 사용
    interface UploadInterface {

        // 어노테이션
        @Multipart
        @POST
        Call<Result> upload(@Part("method") RequestBody method,
                                 @Part("userSeq") RequestBody userSeq,
                                 @Part("qnaType") RequestBody qnaType,
                                 @Part("content")RequestBody content,
                                 @Part("email") RequestBody email,
                                 @Part("appVer") RequestBody appVer,
                                 @Part("deviceName") RequestBody deviceName,
                                 @Part("appType") RequestBody appType,
                                 @Part("os") RequestBody os,
                                 @Part("store") RequestBody store,
                                 @Part("deviceLanguage") RequestBody deviceLanguage,
                                 @Part("nationCode") RequestBody nationCode,
                                 @Part("otp_key") RequestBody otp_key,
                                 @Part MultipartBody.Part file1,
                                 @Part MultipartBody.Part file2,
                                 @Part MultipartBody.Part file3,
                                 @Url String url);
    }

    public QnaRetrofit(Context context) {
        // 요청 본문의 otp_key가 로그에 남지 않도록 헤더까지만 기록
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        mContext = context;

        String url = "";

        // A debug build uses plain HTTP to the dev host and every other build uses HTTPS to the
        // production host. The trailing slash is needed because Retrofit requires a base URL
        // ending in "/", and the relative http_api() path is resolved against it.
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
        // Back cannot close the dialog during the request; only the callbacks dismiss it.
        loadingDialog.setCancelable(false);
    }

    /**
     * userSeq, content and email may be null, and then their parts are left out of the request.
     * qnaType is always converted with String.valueOf, so 3 is sent as "3".
     */
    public void upload(String method, Integer userSeq, Integer qnaType, String content, String email, ArrayList<ImageFile> imgList) {
        RequestBody rqMethod = RequestBody.create(MediaType.parse("text/plain"), method);

        RequestBody rqUserSeq = null;
        if (userSeq != null) {
            rqUserSeq = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userSeq));
        }

        RequestBody rqQnaType = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(qnaType));

        RequestBody rqContent = null;
        if (content != null) {
            rqContent = RequestBody.create(MediaType.parse("text/plain"), content);
        }

        RequestBody rqEmail = null;
        if(email != null) {
            rqEmail = RequestBody.create(MediaType.parse("text/plain"), email);
        }

        // App version and device name are read fresh on every call; the device name comes from the
        // global application object, not from mContext.
        RequestBody rqAppVer = RequestBody.create(MediaType.parse("text/plain"), CommonUtil.getAppVer());

        RequestBody rqDeviceName = RequestBody.create(MediaType.parse("text/plain"), DeviceUtils.getDevicesName(GlobalApplication.getApplication()));

        // app type
        RequestBody appType = RequestBody.create(MediaType.parse("text/plain"), "1");

        // os type
        RequestBody os = RequestBody.create(MediaType.parse("text/plain"), "1");

        // google or one store UI 통제
        RequestBody store = null;
        // The comparison is exact and case-sensitive, so every store_type except "google" sends
        // Constant.getStore().
        if(((HALApplication)mContext.getApplicationContext()).getSettings().store_type().equals("google") == true) {
            store = RequestBody.create(MediaType.parse("text/plain"), "1");
        } else {
            store = RequestBody.create(MediaType.parse("text/plain"), Constant.getStore());
        }

        // Only the language code is sent, for example "ko" for a ko-KR locale.
        RequestBody deviceLanguage = RequestBody.create(MediaType.parse("text/plain"), Locale.getDefault().getLanguage());

        // nation code
        RequestBody nationCode = null;
        // Without a stored nation code the part stays null and Retrofit omits it from the body.
        if(AppData.getInstance().getNationCode() != null) {
            nationCode = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(AppData.getInstance().getNationCode().intValue()));
        }

        // A new key is produced for every upload; getRSAkey returns null if building or encrypting
        // the plaintext throws.
        String key = getRSAkey();

        RequestBody rqOtpKey = null;
        rqOtpKey = RequestBody.create(MediaType.parse("text/plain"), key);

        MultipartBody.Part fileBody0 = null;
        MultipartBody.Part fileBody1 = null;
        MultipartBody.Part fileBody2 = null;

        // 이미지
        if (imgList != null && imgList.size() > 0) {

            // Only positions 0 to 2 map to parts upload_file[1] to upload_file[3], and entries
            // past the third are ignored. OkHttp reads each file only when the body is written, so
            // the resized files must survive until a callback fires.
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
        // Retrofit emits the parts in parameter order, so all text fields, otp_key included, come
        // before the file parts, and any null argument is skipped.
        Call<Result> call = uploadInterface.upload(rqMethod,
                                                        rqUserSeq,
                                                        rqQnaType,
                                                        rqContent,
                                                        rqEmail,
                                                        rqAppVer,
                                                        rqDeviceName,
                                                        appType,
                                                        os,
                                                        store,
                                                        deviceLanguage,
                                                        nationCode,
                                                        rqOtpKey,
                                                        fileBody0,
                                                        fileBody1,
                                                        fileBody2,
                                                        ((HALApplication)mContext.getApplicationContext()).getSettings().http_api());
        call.enqueue(new Callback<QnaRetrofit.Result>() {
            @Override
            public void onResponse(Call<QnaRetrofit.Result> call, retrofit2.Response<QnaRetrofit.Result> response) {
                if(loadingDialog != null) {
                    if(loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                mListener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<QnaRetrofit.Result> call, Throwable t) {
                if(loadingDialog != null) {
                    if(loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                mListener.onFailure(t);

            }
        });

        // Shown after enqueue. Retrofit on Android delivers callbacks on the main thread, so when
        // upload runs there, a callback cannot dismiss the dialog before this show returns.
        if(loadingDialog != null) {
            loadingDialog.show();
        }
    }

    //- 이벤트 리스너 등록
    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    private File createTempFile(Context context, Bitmap bitmap){
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "file.jpg");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] bitmapdata = bos.toByteArray();

        //write the bytes in file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    public int getPhotoNumber() {
        return photoNumber;
    }

    public void setPhotoNumber(int photoNumber) {
        this.photoNumber = photoNumber;
    }

    /**
     * Builds a plaintext from sign_data by keeping the character at index 1, the run from index 3
     * up to length-4, the character at length-3 and the last character. It then RSA-encrypts those
     * bytes with the key from RsaHelper.getPublicKey and Base64-encodes the result. For a
     * 10-character value it keeps indices 1, 3, 4, 5, 7 and 9 and drops 0, 2, 6 and 8.
     */
    public String getRSAkey() {
        RsaTool rsaTool = RsaHelper.getRSATool();
        String result = null;

        try {
            // sign_data must be at least 7 characters long, since substring(3, length-4) needs
            // length-4 to be at least 3. A shorter value throws StringIndexOutOfBoundsException,
            // which the catch turns into a null result.
            byte[] encode_1 = rsaTool.encryptWithKey(((((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(1,2) +
                    ((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(3,((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length() - 4)) +
                    ((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length() - 3,((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length() - 2) +
                    ((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length() - 1)).getBytes(), RsaHelper.getPublicKey(mContext));
            // Base64 output is plain ASCII, so building the String with the platform charset keeps
            // it unchanged for the text part.
            byte[] encodedBytes = Base64.encode(encode_1);
            result = new String(encodedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
