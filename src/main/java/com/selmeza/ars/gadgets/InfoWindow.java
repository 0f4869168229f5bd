/*
 * Drives an info panel of the activity. As an ArNgnListener it writes the current position and
 * azimuth into text views, and toggle shows or hides the panel with enter and exit animations. The
 * views and animations are looked up once in the constructor, so the activity's layout must
 * already contain these ids.
 */
package com.selmeza.ars.gadgets;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selmeza.ars.App;
import com.selmeza.ars.ar.ArNgnListener;
import com.teltanor.bgmap.R;

public class InfoWindow implements ArNgnListener {

    private final View infoView;
    private final TextView keyText;
    private final TextView poiCount;
    private final TextView poiCatsCount;
    private final TextView locationText;
    private final TextView azimuthText;

    private final Animation infoEnterAnimation;
    private final Animation infoExitAnimation;

    public InfoWindow(Activity activity) {
        this.infoView = activity.findViewById(R.id.infoWindow);
        this.keyText = (TextView) activity.findViewById(R.id.infoKey);
        this.poiCount = (TextView) activity.findViewById(R.id.infoPoiCount);
        this.poiCatsCount = (TextView) activity.findViewById(R.id.infoPoiCatsCount);
        this.locationText = (TextView) activity.findViewById(R.id.infoLocation);
        this.azimuthText = (TextView) activity.findViewById(R.id.infoAzimuth);

        this.infoEnterAnimation = AnimationUtils.loadAnimation(activity, R.anim.info_enter);
        this.infoExitAnimation = AnimationUtils.loadAnimation(activity, R.anim.info_exit);

        // The key field is filled once with App.imsi and is not updated afterwards.
        keyText.setText(App.imsi);
    }

    @Override
    public void onPositionChanged(Location location) {
        // Each value is cut, not rounded, to the first seven characters of its String.valueOf
        // form, e.g. 44.8176523 shows as 44.8176. A minus sign uses up one of the seven
        // characters.
        String lat = String.valueOf(location.getLatitude());
        if (lat.length() > 7) {
            lat = lat.substring(0, 7);
        }
        String lon = String.valueOf(location.getLongitude());
        if (lon.length() > 7) {
            lon = lon.substring(0, 7);
        }
        String alt = String.valueOf(location.getAltitude());
        if (alt.length() > 7) {
            alt = alt.substring(0, 7);
        }
        locationText.setText(lat + ", " + lon + ", " + alt);
    }

    @Override
    public void onOrientationChanged(float azimuth, float pitch, float roll) {
        // Azimuth is cut to five characters, e.g. 123.45678 shows as az: 123.4.
        String az = String.valueOf(azimuth);
        if (az.length() > 5) {
            az = az.substring(0, 5);
        }
        azimuthText.setText("az: " + az);
    }

    public void toggle() {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the panel is
        // shown.
        if (infoView.getVisibility() != View.VISIBLE) {
            show();
        } else {
            hide();
        }
    }

    private void hide() {
        infoView.startAnimation(infoExitAnimation);
        infoView.setVisibility(View.GONE);
    }

    public void show() {
        // Visibility is set first so the enter animation runs on a visible view.
        infoView.setVisibility(View.VISIBLE);
        infoView.startAnimation(infoEnterAnimation);
    }

}
