/*
 * A splash screen shown for about two seconds, after which MainActivity opens and the splash
 * closes.
 */
package com.teltanor.bgmap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.crashlytics.android.Crashlytics;

public class SplashActivity extends Activity {

	private ATSplash loader;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
		Crashlytics.start(this);

		// Locks the orientation to whichever one is current at launch.
		setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		MainActivity.dataDownloaded = false;

		// Android requires the no-title feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
            	setContentView(R.layout.activity_splash);
                super.onCreate(savedInstanceState);

		loader = new ATSplash();
		loader.execute();
        }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loader != null) {
			// Once cancelled, AsyncTask skips onPostExecute, so leaving the splash early does not
			// open MainActivity.
			loader.cancel(true);
		}
	}


	private class ATSplash extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// cancel(true) interrupts this sleep, and the interruption is only logged.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			// Finishing after starting MainActivity removes the splash from the back stack.
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			SplashActivity.this.finish();
		}
	}
}
