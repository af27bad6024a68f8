package de.obvitix.mobile.android.spedionapp.ui.trailer;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the attached trailers from the stored vehicle management data.
 */
public class TrailerManagementHelper {

	private TrailerManagementHelper() {
	}

	/**
	 * An empty list when nothing is attached.
	 */
	public static List<Trailer> getAttachedTrailer(ContextWrapper context) {
		VehicleManagementData data = VehicleManagementData.loadFromPreference(context);
		if (data == null || data.getTrailers() == null) {
			return new ArrayList<Trailer>();
		}
		return data.getTrailers();
	}
}
