/*
 * Shows a splash image, then opens ArsActivity after a timeout (three seconds by default) or on a
 * tap. A timeout of 0, as the settings about row passes, leaves the handler null, so a tap only
 * closes the splash and returns to the caller instead of starting ArsActivity.
 */
package com.selmeza.ars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.teltanor.bgmap.R;

public class SplashScreenActivity extends Activity {

	public static final String PARAM_TIMEOUT = "PARAM_TIMEOUT";

	public static final int DEFAULT_TIMEOUT = 3 * 1000;

	private Handler handler;

	private final Runnable callback = new Runnable() {
		@Override
		public void run() {
			invokeMainActivity();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		int timeout = DEFAULT_TIMEOUT;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			timeout = bundle.getInt(SplashScreenActivity.PARAM_TIMEOUT, DEFAULT_TIMEOUT);
		}

		if (timeout != 0) {
			handler = new Handler();
			handler.postDelayed(callback, timeout);

			// On an emulator the delayed callback is already posted, but invokeMainActivity
			// removes it before launching, so ArsActivity starts once.
			if (App.isEmulator) {
				invokeMainActivity();
				return;
			}
		}

		View imageView = findViewById(R.id.splashscreen);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invokeMainActivity();
			}
		});
	}

	private void invokeMainActivity() {
		if (handler != null) {
			// Removing the callback stops a second launch when the user taps before the timeout
			// fires.
			handler.removeCallbacks(callback);

			Intent mainIntent = new Intent(this, ArsActivity.class);
			startActivity(mainIntent);
		}
		finish();
	}

}
