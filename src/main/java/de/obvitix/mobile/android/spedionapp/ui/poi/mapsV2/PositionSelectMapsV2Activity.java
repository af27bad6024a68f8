/*
 * Lets the user pick a position on the map and returns it to the caller. Until something is
 * chosen, GPS updates preselect the own position and zoom to it. Each map tap replaces the
 * selection with a single pin. OK puts the chosen LatLng into the result under SELECTED_POSITION
 * and closes the screen.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;

public class PositionSelectMapsV2Activity extends AbstractMapsV2GoogleActivity {
	
	/**
	 * Result extra key under which the chosen LatLng is returned.
	 */
	public static final String SELECTED_POSITION = "SELECTED_POSITION";
	
	@Override
	protected void initMapView() {
		initMapView(true, true, false,false);
		
		getNaviButton().setVisibility(View.GONE);

		getSatelliteToggleButton().setVisibility(View.VISIBLE);

		
		getOKButton().setVisibility(View.VISIBLE);
		getOKButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Without a selection a toast is shown and the screen stays open.
				if (searchedPosition == null) {
					Toast.makeText(PositionSelectMapsV2Activity.this, "Select a position first!", Toast.LENGTH_LONG).show();
					return;
				}
				
				// The launching intent is reused as the result carrier.
				Intent intent = getIntent();
				intent.putExtra(SELECTED_POSITION, searchedPosition.getLatLng());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
		    @Override
		    public void onMapClick(LatLng latLng) {
		    	selectLocationFromMap(latLng);				
		    }
		});
	}
	
    @Override
    protected void onOwnPositionChanged(GpsInfo gpsInfo) {
    	// Acts only while nothing is selected, so later GPS updates never overwrite the user's
    	// choice.
    	if (searchedPosition == null) {
    		setSelectedLocation(gpsInfo.location.getLatLng());	    		
    		zoomToPosition(gpsInfo.location.getLatLng());
    	}
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.position_select_title);
    }
	
	/**
	 * Replaces searchedPosition with a new Place that holds only the coordinates. Markers other
	 * than the own position are cleared first, so exactly one selection pin remains.
	 */
	private void setSelectedLocation (LatLng latLng) {
		searchedPosition = new Place();
		searchedPosition.setLatLng(latLng);
		
		//erst pin für Startpunkt setzen, dann für Searchedadresse
		clearAllMarkersExceptOwnPosition ();
		addMarkerForSearchedPosition();
	}

	/**
	 * Map-tap handler that hands the tapped point straight to setSelectedLocation.
	 */
	private void selectLocationFromMap (LatLng latLng) {
		setSelectedLocation(latLng);
	}
}
