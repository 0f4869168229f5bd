/*
 * Radio-list dialog for picking the app language. It builds one row per entry in
 * AppLocale.APP_LOCALES and marks the row matching the current locale index. When the dialog
 * pauses, it stores the selected row's index as the new locale and applies it to the app.
 */
package com.selmeza.ars;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.selmeza.ars.ui.RadioChooserDialog;
import com.selmeza.ars.ui.RadioChooserValue;
import com.selmeza.ars.ui.Title;
import com.teltanor.bgmap.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageChooserDialog extends RadioChooserDialog {

	private List<RadioChooserValue> list;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView, or the window feature call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.languages);

		Title.setText(this, R.string.dialog_language);
		Title.setIcon(this, R.drawable.locale);

		initListAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	protected List<RadioChooserValue> getItems() {
		list = new ArrayList<RadioChooserValue>();

		for (int i = 0; i < AppLocale.APP_LOCALES.length; i++) {
			// The row value is the array index i, which is what onPause later casts back and
			// stores as the locale index.
			list.add(new RadioChooserValue(i, App.locale.getLocaleIndex(), AppLocale.APP_LOCALES_NAMES[i]));
		}

		return list;
	}

	@Override
	protected int getRowType() {
		return ListView.CHOICE_MODE_SINGLE;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The choice is committed on pause, so any way of leaving the dialog stores and applies the
		// selected language.
		RadioChooserValue v = adapter.getSelectedValue();

		App.locale.storeLocale((int) v.value);
		App.locale.forceAppLocale(this);

		App.d("language: " + v.value);
	}
}
