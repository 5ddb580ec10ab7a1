/*
 * Test helpers shared by the suites. start() sets the port and proxy system properties and returns
 * the server from PlatformServer.start. idleUntil polls a condition while pumping the Robolectric
 * main looper. login() builds on start() and leaves the AppContext singleton logged in, with its
 * login info saved. Tests call start() again whenever they need the server, for instance to set
 * its failPath.
 */
package com.peldatro.app;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.peldatro.platform.PlatformServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the platform stand-in once per JVM and points the app's settings (and the weather and
 * oil hosts, through the JVM's HTTP proxy) at it.
 */
public class Platform {

	public static PlatformServer start() {
		// The port is set only when absent, so a value given on the command line wins.
		if (System.getProperty("peldatro.port") == null)
			System.setProperty("peldatro.port", "18080");
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(AppConfig.HTTPPORT));
		try {
			return PlatformServer.start(AppConfig.HTTPPORT);
		} catch (IOException e) {
			// Wrapped unchecked so that @Before methods without a throws clause can call start().
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper (and waits for worker threads) until the condition holds, for 10 s at most. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// Only the thread that owns the main looper may idle it; from any other thread the
			// loop just sleeps.
			if (Looper.myLooper() == Looper.getMainLooper())
				ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs callbacks that were posted while the condition turned true.
		if (Looper.myLooper() == Looper.getMainLooper())
			ShadowLooper.idleMainLooper();
	}

	/** Logs in through AppContext as the login screen does, on a platform that answers every request. */
	public static AppContext login(String user) throws AppException {
		PlatformServer platform = start();
		// failPath and failBody may still be set by an earlier test, and clearing them is what
		// lets the login requests succeed.
		platform.failPath = platform.failBody = null;
		AppContext app = AppContext.getInstance();
		app.saveLoginInfo(app.loginVerify(user, "123456"));
		return app;
	}
}
