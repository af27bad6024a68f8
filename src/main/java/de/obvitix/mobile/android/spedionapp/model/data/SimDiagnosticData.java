/*
 * Builds a diagnostic payload naming the customer, vehicle and device with a UTC creation
 * timestamp, and turns it into JSON with Gson, using the public field names as keys.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.ContextWrapper;

import com.google.gson.Gson;

import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

public class SimDiagnosticData {

	/**
	 * Fixed type marker that Gson writes into every payload alongside the other fields.
	 */
	public String smsType                        = "SimDiagnostic";
	public String  timestamp;
	public Integer customerId;
	public Integer vehicleId;
	public String  deviceIdentifier;

	public SimDiagnosticData(Integer customerId, Integer vehicleId, String deviceIdentifier) {
		this.timestamp  = DateUtilities.toUTCZString(DateUtilities.getActDateTime());
		this.customerId = customerId;
		this.vehicleId = vehicleId;
		this.deviceIdentifier = deviceIdentifier;
	}

	/**
	 * IDs come from the customer and vehicle stored in preferences; Gson omits null fields by
	 * default, so a missing ID drops that key from the JSON.
	 */
	public static SimDiagnosticData getSimDiagnosticData(final ContextWrapper context) {
		Integer customerId        = Customer.loadFromPreference(context).getID();
		Integer vehicleId         = Vehicle.loadFromPreference(context).getID();
		String deviceIdentifier   = DeviceInfoHelper.getUniqueDeviceID(context);

		return new SimDiagnosticData(customerId,vehicleId,deviceIdentifier);
	}

	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
