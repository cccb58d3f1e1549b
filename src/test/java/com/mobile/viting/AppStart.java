/*
 * Builds IntroActivity through create, start and resume, waits until its login container is
 * visible, then prints the visible texts. Robo.until drives the main looper so replies from other
 * threads are handled, and fails after ten seconds.
 */
package com.mobile.viting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

/**
 * The start command (see README): starts the stand-in backend on this machine and runs the app as Android starts it,
 * GlobalApplication from the manifest then the launcher IntroActivity, and prints what the screen shows.
 * Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		StandInBackend.start();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// Throws AssertionError if the container is not visible within ten seconds.
		Robo.until(() -> intro.findViewById(R.id.loginContainer).getVisibility() == android.view.View.VISIBLE);
		System.out.println("IntroActivity shows: " + Robo.texts(intro.getWindow().getDecorView()));
	}
}
