package de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2;

import android.graphics.Color;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.geofence.AbstractGeofence;
import de.obvitix.mobile.android.spedionapp.model.geofence.CircleGeofence;
import de.obvitix.mobile.android.spedionapp.model.geofence.GeoPoint;
import de.obvitix.mobile.android.spedionapp.model.geofence.GeofenceDefintion;
import de.obvitix.mobile.android.spedionapp.model.geofence.PolygonGeofence;
import de.obvitix.mobile.android.spedionapp.service.event.generator.geofence.GeofenceLoader;
import de.obvitix.mobile.android.spedionapp.ui.poi.CurrentOwnLocationOverlay;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Workshop screen for the configured geofences: draws every polygon and circle of the geofence
 * definition with a marker carrying its name and info, and shows in the title which geofences the
 * own position is currently in.
 */
public class GeofenceControlActivity extends AbstractMapsV2GoogleActivity {

	private static final int FENCE_STROKE_COLOR = Color.argb(200, 0, 90, 200);
	private static final int FENCE_FILL_COLOR = Color.argb(50, 0, 90, 200);

	@Override
	protected void initMapView() {
		initMapView(false, true, false, true);
		drawGeofences();
		registerMapLayoutDoneListener();
	}

	private GeofenceDefintion getGeofenceDefintion() {
		return GeofenceLoader.getInstance(this).getGeofenceDefintion();
	}

	/**
	 * A geofence without points gets neither shape nor marker.
	 */
	private void drawGeofences() {
		GeofenceDefintion definition = getGeofenceDefintion();
		if (definition == null || definition.geofences == null) {
			LogEx.w("GeofenceControl: no geofences defined"); //$NON-NLS-1$
			return;
		}
		for (AbstractGeofence geofence : definition.geofences) {
			LatLng markerPosition = null;
			if (geofence instanceof CircleGeofence) {
				CircleGeofence circle = (CircleGeofence) geofence;
				if (circle.center != null) {
					markerPosition = toLatLng(circle.center);
					mMap.addCircle(new CircleOptions().center(markerPosition).radius(circle.radiusInKm * 1000).strokeColor(FENCE_STROKE_COLOR)
							.fillColor(FENCE_FILL_COLOR));
				}
			} else if (geofence instanceof PolygonGeofence) {
				List<GeoPoint> points = ((PolygonGeofence) geofence).getPoints();
				if (points != null && !points.isEmpty()) {
					PolygonOptions options = new PolygonOptions().strokeColor(FENCE_STROKE_COLOR).fillColor(FENCE_FILL_COLOR);
					for (GeoPoint point : points) {
						options.add(toLatLng(point));
					}
					mMap.addPolygon(options);
					markerPosition = toLatLng(points.get(0));
				}
			}
			if (markerPosition != null) {
				Marker marker = mMap.addMarker(new MarkerOptions().position(markerPosition).title(geofence.getName()).snippet(geofence.getInfo()));
				markerObjectHash.put(marker, geofence);
			}
		}
	}

	private static LatLng toLatLng(GeoPoint point) {
		return new LatLng(point.Lat, point.Lng);
	}

	@Override
	protected void onOwnPositionChanged(GpsInfo gpsInfo) {
		if (gpsInfo == null || gpsInfo.location == null) {
			return;
		}
		ownLocation = new CurrentOwnLocationOverlay(gpsInfo.location);
		setOwnPositionMarker();
		goToCurrentPosition();
		setActionBarTitle(getTitleWithGeofences(new GeoPoint(gpsInfo.location)));
	}

	/**
	 * The screen title followed by the names of the geofences containing the position, e.g.
	 * "Geofence control: Depot, Yard".
	 */
	private String getTitleWithGeofences(GeoPoint position) {
		List<String> names = new ArrayList<>();
		GeofenceDefintion definition = getGeofenceDefintion();
		if (definition != null && definition.geofences != null) {
			for (AbstractGeofence geofence : definition.geofences) {
				try {
					if (geofence.isPointInGeofence(position)) {
						names.add(geofence.getName());
					}
				} catch (Exception e) {
					LogEx.e("GeofenceControl: check of " + geofence.getName() + " failed", e); //$NON-NLS-1$
				}
			}
		}
		if (names.isEmpty()) {
			return getActionBarTitle();
		}
		return getActionBarTitle() + ": " + String.join(", ", names);
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.geofence_control);
	}
}
