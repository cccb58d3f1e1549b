/*
 * Two Robolectric tests check that a failed server call reaches the error handler and never the
 * result handler. Each test hands handlers from Robo.capture to the call, then Robo.await drives
 * the main looper until the error handler holds a message. The reply is a JSONObject whose result
 * is false and whose errmsg is not empty. The backend is started once before both tests.
 */
package com.mobile.viting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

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
	/**
	 * JUnit makes a new instance for each test, so each test starts with both references empty.
	 */
	private final AtomicReference<Message> result = new AtomicReference<>(), error = new AtomicReference<>();

	@BeforeClass
	public static void backend() {
		StandInBackend.start();
	}

	@Test
	public void aWrongPasswordReachesTheErrorHandlerWithItsMessage() throws Exception {
		API.userLogin(GlobalApplication.getApplication(), PlatformType.MOBILE_AUTH, "test@example.com", "wrong", null,
				Robo.capture(result), Robo.capture(error));
		JSONObject reply = (JSONObject) Robo.await(error).obj;
		assertFalse(reply.getBoolean("result"));
		assertFalse(reply.getString("errmsg").isEmpty());
		// Checked only after the error arrived, so no result was delivered up to that point.
		assertNull(result.get());
	}

	@Test
	public void aFailedRequestReachesTheErrorHandlerWithErrmsg() throws Exception {
		HttpRequest request = API.setDefault(GlobalApplication.getApplication(), false);
		// Port 1 on loopback, where the connection is expected to fail.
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
