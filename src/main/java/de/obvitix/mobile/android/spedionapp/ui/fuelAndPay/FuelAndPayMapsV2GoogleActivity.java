/*
 * Shows the gas stations of a GasStationResult, passed in the launching Intent, as tinted markers
 * on a Google map, and lets the user start navigation to one by tapping its info window.
 * initMapView reads the extra and, only for a non-empty list, adds one marker per station and
 * records each marker-to-station pair in markerObjectHash. The info-window adapter and click
 * listener installed next look stations up in that same map. A tap on an info window goes through
 * startNavigationDialog to a confirmation dialog built by ShowGasstationOrStartNavigationUtility.
 * onCreate also shows the search radius stored in preferences.
 */
package de.obvitix.mobile.android.spedionapp.ui.fuelAndPay;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.fueling.GasStation;
import de.obvitix.mobile.android.spedionapp.model.fueling.GasStationResult;
import de.obvitix.mobile.android.spedionapp.ui.poi.CurrentOwnLocationOverlay;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.AbstractMapsV2GoogleActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.text.MessageFormat;

public class FuelAndPayMapsV2GoogleActivity extends AbstractMapsV2GoogleActivity
{
	/**
	 * Key for a Serializable GasStationResult in the launching Intent;
	 * ShowGasstationOrStartNavigationUtility uses it when it opens this map for a single station.
	 */
	public static final String EXTRA_GASSTATION_RESULT = "GasStationResult";

	@Override
	protected String getActionBarTitle()
	{
		return getString(R.string.lbl_fuel_and_pay_map_activity);
	}

	@Override
	protected int getLayout()
	{
		return R.layout.layout_fueling_map_activity;
	}

	@Override
	protected void initMapView()
	{
		initMapView(false, false, false, false);

		Intent i = getIntent();
		GasStationResult theGasStationResult = (GasStationResult) i.getSerializableExtra(EXTRA_GASSTATION_RESULT);

		// A missing extra, a null list or an empty list leaves the map with no markers, no
		// info-window handling and no layout-done listener.
		if (theGasStationResult != null && theGasStationResult.GasStations != null && !theGasStationResult.GasStations.isEmpty())
		{
			initGasStationMarkers(theGasStationResult);
			initMarkerOnClickActions();

			registerMapLayoutDoneListener();
		}
	}

	/**
	 * Draws ic_gas_station, tinted with iconColor, into an ARGB_8888 bitmap at the drawable's
	 * intrinsic size, then scales that bitmap to a fixed 64x64 pixels.
	 */
	private Bitmap getGasStationMarkerBitmap(int iconColor)
	{
		Resources res = getContext().getResources();
		Drawable drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_gas_station, null);
		if (drawable != null)
		{
			DrawableCompat.setTint(drawable, iconColor);
		}

		Bitmap bitmap = null;
		if (drawable != null)
		{
			// A drawable's bounds start empty, so without this draw() would paint nothing into the
			// bitmap.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}
		if (bitmap != null)
		{
			Canvas canvas = new Canvas(bitmap);
			drawable.draw(canvas);
		}


		// The aspect ratio is not kept, so a 48x24 drawable would be stretched to 64x64; passing
		// false turns off filtering, which gives hard pixel edges.
		bitmap = Bitmap.createScaledBitmap(bitmap, 64, 64, false);
		return bitmap;
	}

	private void initGasStationMarkers(GasStationResult theGasStationResult)
	{
		// Both descriptors are built once and shared by all markers: black for stations whose
		// isAvailable is true, red for the rest.
		BitmapDescriptor bmdEnabled = BitmapDescriptorFactory.fromBitmap(getGasStationMarkerBitmap(getResources().getColor(R.color.obvitix_black)));
		BitmapDescriptor bmdDisabled = BitmapDescriptorFactory.fromBitmap(getGasStationMarkerBitmap(getResources().getColor(R.color.obvitix_red)));

		for (GasStation gasStation : theGasStationResult.GasStations)
		{
			LatLng nearestPos = new LatLng(gasStation.Latitude, gasStation.Longitude);

			MarkerOptions markerOptions = new MarkerOptions()
					.position(nearestPos);

			markerOptions.icon(gasStation.isAvailable ? bmdEnabled : bmdDisabled);

			Marker nearestMarker = mMap.addMarker(markerOptions);

			// This map is the only link from a marker back to its station; both info-window
			// callbacks depend on it, and a marker missing from it gets no custom content and no
			// dialog.
			markerObjectHash.put(nearestMarker, gasStation);
		}
	}

	private void initMarkerOnClickActions()
	{
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
		{
			@Override
			public View getInfoWindow(Marker marker)
			{
				// Returning null keeps the default window frame, and the map then asks
				// getInfoContents for the inner view.
				return null;
			}

			@Override
			public View getInfoContents(Marker marker)
			{
				GasStation believedMarkerObject = (GasStation) markerObjectHash.get(marker);

				if (believedMarkerObject == null)
				{
					// Returning null here makes the map fall back to its default info window for
					// markers that have no station.
					return null;
				}

				// Each text view below is filled and made visible only when its data is present;
				// otherwise it keeps the visibility the layout gives it.
				View v = getLayoutInflater().inflate(R.layout.layout_fueling_info_window, null);

				// Title.
				TextView stationTitleTextView = v.findViewById(R.id.fueling_info_title);
				if (believedMarkerObject.StationName != null && !believedMarkerObject.StationName.isEmpty())
				{
					stationTitleTextView.setText(believedMarkerObject.StationName);
					stationTitleTextView.setVisibility(View.VISIBLE);
				}

				// street.
				TextView stationStreetTextView = v.findViewById(R.id.fueling_info_street);
				if (believedMarkerObject.Address != null && believedMarkerObject.Address.Street != null && !believedMarkerObject.Address.Street.isEmpty())
				{
					stationStreetTextView.setText(believedMarkerObject.Address.Street);
					stationStreetTextView.setVisibility(View.VISIBLE);
				}
				// city.
				TextView stationCityTextView = v.findViewById(R.id.fueling_info_city);
				// The city line appears only when both postal code and city are set, and it reads
				// as, for example, "10115 Berlin".
				if (believedMarkerObject.Address != null && believedMarkerObject.Address.City != null && !believedMarkerObject.Address.City.isEmpty()
						&& believedMarkerObject.Address.PostalCode != null && !believedMarkerObject.Address.PostalCode.isEmpty())
				{
					stationCityTextView.setText(believedMarkerObject.Address.PostalCode + " " + believedMarkerObject.Address.City);
					stationCityTextView.setVisibility(View.VISIBLE);
				}

				return v;
			}
		});

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
		{

			@Override
			public void onInfoWindowClick(Marker marker)
			{
				// Any exception from building or showing the dialog is logged, so a bad station
				// record does not crash the map.
				try
				{
					GasStation believedMarkerObject = (GasStation) markerObjectHash.get(marker);
					if (believedMarkerObject != null)
					{
						startNavigationDialog(FuelAndPayMapsV2GoogleActivity.this, believedMarkerObject);
					}
				} catch (Exception ex)
				{
					LogEx.e(ex);
				}
			}
		});
	}

	/**
	 * Static pass-through that lets the anonymous listener reach the outer activity's private
	 * dialog method.
	 */
	static void startNavigationDialog(FuelAndPayMapsV2GoogleActivity fuelAndPayActivity, GasStation gasStation)
	{
		fuelAndPayActivity.showStartNavigationDialog(gasStation);
	}

	private void showStartNavigationDialog(GasStation gasStation)
	{
		// A new utility and dialog are built on every tap; nothing is cached between taps.
		ShowGasstationOrStartNavigationUtility showGasstationOrStartNavigationUtility = new ShowGasstationOrStartNavigationUtility(gasStation, this);
		Dialog dlg = showGasstationOrStartNavigationUtility.createNavigationConfirmationDialog();
		dlg.show();
	}


	@Override
	protected void onOwnPositionChanged(GpsInfo gpsInfo)
	{
		// Each GPS update replaces the overlay with a fresh one at gpsInfo.location before the
		// marker is redrawn.
		ownLocation = new CurrentOwnLocationOverlay(gpsInfo.location);
		setOwnPositionMarker();
	}

	/**
	 * Returns the gas station radius in km
	 *
	 * @return Returns the gas station radius in km
	 */
	private Double getGasStationSearchRadius()
	{
		// Falls back to 20.0 km when the preference has not been stored.
		return PrefsHelper.loadDoublePref(this, "FUEL_AND_PAY_SEARCH_RADIUS_IN_KM", 20.0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		TextView searchRadiusText = findViewById(R.id.fueling_map_search_radius_text);
		// MessageFormat formats a Number by locale, so for a plain {0} placeholder 20.0 prints as
		// "20", and 12.5 prints as "12,5" in a German locale.
		String displayText = MessageFormat.format(getString(R.string.fuel_and_pay_map_search_radius), getGasStationSearchRadius());
		searchRadiusText.setText(displayText);
	}
}
