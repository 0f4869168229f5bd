/*
 * Shows a popup for one Poi with its title, formatted distance, and first paragraph or description
 * rendered as HTML. The id field remembers which Poi is shown, so repeat calls for that Poi while
 * the popup is visible do nothing. dismiss, run by the exit button, hides the popup and clears id.
 */
package com.selmeza.ars.gadgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeza.ars.Poi;
import com.selmeza.ars.PoiViewActivity;
import com.selmeza.ars.math.GeoUtil;
import com.teltanor.bgmap.R;

/**
 * Popup for the selected Poi. Tapping it opens PoiViewActivity with the Poi as the PARAM_POI extra, so
 * Poi must be Serializable or Parcelable.
 */
public class PopupData {

    private final Context context;
    private final View popupView;
    private final TextView popupName;
    private final TextView popupText;
    private final TextView popupDistance;
    private final Animation popupEnter;
    private final Animation popupExit;

    /**
     * Id of the Poi currently shown. It is null before the first show and after dismiss.
     */
    private String id;

    public PopupData(Activity activity) {
        this.context = activity;
        this.popupView = activity.findViewById(R.id.popupData);
        this.popupName = (TextView) popupView.findViewById(R.id.popup_name);
        this.popupText = (TextView) popupView.findViewById(R.id.popup_text);
        this.popupDistance = (TextView) popupView.findViewById(R.id.popup_distance);

        this.popupEnter = AnimationUtils.loadAnimation(activity, R.anim.popup_enter);
        this.popupExit = AnimationUtils.loadAnimation(activity, R.anim.popup_exit);

        ImageView exitButton = (ImageView) popupView.findViewById(R.id.popup_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public boolean isShown() {
        return popupView.isShown();
    }

    public String getSelectedId() {
        return id;
    }

    public void show(final Poi poi) {
        // A Poi without a description is never shown, and the current popup stays as it is.
        if (poi.getDescription() == null) {
            return;
        }

        // id is set whenever the popup is visible, because only this method makes it visible and
        // it sets id first. A different Poi updates the visible popup in place without replaying
        // the enter animation.
        if (isShown() && id.equals(poi.id)) {
            return;
        }

        this.id = poi.id;

        String title = poi.getTitle();
        if (title == null) {
            // Falls back to the poi_default_info string when the Poi has no title.
            title = context.getString(R.string.poi_default_info);
        }
        popupName.setText(title);

        popupDistance.setText("(" + GeoUtil.formatDistance(poi.distance) + ")");
        // The first paragraph is preferred. The full description is used when none was found.
        popupText.setText(Html.fromHtml(
                (poi.getFirstParagraph() != null) ? poi.getFirstParagraph() : poi.getDescription()));

        if (!isShown()) {
            show();
        }

        // The listener captures this Poi and is replaced on every show, so a tap opens the Poi
        // displayed last.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PoiViewActivity.class).putExtra(PoiViewActivity.PARAM_POI, poi));
            }
        });
    }

    private void show() {
        popupView.setVisibility(View.VISIBLE);
        popupView.startAnimation(popupEnter);
    }

    private void dismiss() {
        popupView.startAnimation(popupExit);
        popupView.setVisibility(View.GONE);

        id = null;            // make current info dismissed
    }
}
