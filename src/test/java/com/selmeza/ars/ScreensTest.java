/*
 * Screen tests that build the app's activities under Robolectric, drive their views, menus and
 * list clicks, and check what they show, what they store in App.pref and App.locale, and which
 * intents they start or return. Preferences and locale are shared application state. The locale is
 * reset to English after each test, while the settings test reads the stored preferences as it
 * finds them.
 */
package com.selmeza.ars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmeza.ars.math.LocationUtil;
import com.selmeza.ars.ui.EditValueDialog;
import com.teltanor.bgmap.MainActivity;
import com.teltanor.bgmap.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@After
	public void tearDown() {
		// The language test leaves the application's resources in Serbian. Storing "en" and
		// forcing it onto the application brings later tests back to English strings.
		App.locale.storeLocale("en");
		App.locale.forceAppLocale(RuntimeEnvironment.getApplication());
	}

	@Test
	public void poiDetailsShowGalleryDescriptionAndShare() {
		Poi poi = new Poi();
		poi.setTitleEn("Kalemegdan");
		poi.setDescriptionHtmlEn("<p>Old <b>fortress</b></p>");
		poi.setLink("http://localhost/kalemegdan");
		poi.location = LocationUtil.location(44.823, 20.450);
		poi.images.add("http://localhost/k1.jpg");
		poi.images.add("http://localhost/k2.jpg");
		// The POI goes in as a parcelable extra under PARAM_POI, the same key the main screen uses
		// when it opens the details.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiViewActivity.class).putExtra(PoiViewActivity.PARAM_POI, poi);

		PoiViewActivity activity = Robolectric.buildActivity(PoiViewActivity.class, intent).setup().get();

		assertEquals("Kalemegdan", activity.getActionBar().getTitle());
		// Two image URLs give two gallery pages, and the pager container is visible.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.vpGallery)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlPagerContainer).getVisibility());
		// The markup is removed from the shown description. trim allows for whitespace left around
		// the paragraph.
		assertEquals("Old fortress", ((TextView) activity.findViewById(R.id.tvPoiDescription)).getText().toString().trim());

		// Item id 0 triggers sharing. The started intent is a chooser, so the ACTION_SEND intent
		// is read from its EXTRA_INTENT and carries the POI's link as text.
		activity.onOptionsItemSelected(new RoboMenuItem(0));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://localhost/kalemegdan", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void visibilityIsStoredOnLeaving() {
		ActivityController<VisibilityActivity> controller = Robolectric.buildActivity(VisibilityActivity.class).setup();
		VisibilityActivity activity = controller.get();
		SeekBar distance = (SeekBar) activity.findViewById(R.id.distanceSeek);
		SeekBar maxpois = (SeekBar) activity.findViewById(R.id.maxpoisSeek);

		// The stored defaults, 30000 m and 500, are where the bars start.
		assertEquals("30.0 km", ((TextView) activity.findViewById(R.id.distanceValue)).getText().toString());
		// At the bar's maximum the label reads 300.0 km, and at zero the POI limit reads 10. So
		// the bars map to 300000 m and a floor of 10, not zero.
		distance.setProgress(distance.getMax());
		maxpois.setProgress(0);
		assertEquals("300.0 km", ((TextView) activity.findViewById(R.id.distanceValue)).getText().toString());
		assertEquals("10", ((TextView) activity.findViewById(R.id.maxpoisValue)).getText().toString());

		// OK finishes with RESULT_OK. The stored values are checked only after pause, which is
		// when this test expects them to reach App.pref.
		activity.findViewById(R.id.visibilityOk).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		controller.pause();
		assertEquals(300000, App.pref.getMaxDistance());
		assertEquals(10, App.pref.getMaxVisible());
	}

	@Test
	public void settingsRowsFollowPrefOrderAndToggle() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();

		// Two sections: header, radar, language, location provider; header, about.
		assertEquals(6, adapter.getCount());
		// Positions 0 and 4 are section headers, so they are not clickable.
		assertFalse(adapter.isEnabled(0));
		assertFalse(adapter.isEnabled(4));
		// A pref's order field is its row position in the list, which lets the click below address
		// the radar row through it.
		assertEquals(1, App.pref.showRadar.order);
		assertEquals(3, App.pref.locationProvider.order);
		assertEquals(activity.getString(R.string.settings_about_app), ((TextView) adapter.getView(4, null, list)).getText().toString());
		assertEquals(activity.getString(R.string.pref_location_provider), rowText(adapter, list, 3, R.id.rowSettingsName));

		boolean radar = App.pref.getShowRadar();
		// One click flips the stored radar flag. The description row then shows the text for the
		// new state.
		list.performItemClick(null, App.pref.showRadar.order, 0);
		assertEquals(!radar, App.pref.getShowRadar());
		assertEquals(activity.getString(radar ? R.string.pref_radar_off : R.string.pref_radar_on), rowText(adapter, list, 1, R.id.rowSettingsDescription));

		// After one click on the location provider row, the stored provider is 0.
		list.performItemClick(null, 3, 0);
		assertEquals(0, App.pref.getLocationProvider());

		// The about row opens the splash screen with a timeout of 0. Using -1 as the default makes
		// a missing extra fail the check.
		list.performItemClick(null, 5, 0);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(0, about.getIntExtra(SplashScreenActivity.PARAM_TIMEOUT, -1));
	}

	/**
	 * Builds a fresh row view for the position and reads the text of one of its child views by id.
	 */
	private static String rowText(ListAdapter adapter, ListView list, int position, int id) {
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void languageChoiceIsStoredAppliedAndBringsMainBack() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Row 2 is the language row. It starts the chooser for a result, and that same intent
		// builds the dialog, so the dialog gets whatever extras settings passed.
		settings.getListView().performItemClick(null, 2, 0);
		Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
		ActivityController<LanguageChooserDialog> controller = Robolectric.buildActivity(LanguageChooserDialog.class, chooser).setup();
		LanguageChooserDialog dialog = controller.get();
		ListView list = (ListView) dialog.findViewById(R.id.radioChooserList);
		// The list has no child views until they are populated, and the click below needs child 1.
		shadowOf(list).populateItems();

		// Choice 1 is Serbian. It is confirmed with OK, and the results are checked once the
		// dialog has paused.
		list.performItemClick(list.getChildAt(1), 1, 1);
		dialog.findViewById(R.id.radioChooserOK).performClick();
		controller.pause();

		assertEquals("sr", App.locale.getLocaleCode());
		// The application's own resources now give the Serbian app name, so the choice applies
		// app-wide, not only to the dialog.
		assertEquals("Vodič kroz grad", RuntimeEnvironment.getApplication().getString(R.string.app_name));
		// Handing RESULT_OK back to settings makes it start MainActivity with
		// FLAG_ACTIVITY_CLEAR_TOP set.
		shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, null);
		Intent main = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void editValueDialogReturnsTheEditedValue() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditValueDialog.class)
				.putExtra(EditValueDialog.PARAM_TITLE, "Period")
				.putExtra(EditValueDialog.PARAM_VALUE, "60");
		EditValueDialog dialog = Robolectric.buildActivity(EditValueDialog.class, intent).setup().get();
		TextView text = (TextView) dialog.findViewById(R.id.editDialogText);
		assertEquals("60", text.getText().toString());

		// The dialog must return the edited text, not the value it was opened with.
		text.setText("90");
		dialog.findViewById(R.id.editDialogOK).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals("90", shadowOf(dialog).getResultIntent().getStringExtra(EditValueDialog.PARAM_VALUE));
	}
}
