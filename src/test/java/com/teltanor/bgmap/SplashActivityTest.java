/*
 * Checks that the splash screen clears MainActivity's static download flag during setup and, after
 * a pause in the background, starts MainActivity and finishes itself.
 */
package com.teltanor.bgmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Waits for the splash's background pause, then lets the main looper deliver its result.
	 */
	static Intent waitForStartedActivity(SplashActivity splash) throws InterruptedException {
		// Polls for up to 10 s, idling the main looper on each pass so the posted start can run.
		// If nothing was started, this returns null and the caller's check fails.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashOpensMainActivityAndResetsTheDownloadFlag() throws Exception {
		MainActivity.dataDownloaded = true;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		// The flag is already cleared by the end of setup, before the splash's pause is over.
		assertFalse(MainActivity.dataDownloaded);
		Intent started = waitForStartedActivity(splash);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
