/*
 * Shows a sectioned settings list: a program section with preference rows and a language row, and
 * an about section showing the app version. Clicks are routed by comparing the clicked position
 * with each Pref's order, which SettingsListAdapter assigns while the sections are built, so the
 * adapters must be created in display order. Two-state settings flip in place and refresh the
 * list, the refresh periods open EditValueDialog and are checked in onActivityResult, and the
 * language row opens a chooser and then returns to MainActivity. On back, the server-changed flag
 * is handed to the caller.
 */
package com.selmeza.ars;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selmeza.ars.ui.Alert;
import com.selmeza.ars.ui.EditValueDialog;
import com.selmeza.ars.ui.SectionAdapter;
import com.teltanor.bgmap.MainActivity;
import com.teltanor.bgmap.R;

public class SettingsActivity extends ListActivity implements AdapterView.OnItemClickListener {

	public static final String PARAM_SERVER_CHANGED = "SERVER_CHANGED";

	private boolean serverChanged;
	private SectionAdapter adapter = new SectionAdapter() {
		@Override
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			TextView result = (TextView) convertView;

			if (convertView == null) {
				result = (TextView) getLayoutInflater().inflate(R.layout.settings_header, null);
			}

			result.setText(caption);

			return result;
		}
	};

	private Pref<String> language;

	private Pref<String> about;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		getActionBar().setIcon(R.drawable.config_c);

		// Resets the shared position counter so the orders start over each time the screen is
		// built. For example, the first section's rows get 1, 2 and 3 and the about row gets 5,
		// leaving 0 and 4 for the section headers.
		SettingsListAdapter.init();

		// No SharedPreferences here; toString is overridden so the row reads the current locale
		// name at bind time rather than the value captured now, and shows the new language after a
		// change.
		language = new Pref<String>(getString(R.string.settings_language),
				App.locale.getLocaleName()) {
			@Override
			public String toString() {
				return App.locale.getLocaleName();
			}
		};
		adapter.addSection(getString(R.string.settings_program), new SettingsListAdapter(this,
				App.pref.showRadar, language, App.pref.locationProvider));

		// Stays empty if the package lookup fails, so the about row then shows no version.
		String version = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		about = new Pref<String>(getString(R.string.app_name), version);
		adapter.addSection(getString(R.string.settings_about_app), new SettingsListAdapter(this,
				about));
		setListAdapter(adapter);

		getListView().setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Rows are matched by the order assigned when the adapters were built.
		if (position == App.pref.poiRefreshPeriod.order) {
			Intent intent = new Intent(SettingsActivity.this, EditValueDialog.class);
			intent.putExtra(EditValueDialog.PARAM_VALUE, String.valueOf(App.pref
					.getPoiRefreshPeriod()));
			intent.putExtra(EditValueDialog.PARAM_TITLE, App.pref.poiRefreshPeriod.getName());
			// A signed number keyboard is offered, but negative results are rejected later in
			// onActivityResult.
			intent.putExtra(EditValueDialog.PARAM_TYPE, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			startActivityForResult(intent, App.REQUEST_EDIT_POI_REFRESH);
		} else if (position == App.pref.trackRefreshPeriod.order) {
			Intent intent = new Intent(SettingsActivity.this, EditValueDialog.class);
			intent.putExtra(EditValueDialog.PARAM_VALUE, String.valueOf(App.pref
					.getTrackRefreshPeriod()));
			intent.putExtra(EditValueDialog.PARAM_TITLE, App.pref.trackRefreshPeriod.getName());
			intent.putExtra(EditValueDialog.PARAM_TYPE, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			startActivityForResult(intent, App.REQUEST_EDIT_TRACK_REFRESH);
		} else if (position == App.pref.firstScreen.order) {
			int firstScreen = App.pref.getFirstScreen();
			// 1 - x swaps 0 and 1; a stored value outside that pair would map outside it too (2
			// becomes -1).
			firstScreen = 1 - firstScreen;
			App.pref.saveFirstScreen(firstScreen);
			// Asks the list to rebind its rows so the changed setting's text is redrawn.
			adapter.notifyDataSetChanged();
		} else if (position == App.pref.showHighLowPois.order) {
			boolean showHighLowPois = App.pref.getShowHighLowPois();
			showHighLowPois = !showHighLowPois;
			App.pref.saveShowHighLowPois(showHighLowPois);
			adapter.notifyDataSetChanged();
		} else if (position == App.pref.showAccuracy.order) {
			boolean showAccuracy = App.pref.getShowAccuracy();
			showAccuracy = !showAccuracy;
			App.pref.saveShowAccuracy(showAccuracy);
			adapter.notifyDataSetChanged();
		} else if (position == App.pref.showDistance.order) {
			boolean showDistance = App.pref.getShowDistance();
			showDistance = !showDistance;
			App.pref.saveShowDistance(showDistance);
			adapter.notifyDataSetChanged();

		} else if (position == language.order) {
			Intent intent = new Intent(this, LanguageChooserDialog.class);
			startActivityForResult(intent, App.REQUEST_LANGUAGE);
		} else if (position == about.order) {
			Intent intent = new Intent(this, SplashScreenActivity.class);
			intent.putExtra(SplashScreenActivity.PARAM_TIMEOUT, 0);
			startActivity(intent);
		} else if (position == App.pref.showRadar.order) {
			boolean showRadar = App.pref.getShowRadar();
			showRadar = !showRadar;
			App.pref.saveShowRadar(showRadar);
			adapter.notifyDataSetChanged();
		} else if (position == App.pref.locationProvider.order) {
			int locationProvider = App.pref.getLocationProvider();
			locationProvider = 1 - locationProvider;
			App.pref.saveLocationProvider(locationProvider);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled dialogs are ignored, so data is only read when a result was confirmed.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case App.REQUEST_EDIT_POI_REFRESH:
			String poiPeriod = data.getExtras().getString(EditValueDialog.PARAM_VALUE);

			try {
				// Parse failures and negatives reach the same alert: "-5" parses, then the throw
				// below sends it to the catch.
				int val = Integer.parseInt(poiPeriod);
				if (val < 0) {
					throw new NumberFormatException();
				}
				App.pref.savePoiRefreshPeriod(val);
				adapter.notifyDataSetChanged();
			} catch (NumberFormatException e) {
				Alert.err(this, R.string.validation_invalid_fmt);
			}
			break;
		case App.REQUEST_EDIT_TRACK_REFRESH:
			String trackPeriod = data.getExtras().getString(EditValueDialog.PARAM_VALUE);

			try {
				int val = Integer.parseInt(trackPeriod);
				if (val < 0) {
					throw new NumberFormatException();
				}
				App.pref.saveTrackRefreshPeriod(val);
				adapter.notifyDataSetChanged();
			} catch (NumberFormatException e) {
				Alert.err(this, R.string.validation_invalid_fmt);
			}
			break;
		case App.REQUEST_LANGUAGE:
			adapter.notifyDataSetChanged();
			// CLEAR_TOP closes the activities above MainActivity if it is already in the task, so
			// the user lands back on it after a language change.
			startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// The result must be set before super handles the back key, because finishing sends
			// whatever result is set at that moment.
			intent.putExtra(PARAM_SERVER_CHANGED, serverChanged);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
