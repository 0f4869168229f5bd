/*
 * Shows a warning text in a popup view. The popup hides itself after SHOW_DELAY_MS, which is 20
 * seconds, through a delayed Handler message, or at once when tapped.
 */
package com.selmeza.ars.gadgets;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.teltanor.bgmap.R;

public class WarnPopup {
    public static final int SHOW_DELAY_MS = 20000;
    private final View popupView;
    private final TextView warnText;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates
     * WarnPopup.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE) {
                hide();
            }
        }
    };

    public WarnPopup(Activity activity) {
        this.popupView = activity.findViewById(R.id.warnPopup);
        this.warnText = (TextView) activity.findViewById(R.id.warnText);

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    public void show(String text) {
        this.warnText.setText(text);
        popupView.setVisibility(View.VISIBLE);

        // Removing the pending hide first restarts the timer, so a new warning gets its full 20
        // seconds instead of vanishing on the previous warning's timer.
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, SHOW_DELAY_MS);
    }

    public void hide() {
        popupView.setVisibility(View.GONE);
    }

    public static final int MSG_HIDE = 1;
}
