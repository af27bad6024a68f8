/*
 * Shows a map centred on the device's own position and records in the network-traffic log how long
 * the screen was in the foreground. The first GPS update creates the own-location overlay and
 * starts the map there. A later update that has a GPS fix, while the overlay still reports the
 * default point, moves the overlay and zooms in. Any other update only moves the overlay. After
 * every update the marker is redrawn and the camera recentred.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.ui.poi.CurrentOwnLocationOverlay;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

public class MapsV2GoogleTrafficActivity extends AbstractMapsV2GoogleActivity {
	/**
	 * Set in onResume and read in onPause to compute the usage time between them.
	 */
	private Date start;
	
	@Override
	protected void initMapView() {
        // Markers are initialised before the shared map setup runs with all four options enabled.
        initMarkers();
		initMapView(true, true, true,true);
	}
	
	/**
	 * True only when the overlay still returns DEFAULT_LAT_LNG and the update carries a location
	 * with a GPS fix. A null gpsInfo or a null location gives false. The == compares references,
	 * so it holds when toLatLngOrDefault hands back that constant object itself.
	 */
	private boolean CheckDefaultLocationAndGpsInfoHasFix(GpsInfo gpsInfo) {
		return ownLocation.toLatLngOrDefault() == CurrentOwnLocationOverlay.DEFAULT_LAT_LNG
		&& (gpsInfo != null
		&&  gpsInfo.location != null
		&&  gpsInfo.location.isLocationWithGpsFix());
	}
	
    @Override
    protected void onOwnPositionChanged (GpsInfo gpsInfo) {
        try {
        	// First update: no overlay exists yet, so one is built from gpsInfo.location. A null
        	// gpsInfo throws here and is caught below.
        	if (ownLocation == null) {            		
        		 ownLocation = new CurrentOwnLocationOverlay(gpsInfo.location);
        		 
				 LogEx.v("startAtOwnPosition1");    
        		 startAtOwnPosition();               		 
        	}
        	else if (CheckDefaultLocationAndGpsInfoHasFix(gpsInfo)) {
				 ownLocation.setCurrentLocation(gpsInfo.location);
				 zoomToCurrentPosition();
			}
        	else {
        		ownLocation.setCurrentLocation(gpsInfo.location);
        	}
            
            // Reached from all three branches, so every update redraws the marker and recentres
            // the map.
            setOwnPositionMarker();
            goToCurrentPosition();            
        }        
        catch(Error e) {
            CrashHandler.getInstance().logException(e);
            LogEx.e(e);
        }
        catch(Exception e) {
            CrashHandler.getInstance().logException(e);
            LogEx.e(e);
        }
    }

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_traffic_map_activity);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Logs the time elapsed since the start timestamp that onResume set.
		NetworkInfoHelper.writeNetworkTrafficLog("TrafficActivity - Stopped - UsageTime = " +
				DateUtilities.getDurationFromNow2(start));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		NetworkInfoHelper.writeNetworkTrafficLog("TrafficActivity - Started");
		// The timestamp is taken after super.onResume, and onPause measures from this point.
		start = DateUtilities.getActDateTime();
	}
}
