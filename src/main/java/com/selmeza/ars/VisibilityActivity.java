/*
 * Lets the user pick the maximum distance and the maximum number of visible POIs with two seek
 * bars. Each bar's progress range is split evenly over the steps of a table in AppPrefs:
 * value2progress maps a stored value to a position and progressToNdx maps a position back to the
 * nearest step. After a drag the bar snaps onto that step, onProgressChanged shows the step's
 * value as a label, and onPause saves both choices.
 */
package com.selmeza.ars;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmeza.ars.ui.Title;
import com.teltanor.bgmap.R;

public class VisibilityActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	private SeekBar distanceSeekBar;
	private TextView distanceValue;
	private SeekBar maxpoisSeekBar;
	private TextView maxpoisValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.visibility);

		Title.setText(this, R.string.dialog_visibility);
		Title.setIcon(this, R.drawable.distance_c);

		distanceSeekBar = (SeekBar) findViewById(R.id.distanceSeek);
		distanceValue = (TextView) findViewById(R.id.distanceValue);
		// The listener is attached before setProgress so a change in progress fills the value
		// label.
		distanceSeekBar.setOnSeekBarChangeListener(this);
		int progress = value2progress(App.pref.getMaxDistance(), distanceSeekBar.getMax(),
				AppPrefs.DISTANCES);
		distanceSeekBar.setProgress(progress);

		maxpoisSeekBar = (SeekBar) findViewById(R.id.maxpoisSeek);
		maxpoisValue = (TextView) findViewById(R.id.maxpoisValue);
		maxpoisSeekBar.setOnSeekBarChangeListener(this);
		progress = value2progress(App.pref.getMaxVisible(), maxpoisSeekBar.getMax(),
				AppPrefs.MAXPOIS);
		maxpoisSeekBar.setProgress(progress);

		Button okButton = (Button) findViewById(R.id.visibilityOk);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saving in onPause covers both the OK button and the back key, since each ends by leaving
		// the screen.
		int distance = progressToValue(distanceSeekBar, AppPrefs.DISTANCES);
		App.pref.saveMaxDistance(distance);

		int maxpois = progressToValue(maxpoisSeekBar, AppPrefs.MAXPOIS);
		App.pref.saveMaxVisible(maxpois);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			setResult(RESULT_OK, null);

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Walks the table to the first entry not smaller than value, adding one step width per entry
	 * passed. With max 100 and five entries, d is 25, so a value equal to the third entry gives
	 * 50.
	 */
	private int value2progress(int value, int max, int[] values) {
		int steps = values.length;
		float d = (float) max / (steps - 1);
		float d2 = d / 2;

		float progress = 0;
		for (int val : values) {
			if (val >= value) {
				break;
			}

			progress += d;
		}

		// snap to the end when within half a step of max
		if (progress > max - d2) {
			progress = max;
		}

		return (int) progress;
	}

	private int progressToNdx(int max, int progress, int steps) {
		float d = (float) max / (steps - 1);
		float d2 = d / 2;

		// Adding half a step rounds to the nearest step: with max 100 and five steps, 37 gives
		// 1.98, so index 1, and 38 gives 2.02, so index 2.
		int i = (int) ((progress + d2) / d);
		// Clamped so a progress beyond max cannot index past the end of the table.
		if (i >= steps) {
			i = steps - 1;
		}
		return i;
	}

	private int progressToValue(int max, int progress, int[] values) {
		int ndx = progressToNdx(max, progress, values.length);
		return values[ndx];
	}

	private int progressToValue(SeekBar seekBar, int[] values) {
		return progressToValue(seekBar.getMax(), seekBar.getProgress(), values);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == distanceSeekBar) {
			int value = progressToValue(seekBar.getMax(), progress, AppPrefs.DISTANCES);
			String str;
			// Below 1000 the value is shown in metres; otherwise it is shown in kilometres with a
			// decimal part, so 1500 shows as "1.5 km" and 2000 as "2.0 km".
			if (value < 1000) {
				str = value + " m";
			} else {
				str = (value / 1000.0) + " km";
			}
			distanceValue.setText(str);
		} else if (seekBar == maxpoisSeekBar) {
			int value = progressToValue(seekBar.getMax(), progress, AppPrefs.MAXPOIS);
			String str = String.valueOf(value);
			maxpoisValue.setText(str);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Stays null for any other bar, which is then left where it was dropped.
		int[] src = null;
		if (seekBar == distanceSeekBar) {
			src = AppPrefs.DISTANCES;
		} else if (seekBar == maxpoisSeekBar) {
			src = AppPrefs.MAXPOIS;
		}

		if (src != null) {
			int value = progressToValue(seekBar, src);
			// Converting to the nearest table value and back gives that step's exact position, so
			// the thumb snaps onto it.
			int progress = value2progress(value, seekBar.getMax(), src);
			seekBar.setProgress(progress);
		}
	}

	@Override
	public void onClick(View view) {
		setResult(RESULT_OK);
		finish();
	}

}
