/*
 * Point of interest that can be carried between components in a Parcel, with localized text pairs
 * for each field. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, and a change to one must be mirrored in the other or every later field is read into the
 * wrong slot. geoPoint, markerIconRes and the first-paragraph pair are not written, so a copy
 * rebuilt from a parcel has a null geoPoint, the default icon and null paragraphs. The localized
 * getters return the En variant only when the app locale code is exactly "en".
 */
package com.selmeza.ars;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.selmeza.ars.ar.nay.NayPoi;
import com.teltanor.bgmap.R;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;

public class Poi extends NayPoi implements Parcelable {

	public String id;
	public IGeoPoint geoPoint;

	// description
	private String description, descriptionHtml, descriptionEn, descriptionHtmlEn;

	// municipality
	private String opstina, opstinaEn;

	/**
	 * The default applies to every Poi until setMarkerIconRes is called; ArsView draws this
	 * resource as the marker bitmap.
	 */
	private int markerIconRes = R.drawable.a_bgmap;	// default icon
	
	/**
	 * Initialized at declaration so the parcel constructor has a list for readStringList to fill.
	 */
	public List<String> images = new ArrayList<String>();

	public String iconsImageUrl;
	private String firstParagraph, firstParagraphEn;
	private String link;

	public Poi() {

	}

	private Poi(Parcel parcel) {
		// Field initializers run before this body, so images is already an empty list here.
		parcel.readStringList(images);
		// Reading needs a class loader that can find the Location class; this uses the one that
		// loaded Poi.
		this.location = parcel.readParcelable(getClass().getClassLoader());
		this.distance = parcel.readFloat();
		this.visible = parcel.readInt() != 0;
		this.title = parcel.readString();
		this.titleEn = parcel.readString();
		this.resourceAzimuth = parcel.readFloat();
		this.azimuth = parcel.readFloat();
		this.elevation = parcel.readFloat();
		this.posx = parcel.readFloat();
		this.posy = parcel.readFloat();
		this.posx_r = parcel.readFloat();
		this.posy_r = parcel.readFloat();
		// custom:
		this.id = parcel.readString();
		this.description = parcel.readString();
		this.descriptionEn = parcel.readString();
		this.descriptionHtml = parcel.readString();
		this.descriptionHtmlEn = parcel.readString();
		this.opstina = parcel.readString();
		this.opstinaEn = parcel.readString();
		this.iconsImageUrl = parcel.readString();
		this.link = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeStringList(images);
		// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
		parcel.writeParcelable(location, 1);
		parcel.writeFloat(distance);
		parcel.writeInt(visible ? 1 : 0);
		parcel.writeString(title);
		parcel.writeString(titleEn);
		parcel.writeFloat(resourceAzimuth);
		parcel.writeFloat(azimuth);
		parcel.writeFloat(elevation);
		parcel.writeFloat(posx);
		parcel.writeFloat(posy);
		parcel.writeFloat(posx_r);
		parcel.writeFloat(posy_r);
		// custom:
		parcel.writeString(id);
		parcel.writeString(description);
		parcel.writeString(descriptionEn);
		parcel.writeString(descriptionHtml);
		parcel.writeString(descriptionHtmlEn);
		parcel.writeString(opstina);
		parcel.writeString(opstinaEn);
		parcel.writeString(iconsImageUrl);
		parcel.writeString(link);
	}

	/**
	 * Android finds this static field by name to rebuild Poi instances from parcels and to
	 * allocate arrays of them.
	 */
	public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
		public Poi createFromParcel(Parcel parcel) {
			return new Poi(parcel);
		}

		public Poi[] newArray(int i) {
			return new Poi[i];
		}
	};
	
	public String getFirstImage() {
		// Returns an empty string rather than null when there are no images, so callers can build
		// cache paths without a null check.
		if(images == null || images.isEmpty()) {
			return "";
		}
		return images.get(0);
	}

	public String getDescription() {
		// Defaults to the plain-text variant.
		return getDescription(false);
	}

	public String getDescription(boolean html) {
		if("en".equals(App.locale.getLocaleCode())) {
			// The locale check comes before the html choice; any locale code other than "en" falls
			// back to the non-En fields.
			return html?descriptionHtmlEn:descriptionEn;
		}
		return html?descriptionHtml:description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDescriptionEn(String descriptionEn) {
		this.descriptionEn = descriptionEn;
	}

	public void setDescriptionHtml(String descriptionHtml) {
		this.descriptionHtml = descriptionHtml;
	}

	public void setDescriptionHtmlEn(String descriptionHtmlEn) {
		this.descriptionHtmlEn = descriptionHtmlEn;
	}

	public String getOpstina() {
		return "en".equals(App.locale.getLocaleCode()) ? opstinaEn : opstina;
	}

	public void setOpstina(String opstina) {
		this.opstina = opstina;
	}

	public void setOpstinaEn(String opstinaEn) {
		this.opstinaEn = opstinaEn;
	}

	public String getIconsImageUrl() {
		return iconsImageUrl;
	}

	public void setIconsImageUrl(String iconsImageUrl) {
		this.iconsImageUrl = iconsImageUrl;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public int getMarkerIconRes() {
		return markerIconRes;
	}

	public void setMarkerIconRes(int markerIconRes) {
		this.markerIconRes = markerIconRes;
	}

	public void setFirstParagraphEn(String firstParagraphEn) {
		this.firstParagraphEn = firstParagraphEn;
	}

	public void setFirstParagraph(String firstParagraph) {
		this.firstParagraph = firstParagraph;
	}

	public String getFirstParagraph(){
		return "en".equals(App.locale.getLocaleCode()) ? firstParagraphEn : firstParagraph;
	}

	public String getLink(){
		return link;
	}

	public void setLink(String link){
		this.link = link;
	}
}
