/*
 * Sends a sign-up form to the server as one multipart POST and reports the outcome through a
 * listener. The constructor builds a Retrofit client whose host and logging level depend on the
 * build type. upload turns each argument into a text part and adds device, store, locale, nation
 * and referrer data, an RSA-encrypted key from getRSAkey, and an optional JPEG written by
 * createTempFile. It then enqueues the call. A non-cancelable loading dialog stays up until either
 * callback dismisses it, and setOnListener must be called before upload because both callbacks use
 * mListener without a null check.
 */
package com.mobile.viting.retrofit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.mobile.viting.GlobalApplication;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.User;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.Constant;
import com.mobile.viting.util.SharedPreference;

import tordalix.app.libs.HALApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.bouncycastle.util.encoders.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.DeviceUtils;
import unnamed.LoadingDialog;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.Response;
import retrofit2.Retrofit;
import unnamed.RsaHelper;
import unnamed.RsaTool;
import retrofit2.http.Url;

public class UserJoinRetrofit {

    private Context mContext;
    private Retrofit mRetrofit;
    OnUserJoinListener mListener;
    LoadingDialog loadingDialog;

    /**
     * The application context must be a HALApplication, or the casts here and in upload and
     * getRSAkey throw ClassCastException.
     */
    public UserJoinRetrofit(final Context context) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Request bodies (passwords, photos, ids) are logged in debug builds only
        logging.setLevel(((HALApplication)context.getApplicationContext()).getSettings().build_type().contains("debug") ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.HEADERS);

        // All three timeouts are 60 seconds, so a stalled upload can keep the non-cancelable
        // dialog on screen for at least a minute before onFailure closes it.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        mContext = context;

        String url;
        HALApplication halApplication = ((HALApplication)mContext.getApplicationContext());

        // Debug builds use plain HTTP to the dev host and every other build type uses HTTPS to the
        // main host. The trailing slash is needed because Retrofit rejects a base URL that does
        // not end in one.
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
        // Because the dialog cannot be cancelled, the back key cannot close it and only the
        // callbacks in upload can.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
    }

    /**
     * method, platformType and id are always sent. String.valueOf turns a null platformType into
     * the text "null" rather than dropping it, and the other user fields are optional.
     */
    public void upload(String method, Integer platformType, String id, String phone, String password, String name, Integer sex, Integer birth, Bitmap bitmap1) {

        RequestBody _method = RequestBody.create(MediaType.parse("text/plain"), method);
        RequestBody _platformType = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(platformType));
        RequestBody _id = RequestBody.create(MediaType.parse("text/plain"), id);

        // Optional fields stay null when their argument is null, and Retrofit leaves null parts
        // out of the multipart body, so the server sees them as absent rather than empty.
        RequestBody _phone = null;
        if(phone != null) {
            _phone = RequestBody.create(MediaType.parse("text/plain"), phone);
        }

        RequestBody _password = null;
        if(password != null) {
            _password = RequestBody.create(MediaType.parse("text/plain"), password);

        }
        RequestBody _name = null;
        if(name != null) {
            _name = RequestBody.create(MediaType.parse("text/plain"), name);

        }
        RequestBody _sex = null;
        if(sex != null) {
            _sex = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(sex));
        }

        RequestBody _birth = null;
        if(birth != null) {
            _birth = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(birth));
        }

        // appType and os are fixed at "1". store is "1" when the store type is exactly "google"
        // and otherwise is whatever Constant.getStore returns.
        RequestBody _appType = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody _os = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody _store;
        if (((HALApplication)mContext.getApplicationContext()).getSettings().store_type().equals("google")) {
            _store = RequestBody.create(MediaType.parse("text/plain"), "1");
        } else {
            _store = RequestBody.create(MediaType.parse("text/plain"), Constant.getStore());
        }
        // Only the language code is sent, for example "en" for an en_US locale, and the country is
        // dropped.
        RequestBody _deviceLanguage = RequestBody.create(MediaType.parse("text/plain"), Locale.getDefault().getLanguage());

        // Sent as its int value only when AppData holds a nation code, and left out otherwise.
        RequestBody _nationCode = null;
        if(AppData.getInstance().getNationCode() != null) {
            _nationCode = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(AppData.getInstance().getNationCode().intValue()));
        }

        // Recomputed on every upload, and getRSAkey gives null when the encryption throws.
        String otp_k = getRSAkey();
        RequestBody _otp_key = RequestBody.create(MediaType.parse("text/plain"), otp_k);

        // The bitmap is written to disk first because this part is built from a File. The form
        // name is upload_file[1], and the file name comes from createTempFile.
        MultipartBody.Part file1 = null;
        if(bitmap1 != null) {
            File folder = createTempFile(mContext, bitmap1);
            RequestBody requestFile1 = RequestBody.create(MediaType.parse("image/*"), folder);
            file1 = MultipartBody.Part.createFormData("upload_file[1]", folder.getName(), requestFile1);
        }

        RequestBody _udid = RequestBody.create(MediaType.parse("text/plain"), DeviceUtils.getDevicesUUID(mContext));

        // The stored referrer is sent only once, then cleared
        RequestBody _referrer = null;
        // An empty stored value counts as absent. The preference is cleared before the call is
        // enqueued, so a request that later fails has still used up the referrer.
        if((SharedPreference.getSharedPreference(mContext, "REFERRER_JOIN") != null)&&(SharedPreference.getSharedPreference(mContext, "REFERRER_JOIN").length() > 0)) {
            _referrer = RequestBody.create(MediaType.parse("text/plain"), SharedPreference.getSharedPreference(mContext, "REFERRER_JOIN"));

            SharedPreference.putSharedPreference(mContext, "REFERRER_JOIN", null);
        }

        String deviceOsVer = "android_" + DeviceUtils.getDevicesOsVersion(mContext);
        RequestBody _deviceOsVer = RequestBody.create(MediaType.parse("text/plain"), deviceOsVer);
        RequestBody _deviceName = RequestBody.create(MediaType.parse("text/plain"), DeviceUtils.getDevicesName(GlobalApplication.getApplication()));
        RequestBody _appVer = RequestBody.create(MediaType.parse("text/plain"), CommonUtil.getAppVer());

        // A new service proxy is created on each call. The last argument binds to @Url, so the
        // endpoint from settings is resolved against the base URL built in the constructor.
        Call<Result> call = mRetrofit.create(UploadInterface.class).upload(
                _method,
                _platformType,
                _id,
                _phone,
                _password,
                _name,
                _sex,
                _birth,
                _appType,
                _os,
                _store,
                _deviceLanguage,
                _nationCode,
                _otp_key,
                _udid,
                _deviceOsVer,
                _deviceName,
                _appVer,
                _referrer,
                file1,
                ((HALApplication)mContext.getApplicationContext()).getSettings().http_api());

        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Non-2xx responses leave the body null and are reported with the generic network
                // error string. Otherwise success means result equals "true" exactly, and errmsg
                // is passed along in both cases.
                Result data = response.body();
                if (data == null) {
                    mListener.onResponse(false, mContext.getString(R.string.network_error));
                } else {
                    mListener.onResponse("true".equals(data.result), data.errmsg);
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // Connection errors, timeouts and bodies Gson cannot parse all arrive here with
                // the same generic message. The Throwable is not passed on.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                mListener.onResponse(false, mContext.getString(R.string.network_error));
            }
        });

        // The dialog is shown after enqueue. Retrofit on Android posts callbacks to the main
        // thread, so when upload runs there the callbacks cannot dismiss the dialog before it is
        // shown.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void setOnListener(OnUserJoinListener listener) {
        mListener = listener;
    }

    /**
     * Always writes to the same file.jpg in the app's external Pictures directory, so each call
     * overwrites the previous image. An IOException is only printed, and the File is still
     * returned.
     */
    private File createTempFile(Context context, Bitmap bitmap) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "file.jpg");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG quality 70 keeps the upload smaller at some cost in detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        byte[] bitmapdata = bos.toByteArray();

        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bitmapdata);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    interface UploadInterface {
        @Multipart
        @POST
        Call<Result> upload(
                @Part("method") RequestBody method,
                @Part("platformType") RequestBody platformType,
                @Part("id") RequestBody id,
                @Part("phone") RequestBody phone,
                @Part("password") RequestBody password,
                @Part("name") RequestBody name,
                @Part("sex") RequestBody sex,
                @Part("birth") RequestBody birth,
                @Part("appType") RequestBody appType,
                @Part("os") RequestBody os,
                @Part("store") RequestBody store,
                @Part("deviceLanguage") RequestBody deviceLanguage,
                @Part("nationCode") RequestBody nationCode,
                @Part("otp_key") RequestBody otp_k,
                @Part("udid") RequestBody udid,
                @Part("deviceOsVer") RequestBody deviceOsVer,
                @Part("deviceName") RequestBody deviceName,
                @Part("appVer") RequestBody appVer,
                @Part("referrer") RequestBody referrer,
                @Part MultipartBody.Part file1,
                @Url String url);
    }

    public interface OnUserJoinListener {
        void onResponse(boolean isResult, String message);
    }

    private int photoNumber;

    public int getPhotoNumber() { return this.photoNumber; }
    public void setPhotoNumber(int photoNumber) { this.photoNumber = photoNumber; }

    /**
     * Gson fills these fields from the JSON response by name, and upload reads only result and
     * errmsg.
     */
    public static class Result {
        public Integer status;
        public String result;
        public String errmsg;
        public User user;
    }

    // Encrypts selected characters of the app's signing data with the public key, Base64-encoded
    public String getRSAkey() {

        String oth_k;

        RsaTool rsa=RsaHelper.getRSATool();

        try {
            // The plaintext keeps sign_data's characters at index 1, index 3 through length-5,
            // index length-3 and the last index. For a 10-character value that is indexes 1, 3 to
            // 5, 7 and 9. A value shorter than 7 characters makes the middle substring throw, and
            // the catch turns that into a null return. getBytes uses the platform default charset.
            String encode = new String(Base64.encode(rsa.encryptWithKey((((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(1, 2) + ((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(3, ((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length() - 4) + ((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length() - 3, ((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length() - 2) + ((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length() - 1)).getBytes(), RsaHelper.getPublicKey(mContext))));
            oth_k = encode;
        } catch (Exception e) {
            e.printStackTrace();
            oth_k = null;
        }

        return oth_k;
    }
}
