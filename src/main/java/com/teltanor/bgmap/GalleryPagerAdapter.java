package com.teltanor.bgmap;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmeza.ars.AppPrefs;
import com.selmeza.ars.util.StrUtil;

import java.io.File;
import java.util.List;

/**
 * One ImageView a page, each loaded from the image cache file of its URL.
 */
public class GalleryPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<String> images;

	public GalleryPagerAdapter(Context context, List<String> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Named as PoiListAdapter names its thumbnails.
		String url = "file://" + new File(AppPrefs.IMAGE_CACHE_FOLDER, StrUtil.generateFileNameForImageUri(images.get(position))).getAbsolutePath();
		ImageLoader.getInstance().displayImage(url, imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
