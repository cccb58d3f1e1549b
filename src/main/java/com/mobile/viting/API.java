package com.mobile.viting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.mobile.viting.data.AppData;
import com.mobile.viting.model.ImageFile;
import com.mobile.viting.util.BitmapUtil;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.Constant;

import tordalix.app.libs.HALApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.DeviceUtils;
import unnamed.HttpRequest;

/**
 * Static builders for every server call. Each method starts from setDefault, adds its own
 * parameters, optionally sets result and error handlers, and ends with callBackHttp. Most methods
 * return nothing, so a caller that needs the outcome must pass handlers.
 */
public class API {

	/**
	 * 시스템에서 전송하는 변수 초기화
	 * 앱타입, OS타입, 스토어타입, 지역코드 등
	 * 
	 * @param context
	 * @param loading 로딩 표시 여부
	 * @return 기본 변수가 설정된 요청
	 */
	public static HttpRequest setDefault(Context context, boolean loading) {

		// Every request starts here, so appType, os, store and deviceLanguage are always present.
		// Callers add their own parameters and handlers to the returned request and call
		// callBackHttp last.
		HttpRequest request = new HttpRequest(context);

		request.setLoading(loading);

		// appType and os are the same fixed values on every request from this class.
		request.addParam("appType", "1");
		request.addParam("os", "1");

		// The cast requires the application context to be a HALApplication, and store_type() must
		// return a non-null string or this line throws. The comparison is case-sensitive: only
		// exactly "google" sends store "1"; any other store name sends whatever
		// Constant.getStore() returns.
		if (((HALApplication) context.getApplicationContext()).getSettings().store_type().equals("google")) {
			request.addParam("store", "1");
		} else {
			request.addParam("store", Constant.getStore());
		}

		// Only the language part of the locale is sent, never the country. A Korean locale sends
		// "ko" and a US English one sends "en".
		request.addParam("deviceLanguage", Locale.getDefault().getLanguage());

		// nationCode is added only once AppData exists and holds a server config. Requests sent
		// before that carry no nationCode, including a serverConfig call made before any config
		// has been stored.
		if(AppData.getInstance() != null && AppData.getInstance().getServerConfig() != null)
			request.addParam("nationCode", String.valueOf(AppData.getInstance().getNationCode()));

		// The request is returned unsent; nothing goes out until the caller calls callBackHttp.
		return request;
	}

	/**
	 * 회원가입
	 * 
	 * @param context
	 * @param platformType
	 * @param uid
	 * @param phone
	 * @param password
	 * @param name
	 * @param bitmap
	 * @param sex
	 * @param birth
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userJoin(Context context, Integer platformType, String uid, String phone, String password, String name,
								Bitmap bitmap, Integer sex, Integer birth, Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		// String.valueOf on a null Integer yields the text "null", so a null platformType, sex or
		// birth is sent as "null" rather than left out. Only password, phone and bitmap are
		// skipped when null.
		request.addParam("platformType", String.valueOf(platformType));
		request.addParam("id", uid);
		if(password != null)
			request.addParam("password", password);
		if(phone != null)
			request.addParam("phone", phone);
		request.addParam("name", name);

		// The join image is optional; without it no bitmap is attached.
		if (bitmap != null)
			request.addBitmap(bitmap);

		request.addParam("sex", String.valueOf(sex));
		request.addParam("birth", String.valueOf(birth));

		// Device fields are read through GlobalApplication's context, not the context argument, so
		// they are the same whichever screen makes the call. If getDevicesOsVersion returns "13",
		// the value sent is "android_13".
		request.addParam("deviceOsVer", "android_" + DeviceUtils.getDevicesOsVersion(GlobalApplication.getApplication()));
		request.addParam("deviceName", DeviceUtils.getDevicesName(GlobalApplication.getApplication()));
		// The same getDevicesUUID value goes out under three keys: "udid" here and in userLogin,
		// "deviceId" in setStats, and "device_id" in appInstall.
		request.addParam("udid", DeviceUtils.getDevicesUUID(GlobalApplication.getApplication()));
		request.addParam("appVer", CommonUtil.getAppVer());


		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userJoin");

	}

	/**
	 * 로그인
	 * 
	 * @param context
	 * @param platformType
	 * @param uid
	 * @param password
	 * @param pushToken
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userLogin(Context context, Integer platformType, String uid, String password, String pushToken,
			Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		// password and pushToken are left out when null, so a login without either still sends
		// platformType and id.
		request.addParam("platformType", String.valueOf(platformType));
		request.addParam("id", uid);
		if(password != null)
			request.addParam("password", password);
		if(pushToken != null)
			request.addParam("pushToken", pushToken);

		request.addParam("deviceOsVer", "android_" + DeviceUtils.getDevicesOsVersion(GlobalApplication.getApplication()));
		request.addParam("deviceName", DeviceUtils.getDevicesName(GlobalApplication.getApplication()));
		request.addParam("udid", DeviceUtils.getDevicesUUID(GlobalApplication.getApplication()));
		request.addParam("appVer", CommonUtil.getAppVer());

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userLogin");

	}

	/**
	 * 로그아웃
	 * 
	 * @param context
	 * @param userSeq
	 * @param pushToken
	 * @param resultHandler
	 */
	public static void userLogout(Context context, Integer userSeq, String pushToken, Handler resultHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		// Unlike userLogin, pushToken is added here even when null.
		request.addParam("pushToken", pushToken);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);

		request.callBackHttp("userLogout");
	}

	/**
	 * 푸쉬 토큰 업데이트
	 * 
	 * @param context
	 * @param userSeq
	 * @param pushToken
	 */
	public static void userPushTokenUpdate(Context context, Integer userSeq, String pushToken) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("pushToken", pushToken);

		// No handler is set, so this method gives the caller no way to see the result.
		request.callBackHttp("userPushTokenUpdate");
	}

	/**
	 * 다른 소셜 로그인 연동
	 * 
	 * @param context
	 * @param userSeq
	 * @param platformType
	 * @param uid
	 * @param resultHandler
	 */
	public static void userOtherPlatformJoin(Context context, Integer userSeq, String platformType, String uid,
			Handler resultHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		// platformType is a String here and is passed through unconverted, whereas userJoin and
		// userLogin take an Integer.
		request.addParam("platformType", platformType);
		request.addParam("id", uid);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);

		request.callBackHttp("userOtherPlatformJoin");
	}

	/**
	 * 다른 소셜 로그인 연동 리스트
	 * 
	 * @param context
	 * @param userSeq
	 * @param resultHandler
	 */
	public static void userPlatformList(Context context, Integer userSeq, Handler resultHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);

		request.callBackHttp("userPlatformList");
	}

	/**
	 * 다른 소셜 로그인 해제
	 * 
	 * @param context
	 * @param userSeq
	 * @param platformType
	 * @param uid
	 * @param resultHandler
	 */
	public static void userOtherPlatformDelete(Context context, Integer userSeq, String platformType, String uid,
			Handler resultHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("platformType", platformType);
		request.addParam("id", uid);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);

		request.callBackHttp("userOtherPlatformDelete");
	}

	/**
	 * Q값 업데이트
	 * 
	 * @param context
	 * @param userSeq
	 * @param qKey
	 */
	public static void userQkeyUpdate(Context context, Integer userSeq, Integer qKey) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("qKey", String.valueOf(qKey));

		// The server call is "userQKeyUpdate" with a capital K. The string passed to callBackHttp,
		// not the method name, selects the call.
		request.callBackHttp("userQKeyUpdate");

	}

	/**
	 * 회원정보 가져오기
	 * 
	 * @param context
	 * @param loading
	 * @param userSeq
	 * @param targetUserSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userInfo(Context context, boolean loading, Integer userSeq, Integer targetUserSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, loading);

		// This is the only call where the caller chooses the loading flag; every other method
		// fixes it.
		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userInfo");
	}

	/**
	 * 좋아요
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userLike(Context context, Integer userSeq, Integer targetUserSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userLike");
	}

	/**
	 * 좋아요 취소
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userLikeCancel(Context context, Integer userSeq, Integer targetUserSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userLikeCancel");
	}

	/**
	 * 유저 신고
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param reportType
	 * @param targetAppType
	 * @param content
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userReport(Context context, Integer userSeq, Integer targetUserSeq, Integer reportType, Integer targetAppType,
			String content, Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));
		// reportType is always sent. content and targetAppType are added only when non-null.
		request.addParam("reportType", String.valueOf(reportType));
		if(content != null)
			request.addParam("content", content);
		if(targetAppType != null)
			request.addParam("targetAppType", String.valueOf(targetAppType));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userReport");
	}
	
	/**
	 * 회원정보 리스트
	 * 
	 * @param context
	 * @param userSeq
	 * @param sex
	 * @param sort
	 * @param minSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userList(Context context, Integer userSeq, Integer sex, Integer sort, String minSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		if (sex != null)
			request.addParam("sex", String.valueOf(sex));
		request.addParam("sort", String.valueOf(sort));
		// minSeq is a String here but an Integer in the other list calls. It is sent as given and
		// omitted when null.
		if(minSeq != null)
			request.addParam("minSeq", minSeq);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userList");

	}

	/**
	 * 라이브 유저 리스트
	 * 
	 * @param context
	 * @param userSeq
	 * @param sex
	 * @param minSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userAliveList(Context context, Integer userSeq, Integer sex, Integer minSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		// A null sex (all) is left out.
		if (sex != null)
			request.addParam("sex", String.valueOf(sex));
		if(minSeq != null)
			request.addParam("minSeq", String.valueOf(minSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userAliveList");

	}

	/**
	 * 나를 좋아요한 회원리스트
	 * 
	 * @param context
	 * @param userSeq
	 * @param minSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void targetUserLikeList(Context context, Integer userSeq, Integer minSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		if(minSeq != null)
			request.addParam("minSeq", String.valueOf(minSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("targetUserLikeList");

	}

	/**
	 * 내가 좋아요한 회원리스트
	 * 
	 * @param context
	 * @param userSeq
	 * @param minSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userLikeList(Context context, Integer userSeq, Integer minSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		if(minSeq != null)
			request.addParam("minSeq", String.valueOf(minSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userLikeList");

	}

	/**
	 * 내가 선물한 리스트
	 * 
	 * @param context
	 * @param userSeq
	 * @param minSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userPresentGiveList(Context context, Integer userSeq, Integer minSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		if(minSeq != null)
			request.addParam("minSeq", String.valueOf(minSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userPresentGiveList");

	}

	/**
	 * 나에게 선물한 리스트
	 * 
	 * @param context
	 * @param userSeq
	 * @param minSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userPresentTakeList(Context context, Integer userSeq, Integer minSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		if(minSeq != null)
			request.addParam("minSeq", String.valueOf(minSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userPresentTakeList");

	}

	/**
	 * 회원 프로필 이미지 변경
	 * 
	 * @param context
	 * @param userSeq
	 * @param bitmap
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userProfileImageUpdate(Context context, Integer userSeq, Bitmap bitmap, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		// The image is always passed to addBitmap, unlike userJoin, so callers must supply a
		// bitmap.
		request.addBitmap(bitmap);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userProfileImageUpdate");

	}

	/**
	 * 선물보기
	 * 
	 * @param context
	 * @param userSeq
	 * @param status
	 * @param userPresentSeq
	 * @param resultHandler
	 */
	public static void userPresentView(Context context, Integer userSeq, Integer status, Integer userPresentSeq,
			Handler resultHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("status", String.valueOf(status));
		request.addParam("userPresentSeq", String.valueOf(userPresentSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);

		request.callBackHttp("userPresentView");
	}

	/**
	 * QnA
	 * 
	 * @param context
	 * @param userSeq
	 * @param qnaType
	 * @param content
	 * @param email
	 * @param images
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void qnaWrite(Context context, Integer userSeq, Integer qnaType, String content, String email,
			ArrayList<ImageFile> images, Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		// userSeq is optional for QnA; when null the request has no userSeq parameter at all.
		if(userSeq != null)
			request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("qnaType", String.valueOf(qnaType));
		request.addParam("content", content);

		// Each image is read from its resized path and attached in list order. A null list
		// attaches nothing; an empty list also attaches nothing, since the loop would not run
		// anyway.
		if (images != null && images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				request.addBitmap(BitmapUtil.getFiletoBitmap(images.get(i).getResizePath()));
			}
		}

		request.addParam("appVer", CommonUtil.getAppVer());
		request.addParam("deviceName", DeviceUtils.getDevicesName(GlobalApplication.getApplication()));
		if(email != null)
			request.addParam("email", email);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		// The server call name is "qna", not the method name.
		request.callBackHttp("qna");

	}

	
	/**
	 * 프로필 정보 업데이트
	 * 
	 * @param context
	 * @param userSeq
	 * @param key
	 * @param value
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userProfileUpdate(Context context, Integer userSeq, String key, String value, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		// The caller picks the parameter name through key, and it is added next to userSeq and the
		// defaults. A key that repeats one of those names adds a second parameter with that name.
		request.addParam(key, value);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userProfileUpdate");

	}

	/**
	 * 핸드폰 본인인증번호 전송
	 * 
	 * @param context
	 * @param phone
	 * @param smsType
	 * @param resultHandler
	 */
	public static void userSMSAuthNumber(Context context, String phone, Integer smsType, Handler resultHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("phone", phone);
		request.addParam("smsType", String.valueOf(smsType));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);

		request.callBackHttp("userSMSAuthNumber");

	}

	/**
	 * 핸드폰 본인 인증번호 확인
	 * 
	 * @param context
	 * @param phone
	 * @param authNumber
	 * @param smsType
	 * @param resultHandler
	 */
	public static void userSMSAuthNumberConfirm(Context context, String phone, String authNumber, Integer smsType,
			Handler resultHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("phone", phone);
		request.addParam("authNumber", authNumber);
		request.addParam("smsType", String.valueOf(smsType));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);

		request.callBackHttp("userSMSAuthNumberConfirm");
	}

	/**
	 * 비밀번호 업데이트
	 * 
	 * @param context
	 * @param userSeq
	 * @param phone
	 * @param password
	 * @param resultHandler
	 */
	public static void passwordUpdate(Context context, Integer userSeq, String phone, String password,
			Handler resultHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("phone", phone);
		request.addParam("password", password);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);

		request.callBackHttp("passwordUpdate");

	}

	/**
	 * 사용자 회원정보 업데이트
	 * 
	 * @param context
	 * @param userSeq
	 * @param name
	 * @param birth
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userInfoUpdate(Context context, Integer userSeq, String name, String birth, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("name", name);
		request.addParam("birth", birth);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userInfoUpdate");

	}

	/**
	 * 비디오 챗 요청
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void videoChatRequest(Context context, Integer userSeq, Integer targetUserSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("videoChatRequest");

	}

	/**
	 * 비디오 요청 취소
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 */
	public static void videoChatRequestCancel(Context context, Integer userSeq, Integer targetUserSeq) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));

		// No handler is set; the cancel is sent without reporting back to the caller.
		request.callBackHttp("videoChatRequestCancel");
	}

	/**
	 * 비디오 챗 매칭
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param targetAppType
	 * @param videoChatMatchingSeq
	 * @param resultHandler
	 */
	public static void videoChatMatching(Context context, Integer userSeq, Integer targetUserSeq, Integer targetAppType,
			Integer videoChatMatchingSeq, Handler resultHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));

		if (targetAppType != null)
			request.addParam("targetAppType", String.valueOf(targetAppType));
		if (videoChatMatchingSeq != null)
			request.addParam("videoChatMatchingSeq", String.valueOf(videoChatMatchingSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);

		request.callBackHttp("videoChatMatching");

	}

	/**
	 * 비디오 챗 종료
	 * 
	 * @param context
	 * @param userSeq
	 * @param videoChatTime
	 */
	public static void videoChatMatchingEnd(Context context, Integer userSeq, Integer videoChatTime) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		// videoChatTime is sent only when above zero. Null or 0 is left out; 45 is sent as "45".
		if(videoChatTime != null && videoChatTime > 0)
			request.addParam("videoChatTime", String.valueOf(videoChatTime));

		// No handler is set, so the end of a chat is reported with no result to the caller.
		request.callBackHttp("videoChatMatchingEnd");
	}

	/**
	 * 비디오 챗중 캡처 전송
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param bitmap
	 */
	public static void videoChatCapturer(Context context, Integer userSeq, Integer targetUserSeq, Bitmap bitmap) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));
		// The capture bitmap is attached without a null check, so callers must supply one.
		request.addBitmap(bitmap);

		request.callBackHttp("videoChatCapturer");

	}

	/**
	 * 비디오 챗 가능자 리스트
	 * 
	 * @param context
	 * @param userSeq
	 * @param sex
	 * @param sort
	 * @param minSeq
	 * @param minSeq1
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void videoChatList(Context context, Integer userSeq, Integer sex, Integer sort, Integer minSeq,
			Integer minSeq1, Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		// sex is optional here, as in userList and userAliveList.
		if (sex != null)
			request.addParam("sex", String.valueOf(sex));
		request.addParam("sort", String.valueOf(sort));
		// minSeq and minSeq1 go out under their own names. Each is omitted on its own when
		// null.
		if(minSeq != null)
			request.addParam("minSeq", String.valueOf(minSeq));
		if(minSeq1 != null)
			request.addParam("minSeq1", String.valueOf(minSeq1));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("videoChatList");

	}

	/**
	 * 비디오 챗 - 응답 결과 확인
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param status
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void videoChatRecvConfirm(Context context, Integer userSeq, Integer targetUserSeq, Integer status,
			Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));
		request.addParam("status", String.valueOf(status));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("videoChatRecvConfirm");
	}
	
	/**
	 * 비디오 챗 매칭 유저 리셋
	 * 
	 * @param context
	 * @param userSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void videoChatReset(Context context, Integer userSeq, Handler resultHandler, Handler errorHandler) {
		
		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		
		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("videoChatReset");
		
	}

	/**
	 * 메시지 목록
	 * 
	 * @param context
	 * @param userSeq
	 * @param minSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void messageList(Context context, Integer userSeq, Integer minSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		if(minSeq != null)
			request.addParam("minSeq", String.valueOf(minSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("messageList");

	}

	/**
	 * 메시지 리스트(채팅)
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param minSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void messageContentList(Context context, Integer userSeq, Integer targetUserSeq, Integer minSeq,
			Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));
		if(minSeq != null)
			request.addParam("minSeq", String.valueOf(minSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("messageContentList");

	}

	/**
	 * 이미지 전송
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param images
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void messageImageSend(Context context, Integer userSeq, Integer targetUserSeq, ArrayList<ImageFile> images,
			Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));

		if (images != null && images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				// Images are read from their resized paths and attached in list order. A null or
				// empty list sends the message with no bitmaps.
				request.addBitmap(BitmapUtil.getFiletoBitmap(images.get(i).getResizePath()));
			}
		}

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("messageImageSend");

	}

	/**
	 * 보이스 전송
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param file
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void messageVoiceSend(Context context, Integer userSeq, Integer targetUserSeq, File file,
			Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));

		// The voice recording is attached as a file through setFile, not as a bitmap like image
		// messages.
		request.setFile(file, 0);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("messageVoiceSend");

	}

	/**
	 * 메시지 지우기
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void messageDelete(Context context, Integer userSeq, Integer targetUserSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("messageDelete");
	}

	/**
	 * 메시지 받기 확인
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param status
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void messageRecvConfirm(Context context, Integer userSeq, Integer targetUserSeq, Integer status,
			Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));
		request.addParam("status", String.valueOf(status));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("messageRecvConfirm");
	}

	/**
	 * 메시지 매칭 초기화
	 * 
	 * @param context
	 * @param userSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void messageReset(Context context, Integer userSeq, Handler resultHandler, Handler errorHandler) {
		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("messageReset");
	}
	
	/**
	 * Item 선물
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param itemSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userItemGive(Context context, Integer userSeq, Integer targetUserSeq, Integer itemSeq,
			Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));
		request.addParam("itemSeq", String.valueOf(itemSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userItemGive");
	}

	/**
	 * 라이브 정렬 패스 구매
	 * 
	 * @param context
	 * @param userSeq
	 * @param itemSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userAliveSortPassBuy(Context context, Integer userSeq, Integer itemSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("itemSeq", String.valueOf(itemSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userAliveSortPassBuy");

	}
	
	/**
	 * 메시지 패스 구매
	 * 
	 * @param context
	 * @param userSeq
	 * @param targetUserSeq
	 * @param itemSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void messagePassBuy(Context context, Integer userSeq, Integer targetUserSeq, Integer itemSeq, Handler resultHandler,
										Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		// targetUserSeq is optional for a message pass and is omitted when null.
		if (targetUserSeq != null)
			request.addParam("targetUserSeq", String.valueOf(targetUserSeq));
		request.addParam("itemSeq", String.valueOf(itemSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("messagePassBuy");

	}

	/**
	 * 비디오 패스 구매
	 * 
	 * @param context
	 * @param userSeq
	 * @param itemSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void videoChatPassBuy(Context context, Integer userSeq, Integer itemSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("itemSeq", String.valueOf(itemSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("videoChatPassBuy");

	}

	/**
	 * 프로필 수입 패스 구매
	 * 
	 * @param context
	 * @param userSeq
	 * @param itemSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userProfileIncomePassBuy(Context context, Integer userSeq, Integer itemSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("itemSeq", String.valueOf(itemSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userProfileIncomePassBuy");
	}

	/**
	 * 알리페이 결재 인증 확인
	 * 
	 * @param context
	 * @param userSeq
	 * @param signData
	 * @param inAppItemSeq
	 * @param targetUserSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void aliPayBillingCheck(Context context, Integer userSeq, String signData, Integer inAppItemSeq,
			Integer targetUserSeq, Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("signData", signData);
		request.addParam("inAppItemSeq", String.valueOf(inAppItemSeq));
		// targetUserSeq is sent only when non-null. This is the only billing check that shows
		// loading, since setDefault is called with true.
		if(targetUserSeq != null){
			request.addParam("targetUserSeq", String.valueOf(targetUserSeq));
		}

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("aliPayBillingCheck");

	}

	/**
	 * 유니온페이 결재 서명 요청
	 * 
	 * @param context
	 * @param TAG_version
	 * @param TAG_encoding
	 * @param TAG_txnType
	 * @param TAG_txnSubType
	 * @param TAG_bizType
	 * @param TAG_backUrl
	 * @param TAG_signMethod
	 * @param TAG_channelType
	 * @param TAG_accessType
	 * @param TAG_currencyCode
	 * @param TAG_merId
	 * @param TAG_orderId
	 * @param TAG_txnTime
	 * @param TAG_txnAmt
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void unionPaySign(Context context, String TAG_version, String TAG_encoding, String TAG_txnType, String TAG_txnSubType, String TAG_bizType,
							String TAG_backUrl, String TAG_signMethod, String TAG_channelType, String TAG_accessType, String TAG_currencyCode,
							String TAG_merId, String TAG_orderId, String TAG_txnTime, String TAG_txnAmt,
							Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		// Each TAG_ argument is forwarded under its name without the "TAG_" prefix, with no null
		// or format check. No userSeq is sent with this call.
		request.addParam("version", TAG_version);
		request.addParam("encoding", TAG_encoding);
		request.addParam("txnType", TAG_txnType);
		request.addParam("txnSubType", TAG_txnSubType);
		request.addParam("bizType", TAG_bizType);
		request.addParam("backUrl", TAG_backUrl);
		request.addParam("signMethod", TAG_signMethod);
		request.addParam("channelType", TAG_channelType);
		request.addParam("accessType", TAG_accessType);
		request.addParam("currencyCode", TAG_currencyCode);
		request.addParam("merId", TAG_merId);
		request.addParam("orderId", TAG_orderId);
		request.addParam("txnTime", TAG_txnTime);
		request.addParam("txnAmt", TAG_txnAmt);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("unionPaySign");

	}

	/**
	 * 유니온페이 결재 인증 확인
	 * 
	 * @param context
	 * @param userSeq
	 * @param orderId
	 * @param merId
	 * @param inAppItemSeq
	 * @param targetUserSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void unionPayBillingCheck(Context context, Integer userSeq, String orderId, String merId, Integer inAppItemSeq,
											Integer targetUserSeq, Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		// orderId and merId go out under the same parameter names that unionPaySign uses.
		request.addParam("orderId", orderId);
		request.addParam("merId", merId);
		request.addParam("inAppItemSeq", String.valueOf(inAppItemSeq));
		if(targetUserSeq != null){
			request.addParam("targetUserSeq", String.valueOf(targetUserSeq));
		}

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("unionPayBillingCheck");

	}



	/**
	 * 위쳇 결재 인증 확인
	 * 
	 * @param context
	 * @param userSeq
	 * @param out_trade_no
	 * @param inAppItemSeq
	 * @param targetUserSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void wechatBillingCheck(Context context, Integer userSeq, String out_trade_no, Integer inAppItemSeq,
			Integer targetUserSeq, Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		// The key keeps the underscored name "out_trade_no". targetUserSeq is added only when
		// non-null.
		request.addParam("out_trade_no", out_trade_no);
		request.addParam("inAppItemSeq", String.valueOf(inAppItemSeq));

		if(targetUserSeq != null)
			request.addParam("targetUserSeq", String.valueOf(targetUserSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("wechatBillingCheck");

	}

	/**
	 * Requests server configuration and returns the request after it has been sent. The handlers
	 * are set before the SIM check, and everything is in place before callBackHttp.
	 */
	public static HttpRequest serverConfig(Context context, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		// The SIM country is sent only when tm is non-null and getSimCountryIso is non-empty.
		// Without a SIM that call returns an empty string, so isoCode is omitted. When present it
		// is a lowercase two-letter ISO 3166 code such as "kr".
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		if(tm != null) {
			if(tm.getSimCountryIso() != null && tm.getSimCountryIso().length() > 0)
				request.addParam("isoCode", tm.getSimCountryIso());
		}

		request.callBackHttp("serverConfig");

		return request;
	}


	/**
	 * There is no context parameter, so the application context is used for both the defaults and
	 * the device fields. The request is returned after it has been sent, and no handler is set.
	 */
	public static HttpRequest setStats() {
		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(GlobalApplication.getApplication(), false);

		request.addParam("deviceId", DeviceUtils.getDevicesUUID(GlobalApplication.getApplication()));
		request.addParam("deviceName", DeviceUtils.getDevicesName(GlobalApplication.getApplication()));
		request.addParam("deviceOsVer", "android_" + DeviceUtils.getDevicesOsVersion(GlobalApplication.getApplication()));

		request.callBackHttp("setStats");

		return request;
	}

	public static HttpRequest pageView() {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(GlobalApplication.getApplication(), false);

		// Only the default parameters are sent. The server call name is "pageView".
		request.callBackHttp("pageView");

		return request;
	}


	public static void userConfig(Context context, Integer userSeq, Handler resultHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));

		request.setResultHandler(resultHandler);

		// The server call name is "userConfig".
		request.callBackHttp("userConfig");
	}

	public static void userConfigUpdate(Context context, Integer userSeq, boolean isRecvPush, boolean isBlind) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));

		// Each boolean is sent as "1" or "0". Both flags are always sent together, never just the
		// one that changed.
		if(isRecvPush)
			request.addParam("isRecvPush", "1");
		else
			request.addParam("isRecvPush", "0");

		if(isBlind)
			request.addParam("isBlind", "1");
		else
			request.addParam("isBlind", "0");

		request.callBackHttp("userConfigUpdate");
	}

	public static void appInstall(Context context, String referrer) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("device_id", DeviceUtils.getDevicesUUID(GlobalApplication.getApplication()));
		// referrer is passed as given, including null. No handler is set.
		request.addParam("referrer", referrer);

		request.callBackHttp("appInstall");
	}

	/**
	 * The method name and the server call name match here, including the "_30s" suffix.
	 */
	public static void videoChatPlay_30s(Context context, Integer userSeq, Integer targetUserSeq, Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, false);

		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("targetUserSeq", String.valueOf(targetUserSeq));

		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("videoChatPlay_30s");
	}

	/**
	 * 포인트 로그 리스트
	 *
	 * @param context
	 * @param userSeq
	 * @param minSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userPointLogList(Context context, Integer userSeq, Integer minSeq, Handler resultHandler,
									   Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		if(minSeq != null)
			request.addParam("minSeq", String.valueOf(minSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userPointLogList");

	}

	/**
	 * 코인 로그 리스트
	 *
	 * @param context
	 * @param userSeq
	 * @param minSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void userCoinLogList(Context context, Integer userSeq, Integer minSeq, Handler resultHandler,
										Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		if(minSeq != null)
			request.addParam("minSeq", String.valueOf(minSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("userCoinLogList");

	}

	/**
	 * 정산 신청
	 * 
	 * @param context
	 * @param userSeq
	 * @param exchangeType
	 * @param bank
	 * @param bankAccount
	 * @param account
	 * @param jumin
	 * @param phone
	 * @param address
	 * @param point
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void exchange(Context context, Integer userSeq, String exchangeType, String bank, String bankAccount, String account,
			String jumin, String phone, String address, String point, Handler resultHandler, Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		// This call and exchangeLogList both show loading, since setDefault is called with true.
		request.addParam("userSeq", String.valueOf(userSeq));
		request.addParam("exchangeType", exchangeType);
		// bank, account, jumin and address are sent only when non-null. exchangeType, bankAccount,
		// phone and point are always added as given.
		if(bank != null)
			request.addParam("bank", bank);
		if(account != null)
			request.addParam("account", account);
		if(jumin != null)
			request.addParam("jumin", jumin);
		if(address != null)
			request.addParam("address", address);
		request.addParam("bankAccount", bankAccount);
		request.addParam("phone", phone);
		request.addParam("point", point);

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("exchange");

	}

	/**
	 * 정산 신청목록
	 * 
	 * @param context
	 * @param userSeq
	 * @param minSeq
	 * @param resultHandler
	 * @param errorHandler
	 */
	public static void exchangeLogList(Context context, Integer userSeq, Integer minSeq, Handler resultHandler,
			Handler errorHandler) {

		/**
		 * TODO Default값 셋팅
		 */
		HttpRequest request = setDefault(context, true);

		request.addParam("userSeq", String.valueOf(userSeq));
		if(minSeq != null)
			request.addParam("minSeq", String.valueOf(minSeq));

		/**
		 * TODO Result Handler 셋팅
		 */
		request.setResultHandler(resultHandler);
		request.setErrorHandler(errorHandler);

		request.callBackHttp("exchangeLogList");

	}
}
