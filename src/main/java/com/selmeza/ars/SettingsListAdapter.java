/*
 * Binds one section of the settings list, showing each Pref's name and its toString text in a
 * settings_row. Building an adapter gives each of its Prefs a list position from the shared static
 * count, so init must run first and the adapters must be built in display order.
 */
package com.selmeza.ars;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmeza.ars.ui.CoolAdapter;
import com.teltanor.bgmap.R;

public class SettingsListAdapter extends CoolAdapter<SettingsListAdapter.Holder> {

	private final Pref[] prefs;
	public static int count;

	public static void init() {
		count = 0;
	}

	public SettingsListAdapter(Context context, Pref... prefs) {
		super(context, R.layout.settings_row);

		this.prefs = prefs;

		// Skips one position ahead of this adapter's rows, leaving room for the section header.
		count++;
		for (Pref p : prefs) {
			p.order = count;
			count++;
			int nameResId = p.getNameResId();
			if (nameResId != 0) {
				// Resolves names given as resource ids once, when the row is added.
				p.setName(context.getString(nameResId));
			}
		}
	}

	@Override
	protected final Holder createValueHolder(View view) {
		Holder holder = new Holder();
		holder.name = (TextView) view.findViewById(R.id.rowSettingsName);
		holder.description = (TextView) view.findViewById(R.id.rowSettingsDescription);

		return holder;
	}

	@Override
	public int getCount() {
		return prefs.length;
	}

	@Override
	protected void bindData(Holder holder, int position) {
		Pref p = prefs[position];

		holder.name.setText(p.getName());
		holder.description.setText(p.toString());
	}

	public static class Holder {
		public TextView name;
		public TextView description;
	}

}
