package com.mobile.viting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.google.gson.Gson;
import com.mobile.viting.response.LoginResponse;
import com.mobile.viting.response.ServerConfigResponse;
import com.mobile.viting.type.PlatformType;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.StandInBackend;
import unnamed.HttpRequest;

/** Server calls made as API.java makes them, through HttpRequest with its default parameters, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
	private final AtomicReference<Message> result = new AtomicReference<>(), error = new AtomicReference<>();

	@BeforeClass
	public static void backend() {
		StandInBackend.start();
	}

	@Test
	public void serverConfigAnswersTheSocketAddressAndLists() {
		API.serverConfig(GlobalApplication.getApplication(), Robo.capture(result), Robo.capture(error));
		ServerConfigResponse config = new Gson().fromJson(Robo.await(result).obj.toString(), ServerConfigResponse.class);
		assertNull(error.get());
		assertEquals("127.0.0.1", config.getServerConfig().getSocketIp());
		assertEquals(18081, config.getServerConfig().getSocketPort());
		assertFalse(config.getItemList().isEmpty());
		assertFalse(config.getInAppItemList().isEmpty());
	}

	@Test
	public void emailLoginWithTheRightPasswordSucceeds() {
		API.userLogin(GlobalApplication.getApplication(), PlatformType.MOBILE_AUTH, "test@example.com", "1234", null,
				Robo.capture(result), Robo.capture(error));
		LoginResponse login = new Gson().fromJson(Robo.await(result).obj.toString(), LoginResponse.class);
		assertEquals(1, login.getStatus().intValue());
		assertEquals(1, login.getUser().getUserSeq().intValue());
	}

	@Test
	public void aWrongPasswordReachesTheErrorHandlerWithItsMessage() throws Exception {
		API.userLogin(GlobalApplication.getApplication(), PlatformType.MOBILE_AUTH, "test@example.com", "wrong", null,
				Robo.capture(result), Robo.capture(error));
		JSONObject reply = (JSONObject) Robo.await(error).obj;
		assertFalse(reply.getBoolean("result"));
		assertFalse(reply.getString("errmsg").isEmpty());
		assertNull(result.get());
	}

	@Test
	public void aFailedRequestReachesTheErrorHandlerWithErrmsg() throws Exception {
		HttpRequest request = API.setDefault(GlobalApplication.getApplication(), false);
		request.setURL("http://127.0.0.1:1/");
		request.setResultHandler(Robo.capture(result));
		request.setErrorHandler(Robo.capture(error));
		request.callBackHttp("serverConfig");
		JSONObject reply = (JSONObject) Robo.await(error).obj;
		assertFalse(reply.getBoolean("result"));
		assertTrue(reply.getString("errmsg").length() > 0);
		assertNull(result.get());
	}
}
