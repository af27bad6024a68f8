/*
 * Bundles the inputs for one check of requested tour values so that a check method such as
 * TrailerTemperatureCheckConfig.check takes a single argument. All fields are public and final,
 * and the constructor stores the arguments without null checks. A check must therefore test each
 * field it reads for null, as the temperature check does with trailerTemperatureInfo and
 * placeToCheck.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfo;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

/**
 * What one requested-values check looks at: the tour and place with their requested values, and
 * the actual driver, vehicle, trailer and FMS data. trailerTemperatureInfo is only set for
 * temperature checks.
 */
public class TourValueCheckContext {

	public final TourMessage tour;
	/**
	 * May be null; the temperature check then reads the requested value from the tour instead.
	 */
	public final Place placeToCheck;
	public final Driver driver;
	public final Vehicle vehicle;
	public final VehicleManagementData vehicleManagementData;
	public final FmsData fmsData;
	/**
	 * Used to translate a check's dialog text before its placeholders are filled.
	 */
	public final LanguageTranslator translator;
	public final TrailerTemperatureInfo trailerTemperatureInfo;
	public final Context context;

	public TourValueCheckContext(TourMessage tour, Place placeToCheck, Driver driver, Vehicle vehicle, VehicleManagementData vehicleManagementData, FmsData fmsData, LanguageTranslator translator, TrailerTemperatureInfo trailerTemperatureInfo, Context context) {
		this.tour = tour;
		this.placeToCheck = placeToCheck;
		this.driver = driver;
		this.vehicle = vehicle;
		this.vehicleManagementData = vehicleManagementData;
		this.fmsData = fmsData;
		this.translator = translator;
		this.trailerTemperatureInfo = trailerTemperatureInfo;
		this.context = context;
	}
}
