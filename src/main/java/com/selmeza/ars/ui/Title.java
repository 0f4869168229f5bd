/*
 * Sets the text and icon of the activity's dialog title views. Each call looks the view up by id
 * in the current content view, so that layout must contain it.
 */
package com.selmeza.ars.ui;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltanor.bgmap.R;

public class Title {

    /**
     * textId is a string resource id.
     */
    public static void setText(Activity activity, int textId) {
        TextView textView = (TextView) activity.findViewById(R.id.dlgTitleText);
        textView.setText(textId);
    }


	public static void setText(Activity activity, String text) {
        TextView textView = (TextView) activity.findViewById(R.id.dlgTitleText);
        textView.setText(text);
	}

	public static void setIcon(Activity activity, int idImage) {
        ImageView imageView = (ImageView) activity.findViewById(R.id.dlgTitleIcon);
        imageView.setImageResource(idImage);
	}


}
