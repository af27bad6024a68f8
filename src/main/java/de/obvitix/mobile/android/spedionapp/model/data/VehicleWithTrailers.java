package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.ContextWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in vehicle with the Ids of the trailers and load carriers attached to it, as the web
 * service asks for them (pulling unit and pulled units).
 */
public class VehicleWithTrailers implements Serializable {

	private static final long serialVersionUID = -2013457196284531784L;

	public Integer vehicleID;
	public List<Integer> trailerAndLoadCarrierIDs = new ArrayList<Integer>();

	/**
	 * Built from the stored vehicle and vehicle management data; null without a stored vehicle.
	 * Trailers and load carriers without an Id are left out.
	 */
	public static VehicleWithTrailers loadFromPreference(ContextWrapper context) {
		Vehicle vehicle = Vehicle.loadFromPreference(context);
		if (vehicle == null) {
			return null;
		}
		VehicleWithTrailers result = new VehicleWithTrailers();
		result.vehicleID = vehicle.getID();
		VehicleManagementData vehicleManagementData = VehicleManagementData.loadFromPreference(context);
		for (Trailer trailer : vehicleManagementData.getTrailers()) {
			if (trailer.getId() != null) {
				result.trailerAndLoadCarrierIDs.add(trailer.getId());
			}
		}
		for (LoadCarrier loadCarrier : vehicleManagementData.getAllLoadCarriers()) {
			if (loadCarrier.getId() != null) {
				result.trailerAndLoadCarrierIDs.add(loadCarrier.getId());
			}
		}
		return result;
	}

	public boolean hasTrailers() {
		return !trailerAndLoadCarrierIDs.isEmpty();
	}
}
