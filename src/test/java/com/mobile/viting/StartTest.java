/*
 * Starts IntroActivity under Robolectric against the backend that StandInBackend.start() brings
 * up, checking the fetched server config and the login buttons on a fresh start, and the screen
 * that a saved account leads to.
 */
package com.mobile.viting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mobile.viting.data.AppData;
import com.mobile.viting.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

/** The start job: IntroActivity loads the server config and shows the login buttons, or logs in with a saved account. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@BeforeClass
	public static void backend() {
		StandInBackend.start();
	}

	@Test
	public void withoutAnAccountTheIntroShowsItsLoginButtons() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// The login container is waited for before the port is read, so the server config has been
		// set by then.
		Robo.until(() -> intro.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
		assertEquals(18081, AppData.getInstance().getServerConfig().getSocketPort());
		assertTrue(Robo.texts(intro.findViewById(R.id.loginContainer)).contains("Log in"));
	}

	@Test
	public void withASavedAccountTheIntroLogsInAndOpensTheMainScreen() {
		Intent main = Robo.signIn("test@example.com", "1234");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, AppData.getInstance().getUser().getUserSeq().intValue());
	}
}
