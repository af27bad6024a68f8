/*
 * Maps a JSON data set into the app's FmsData model. The box status in the data set decides which
 * of its two sections are read. The FMS section feeds speeds, fuel, temperatures, PTO, axle
 * weights and tachograph driver fields. The D8 section feeds the D8_* driver fields, speeds,
 * distances and vehicle identity. Both section methods write into one shared FmsData in place and
 * stamp the parse times, and missing values fall back to 0 or false through inline checks and the
 * three static helpers.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.pritalia;

import com.pritalia.app.spedionintegration.mqttmodel.BoxStatusData;
import com.pritalia.app.spedionintegration.mqttmodel.D8Data;
import com.pritalia.app.spedionintegration.mqttmodel.ObvitixDataSet;

import de.obvitix.mobile.android.spedionapp.service.fms.IFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.parser.Cangine2TokenConverterDefintion;
import de.obvitix.mobile.android.spedionapp.service.fms.util.DriverCardNumberFix;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.base.utils.round.RoundHelper;
import de.obvitix.mobile.fms.model.FMSVersion;

public class PritaliaFmsParser implements IFmsParser {

	@Override
	public FmsData parseFmsData(String json) {
		// Returns null when the JSON does not yield a data set, so callers must handle a null
		// result.
		ObvitixDataSet dataSet = ObvitixDataSet.fromJson(json);
		if (dataSet != null) {
			return parse(dataSet);
		} else {
			return null;
		}
	}

	/**
	 * A data set without box status yields null. Otherwise each section is filled only when the
	 * box reports that link as connected, so with neither link connected the result is an FmsData
	 * holding only its defaults.
	 */
	public static FmsData parse(ObvitixDataSet dataSet) {
		FmsData value = new FmsData();
		BoxStatusData boxStatusData = dataSet.getBoxStatusData();
		if (boxStatusData == null) {
			LogEx.e("Box Status data is null");
			return null;
		}
		if (boxStatusData.isFmsConnected()) {
			parseFmsData(dataSet.getFmsData(), value);
		}
 		// When both links are connected, the D8 section runs second, so its Time_Parsing stamp is
 		// the one kept.
 		if (boxStatusData.isD8Connected()) {
			parseD8Data(dataSet.getD8Data(), value);
		}
		return value;
	}

	/**
	 * Fills the D8_* and vehicle identity fields on the given value in place and returns it; a
	 * null section leaves value untouched.
	 */
	public static FmsData parseD8Data(D8Data data, FmsData value) {
		if (data == null) {
			return value;
		}
		value.Time_Parsing = DateUtilities.getActDateTime();
		value.Time_Parsing_Real_Fms_From_Adapter = DateUtilities.getActDateTime();
		value.D8_TCO_Driver1_ID = data.getTcoDriver1Id();
		value.D8_TCO_Driver2_ID = data.getTcoDriver2Id();
		value.D8_TCO_Driver_1_Present = intToBool(data.getD8TcoDriver1Present());
		value.D8_TCO_Driver_1_Time_Status = integerToInt(data.getD8TcoDriver1TimeStatus());
		value.D8_TCO_Driver_1_Work_Status =  ActivityType.parse(data.getD8TcoDriver1WorkStatus());
		value.D8_TCO_Driver_2_Present =  intToBool(data.getD8TcoDriver2Present());

		value.D8_TCO_Driver_2_Time_Status = integerToInt(data.getD8TcoDriver2TimeStatus());
		value.D8_TCO_Driver_2_Work_Status = ActivityType.parse(data.getD8TcoDriver2WorkStatus());
		value.D8_TCO_Time = data.getTcoTime();
		// Floats are rounded to one decimal, so a speed of 83.46 becomes 83.5, and a missing value
		// becomes 0.
		value.setD8VehicleSpeed(floatToDouble(data.getD8VehicleSpeed()));
		value.setD8EngineSpeed(floatToDouble(data.getD8EngineSpeed()));
		value.setD8TotalDistance(floatToDouble(data.getD8TotalDistance()));
		value.TripDistance = floatToDouble(data.getTripDistance());

		value.Vehicle_Identifier = data.getVehicleIdentifier();
		value.Vehicle_Registration = data.getVehicleRegistration();
		return value;
	}

	/**
	 * Follows the same in-place contract as parseD8Data; each nullable field falls back to 0 or
	 * false, so a partial message still yields a filled record.
	 */
	public static FmsData parseFmsData(com.pritalia.app.spedionintegration.mqttmodel.FmsData fmsData, FmsData value) {
		if (fmsData == null) {
			return value;
		}
		value.Time_Parsing = DateUtilities.getActDateTime();
		value.Time_Parsing_Real_Fms_From_Adapter = DateUtilities.getActDateTime();


		value.setFMSVehicleSpeed(fmsData.getWheelBasedSpeed() != null ? fmsData.getWheelBasedSpeed() : 0);
		value.Total_Fuel_Consumption = fmsData.getEngineTotalFuelUsed() != null ? RoundHelper.round(fmsData.getEngineTotalFuelUsed(), 1) : 0;
		// The high-resolution total wins when present and keeps three decimals instead of one:
		// 12345.67 alone gives 12345.7, but a high-resolution 12345.678 gives 12345.678.
		value.Total_Fuel_Consumption = fmsData.getHighResolutionEngineTotalFuelUsed() != null ? RoundHelper.round(fmsData.getHighResolutionEngineTotalFuelUsed(), 3) : value.Total_Fuel_Consumption;
		// Example: 123456789 divided by 1000 and rounded to three decimals gives 123456.789.
		value.setTotalDistance(RoundHelper.round(fmsData.getHighResolutionTotalVehicleDistance() / (double) 1000, 3));
				/* Divide Total distance by 1000 to calculate in KMs*/

		value.Accelerator_Position = fmsData.getAcceleratorPedalPosition1() != null ? RoundHelper.round(fmsData.getAcceleratorPedalPosition1(), 1) : 0;
		value.Ambient_Temperature = fmsData.getAmbientAirTemperature() != null ? RoundHelper.round(fmsData.getAmbientAirTemperature(), 1) : 0;
		value.Brake = fmsData.getBrakeSwitch() != null ? fmsData.getBrakeSwitch() : false;
		value.Clutch = fmsData.getClutchSwitch() != null ? fmsData.getClutchSwitch() : false;
		value.Cruise_Control = fmsData.getCruiseControlActive() != null ? fmsData.getCruiseControlActive() : false;

		value.TCO_Direction = fmsData.getDirectionIndicator() != null ? fmsData.getDirectionIndicator() : false;
		value.Engine_Temperature = fmsData.getEngineCoolantTemperature() != null ? fmsData.getEngineCoolantTemperature() : 0;
		value.Engine_Hours = fmsData.getEngineHoursOfOperation() != null ? RoundHelper.round(fmsData.getEngineHoursOfOperation(), 2) : 0;
		value.setEngineSpeed(fmsData.getEngineSpeed() != null ? fmsData.getEngineSpeed() : 0);
		value.Fuel_Level = fmsData.getFuelLevel1() != null ? RoundHelper.round(fmsData.getFuelLevel1(), 1) : 0;
		value.Fuel_Rate_Nullable = fmsData.getFuelRate() != null ? RoundHelper.round(fmsData.getFuelRate(), 1) : 0;
		value.Fuel_Economy_Nullable = fmsData.getInstantaneousFuelEconomy() != null ? RoundHelper.round(fmsData.getInstantaneousFuelEconomy(), 1) : 0;
		value.TCO_Motion_Detected = (fmsData.getVehicleMotion() != null ? fmsData.getVehicleMotion() : false);
		value.TCO_Overspeed_Detected = fmsData.getVehicleOverspeed() != null ? fmsData.getVehicleOverspeed() : false;

		value.ActualEnginePercentTorque = fmsData.getActualEnginePercentTorque() != null ? fmsData.getActualEnginePercentTorque() : 0;
		value.Engine_Percent_Load = fmsData.getEnginePercentLoadAtCurrentSpeed() != null ? fmsData.getEnginePercentLoadAtCurrentSpeed() : 0;


		/*  "ID 05 PTO Activ" is equivalent to device state PTO == 5*/
		value.PTO_Power_Takeoff_Device = fmsData.getStatePTO() != null && fmsData.getStatePTO() == 5;

		// PTO is decided in two steps: statePTO == 5 sets it just above, and a non-null
		// getAtLeastOnePTOEngaged further down overrides it, so state 5 decides only when that
		// flag is missing.
		value.Service_Distance_Int = fmsData.getServiceDistance();
		value.Vehicle_ID = fmsData.getVehicleIdentification();

		value.FMS_Version = fmsData.getSwVersionSupproted();
		// FMS_Version must be assigned first because the version type is derived from it.
		value.FMS_Version_Type = FMSVersion.parse(value.FMS_Version);

		/* Make PTO equal to True if 'PTO Activ.' in TCO message is TRUE */
		value.PTO_Power_Takeoff_Device = (fmsData.getAtLeastOnePTOEngaged() != null ? fmsData.getAtLeastOnePTOEngaged() : value.PTO_Power_Takeoff_Device);
		value.TCO_Handling_Information = (fmsData.getHandlingInformation() != null ? fmsData.getHandlingInformation() : false);
		value.TCO_Tachograph_Performance = (fmsData.getTachographPerformance() != null ? fmsData.getTachographPerformance() : false);
		value.TCO_Speed = fmsData.getTachographVehicleSpeed() != null ? fmsData.getTachographVehicleSpeed() : 0;
		// A message carries at most one axle. Its weight is stored at the reported location,
		// rounded to one decimal, and the other slots keep whatever value already held. With
		// location 2 and weight 7543.26, Axle_Weight[2] becomes 7543.3; location 5 or -1 is logged
		// and dropped.
		if (fmsData.getAxleLocation() != null && fmsData.getAxleWeight() != null) {
			// Intilize array if null
			if (value.Axle_Weight == null) {
				// Five slots, so the valid locations are 0 to 4.
				value.Axle_Weight = new double[5];
			}
			int axleLocation = fmsData.getAxleLocation();
			if (axleLocation >= 0 && axleLocation < value.Axle_Weight.length) {
				value.Axle_Weight[axleLocation] = RoundHelper.round(fmsData.getAxleWeight(), 1);
			} else {
				LogEx.e("Axle location out of range: " + axleLocation);
			}
		}

		value.TCO_Tachograph_Event = (fmsData.getSystemEvent() != null ? fmsData.getSystemEvent() : false);

		// Drivers 1 and 2 are read the same way: the card string goes through DriverCardNumberFix
		// and the working state through Cangine2TokenConverterDefintion, unlike the D8 path, which
		// uses ActivityType.parse.
		value.TCO_Driver1_ID = DriverCardNumberFix.parseDriverCardString(fmsData.getDriver1Identification());
		value.TCO_Driver_1_Present = fmsData.getDriver1Card() != null ? fmsData.getDriver1Card() : false;
		value.TCO_Driver_1_Time_Status = fmsData.getDriver1TimeRelStates() != null ? fmsData.getDriver1TimeRelStates() : 0;
		value.TCO_Driver_1_Work_Status = Cangine2TokenConverterDefintion.getActivityType(fmsData.getDriver1WorkingState());
		value.TCO_Driver2_ID = DriverCardNumberFix.parseDriverCardString(fmsData.getDriver2Identification());
		value.TCO_Driver_2_Present = (fmsData.getDriver2Card() != null ? fmsData.getDriver2Card() : false);
		value.TCO_Driver_2_Time_Status = (fmsData.getDriver2TimeRelStates() != null ? fmsData.getDriver2TimeRelStates() : 0);
		value.TCO_Driver_2_Work_Status = Cangine2TokenConverterDefintion.getActivityType(fmsData.getDriver2WorkingState());

		return value;
	}

	public static boolean intToBool(Integer integer) {
		// Only exactly 1 maps to true; null, 0 and 2 all give false.
		return integer != null && integer == 1;
	}

	public static int integerToInt(Integer integer) {
		// Null maps to 0, so a missing status reads the same as a reported 0.
		return integer != null ? integer : 0;
	}

	public static double floatToDouble(Float f) {
		// Null maps to 0; otherwise the value is rounded to one decimal, so 3.14159f gives 3.1.
		return f != null ? RoundHelper.round(f.doubleValue(), 1) : 0;
	}


}
