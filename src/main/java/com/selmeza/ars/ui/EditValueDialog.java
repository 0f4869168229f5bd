/*
 * Activity that edits one text value. The caller passes a title, an initial value, an optional
 * width and an input type as extras. Pressing OK returns the edited text under PARAM_VALUE with
 * RESULT_OK.
 */
package com.selmeza.ars.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltanor.bgmap.R;

public class EditValueDialog extends Activity implements View.OnClickListener {

    public static final String PARAM_TITLE = "TITLE";
    public static final String PARAM_VALUE = "VALUE";
    public static final String PARAM_WIDTH = "WIDTH";
    public static final String PARAM_TYPE  = "TYPE";


    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edit_value_dialog);
		
		Bundle bundle = getIntent().getExtras();
		
		String title = bundle.getString(PARAM_TITLE);
        setTitle(title);
		
		textView = (TextView) findViewById(R.id.editDialogText);

		String initialvalue = bundle.getString(PARAM_VALUE);
		textView.setText(initialvalue);

		// -1 means no width was passed, so the layout's own width is kept. Any other value
		// replaces the layout params with that width and wrap-content height.
		int width = bundle.getInt(PARAM_WIDTH, -1);
		if (width != -1) {
			textView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

        // Defaults to plain text input when no type is passed.
        int type = bundle.getInt(PARAM_TYPE, InputType.TYPE_CLASS_TEXT);
        textView.setRawInputType(type);

		Button okButton = (Button) findViewById(R.id.editDialogOK);
		okButton.setOnClickListener(this);

    }

	/**
	 * The result is set only here, so leaving the activity another way gives the default canceled
	 * result with no value.
	 */
	public void onClick(View v) {
		Intent data = new Intent();
    	data.putExtra(PARAM_VALUE, textView.getText().toString());
    	setResult(Activity.RESULT_OK, data);
		finish();
	}

}
