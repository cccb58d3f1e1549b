/*
 * until polls a condition while driving the main looper; capture and await turn handler messages
 * into values a test can wait for; signIn and texts build on them for app-level checks.
 */
package com.mobile.viting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.viting.data.AppData;
import com.mobile.viting.model.Login;
import com.mobile.viting.type.PlatformType;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test support: HTTP and socket answers arrive on other threads, so tests run the main looper, its clock moving
 * with real time, until a condition holds.
 */
public final class Robo {
	private Robo() {
	}

	public static void until(BooleanSupplier condition) {
		// Ten-second deadline; a condition that already holds skips the loop and only idles once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			// idleFor moves the looper clock 20 ms and runs what fell due, including delayed
			// posts; the sleep gives worker threads real time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs tasks posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A main-looper handler that keeps a copy of the last message it got. */
	public static Handler capture(AtomicReference<Message> into) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the message once handleMessage
				// returns; only the latest message survives.
				into.set(Message.obtain(msg));
			}
		};
	}

	public static Message await(AtomicReference<Message> ref) {
		until(() -> ref.get() != null);
		return ref.get();
	}

	/**
	 * Signs in as the app does at start with a saved account: IntroActivity loads the config, logs in with the saved
	 * Login and starts MainActivity, whose intent is returned.
	 */
	public static Intent signIn(String email, String password) {
		Login login = new Login();
		login.setPlatformType(PlatformType.MOBILE_AUTH);
		login.setId(email);
		login.setPassword(password);
		// Saved before the activity is built, so it is there when the activity starts.
		AppData.getInstance().setLogin(login);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// peek leaves the intent in place while waiting; getNextStartedActivity then takes it.
		until(() -> shadowOf(intro).peekNextStartedActivity() != null);
		return shadowOf(intro).getNextStartedActivity();
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view skips its whole subtree. Example output: "[Login] [Sign up] ".
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append('[').append(((TextView) v).getText()).append("] ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
