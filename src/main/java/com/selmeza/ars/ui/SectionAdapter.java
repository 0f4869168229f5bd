package com.selmeza.ars.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins adapters into one list: each section is a disabled header row from getHeaderView,
 * followed by its adapter's rows.
 */
public abstract class SectionAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;

	private final List<String> captions = new ArrayList<String>();
	private final List<Adapter> sections = new ArrayList<Adapter>();

	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	public void addSection(String caption, Adapter adapter) {
		captions.add(caption);
		sections.add(adapter);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections) {
			count += adapter.getCount() + 1;
		}
		return count;
	}

	/**
	 * The header is type 0; each section's row types follow those of the sections before it.
	 */
	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Adapter adapter : sections) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	/**
	 * Returns the section holding the position and the row in that section, -1 for its header.
	 */
	private int[] locate(int position) {
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).getCount() + 1;
			if (position < size) {
				return new int[]{i, position - 1};
			}
			position -= size;
		}
		throw new IndexOutOfBoundsException("position past the last section");
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		if (at[1] < 0) {
			return TYPE_HEADER;
		}
		int typeOffset = 1;
		for (int i = 0; i < at[0]; i++) {
			typeOffset += sections.get(i).getViewTypeCount();
		}
		return typeOffset + sections.get(at[0]).getItemViewType(at[1]);
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? captions.get(at[0]) : sections.get(at[0]).getItem(at[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] < 0) {
			return getHeaderView(captions.get(at[0]), at[0], convertView, parent);
		}
		return sections.get(at[0]).getView(at[1], convertView, parent);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}
}
