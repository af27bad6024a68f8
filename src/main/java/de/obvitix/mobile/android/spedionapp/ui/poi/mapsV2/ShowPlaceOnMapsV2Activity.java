/*
 * Shows a Place handed over in the intent on the map, together with the own position. On resume
 * the Place is read from LOADING_POINT_EXTRA if none is held. Once the map is ready, its address
 * is resolved with a progress dialog. The resolved coordinates are written into the Place, which
 * is then pinned and shown. Finally the search field shows the Place and is locked.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.ui.poi.CurrentOwnLocationOverlay;
import de.obvitix.mobile.android.spedionapp.ui.poi.adressResolve.AddressResolveProgressDialoge;
import de.obvitix.mobile.android.spedionapp.ui.poi.adressResolve.IOnAddressResolveResultListener;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class ShowPlaceOnMapsV2Activity extends AbstractMapsV2GoogleActivity {
	
	@Override
	protected void initMapView() {
		initMapView(true, true, false,true);
		
		getGPSToggleButton().setChecked(true);
        getGPSToggleButton().setVisibility(View.GONE);
	}

	@Override
	protected void onAddressResolved (Address resolvedAddress) {
		// Base handling runs before the resolved coordinates are copied into searchedPosition.
		super.onAddressResolved(resolvedAddress);
		
		// The Place's LAT and LON strings are overwritten with the geocoded coordinates, so the
		// pin sits at the resolved position.
		searchedPosition.LAT = String.valueOf(resolvedAddress.getLatitude());
		searchedPosition.LON = String.valueOf(resolvedAddress.getLongitude());
		processPlace();
		
		// After the place is shown, the GPS toggle is checked again.
		getGPSToggleButton().setChecked(true);
	}

	@Override
	protected void onOwnPositionChanged(GpsInfo gpsInfo) {
		// A new overlay is built on every update; gpsInfo must not be null.
		ownLocation = new CurrentOwnLocationOverlay(gpsInfo.location);
		setOwnPositionMarker();
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_place_on_maps_title);
    }

	@Override
	protected void onPause() {
		// Logged before super.onPause.
		NetworkInfoHelper.writeNetworkTrafficLog("ShowPlaceOnMapsV2Activity - Stopped");
		super.onPause();
	}

	/**
	 * Pins and shows the searched position and fills the search field with the Place's text. The
	 * field is then made unfocusable and the search button disabled, so the shown place cannot be
	 * replaced by typing. The navi button is enabled.
	 */
	private void processPlace() {
		addMarkerForSearchedPosition();
		showSearchedAdressMarker(false);
		setSearchEditText();
		
		getNaviButton().setEnabled(true);
    	getSearchEditText().setFocusable(false);
    	getSearchButton().setEnabled(false);
	}

	private void getDestinationFromPlace() {
		// With no Place nothing happens. Otherwise the resolution result comes back through the
		// listener into this activity's onAddressResolved.
		if (searchedPosition != null) {
			AddressResolveProgressDialoge.getInstance(ShowPlaceOnMapsV2Activity.this, new IOnAddressResolveResultListener() {
				@Override
				public void onAddressResolved(Address address) {
					LogEx.v("onAddressResolved");
					ShowPlaceOnMapsV2Activity.this.onAddressResolved(address);
				} 
			})
			.resolve(searchedPosition);
		}
	}
	private void setSearchEditText() {
		getSearchEditText().setText(searchedPosition.toString());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
     }
	
	@Override
	protected void onResume () {    	
		// Captured so the map-ready lambda can read the navigation extra.
		Intent intent = getIntent();

		// The extra is only read while no Place is held, so a Place already held is kept on later
		// resumes.
		if (searchedPosition == null) {
			searchedPosition = (Place)intent.getSerializableExtra("LOADING_POINT_EXTRA");					
		}

		super.onResume();				
		
		getMapAsync(googleMap -> {
			// The camera starts at the default point at zoom 3 until the resolved place is shown.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CurrentOwnLocationOverlay.DEFAULT_LAT_LNG, 3f));
			getDestinationFromPlace();

			// Navigation is disabled only when the extra is present and false; a missing extra
			// counts as allowed because the default is true.
			if(intent.hasExtra("IS_NAVIGATION_ALLOWED_EXTRA") &&
					!intent.getBooleanExtra("IS_NAVIGATION_ALLOWED_EXTRA", true)) {
				getNaviButton().setEnabled(false);
			} else {
				getNaviButton().setEnabled(true);
			}
		});

		// Logged when the map callback is registered, which may be before that callback runs.
		NetworkInfoHelper.writeNetworkTrafficLog("ShowPlaceOnMapsV2Activity - Started");
    }
}
