/*
 * Full-screen page for a single POI passed in the starting intent as a Parcelable under PARAM_POI.
 * onCreate sizes the gallery container from the screen width and binds the POI's images to a pager
 * with a dot indicator. It hides the container when there are no images. It then sets the title,
 * loads the icons image from the local cache folder and renders the description as HTML. The
 * single menu action shares the POI link as plain text, with the title as the subject.
 */
package com.selmeza.ars;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selmeza.ars.math.GeoUtil;
import com.selmeza.ars.util.StrUtil;
import com.teltanor.bgmap.DisplayManager;
import com.teltanor.bgmap.GalleryPagerAdapter;
import com.teltanor.bgmap.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;

public class PoiViewActivity extends Activity {
    /**
     * Extra key under which callers must put the Poi for this activity.
     */
    public final static String PARAM_POI = "POI";
    RelativeLayout rlPagerContainer;
    ViewPager vpGallery;
    Poi poi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_view);

        rlPagerContainer = (RelativeLayout) findViewById(R.id.rlPagerContainer);
        ViewGroup.LayoutParams params = rlPagerContainer.getLayoutParams();
        // For a 1080px-wide screen, 1080 / 1.500938 is about 719.5, which the cast truncates to
        // 719px.
        params.height = (int) (new DisplayManager().screenWidth / 1.500938f);//height for the gallery aspect ratio
        rlPagerContainer.setLayoutParams(params);

        Bundle extras = getIntent().getExtras();
        // Starting this activity requires an intent whose extras contain a Poi under PARAM_POI.
        poi = extras.getParcelable(PARAM_POI);

        if (poi.geoPoint == null) {
            // The Poi parcel does not carry geoPoint, so it is rebuilt here from the location.
            poi.geoPoint = GeoUtil.point(poi.location);
        }

        vpGallery = (ViewPager) findViewById(R.id.vpGallery);

        GalleryPagerAdapter adapter = new GalleryPagerAdapter(this, poi.images);
        vpGallery.setAdapter(adapter);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(vpGallery);

        // The pager and indicator are still wired first; an empty list only hides their container.
        if (poi.images.isEmpty()) {
            rlPagerContainer.setVisibility(View.GONE);
        }

        getActionBar().setTitle(poi.getTitle());

        ImageView ivIcons = (ImageView) findViewById(R.id.ivIcons);
        String url = "file://" + new File(AppPrefs.IMAGE_CACHE_FOLDER, StrUtil.generateFileNameForImageUri(poi.getIconsImageUrl())).getAbsolutePath();
        // Decodes at a power-of-two sample size in RGB_565 and keeps it out of the memory cache.
        // This keeps the bitmap small, with only disc caching enabled.
        DisplayImageOptions dio = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader.getInstance().displayImage(url, ivIcons, dio);

        TextView tvPoiDescription = (TextView) findViewById(R.id.tvPoiDescription);

        // Uses the HTML description, which getDescription picks in English only when the app
        // locale code is "en".
        tvPoiDescription.setText(Html.fromHtml(poi.getDescription(true)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is what onOptionsItemSelected tests for; SHOW_AS_ACTION_ALWAYS keeps it in the
        // action bar.
        menu.add(Menu.NONE, 0, 0, R.string.share).setIcon(R.drawable.ic_action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            share(poi.getLink(), poi.getTitle());
        }
        // The super call still runs after sharing; the return value comes from it, not from the
        // share.
        return super.onOptionsItemSelected(item);
    }

    private void share(String link, String title) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.setType("text/plain");
        // A null chooser title leaves the system default heading in the share picker.
        startActivity(Intent.createChooser(sendIntent, null));
    }

}
