package de.obvitix.mobile.android.spedionapp.ui.poi;

import de.obvitix.mobile.android.spedionapp.model.poi.PoiEntry;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Computes the air distance in km from the searched location to each POI entry. Entries without
 * coordinates, or a missing location, leave the distance null.
 */
public class PoiDistanceCalculatorAsyncTask extends ThreadPoolAsyncTask<PoiEntry, Integer, PoiEntry[]> {

	private final IPoiDistanceCalculationListener listener;
	private final SerializableLocation searchedLocation;

	public PoiDistanceCalculatorAsyncTask(IPoiDistanceCalculationListener listener, SerializableLocation searchedLocation) {
		this.listener = listener;
		this.searchedLocation = searchedLocation;
	}

	@Override
	protected void onPreExecute() {
		listener.onPreExecute();
	}

	@Override
	protected PoiEntry[] doInBackground(PoiEntry... entries) {
		int lastPercent = -1;
		for (int i = 0; i < entries.length && !isCancelled(); i++) {
			PoiEntry entry = entries[i];
			try {
				if (searchedLocation != null && entry.latitude != null && entry.longitude != null) {
					entry.distanceInKm = (float) (searchedLocation.distanceBetweenInMeter(entry.latitude, entry.longitude) / 1000);
				} else {
					entry.distanceInKm = null;
				}
			} catch (Exception e) {
				LogEx.e("POI distance calculation failed", e); //$NON-NLS-1$
			}
			// Progress is published only when the whole percent changes.
			int percent = (i + 1) * 100 / entries.length;
			if (percent != lastPercent) {
				lastPercent = percent;
				publishProgress(percent);
			}
		}
		return entries;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.onProgressUpdate(values[0]);
	}

	@Override
	protected void onPostExecute(PoiEntry[] result) {
		listener.onPoiDistanceCalculationResult(result, searchedLocation);
	}
}
