/*
 * List adapter that renders each POI as a row with title, the opstina text, distance and a
 * thumbnail. Row views are recycled through a Holder kept in the view tag, so the lookups by id
 * run only when a row is first inflated. The thumbnail is read from the local image cache folder,
 * using a file name derived from the POI's first image. The image view's own tag records which
 * image it last requested, so a recycled row already showing that image is not reloaded.
 */
package com.selmeza.ars;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selmeza.ars.math.GeoUtil;
import com.selmeza.ars.util.StrUtil;
import com.teltanor.bgmap.R;

import java.io.File;
import java.util.List;

public class PoiListAdapter extends ArrayAdapter<Poi> {

	private final LayoutInflater inflater;

	public PoiListAdapter(Context context, List<Poi> items) {
		super(context, 0, items);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Poi poi = getItem(position);

		Holder holder;

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder built.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poi_row, parent, false);

			holder = new Holder();

			holder.tvPoiTitle = (TextView) convertView.findViewById(R.id.tvPoiTitle);
			holder.tvPoiDistance = (TextView) convertView.findViewById(R.id.tvPoiDistance);
			holder.tvPoiOpstina = (TextView) convertView.findViewById(R.id.tvPoiOpstina);
			holder.ivPoiImage = (ImageView) convertView.findViewById(R.id.ivPoiImage);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tvPoiTitle.setText(Html.fromHtml(poi.getTitle()));
		// A null opstina is replaced with an empty string so a recycled row never keeps the
		// previous POI's text.
		holder.tvPoiOpstina.setText(Html.fromHtml(poi.getOpstina() == null ? "" : poi.getOpstina()));

		// A distance of zero or less shows as blank instead of a formatted value.
		holder.tvPoiDistance.setText(poi.distance > 0 ? GeoUtil.formatDistance(poi.distance) : "");

		// reload the thumbnail only when the row shows a different image
		String tag = (String) holder.ivPoiImage.getTag();
		// A null tag means the view never requested an image; a different tag means the row was
		// recycled from another POI.
		if(tag == null || !tag.equals(poi.getFirstImage())) {
			String url = "file://" + new File(AppPrefs.IMAGE_CACHE_FOLDER, StrUtil.generateFileNameForImageUri(poi.getFirstImage())).getAbsolutePath();

			// Copied into a final local so the anonymous listener can reach the image view.
			final Holder viewHolder = holder;
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(holder.ivPoiImage, false), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed load is treated the same as a cancelled one.
					onLoadingCancelled(imageUri, view);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					viewHolder.ivPoiImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					viewHolder.ivPoiImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Only a loaded photo is cropped to fill; while loading or after failure the
					// view is switched to centre-inside.
					viewHolder.ivPoiImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			});
		}
		// Set after the check, so the next getView for this row compares against the image just
		// requested.
		holder.ivPoiImage.setTag(poi.getFirstImage());

		return convertView;
	}

	public static class Holder {
		public TextView tvPoiTitle, tvPoiDistance, tvPoiOpstina;
		public ImageView ivPoiImage;
	}
}
