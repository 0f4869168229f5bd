/*
 * Shows pop-up messages as long toasts built from a custom layout with an icon and a text, and
 * shows a yes/no confirmation dialog. The err, warn and info shortcuts only pick an icon and pass
 * on to msg. msg builds the toast through createToastView, then fills in the text and shows it.
 */
package com.selmeza.ars.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltanor.bgmap.R;

public class Alert {

    /**
     * Vertical pixel offset passed to setGravity for each toast. It is public and mutable, so a
     * change applies to every toast shown afterwards.
     */
    public static int verticalOffset = 40;

    public static void err(Activity activity, int msgId) {
        msg(activity, R.drawable.alert_error, msgId);
    }

    public static void err(Activity activity, String text) {
        msg(activity, R.drawable.alert_error, text);
    }

    public static void warn(Activity activity, int msgId) {
        msg(activity, R.drawable.alert_warning, msgId);
    }

    public static void warn(Activity activity, String text) {
        msg(activity, R.drawable.alert_warning, text);
    }

    public static void info(Activity activity, int msgId) {
        msg(activity, R.drawable.alert_info, msgId);
    }

    public static void info(Activity activity, String text) {
        msg(activity, R.drawable.alert_info, text);
    }

    /**
     * msgId is a string resource id. The text can only be set after createToastView, because the
     * text view exists once the layout is inflated.
     */
    public static void msg(Activity activity, int idImage, int msgId) {
        Toast toast = new Toast(activity);
        View toastView = createToastView(activity, toast, idImage);

        TextView text = (TextView) toastView.findViewById(R.id.toastMsgText);
        text.setText(msgId);
        toast.show();
    }

    public static void msg(Activity activity, int idImage, String msg) {
        Toast toast = new Toast(activity);
        View toastView = createToastView(activity, toast, idImage);

        TextView text = (TextView) toastView.findViewById(R.id.toastMsgText);
        text.setText(msg);
        toast.show();
    }

	/**
	 * Inflates the toast layout with no parent and makes it the toast's view. It then sets long
	 * duration, centred gravity shifted by verticalOffset, and the icon. The caller still has to
	 * fill in the text and call show.
	 */
	private static View createToastView(Activity activity, Toast toast, int idImage) {
		LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_msg, null);

        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, verticalOffset);

        ImageView image = (ImageView) layout.findViewById(R.id.toastMsgIcon);
        image.setImageResource(idImage);
		return layout;
	}

    /**
     * The negative button has no listener, so choosing no just closes the dialog; onOk runs only
     * on yes.
     */
    public static void yesNoDialog(Activity activity, String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity)
        .setTitle(msg)
        .setIcon(R.drawable.alert_question)
        .setPositiveButton(R.string.dialog_button_yes, onOk) 
        .setNegativeButton(R.string.dialog_button_no, null)
        .show();
    }


}
