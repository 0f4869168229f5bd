/*
 * Base activity for picking one value from a radio-button list. A subclass supplies the items and
 * calls initListAdapter once its layout is set. A row tap selects that row's value, and OK
 * finishes with RESULT_OK.
 */
package com.selmeza.ars.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.teltanor.bgmap.R;

import java.util.List;

public abstract class RadioChooserDialog extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	protected Button okButton;
	protected RadioChooserListAdapter adapter;
	
	protected abstract List<RadioChooserValue> getItems(); 
	
	/**
	 * The content view must already be set, since the list and OK button are looked up by id.
	 */
	protected void initListAdapter() {
        adapter = new RadioChooserListAdapter(this, getItems(), getRowType());

		ListView list = (ListView) findViewById(R.id.radioChooserList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		okButton = (Button) findViewById(R.id.radioChooserOK);
		okButton.setOnClickListener(this);
	}

	protected int getRowType() {
		return RadioChooserListAdapter.ROW_TWO_LINES;
	}
	
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Selection goes by value, not position. notifyDataSetChanged redraws the radio buttons to
		// match.
		RadioChooserValue item = (RadioChooserValue) parent.getItemAtPosition(position);
		adapter.selectValue(item.value);
		adapter.notifyDataSetChanged();
	}

	public void onClick(View view) {
    	setResult(Activity.RESULT_OK);
		finish();
	}
	
	

}
