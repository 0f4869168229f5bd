/*
 * Shows RadioChooserValue items as rows with a name, a radio button and, for the two-line type, a
 * description. The selection lives in each item's selected flag, which selectValue rewrites and
 * getSelectedValue reads.
 */
package com.selmeza.ars.ui;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltanor.bgmap.R;

import java.util.List;

public class RadioChooserListAdapter extends
		CoolAdapter<RadioChooserListAdapter.Holder> {

	public static final int ROW_ONE_LINE = 1;
	public static final int ROW_TWO_LINES = 2;

	private final List<RadioChooserValue> items;
	private final int type;

	protected RadioChooserListAdapter(Context ctx,
			List<RadioChooserValue> values, int type) {
		// ROW_TWO_LINES uses radio_chooser_row; any other type uses radio_chooser_row2.
		super(ctx, (type == ROW_TWO_LINES) ? R.layout.radio_chooser_row : R.layout.radio_chooser_row2);
		this.items = values;
		this.type = type;
	}

	@Override
	protected final Holder createValueHolder(View row) {
		Holder vh = new Holder();
		vh.text = (TextView) row.findViewById(R.id.rowRadioChooserText);
		vh.radio = (RadioButton) row.findViewById(R.id.rowRadioChooser);
		// The description view is only looked up for two-line rows, so it stays null otherwise and
		// bindData skips it with the same check.
		if (this.type == ROW_TWO_LINES) {
			vh.description = (TextView) row
					.findViewById(R.id.rowRadioChooserDescription);
		}
		return vh;
	}

	public static class Holder {
		public TextView text;
		public RadioButton radio;
		public TextView description;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public int getCount() {
		return items.size();
	}

	protected void bindData(Holder vh, int position) {

		RadioChooserValue item = items.get(position);
		vh.text.setText(item.name);
		vh.radio.setChecked(item.selected);
		if (this.type == ROW_TWO_LINES) {
			vh.description.setText(item.description);
		}
	}

	/**
	 * Returns the first selected item in list order, or null when none is selected.
	 */
	public RadioChooserValue getSelectedValue() {
		for (RadioChooserValue value : items) {
			if (value.selected) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Sets selected to true for each item whose value matches and false for all others. For
	 * example, selecting 3 among values 1 and 2 clears both, leaving nothing selected.
	 */
	public void selectValue(long value) {
		for (RadioChooserValue item : items) {
			item.selected = item.value == value;
		}
	}

}
