/*
 * Shows points of interest as markers on a Google map, and tapping a marker's info window opens
 * that entry's detail screen. A single entry passed as an intent extra is drawn as soon as the map
 * view is set up. Otherwise the list, the searched location and the options come from the intent
 * extras. Distances are computed in the background, and the result is truncated and filtered
 * before the markers are drawn. markerObjectHash links each marker to its PoiEntry, or to null for
 * the searched-location pin.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiEntry;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiListGroup;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.ui.poi.CurrentOwnLocationOverlay;
import de.obvitix.mobile.android.spedionapp.ui.poi.IPoiDistanceCalculationListener;
import de.obvitix.mobile.android.spedionapp.ui.poi.PoiDistanceCalculatorAsyncTask;
import de.obvitix.mobile.android.spedionapp.ui.poi.PoiIntentBuilder;
import de.obvitix.mobile.android.spedionapp.ui.poi.PoiMapActivityExtras;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.Arrays;

public class PoiMapsV2GoogleActivity extends AbstractMapsV2GoogleActivity implements IPoiDistanceCalculationListener {
	/**
	 * Entries to draw. The distance result replaces this list, and the truncate and filter steps
	 * may then swap in a new group.
	 */
	private PoiListGroup poiListGroup;
	/**
	 * Origin for the distance calculation and position of the orange pin. It stays null when a
	 * single entry is shown.
	 */
	private CurrentOwnLocationOverlay searchedLocation;
	/**
	 * Starts true and is only overwritten from the extras in list mode.
	 */
	private boolean showSearchedLocation = true;
	/**
	 * Null means no filter is applied to the distance result.
	 */
	private String filter;
	private boolean truncateListByDistance;
	private static final String MAP_FRAGMENT_TAG = "poimap";
	private PoiDistanceCalculatorAsyncTask poiDistanceCalculatorAsyncTask;
	/**
	 * Decides where markers get drawn: in initMapView when true, or in
	 * onPoiDistanceCalculationResult when false.
	 */
	private boolean isSinglePoiEntry = false;
	
	private void initMarkerOnClickActions() {
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {			
			@Override
			public View getInfoContents(Marker marker) {			
				// Markers that are missing from the hash, or mapped to null like the searched pin,
				// return null here, so the map falls back to its default info contents.
				PoiEntry poiEntry = (PoiEntry) markerObjectHash.get(marker);
				if (poiEntry == null) {
					return null;
				} else {
					// Each text row is filled and made visible only when its field is non-null and
					// non-empty; otherwise the row keeps the visibility set in the layout.
					View view = getLayoutInflater().inflate(R.layout.layout_poi_info_window, null);
					
					TextView title = view.findViewById(R.id.poi_info_title);
					if (poiEntry.name != null && !poiEntry.name.isEmpty()) {
						title.setText(poiEntry.name);
						title.setVisibility(View.VISIBLE);
					}
					
					TextView street = view.findViewById(R.id.poi_info_street);
					if (poiEntry.street != null && !poiEntry.street.isEmpty()) {
						street.setText(poiEntry.street);
						street.setVisibility(View.VISIBLE);
					}
					
					TextView tel = view.findViewById(R.id.poi_info_tel);
					if (poiEntry.tel != null && !poiEntry.tel.isEmpty()) {
						tel.setText("Tel: " + poiEntry.tel);
						tel.setVisibility(View.VISIBLE);
					}
					
					return view;
				}
			}
			
			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null keeps the default window frame, with getInfoContents supplying
				// what goes inside it.
				return null;
			}
		});
		
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Any exception is only logged and the click does nothing.
				try{
					// The marker's entry is serialised to an XML string and passed on together
					// with the searched location, or with null when there is none.
					startActivity(PoiIntentBuilder.getPoiListEntryShowActivityIntent
							  (PoiMapsV2GoogleActivity.this,
							  SimpleXMLSerializer.serializeToString(markerObjectHash.get(marker)),
							  searchedLocation != null ? searchedLocation.getCurrentLocation() : null));
				}
				catch(Exception e) {
					 LogEx.e(e);
				}
			}
		});
	}
	
	private void initPoiListMarkers() {
		// Markers are added in the ready callback, so callers need not wait for the map
		// themselves.
		getMapAsync(new OnMapReadyCallback() {
      	  @Override
        	public void onMapReady(GoogleMap googleMap) {
        		  
        		 // The orange pin is drawn only when a searched location exists and
        		 // showSearchedLocation is set. It is mapped to null so it gets no custom info
        		 // contents.
        		 if(searchedLocation != null) {
        			 if(showSearchedLocation) {
	    					BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(R.drawable.ic_poi_marker_orange_menu);	 					
	    					Marker marker = googleMap.addMarker(new MarkerOptions()
	      						.position(searchedLocation.toLatLngOrDefault())
	      						.icon(bitmapDescriptor)
	      						);											
	    					markerObjectHash.put(marker, null);
        			 }
        		 }
        		 

        		 LatLng latLng;
        		 // One marker per entry at its coordinates. It uses the entry's own icon when
        		 // getIcon returns a bitmap, else the default pin, and gets a title only when the
        		 // name is non-null.
        		 for(PoiEntry poiEntry : poiListGroup.poiEntryList) {
        			 latLng = new LatLng(poiEntry.getLatitude(), poiEntry.getLongitude());
    				 MarkerOptions markerOptions = new MarkerOptions().position(latLng);
    				 
    				 Bitmap markerBitmap = poiEntry.getIcon(PoiMapsV2GoogleActivity.this);
    				 if(markerBitmap != null) {
    					 markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
    				 }
    				 
					 if(poiEntry.name != null) {
						 markerOptions.title(poiEntry.name);
					 }
    				 
					Marker marker = googleMap.addMarker(markerOptions);
					markerObjectHash.put(marker, poiEntry);
					 
        		 }     

      		  // Runs after all markers are placed so the camera can take all of them into account.
      		  showAllMarkers(false, false);  
        	}
		});
	}
	
	/**
	 * Does nothing on this screen; initMapView hides the navi button.
	 */
	@Override
	public void onNaviClicked(View view) {
		
	}

	@Override
	protected void initMapView() {
		initMapView(false, true, true, true);
		
    	// The GPS toggle is forced on and hidden, so the user cannot switch it off here.
    	getGPSToggleButton().setChecked(true);
        getGPSToggleButton().setVisibility(View.GONE);
		getNaviButton().setVisibility(View.GONE);
		// In single-entry mode the list is already complete from onCreate, so markers are drawn
		// now.
		if(isSinglePoiEntry) {
			initPoiListMarkers();
		}
		
		initMarkerOnClickActions();

		registerMapLayoutDoneListener();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		//displays only a single poi entry in the map
		if(getIntent().hasExtra("singlePoiEntry")) {
			isSinglePoiEntry = true;
			poiListGroup = new PoiListGroup();
			poiListGroup.poiEntryList.add((PoiEntry)getIntent().getSerializableExtra("singlePoiEntry"));
		}
		else {
			PoiMapActivityExtras poiMapActivityExtras = PoiIntentBuilder.getPoiMapActivityExtras(getIntent(), getContext());
			poiListGroup = poiMapActivityExtras.getPoiListGroup();
			searchedLocation = poiMapActivityExtras.getSearchedLocation();
			showSearchedLocation = poiMapActivityExtras.getShowSearchedLocation();
			filter = poiMapActivityExtras.getFilter();
			truncateListByDistance = poiMapActivityExtras.isTruncateListByDistance();

	        // searchedLocation must be non-null here. The task runs on a thread pool over an array
	        // copy of the list and reports back through onPoiDistanceCalculationResult.
	        poiDistanceCalculatorAsyncTask = new PoiDistanceCalculatorAsyncTask(this, searchedLocation.getCurrentLocation());
			poiDistanceCalculatorAsyncTask.executeOnThreadPool(poiListGroup.poiEntryList.toArray(new PoiEntry[poiListGroup.poiEntryList.size()]));
		}
	}

	@Override
	protected void onOwnPositionChanged (GpsInfo gpsInfo) {
		// A new overlay is built on every update; gpsInfo must not be null.
		ownLocation = new CurrentOwnLocationOverlay(gpsInfo.location);
		setOwnPositionMarker();
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_poi_result_map_activity);
    }
	
    @Override
    protected void onResume () {
        LogEx.v("MapsV2");
		// When the group is missing or empty, it is reloaded from the intent extras. A
		// single-entry group holds one entry, so it is kept.
		if(poiListGroup == null || poiListGroup.poiEntryList == null || poiListGroup.poiEntryList.size() == 0) {
			poiListGroup = PoiIntentBuilder.getPoiMapActivityExtras(getIntent(), getContext()).getPoiListGroup();
		}

    	// Logged before super.onResume, just as onPause logs before super.onPause.
    	NetworkInfoHelper.writeNetworkTrafficLog("PoiMapsV2GoogleActivity - Started");
    	super.onResume();
    }
    
    @Override
    protected void onPause () {
        NetworkInfoHelper.writeNetworkTrafficLog("PoiMapsV2GoogleActivity - Stopped");
    	super.onPause();    	
    }

	/**
	 * The start and progress callbacks are left empty, so no progress is shown while distances are
	 * computed.
	 */
	@Override
	public void onPreExecute() {
		
	}

	@Override
	public void onProgressUpdate(int percent) {
		
	}

	@Override
	public void onPoiDistanceCalculationResult(PoiEntry[] poiEntryArr, SerializableLocation sourceLocation) {
		// Arrays.asList returns a fixed-size list backed by the result array.
		poiListGroup.poiEntryList = Arrays.asList(poiEntryArr);

		// Truncation runs before filtering, so the filter only sees entries that survived the
		// distance cut.
		if(truncateListByDistance) {
			poiListGroup = poiListGroup.getSortedAndTruncatedListByDistance();
		}
				
		if(filter != null) {
			poiListGroup = poiListGroup.getPoiListGroupWithFilter(filter);
		}

		// Markers are drawn only now, once the distances are known.
		initPoiListMarkers();
	}
}
