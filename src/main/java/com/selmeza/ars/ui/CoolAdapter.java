/*
 * Base list adapter that reuses row views. A row is inflated from the fixed layout only when no
 * view is recycled, and its holder from createValueHolder is kept as the view's tag. bindData then
 * fills that holder for each position.
 */
package com.selmeza.ars.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CoolAdapter<VH> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int rowLayoutId;

	protected CoolAdapter(Context ctx, int rowLayoutId) {
		this.inflater = LayoutInflater.from(ctx);
		this.rowLayoutId = rowLayoutId;
	}

	public abstract int getCount();

	/**
	 * Returns the position itself; subclasses holding real data override it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		VH vh;

		if (convertView == null) {
			convertView = inflater.inflate(rowLayoutId, null);
			vh = createValueHolder(convertView);

			// Bind the findViews to the Adapter
			convertView.setTag(vh);

		} else {
			// Get the ViewHolder back to get faster fields to set
			vh = (VH) convertView.getTag();
		}

		// Runs for new and recycled rows alike, so bindData must set every field or old values
		// show through.
		bindData(vh, position);
		return convertView;
	}

	protected abstract void bindData(VH vh, int position);
	
	protected abstract VH createValueHolder(View row);
}
