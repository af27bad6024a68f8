package de.obvitix.mobile.android.spedionapp.ui.tour.list;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Marker;

/**
 * The marker image of a stop in the route list and the map marker it stands for (may be null).
 */
public class StopMarkerItem {

	private final Bitmap markerBitmap;
	private final Marker marker;

	public StopMarkerItem(Bitmap markerBitmap, Marker marker) {
		this.markerBitmap = markerBitmap;
		this.marker = marker;
	}

	public Bitmap getMarkerBitmap() {
		return markerBitmap;
	}

	public Marker getMarker() {
		return marker;
	}
}
