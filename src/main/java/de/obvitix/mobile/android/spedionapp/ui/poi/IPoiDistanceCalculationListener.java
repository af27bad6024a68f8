package de.obvitix.mobile.android.spedionapp.ui.poi;

import de.obvitix.mobile.android.spedionapp.model.poi.PoiEntry;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

/**
 * Told about the progress and the result of a PoiDistanceCalculatorAsyncTask, on the UI thread.
 */
public interface IPoiDistanceCalculationListener {

	void onPreExecute();

	void onProgressUpdate(int percent);

	/**
	 * The entries with their distance to searchedLocation filled in.
	 */
	void onPoiDistanceCalculationResult(PoiEntry[] result, SerializableLocation searchedLocation);
}
