/*
 * Fetches the current tire info, trailer temperature list and trailer temperature graph data for
 * the vehicle and trailers stored in the preferences, each through a freshly created
 * RestfulSimpexClient. The tire info arrives in messaging form and is copied field by field into
 * the processing form used by the rest of the tire module. For demo mode, trailer temperature
 * entries are built from hand-written XML per attached trailer and deserialized into the same type
 * the web service yields. Nothing is cached: every call reloads the vehicle from the preferences
 * and builds a new client.
 */
package de.obvitix.mobile.android.spedionapp.service.tire;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleWithTrailers;
import de.obvitix.mobile.android.spedionapp.model.msg.tire.TireEventForMessaging;
import de.obvitix.mobile.android.spedionapp.model.msg.tire.TireInfoForMessaging;
import de.obvitix.mobile.android.spedionapp.model.msg.tire.TireStateForMessaging;
import de.obvitix.mobile.android.spedionapp.model.tire.TireEventForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureGraphData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoList;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.UTCISO8601Date;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the tire and trailer temperature data of the vehicle and its trailers from the web service.
 * The calls block and throw RestfulSimpexException on failure.
 */
public class RestfulSimpexInfoRetriever {

	/**
	 * When the client returns null, the result is null and no conversion is attempted.
	 */
	public static TireInfoForProcessing loadCurrentTireInfo(Context context) {
		VehicleWithTrailers vehicleWithTrailers = VehicleWithTrailers.loadFromPreference(new ContextWrapper(context));
		TireInfoForMessaging info = RestfulSimpexClient.createClient(context).getTireInfo(vehicleWithTrailers);
		return info != null ? toTireInfoForProcessing(info) : null;
	}

	/**
	 * The server's info is not sent back to it.
	 */
	private static TireInfoForProcessing toTireInfoForProcessing(TireInfoForMessaging info) {
		// Setting isParsingCycleDone to true marks the copy as a finished reading, the same flag
		// the Bluetooth worker checks before forwarding a tire info.
		TireInfoForProcessing result = new TireInfoForProcessing(false);
		result.source = info.source;
		result.sensorSystemManufacturer = info.sensorSystemManufacturer;
		result.sensorSystemVersion = info.sensorSystemVersion;
		result.isParsingCycleDone = true;
		// A null state or event list on the server side is skipped, so the result keeps whatever
		// lists its constructor set up.
		if (info.tireStates != null) {
			for (TireStateForMessaging src : info.tireStates) {
				TireStateForProcessing state = new TireStateForProcessing();
				state.axle = src.axle;
				state.tire = src.tire;
				state.sensorId = src.sensorId;
				state.temperatureInCelsius = src.temperatureInCelsius;
				state.targetPressureInKiloPascal = src.targetPressureInKiloPascal;
				state.pressureInKiloPascal = src.pressureInKiloPascal;
				state.leakRateInPascalPerSecond = src.leakRateInPascalPerSecond;
				state.stateCode = src.stateCode;
				state.stateLevel = src.stateLevel;
				state.stateDescription = src.stateDescription;
				state.timestamp = src.timestamp;
				state.vehicleCategory = src.vehicleCategory;
				state.vehicleId = src.vehicleId;
				state.tag = src.tag;
				result.tireStates.add(state);
			}
		}
		if (info.tireEvents != null) {
			for (TireEventForMessaging src : info.tireEvents) {
				// Events keep only level, code, description and tag.
				result.tireEvents.add(new TireEventForProcessing(src.stateLevel, src.stateCode, src.stateDescription, src.tag));
			}
		}
		return result;
	}

	/**
	 * A null reply from the client gives null here, not an empty list, so callers must check for
	 * both.
	 */
	public static List<TrailerTemperatureInfo> loadCurrentTrailerDetailsByVehicleIds(ContextWrapper context) {
		TrailerTemperatureInfoList list = RestfulSimpexClient.createClient(context)
				.getCurrentTrailerDetailsByVehicleIds(VehicleWithTrailers.loadFromPreference(context));
		return list != null ? list.trailerTemperatureInfos : null;
	}

	/**
	 * The period and the trailer id are passed through unchanged; the vehicle and its trailers
	 * come from the preferences.
	 */
	public static TrailerTemperatureGraphData loadCurrentTrailerTemperatureGraphData(ContextWrapper context, java.util.Date from, java.util.Date to, int selectedTrailerId) {
		return RestfulSimpexClient.createClient(context).getTrailerTemperatureGraphData(VehicleWithTrailers.loadFromPreference(context), from, to, selectedTrailerId);
	}

	/**
	 * A null value gives an empty string, so the attribute is left out. The ampersand is replaced
	 * first so the entities added afterwards are not escaped again; for example name "A&B" becomes
	 * ` name="A&amp;B"`.
	 */
	private static String xmlAttribute(String name, String value) {
		if (value == null) {
			return "";
		}
		return " " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
	}

	/**
	 * Values for the demo mode: one reefer with two chambers per attached trailer.
	 */
	public static List<TrailerTemperatureInfo> createTrailerTemperatureInfoDemoData(ContextWrapper context) {
		// Without vehicle management data the result is an empty list, never null.
		List<TrailerTemperatureInfo> result = new ArrayList<TrailerTemperatureInfo>();
		VehicleManagementData vehicleManagementData = VehicleManagementData.loadFromPreference(context);
		if (vehicleManagementData == null) {
			return result;
		}
		// All demo entries share one timestamp taken once before the loop.
		String timestamp = new UTCISO8601Date(DateUtilities.getActDateTime()).toString();
		for (Trailer trailer : vehicleManagementData.getTrailers()) {
			// Trailers without an id are left out because the id is the vehicle element's required
			// attribute.
			if (trailer.getId() == null) {
				continue;
			}
			// The id is inserted as is, while pin and name go through xmlAttribute. Chamber 1
			// reads -18.5 °C against a set point of -18.0, and chamber 2 reads 3.2 °C against 4.0.
			// The trailer is shown as coupled with door one closed.
			String xml = "<TrailerTemperatureInfo><vehicle id=\"" + trailer.getId() + "\"" + xmlAttribute("pin", trailer.getPin()) + xmlAttribute("name", trailer.getName())
					+ "/><Timestamp>" + timestamp + "</Timestamp><Temp1>-18.5</Temp1><SetPoint1>-18.0</SetPoint1><Temp2>3.2</Temp2><SetPoint2>4.0</SetPoint2>"
					+ "<IsCoupled>true</IsCoupled><IsDoorOneOpen>false</IsDoorOneOpen></TrailerTemperatureInfo>";
			// If one trailer's XML fails to deserialize, it is logged and skipped while the rest
			// are still returned.
			try {
				result.add(SimpleXMLSerializer.deserializeFromString(TrailerTemperatureInfo.class, xml));
			} catch (Exception e) {
				LogEx.e("Demo trailer temperature not created", e);
			}
		}
		return result;
	}
}
