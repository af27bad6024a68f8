/*
 * Turns one JSON line from a TruckBox adapter into an FmsData record and reports the adapter's
 * health through an optional event publisher. parseFmsData(String) publishes the raw line,
 * deserializes it with Gson and checks freshness against the adapter's own system clock. Stale
 * input only runs the status, GNSS and D8 steps for their events and yields null. Fresh input goes
 * through parse, which fills one new FmsData from the status, FMS, D8, tire, GNSS, hardware-test,
 * trailer and analog/digital sections in that fixed order, so later sections can overwrite earlier
 * values. The useD8Values and useGpsSpeed flags, set once in the constructor, decide which
 * timestamp counts as the data time and whether GNSS speed replaces wheel speed.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox;

import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateCode;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateLevel;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;
import de.obvitix.mobile.android.spedionapp.service.fms.event.ParserOKFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxCANFailureEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxCANOKEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxCANTestRunningEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxD8DataOKFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxD8FailureEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxD8OKEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxD8TestRunningEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxDin3FailureEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxDin3OkEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxDin3RunningEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxGPSFailureEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxGPSOKEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxIgnitionEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxRawDataEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxRs232FailureEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxRs232OkEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxRs232RunningEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.parser.Cangine2TokenConverterDefintion;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.Aftertreatment1DieselExhaustFluidTank1Info;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.AirSupplyPressure;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.AmbientConditions;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.CombinationVehicleWeight;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.CruiseControlAndVehicleSpeedData;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.D8Data;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.DashDisplayData;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.DriverDtcoData;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.DriverIdentification;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.ElectricalVehicleOperatorIndicators1;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.ElectricalVehicleSupplyEquipment1DCStatus1;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.ElectronicEngineControllerData1;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.ElectronicEngineControllerData2;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.ElectronicRetarderController;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.EngineHours;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.EngineSpeed;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.EngineTemperature;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.Fms;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.FmsInterfaceIdentityAndCapabilities;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.FmsTellTaleStatus;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.FuelConsumption;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.FuelConsumptionHighResolution;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.FuelEconomy;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.Gnss;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.HardwareTest;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.HardwareTestEntry;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.HighVoltageEnergyStorageSystemHistory;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.PTODriveEngagement;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.Position;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.Satellites;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.ServiceInformation;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.Speed;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.SystemState;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TachographData;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TimeData;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TrailerId;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxState;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.VehicleDistanceHighResolution;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.VehicleElectricalPower;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.VehicleIdentification;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.VehicleIdentificationNumber;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.VehicleRegistrationNumber;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.VehicleWeight;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.tire.ContiPressureCheckGraphicalPositionConfiguration;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.tire.ContiPressureCheckTireCondition;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.tire.ContiPressureCheckTireCondition2;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.tire.TireInfoTruckbox;
import de.obvitix.mobile.android.spedionapp.service.fms.util.DriverCardNumberFix;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.base.utils.round.RoundHelper;
import de.obvitix.mobile.fms.model.FMSVersion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.google.gson.Gson;

public class TruckBoxFmsParser implements IFmsParser {

	/**
	 * Each group below has one index constant without a suffix, which picks an entry in a tire's
	 * state list. The suffixed constants that follow it are the values that entry can hold.
	 */
	private static int CONTI_STATE_TIRE_STATUS = 1;
	private static int CONTI_STATE_TIRE_STATUS_OK = 0;
	private static int CONTI_STATE_TIRE_STATUS_TIRE_LEAK_DETECTED = 1;
	private static int CONTI_STATE_TIRE_STATUS_TTM_LOOSE_OR_TURNED = 2;

	private static int CONTI_STATE_TIRE_SENSOR_ELECTRICAL_FAULT = 2;
	private static int CONTI_STATE_TIRE_SENSOR_ELECTRICAL_FAULT_OK = 0;
	private static int CONTI_STATE_TIRE_SENSOR_ELECTRICAL_FAULT_NOT_DEFINDED_FAULT = 1;
	private static int CONTI_STATE_TIRE_SENSOR_ELECTRICAL_FAULT_LOW_BATTERY = 2;

	/**
	 * Index 0 is the enable status, and both its OK value and its "no data since power on" value
	 * are 2. SetTireState tells them apart only by how long the state list is.
	 */
	private static int CONTI_STATE_TIRE_SENSOR_ENABLE_STATUS = 0;
	private static int CONTI_STATE_TIRE_SENSOR_ENABLE_STATUS_OK = 2;
	private static int CONTI_STATE_TIRE_SENSOR_ENABLE_STATUS_TTM_MUTE = 1;
	private static int CONTI_STATE_TIRE_SENSOR_ENABLE_STATUS_NO_TTM_DATA_SINCE_POWER_ON = 2;

	/**
	 * Index 4 is the pressure threshold entry, so only lists with five or more entries are judged
	 * by pressure.
	 */
	private static int CONTI_STATE_TIRE_PRESSURE_THRESHOLD_DETECTION = 4;
	private static int CONTI_STATE_TIRE_PRESSURE_THRESHOLD_DETECTION_NO_WARNING = 2;
	private static int CONTI_STATE_TIRE_PRESSURE_THRESHOLD_DETECTION_UNDER_PRESSURE = 3;
	private static int CONTI_STATE_TIRE_PRESSURE_THRESHOLD_DETECTION_EXTREME_UNDER_PRESSURE = 4;

	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms (24 hours). D8 data older than this, measured against
	 * the adapter's system time, is not parsed at all.
	 */
	private static final long MAX_AGE_OF_D8_DATA_FOR_PARSING = 1000 * 60 * 60 * 24;

	/**
	 * 10,000 ms. A section whose timestamp lags the adapter's system time by more than this counts
	 * as timed out.
	 */
	private static final long TIMEOUT_MARK_TRUCKBOX_DATA_TIMEOUTED = 1000 * 10;

	/**
	 * 300,000 ms (5 minutes). D8 data stays preferred while the FMS timestamp is at most this far
	 * ahead of the D8 timestamp.
	 */
	private static final long TIMEOUT_D8_DRIVER_DATA_USE_FMS_INSTEAD = 1000 * 60 * 5;

	/**
	 * Created once per parser and reused for every incoming line.
	 */
	private final Gson gson;
	/**
	 * May be null. Every notification in this class checks for null first, so a parser without a
	 * publisher still parses but reports nothing.
	 */
	private final IFmsEventPubisher errorEventPubisher;

	/**
	 * Shared static formatter for the tire and D8 time strings. It reads the pattern
	 * year-month-dayThour:minute:second and interprets it as UTC, because the zone is set in the
	 * instance initializer below.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss") {
		private static final long serialVersionUID = 5018132244957108492L;

		{
			setTimeZone(TimeZone.getTimeZone("UTC"));
		}
	};

	/**
	 * Taken from the constructor's p_measureCAN flag. When true, the D8 timestamp is the one
	 * checked for timeout, and it also becomes the FMS data time in parseD8Data.
	 */
	private boolean useD8Values;
	/**
	 * When true, GNSS speed overwrites the wheel-based speed, because parse runs the GNSS step
	 * after the FMS step.
	 */
	private boolean useGpsSpeed;

	/**
	 * Only stores the flags and publisher and creates the Gson instance. No other state is kept
	 * between calls apart from the static formatter.
	 */
	public TruckBoxFmsParser(IFmsEventPubisher p_errorEventPubisher, boolean p_measureCAN, boolean p_useGpsSpeed) {

		errorEventPubisher = p_errorEventPubisher;

		useGpsSpeed = p_useGpsSpeed;

		useD8Values = p_measureCAN;

		gson = new Gson();
	}

	/**
	 * A null or empty list returns before resetState, so the tire keeps whatever state it had.
	 * Otherwise the state is reset and an OK baseline is set, and each category the list is long
	 * enough to reach is then passed to updateStateOnHigherLevel. Example: [2,0,0,0,3] has five
	 * entries, so index 4 = 3 gives WARNING LOW_PRESSURE "Under pressure". Indices 1 and 2 are 0
	 * and add nothing. Index 0 is 2, but because the list is longer than one entry, no "no data"
	 * warning is given.
	 */
	public static void SetTireState(TireStateForProcessing tire, List<Integer> states) {

		if (states == null) {
			return;
		}
		if (states.size() <= 0) {
			return;
		}

		tire.resetState();

		tire.updateStateOnHigherLevel(TireStateLevel.OK, null, null);

		// Every category whose index the list reaches is checked. A list of five or more entries
		// is judged by pressure, status, electrical fault and enable status together.
		if (states.size() > CONTI_STATE_TIRE_PRESSURE_THRESHOLD_DETECTION) {

			// Only values 3 and 4 raise a finding; 2 (no warning) and any other value leave the
			// pressure check silent.
			int tirePressureState = states.get(CONTI_STATE_TIRE_PRESSURE_THRESHOLD_DETECTION);

			if (tirePressureState == CONTI_STATE_TIRE_PRESSURE_THRESHOLD_DETECTION_EXTREME_UNDER_PRESSURE) {
				tire.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.LOW_PRESSURE, "Extreme under pressure");
			} else if (tirePressureState == CONTI_STATE_TIRE_PRESSURE_THRESHOLD_DETECTION_UNDER_PRESSURE) {
				tire.updateStateOnHigherLevel(TireStateLevel.WARNING, TireStateCode.LOW_PRESSURE, "Under pressure");
			}

		}

		// Needs at least two entries. A leak and a loose or turned sensor are both reported at
		// ERROR level, but under different codes.
		if (states.size() > CONTI_STATE_TIRE_STATUS) {

			int tireStatus = states.get(CONTI_STATE_TIRE_STATUS);

			if (tireStatus == CONTI_STATE_TIRE_STATUS_TIRE_LEAK_DETECTED) {
				tire.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.LOW_PRESSURE, "Tire leak detected");
			} else if (tireStatus == CONTI_STATE_TIRE_STATUS_TTM_LOOSE_OR_TURNED) {
				tire.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.OTHER, "Sensor loose or turned");
			}

		}

		// Needs at least three entries. Both fault kinds are warnings with code OTHER.
		if (states.size() > CONTI_STATE_TIRE_SENSOR_ELECTRICAL_FAULT) {

			int tireElectricFaultState = states.get(CONTI_STATE_TIRE_SENSOR_ELECTRICAL_FAULT);

			if (tireElectricFaultState == CONTI_STATE_TIRE_SENSOR_ELECTRICAL_FAULT_NOT_DEFINDED_FAULT) {
				tire.updateStateOnHigherLevel(TireStateLevel.WARNING, TireStateCode.OTHER, "Sensor has fault");
			} else if (tireElectricFaultState == CONTI_STATE_TIRE_SENSOR_ELECTRICAL_FAULT_LOW_BATTERY) {
				tire.updateStateOnHigherLevel(TireStateLevel.WARNING, TireStateCode.OTHER, "Sensor battery low");
			}

		}

		// Index 0 exists in every non-empty list, so this check always runs once the early returns
		// are passed.
		if (states.size() > CONTI_STATE_TIRE_SENSOR_ENABLE_STATUS) {

			int tiresensorEnableState = states.get(CONTI_STATE_TIRE_SENSOR_ENABLE_STATUS);

			// 2 is also the OK value of a full record: only a record with nothing but the enable
			// status tells of no sensor data since power on.
			if (tiresensorEnableState == CONTI_STATE_TIRE_SENSOR_ENABLE_STATUS_NO_TTM_DATA_SINCE_POWER_ON && states.size() <= CONTI_STATE_TIRE_STATUS) {
				tire.updateStateOnHigherLevel(TireStateLevel.WARNING, TireStateCode.OTHER, "No sensor data since power on");
			} else if (tiresensorEnableState == CONTI_STATE_TIRE_SENSOR_ENABLE_STATUS_TTM_MUTE) {
				tire.updateStateOnHigherLevel(TireStateLevel.WARNING, TireStateCode.OTHER, "Sensor mute");
			}

		}
	}

	/**
	 * Uses the upper nibble of the low byte, counted from 1. Example: 0x21 gives ((0x21 & 0xf0) >>
	 * 4) + 1 = 2 + 1 = 3.
	 */
	private int getAxle(int locationCode) {
		return ((locationCode & 0xf0) >> 4) + 1;
	}

	/**
	 * Counts the non-null location codes in tc.loc that decode to the same axle. The caller has
	 * already checked that tc.loc is not null.
	 */
	private int getNrOfTiresOnAxle(ContiPressureCheckTireCondition tc, int axle) {
		int nrOfTires = 0;
		for (Integer loc : tc.loc) {
			if (loc != null && getAxle(loc) == axle) {
				nrOfTires++;
			}
		}
		return nrOfTires;
	}

	/**
	 * Returns null when the configuration, its id list or the index is missing. Otherwise the
	 * entry is turned into its string form by concatenation with an empty string.
	 */
	private String getSensorId(ContiPressureCheckGraphicalPositionConfiguration cpcGpc, int idx) {
		if (cpcGpc == null || cpcGpc.ttmId == null || cpcGpc.ttmId.size() <= idx) {
			return null;
		}
		return cpcGpc.ttmId.get(idx) + "";
	}

	/**
	 * Returns null when the condition block, its leak rate list or the index is missing, so a tire
	 * without data keeps a null leak rate.
	 */
	private Double getTireLeakRate(ContiPressureCheckTireCondition tc, int idx) {
		if (tc == null || tc.leakRate == null || tc.leakRate.size() <= idx) {
			return null;
		}
		return tc.leakRate.get(idx);
	}

	/**
	 * Reads the location code at the same index that parseTireData uses for every other per-tire
	 * list.
	 */
	private Integer getTireLoc(TireInfoTruckbox tires, int position) {
		if (tires != null && tires.tc != null && tires.tc.loc != null && tires.tc.loc.size() > position) {
			return tires.tc.loc.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Maps the low nibble (position counted from one side) to a signed position without zero
	 * around the axle's middle. With 4 tires the half is 2, so 0→-2, 1→-1, 2→1, 3→2. With 2 tires,
	 * 0→-1 and 1→1. With 3 tires the half is 1, so 0→-1, 1→1, 2→2.
	 */
	private int getTireLocation(int locationCode, int nrOfTires) {

		int result = ((locationCode & 0xf));

		if (result < (nrOfTires / 2)) {
			return result - (nrOfTires / 2);
		} else {
			return (result - (nrOfTires / 2) + 1);
		}
	}

	/**
	 * Prefers tc2.extPress and falls back to tc.press per index. If extPress exists but is shorter
	 * than the position, that tire takes its pressure from tc.press instead.
	 */
	private Double getTirePressure(TireInfoTruckbox tires, int position) {
		if (tires != null && tires.tc2 != null && tires.tc2.extPress != null && tires.tc2.extPress.size() > position) {
			return tires.tc2.extPress.get(position);
		} else if (tires != null && tires.tc != null && tires.tc.press != null && tires.tc.press.size() > position) {
			return tires.tc.press.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Target pressure comes only from tc2. Without tc2, or with a reqPress list that is too short,
	 * it is null.
	 */
	private Double getTireTargetPressure(ContiPressureCheckTireCondition2 tc2, int idx) {
		if (tc2 == null || tc2.reqPress == null || tc2.reqPress.size() <= idx) {
			return null;
		}
		return tc2.reqPress.get(idx);
	}

	/**
	 * Same guard pattern as the other getters: a missing block, list or index yields null rather
	 * than an exception.
	 */
	private Double getTireTemp(ContiPressureCheckTireCondition tc, int idx) {
		if (tc == null || tc.temp == null || tc.temp.size() <= idx) {
			return null;
		}
		return tc.temp.get(idx);
	}

	/**
	 * Uses the upper nibble of graphPos: 0–7 gives 1 and 8–15 gives 2. Example: 0x35 → 3 → 1, and
	 * 0x92 → 9 → 2. A null entry gives null.
	 */
	private Integer getVehicleCategory(ContiPressureCheckGraphicalPositionConfiguration cpcGpc, int idx) {
		if (cpcGpc == null || cpcGpc.graphPos == null || cpcGpc.graphPos.size() <= idx) {
			return null;
		}
		Integer axleNr = cpcGpc.graphPos.get(idx);
		return axleNr != null ? (((axleNr & 0xf0) >> 4) <= 7 ? 1 : 2) : null;
	}

	/**
	 * Gibt zurück, ob zu viel zeit zwischen dem letzten data Update und der
	 * Systemzeit liegt. Wenn es kein Systezeitstempel gibt, dann gilt das als
	 * Timeout.
	 * 
	 * @param truckBoxData
	 *            data received from the truckbox
	 * @return true if the data has a timeout
	 */
	private boolean hasTimeout(TruckBoxData truckBoxData) {

		// Chooses the reference timestamp. With useD8Values it is the D8 timestamp, otherwise the
		// FMS timestamp, and null when that section is missing. A null reference still counts as a
		// timeout unless a fresh hardware test overrides it in the overload.
		final Date lastTimeOfDataFromTruckbox;

		if (useD8Values) {

			lastTimeOfDataFromTruckbox = truckBoxData.d8Data != null ? truckBoxData.d8Data.timestamp : null;

		} else if (truckBoxData.fms != null) {

			lastTimeOfDataFromTruckbox = truckBoxData.fms.timestamp;

		} else {

			lastTimeOfDataFromTruckbox = null;
		}

		final boolean isTimeouted = hasTimeout(truckBoxData, lastTimeOfDataFromTruckbox);

		if (isTimeouted) {
			LogEx.v("TruckboxData has timeout.");
		}

		return isTimeouted;

	}

	/**
	 * Checks if timeout at provided lastUpdate time otherwise does normal
	 * timecheck.
	 * 
	 * @param truckBoxData
	 *            data received from the truckbox
	 * @param lastUpdate
	 *            time of the last update to check
	 * @return true if the data has a timeout
	 */
	private boolean hasTimeout(TruckBoxData truckBoxData, Date lastUpdate) {

		// Checks run in this order: no adapter system time means timeout; a hardware test less
		// than 60 s before system time means no timeout, whatever lastUpdate is; a null lastUpdate
		// means timeout; otherwise the age is compared with 10 s. Example: system time 100,000 ms
		// and update 85,000 ms give 15,000 > 10,000, so timeout. An update at 95,000 gives 5,000,
		// so no timeout, and exactly 10,000 is not a timeout either.
		Date systemTime = null;

		if (truckBoxData.stat != null && truckBoxData.stat.systemState != null) {
			systemTime = truckBoxData.stat.systemState.time;
		}

		if (systemTime == null) {
			return true;
		}

		// if hardwaretest data there do not Timeout FMS data if hardwaretest is
		// fresh, but all data is from before
		if (truckBoxData.hardwareTestData != null && truckBoxData.hardwareTestData.timestamp != null) {

			// A hardware test timestamp later than system time gives a negative value, which is
			// also below 60,000, so it suppresses the timeout as well.
			final long timeBetweenHardwareTestAndSystem = systemTime.getTime() - truckBoxData.hardwareTestData.timestamp.getTime();

			if (timeBetweenHardwareTestAndSystem < 60 * 1000) {

				return false;
			}
		}

		if (lastUpdate == null) {
			return true;
		}

		// The difference is taken on the adapter's own clock, so the phone's clock plays no part
		// in timeouts.
		long correctTime = systemTime.getTime() - lastUpdate.getTime();

		return (correctTime > TIMEOUT_MARK_TRUCKBOX_DATA_TIMEOUTED);
	}

	/**
	 * Converts v8 Integer to bool
	 * 
	 * @param value
	 *            v8 integer value
	 * @return true if value is 1 all o'wise false
	 */
	public static boolean intToBool(Integer value) {

		// Only exactly 1 is true. Null, 0, 2 and every other value are false.
		return value != null && value.intValue() == 1;
	}

	/**
	 * Converts v8 Integer to int
	 * 
	 * @param value
	 *            v8 integer value
	 * @return int value 0 if value was null
	 */
	public static int integerToInt(Integer value) {

		// A missing value becomes 0, so callers cannot tell absent from zero.
		if (value == null) {
			return 0;
		} else {
			return value.intValue();
		}
	}

	/**
	 * Prüft ob die D8 Daten die per Adapter gesendet wurden zu alt sind um
	 * geparst werden zu können
	 * 
	 * @param data
	 *            data received from the truckbox
	 * @return true if the D8 data is too old
	 */
	private boolean isD8DataTooOldToParse(TruckBoxData data) {

		// If any of the four needed fields is missing, the data is not considered too old and
		// parsing goes ahead. Example: an age of 25 h = 90,000,000 ms exceeds 86,400,000, so the
		// D8 section is skipped.
		if (data.d8Data != null && data.d8Data.timestamp != null && data.stat != null && data.stat.systemState != null && data.stat.systemState.time != null) {
			long timeBetweenSendTimeOfD8AndSystemTime = data.stat.systemState.time.getTime() - data.d8Data.timestamp.getTime();
			if (timeBetweenSendTimeOfD8AndSystemTime > MAX_AGE_OF_D8_DATA_FOR_PARSING) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Takes Truckbox Data parses and returns Fmsdata
	 * 
	 * @param data
	 *            to put in Truckboxdata to parse
	 * @return the parsed data
	 */
	private FmsData parse(TruckBoxData data) {

		// Each call builds a fresh FmsData, so no value carries over from earlier lines.
		FmsData fmsData = new FmsData();

		parseTimestamps(data, fmsData);

		// Runs even for lines without FMS data and fires the ignition event when a publisher is
		// present.
		parseStatusData(data.stat, fmsData);

		if (data.hasFmsData()) {
			parseFmsData(data.fms, fmsData);
		}

		// D8 runs after FMS. With useD8Values it overwrites the FMS data time and the parse times
		// that parseFmsData set.
		if (data.hasD8Data() && !isD8DataTooOldToParse(data)) {
			parseD8Data(data.d8Data, fmsData);
		}

		if (data.hasTireData()) {
			parseTireData(data.tireInfo, fmsData);
		} else {
			// Clears the section on the input object itself when it holds no usable tire data.
			data.tireInfo = null;
		}

		// GNSS runs after FMS so that, with useGpsSpeed, its speed replaces the wheel speed.
		if (data.hasGNSSData()) {
			parseGNSSData(data, fmsData);
		}

		if (data.hasHardwareTestData()) {
			parseHardwareTestData(data.hardwareTestData);
		}

		if (data.hasTrailerIdData()) {
			parseTrailerIdData(data, fmsData);
		}

		if (data.hasAnalogDigitalInputOutputData()) {
			parseAnalogDigitalInputOutputData(data, fmsData);
		}

		// which values should be used? The ones from fms or from did8?
		fmsData.useD8Values = useD8Values;

		// Compares the D8 and FMS timestamps held in fmsData, so it has to run after the section
		// parsers that record them.
		fmsData.isD8DtcoDataBetterThanFmsData = shouldUseD8Data(fmsData);

		return fmsData;

	}

	/**
	 * Both voltages are copied as given, and a missing section or field leaves the matching value
	 * null.
	 */
	private void parseAnalogDigitalInputOutputData(TruckBoxData data, FmsData fmsData) {

		final AnalogDigitalInputOutput aio = data.analogDigitalInputOutput;

		if (aio != null && aio.power_supply_voltage != null) {

			fmsData.VoltageExternalBattery = aio.power_supply_voltage;

		} else {
			fmsData.VoltageExternalBattery = null;
		}

		if (aio != null && aio.battery_voltage != null) {

			fmsData.VoltageInternalBattery = aio.battery_voltage;

		} else {
			fmsData.VoltageInternalBattery = null;
		}
	}

	/**
	 * Expects at least three entries: work status, presence flag and time status. Both callers
	 * check size >= 3 first, because get(2) on a shorter list would throw. Presence is true only
	 * for 1, a null work status becomes ActivityType.Undefined, and a null time status becomes 0.
	 */
	private static DriverDtcoData parseDriverDtcoData(List<Integer> driver) {

		// list holds work status, driver present flag and time status

		DriverDtcoData result = new DriverDtcoData();

		Integer workStatusValue = driver.get(0);
		Integer presentValue = driver.get(1);
		Integer timeStatusValue = driver.get(2);

		result.driverPresent = (presentValue != null && presentValue.intValue() == 1);

		if (workStatusValue != null) {
			result.workStatus = Cangine2TokenConverterDefintion.getActivityType(workStatusValue);
		} else {
			result.workStatus = ActivityType.Undefined;
		}

		if (timeStatusValue != null) {
			result.timeStatus = timeStatusValue;
		} else {
			result.timeStatus = 0;
		}

		return result;
	}

	/**
	 * Reports a GPS failure when the position is incomplete, the timestamp is missing, or the
	 * timestamp is more than 10 s behind adapter time (unless a fresh hardware test suppresses
	 * that). Otherwise it reports OK.
	 */
	private void parseGNSSData(TruckBoxData truckBoxData, FmsData fmsData) {

		Gnss gnss = truckBoxData.gnss;

		if (gnss != null) {

			// Applied before the position check, so GNSS speed is used even when the fix counts as
			// failed.
			if (gnss.speed != null && useGpsSpeed) {
				fmsData.setFMSVehicleSpeed(gnss.speed.kmh);
			}
			if (gnss.pos == null || gnss.pos.lat == null || gnss.pos.lon == null || gnss.timestamp == null || hasTimeout(truckBoxData, gnss.timestamp)) {

				if (errorEventPubisher != null) {

					TruckboxGPSFailureEvent ev = new TruckboxGPSFailureEvent();

					// The satellite count is attached only when the timestamp is present and
					// fresh, that is, when the failure came from a missing position.
					if (gnss.satellites != null && gnss.satellites.nosv != null && gnss.timestamp != null && !hasTimeout(truckBoxData, gnss.timestamp)) {

						ev.msg = "Number of satellites:" + gnss.satellites.nosv.intValue();
					}

					errorEventPubisher.notifyFmsEventListener(ev);
				}

			} else if (errorEventPubisher != null) {

				errorEventPubisher.notifyFmsEventListener(new TruckboxGPSOKEvent());
			}
		}
	}

	/**
	 * Each of the four tests follows the same rule: running means a running event; otherwise
	 * success true means an OK event; anything else, including a null success, means a failure
	 * event. A test block with both flags null therefore reports failure. Nothing is reported
	 * without a publisher.
	 */
	private void parseHardwareTestData(HardwareTest hardwareTestData) {

		if (hardwareTestData == null || errorEventPubisher == null) {
			return;
		}

		if (hardwareTestData.canLoopTest != null) {

			// The flags are boxed Booleans, so the null check comes before unboxing.
			if (hardwareTestData.canLoopTest.running != null && hardwareTestData.canLoopTest.running) {
				errorEventPubisher.notifyFmsEventListener(new TruckboxCANTestRunningEvent());
			} else {

				if (hardwareTestData.canLoopTest.success != null && hardwareTestData.canLoopTest.success) {
					errorEventPubisher.notifyFmsEventListener(new TruckboxCANOKEvent());
				} else {
					errorEventPubisher.notifyFmsEventListener(new TruckboxCANFailureEvent());
				}
			}
		}

		if (hardwareTestData.d8Test != null) {

			if (hardwareTestData.d8Test.running != null && hardwareTestData.d8Test.running) {
				errorEventPubisher.notifyFmsEventListener(new TruckboxD8TestRunningEvent());
			} else {

				if (hardwareTestData.d8Test.success != null && hardwareTestData.d8Test.success) {
					errorEventPubisher.notifyFmsEventListener(new TruckboxD8OKEvent());
				} else {
					errorEventPubisher.notifyFmsEventListener(new TruckboxD8FailureEvent());
				}
			}
		}

		if (hardwareTestData.rs232Test != null) {

			if (hardwareTestData.rs232Test.running != null && hardwareTestData.rs232Test.running) {
				errorEventPubisher.notifyFmsEventListener(new TruckboxRs232RunningEvent());
			} else {

				if (hardwareTestData.rs232Test.success != null && hardwareTestData.rs232Test.success) {
					errorEventPubisher.notifyFmsEventListener(new TruckboxRs232OkEvent());
				} else {
					errorEventPubisher.notifyFmsEventListener(new TruckboxRs232FailureEvent());
				}
			}
		}

		if (hardwareTestData.din3Test != null) {

			if (hardwareTestData.din3Test.running != null && hardwareTestData.din3Test.running) {
				errorEventPubisher.notifyFmsEventListener(new TruckboxDin3RunningEvent());
			} else {

				if (hardwareTestData.din3Test.success != null && hardwareTestData.din3Test.success) {
					errorEventPubisher.notifyFmsEventListener(new TruckboxDin3OkEvent());
				} else {
					errorEventPubisher.notifyFmsEventListener(new TruckboxDin3FailureEvent());
				}
			}
		}
	}

	/**
	 * A null state block returns before anything is set, so no ignition event is sent for that
	 * line.
	 */
	private void parseStatusData(TruckBoxState stat, FmsData fmsData) {

		if (stat == null) {
			return;
		}

		fmsData.Fms_Adapter_Type = "TruckBox";

		SystemState systemState = stat.systemState;
		fmsData.Fms_Adapter_Software_Version = ((systemState != null && systemState.sysVers != null) ? (systemState.sysVers)
				: (null));
		fmsData.Fms_Adapter_Hardware_Version = "V1";
		fmsData.Fms_Adapter_Serial = ((systemState != null && systemState.serial != null) ? (systemState.serial) : (null));
		// Stays null when systemState is missing. The event below then reports false.
		fmsData.ignitionOn = ((systemState != null) ? (systemState.ignitionOn) : (null));

		if (errorEventPubisher != null) {

			errorEventPubisher.notifyFmsEventListener(new TruckboxIgnitionEvent(fmsData.ignitionOn != null ? fmsData.ignitionOn.booleanValue() : false));
		}

		// Adapter Version

		fmsData.Adapter_Version = "Model=" + fmsData.Fms_Adapter_Type + "\nSerial=" + fmsData.Fms_Adapter_Serial + "\nSW-Version=" + fmsData.Fms_Adapter_Software_Version;
	}

	/**
	 * Each flag is set only when its section and timestamp exist. Otherwise it keeps the value
	 * FmsData starts with.
	 */
	private void parseTimestamps(TruckBoxData data, FmsData fmsData) {

		if (data.hasFmsData() && data.fms != null && data.fms.timestamp != null) {

			fmsData.isFmsDataTimeouted = hasTimeout(data, data.fms.timestamp);
		}

		if (data.hasD8Data() && data.d8Data != null && data.d8Data.timestamp != null) {

			fmsData.isD8DataTimeouted = hasTimeout(data, data.d8Data.timestamp);
		}

	}

	/**
	 * Builds one TireStateForProcessing per non-null location code. The same index i reads loc,
	 * press, extPress, temp, leakRate, reqPress, states, graphPos and ttmId, so those lists must
	 * be aligned with loc. Any exception ends the loop and is logged, but the tires already added
	 * and tireInfo itself are kept.
	 */
	private void parseTireData(TireInfoTruckbox tireInfoTruckbox, FmsData fmsData) {

		try {

			// tire info

			if (tireInfoTruckbox == null || tireInfoTruckbox.tc == null || tireInfoTruckbox.tc.loc == null) {
				return;
			}

			int nrOfTires = tireInfoTruckbox.tc.loc.size();

			// Created before the loop, so a loc list with no usable codes still yields tireInfo
			// with an empty tire list.
			fmsData.tireInfo = new TireInfoForProcessing(true);

			fmsData.tireInfo.source = "ANDROID";
			fmsData.tireInfo.sensorSystemManufacturer = "Continental";
			fmsData.tireInfo.tireStates = new ArrayList<TireStateForProcessing>(nrOfTires);

			for (int i = 0; i < nrOfTires; i++) {

				TireStateForProcessing tire = new TireStateForProcessing();

				// get tire location
				Integer tireCode = getTireLoc(tireInfoTruckbox, i);

				if (tireCode == null) {
					// Skipped codes make the list shorter than loc, so list positions no longer
					// match loc indices.
					continue;
				}

				tire.axle = getAxle(tireCode);
				// The axle's tire count is recounted from all location codes for every tire, and
				// it sets the midpoint used by getTireLocation.
				tire.tire = getTireLocation(tireCode, getNrOfTiresOnAxle(tireInfoTruckbox.tc, tire.axle));

				tire.pressureInKiloPascal = getTirePressure(tireInfoTruckbox, i);
				tire.temperatureInCelsius = getTireTemp(tireInfoTruckbox.tc, i);
				tire.leakRateInPascalPerSecond = getTireLeakRate(tireInfoTruckbox.tc, i);
				tire.targetPressureInKiloPascal = getTireTargetPressure(tireInfoTruckbox.tc2, i);
				// The shared timestamp is parsed again for every tire. A missing or unparsable
				// string leaves the tire without a timestamp.
				try {
					tire.timestamp = tireInfoTruckbox.timestamp != null ? dateFormat.parse(tireInfoTruckbox.timestamp) : null;
				} catch (Exception e) {
					LogEx.e("Failed to parse TireData timestamp", e);
				}

				// upper nibble of „graphPos“:
				// 00 - 07 Towing Vehicle Axles
				// 08 - 15 Trailer Axles
				tire.vehicleCategory = getVehicleCategory(tireInfoTruckbox.cpcGpc, i);

				// set tire states
				setTireStatus(tireInfoTruckbox.tc, i, tire);

				// get tire id
				tire.sensorId = getSensorId(tireInfoTruckbox.cpcGpc, i);

				fmsData.tireInfo.tireStates.add(tire);
			}

		} catch (Exception ex) {
			LogEx.e("Failed to parse TireData", ex);
		}

	}

	/**
	 * A trailer id is kept only if it is non-empty and its timestamp is within 10 s of adapter
	 * time. Otherwise it is set to null.
	 */
	private void parseTrailerIdData(TruckBoxData data, FmsData fmsData) {

		if (data.trailerId != null && data.trailerId.id != null && data.trailerId.id.length() > 0 && data.trailerId.timestamp != null
				&& !hasTimeout(data, data.trailerId.timestamp)) {

			fmsData.trailer_Id = data.trailerId.id;

		} else {

			fmsData.trailer_Id = null;
		}
	}

	/**
	 * Used for timed-out input. It builds a throwaway FmsData only so that the status, GNSS and D8
	 * steps fire their ignition, GPS and D8 events, and the result is discarded.
	 */
	private void parseTruckboxDataToFireFmsEventsForDiagnose(TruckBoxData truckboxData) {

		// Parse data needed for diagnose stuff

		FmsData fmsData = new FmsData();

		parseStatusData(truckboxData.stat, fmsData);

		if (truckboxData.hasGNSSData()) {
			parseGNSSData(truckboxData, fmsData);
		}

		if (truckboxData.hasD8Data() && !isD8DataTooOldToParse(truckboxData)) {
			parseD8Data(truckboxData.d8Data, fmsData);
		}
	}

	/**
	 * Picks the state list for one tire by index. A missing block or short list leaves the tire's
	 * state untouched.
	 */
	private void setTireStatus(ContiPressureCheckTireCondition tc, int idx, TireStateForProcessing tire) {

		if (tc == null || tc.states == null || tc.states.size() <= idx) {
			return;
		}

		List<Integer> states = tc.states.get(idx);

		SetTireState(tire, states);
	}

	/**
	 * With only a D8 timestamp it returns true; with only an FMS timestamp, or neither, it returns
	 * false. With both, it returns true while FMS is at most 300,000 ms ahead of D8. Example: FMS
	 * 600,000 and D8 200,000 give 400,000, so false. A D8 timestamp newer than FMS gives a
	 * negative value, so true.
	 */
	private boolean shouldUseD8Data(FmsData fmsData) {

		Date d8TimeStamp = fmsData.getTimestampOfD8DataExternal();
		Date fmsTimeStamp = fmsData.getTimeOfFmsDataExternal();

		if (d8TimeStamp == null || fmsTimeStamp == null) {

			return d8TimeStamp != null;
		}

		// 5 Min Abstand in dem man CAN Daten bevorzugt. Wenn länger
		// als 5min nix kommt nimmt man FMS
		long timeBetweenD8AndFMS = fmsTimeStamp.getTime() - d8TimeStamp.getTime();

		return (timeBetweenD8AndFMS <= TIMEOUT_D8_DRIVER_DATA_USE_FMS_INSTEAD);
	}

	/**
	 * Public and returns the same fmsData it was given, unchanged when d8Data is null.
	 */
	public FmsData parseD8Data(D8Data d8Data, FmsData fmsData) {

		if (d8Data == null) {
			return fmsData;
		}

		fmsData.Time_Parsing = DateUtilities.getActDateTime();

		fmsData.Time_Parsing_Real_Fms_From_Adapter = DateUtilities.getActDateTime();

		// With useD8Values the D8 timestamp also becomes the FMS data time. Since parse runs D8
		// after FMS, this replaces the FMS timestamp.
		if (useD8Values) {
			fmsData.setTimeOfFmsDataExternal(d8Data.timestamp);
		}
		fmsData.setTimeOfD8DataExternal(d8Data.timestamp);

		DriverIdentification d8DriverIdentification = d8Data.driverIdentification;

		// D8 driver ids are stored as received, while the FMS driver ids go through
		// parseDriverCardString.
		fmsData.D8_TCO_Driver1_ID = (d8DriverIdentification != null && d8DriverIdentification.nr != null && d8DriverIdentification.nr.size() >= 1)
				? d8DriverIdentification.nr.get(0) : null;

		fmsData.D8_TCO_Driver2_ID = (d8DriverIdentification != null && d8DriverIdentification.nr != null && d8DriverIdentification.nr.size() >= 2)
				? d8DriverIdentification.nr.get(1) : null;

		// Each driver needs the three status entries; a shorter list leaves that driver's D8
		// fields unset.
		if (d8Data.tachographData != null && d8Data.tachographData.driver1 != null && d8Data.tachographData.driver1.size() >= 3) {

			DriverDtcoData driverStatus = parseDriverDtcoData(d8Data.tachographData.driver1);

			fmsData.D8_TCO_Driver_1_Present = driverStatus.driverPresent;
			fmsData.D8_TCO_Driver_1_Work_Status = driverStatus.workStatus;
			fmsData.D8_TCO_Driver_1_Time_Status = driverStatus.timeStatus;
		}

		if (d8Data.tachographData != null && d8Data.tachographData.driver2 != null && d8Data.tachographData.driver2.size() >= 3) {

			DriverDtcoData driverStatus = parseDriverDtcoData(d8Data.tachographData.driver2);

			fmsData.D8_TCO_Driver_2_Present = driverStatus.driverPresent;
			fmsData.D8_TCO_Driver_2_Work_Status = driverStatus.workStatus;
			fmsData.D8_TCO_Driver_2_Time_Status = driverStatus.timeStatus;

		}

		try {
			// A missing time string gives null. A string that fails to parse is logged, and the
			// field is left unassigned.
			fmsData.D8_TCO_Time = (d8Data.timeData != null && d8Data.timeData.td != null) ? dateFormat.parse(d8Data.timeData.td) : null;
		} catch (Exception e) {
			LogEx.e(e);
		}

		// Missing speed, engine speed and distances become 0 rather than null.
		fmsData.setD8VehicleSpeed((d8Data.tachographData != null && d8Data.tachographData.vehSpeed != null) ? d8Data.tachographData.vehSpeed : 0);

		fmsData.setD8EngineSpeed((d8Data.engineSpeed != null && d8Data.engineSpeed.engSpeed != null) ? d8Data.engineSpeed.engSpeed : 0);

		fmsData.setD8TotalDistance((d8Data.vehicleDistanceHighResolution != null && d8Data.vehicleDistanceHighResolution.vehDist != null)
				? d8Data.vehicleDistanceHighResolution.vehDist : 0);

		fmsData.TripDistance = ((d8Data.vehicleDistanceHighResolution != null && d8Data.vehicleDistanceHighResolution.tripDist != null)
				? d8Data.vehicleDistanceHighResolution.tripDist : 0);

		fmsData.Vehicle_Identifier = (d8Data.vehicleIdentificationNumber != null) ? (d8Data.vehicleIdentificationNumber.vin) : (null);

		fmsData.Vehicle_Registration = (d8Data.vehicleRegistrationNumber != null) ? (d8Data.vehicleRegistrationNumber.nr) : (null);

		// inform listeners about the parsed D8 data
		if (errorEventPubisher != null) {

			// The event carries the registration and both presence flags, so listeners see the D8
			// driver state without the full record.
			errorEventPubisher.notifyFmsEventListener(new TruckboxD8DataOKFmsEvent(fmsData.Vehicle_Registration, fmsData.D8_TCO_Driver_1_Present,
					fmsData.D8_TCO_Driver_2_Present));

		}

		return fmsData;
	}

	/**
	 * FMS parser schluckt JSON v8
	 * 
	 * @param line
	 *            JSON data received from the truckbox
	 * @return the parsed data or null
	 */
	@Override
	public FmsData parseFmsData(String line) {

		// The raw line is published before parsing, so listeners receive even lines that later
		// fail or time out.
		if (errorEventPubisher != null) {

			errorEventPubisher.notifyFmsEventListener(new TruckboxRawDataEvent(line));
		}

		// Gson returns null for null input, and a syntax error propagates to the caller because it
		// is not caught here.
		TruckBoxData truckBoxData = gson.fromJson(line, TruckBoxData.class);

		if (truckBoxData == null) {
			return null;
		}

		Date systemTime = null;

		if (truckBoxData.stat != null && truckBoxData.stat.systemState != null && truckBoxData.stat.systemState.time != null) {
			systemTime = truckBoxData.stat.systemState.time;
		}

		if (systemTime != null) {
			LogEx.v("RX TB FMS Data: TB Time" + systemTime);
		}

		// A timed-out line yields null after the diagnostic events fire, so callers must treat
		// null as "no fresh data".
		if (hasTimeout(truckBoxData)) {
			parseTruckboxDataToFireFmsEventsForDiagnose(truckBoxData);
			return null;
		}

		return parse(truckBoxData);
	}

	/**
	 * Public overload that copies the FMS section into fmsData. Most missing numeric fields
	 * default to 0, while a few use null or -1 so that absence stays visible.
	 */
	public void parseFmsData(Fms fms, FmsData fmsData) {

		if (fms == null) {
			return;
		}

		fmsData.Time_Parsing = DateUtilities.getActDateTime();

		fmsData.Time_Parsing_Real_Fms_From_Adapter = DateUtilities.getActDateTime();

		fmsData.setTimeOfFmsDataExternal(fms.timestamp);

		// Wheel-based speed. parseGNSSData may replace it later when useGpsSpeed is set.
		fmsData.setFMSVehicleSpeed((fms.cruiseControlAndVehicleSpeedData != null && fms.cruiseControlAndVehicleSpeedData.wheelSpeed != null)
				? fms.cruiseControlAndVehicleSpeedData.wheelSpeed : 0);

		fmsData.Total_Fuel_Consumption = (fms.fuelConsumption != null && fms.fuelConsumption.totalFuelUsed != null)
				? +RoundHelper.round(fms.fuelConsumption.totalFuelUsed, 1) : 0;

		// When the high-resolution value is present, it replaces the lower-resolution total set
		// just above. Otherwise that total stays.
		fmsData.Total_Fuel_Consumption = ((fms.fuelConsumptionHighResolution != null) && (fms.fuelConsumptionHighResolution.fuelUsed != null))
				? +RoundHelper.round(fms.fuelConsumptionHighResolution.fuelUsed, 3) : fmsData.Total_Fuel_Consumption;

		fmsData.setTotalDistance((fms.vehicleDistanceHighResolution != null && fms.vehicleDistanceHighResolution.vehDist != null)
				? +RoundHelper.round(fms.vehicleDistanceHighResolution.vehDist, 3) : 0);

		fmsData.Accelerator_Position = ((fms.electronicEngineController2 != null) && (fms.electronicEngineController2.accPedalPos != null))
				? (+RoundHelper.round(fms.electronicEngineController2.accPedalPos, 1)) : 0;

		fmsData.Ambient_Temperature = ((fms.ambientConditions != null) && (fms.ambientConditions.temp != null))
				? (+RoundHelper.round(fms.ambientConditions.temp, 1)) : 0;

		// getStatus index 2 feeds the brake, 1 the clutch and 3 cruise control. Index 4 is read
		// below for PTO.
		fmsData.Brake = ((fms.cruiseControlAndVehicleSpeedData != null) ? (fms.cruiseControlAndVehicleSpeedData.getStatus(2)) : (false));

		fmsData.Clutch = ((fms.cruiseControlAndVehicleSpeedData != null) ? (fms.cruiseControlAndVehicleSpeedData.getStatus(1)) : (false));

		fmsData.Cruise_Control = ((fms.cruiseControlAndVehicleSpeedData != null) ? (fms.cruiseControlAndVehicleSpeedData.getStatus(3)) : (false));

		fmsData.Engine_Temperature = (fms.engineTemperature != null && fms.engineTemperature.engTemp != null) ? (fms.engineTemperature.engTemp) : (0);

		fmsData.Engine_Hours = (fms.engineHours != null && fms.engineHours.engTotalHrs != null)
				? (RoundHelper.round(fms.engineHours.engTotalHrs, 2)) : (0);

		fmsData.setEngineSpeed((fms.electronicEngineController1 != null && fms.electronicEngineController1.engSpeed != null)
				? (fms.electronicEngineController1.engSpeed) : (0));

		// Unlike most fields, a missing fuel level becomes -1, while the second level stays null.
		fmsData.Fuel_Level = (fms.dashDisplayData != null && fms.dashDisplayData.fuelLevel != null)
				? (+RoundHelper.round(fms.dashDisplayData.fuelLevel, 1)) : (-1);

		fmsData.FuelLevel2 = (fms.dashDisplayData != null && fms.dashDisplayData.fuelLevel2 != null)
				? (+RoundHelper.round(fms.dashDisplayData.fuelLevel2, 1)) : null;

		fmsData.Fuel_Rate_Nullable = (fms.fuelEconomy != null && fms.fuelEconomy.rate != null)
				? (RoundHelper.round(fms.fuelEconomy.rate, 1)) : (null);
		fmsData.Fuel_Economy_Nullable = (fms.fuelEconomy != null && fms.fuelEconomy.eco != null)
				? (RoundHelper.round(fms.fuelEconomy.eco, 1)) : (null);

		fmsData.Engine_Percent_Load = (fms.electronicEngineController2 != null && fms.electronicEngineController2.engLoad != null)
				? (fms.electronicEngineController2.engLoad) : (0);

		fmsData.Service_Distance_Int = (fms.serviceInformation != null) ? (fms.serviceInformation.servDist) : (null);

		fmsData.Vehicle_ID = (fms.vehicleIdentification != null) ? (fms.vehicleIdentification.vehIdNr) : (null);

		fmsData.FMS_Version = (fms.fmsInterfaceIdentityAndCapabilities != null) ? (fms.fmsInterfaceIdentityAndCapabilities.vers) : (null);
		// Parsed from the version string, which is null when the capability block is missing.
		fmsData.FMS_Version_Type = FMSVersion.parse(fmsData.FMS_Version);

		boolean ptoByCruiseControlActive = ((fms.cruiseControlAndVehicleSpeedData != null) ? (fms.cruiseControlAndVehicleSpeedData.getStatus(4)) : (false));
		boolean ptoActive = (fms.ptoDriveEngagement != null && fms.ptoDriveEngagement.ptoEng != null && fms.ptoDriveEngagement.ptoEng.equals(1));

		// PTO counts as active when either cruise-control status 4 is set or ptoEng equals 1.
		fmsData.PTO_Power_Takeoff_Device = (ptoByCruiseControlActive || ptoActive);

		fmsData.ActualEnginePercentTorque = (fms.electronicEngineController1 != null && fms.electronicEngineController1.actEngTorque != null)
				? (fms.electronicEngineController1.actEngTorque) : (0);

		fmsData.ActualRetarderPercentTorque = (fms.electronicRetarderController != null && fms.electronicRetarderController.torque != null)
				? (fms.electronicRetarderController.torque) : (0);

		fmsData.RetarderSelection = (fms.electronicRetarderController != null && fms.electronicRetarderController.sel != null)
				? (fms.electronicRetarderController.sel) : (0.0);

		fmsData.RetarderTorqueMode = (fms.electronicRetarderController != null && fms.electronicRetarderController.mode != null)
				? (fms.electronicRetarderController.mode) : (0);

		// Tachograph getStatus indices 0–5 feed motion, overspeed, direction, performance,
		// handling information and event, in that order.
		fmsData.TCO_Motion_Detected = (fms.tachograph != null) ? fms.tachograph.getStatus(0) : (false);

		fmsData.TCO_Overspeed_Detected = (fms.tachograph != null) ? fms.tachograph.getStatus(1) : (false);

		fmsData.TCO_Direction = (fms.tachograph != null) ? fms.tachograph.getStatus(2) : (false);

		fmsData.TCO_Tachograph_Performance = (fms.tachograph != null) ? fms.tachograph.getStatus(3) : (false);

		fmsData.TCO_Handling_Information = (fms.tachograph != null) ? fms.tachograph.getStatus(4) : (false);

		fmsData.TCO_Tachograph_Event = (fms.tachograph != null) ? fms.tachograph.getStatus(5) : (false);

		fmsData.TCO_Speed = (fms.tachograph != null && fms.tachograph.vehSpeed != null) ? fms.tachograph.vehSpeed : (0);

		fmsData.AftertreatmentDieselExhaustFluidTankLevel = (fms.aftertreatment1DieselExhaustFluidTank1Info != null
				&& fms.aftertreatment1DieselExhaustFluidTank1Info.level != null) ? fms.aftertreatment1DieselExhaustFluidTank1Info.level : (0);

		// Both circuits require at least two pressure entries, so a list with one entry leaves
		// circuit 1 at 0 as well.
		fmsData.ServiceBrakeAirPressureCircuit1 = (fms.airSupplyPressure != null && fms.airSupplyPressure.press != null && fms.airSupplyPressure.press.size() >= 2
				&& fms.airSupplyPressure.press.get(0) != null) ? fms.airSupplyPressure.press.get(0) : (0);

		fmsData.ServiceBrakeAirPressureCircuit2 = (fms.airSupplyPressure != null && fms.airSupplyPressure.press != null && fms.airSupplyPressure.press.size() >= 2
				&& fms.airSupplyPressure.press.get(1) != null) ? fms.airSupplyPressure.press.get(1) : (0);

		if (fms.vehicleWeight != null && fms.vehicleWeight.weight != null) {

			// Always five slots. Extra weights are ignored, and missing or null entries stay 0.0.
			// Example: a list of three with a null second entry sets slots 0 and 2 and leaves 1, 3
			// and 4 at 0.0.
			fmsData.Axle_Weight = new double[5];

			for (int i = 0; i < fms.vehicleWeight.weight.size() && i < fmsData.Axle_Weight.length; i++) {

				Double value = fms.vehicleWeight.weight.get(i);

				if (value != null) {
					fmsData.Axle_Weight[i] = RoundHelper.round(value, 1);
				}
			}

		} else {
			fmsData.Axle_Weight = null;
		}

		fmsData.TellTaleStates = (fms.fmsTellTaleStatus != null) ? (fms.fmsTellTaleStatus.Convert()) : (null);

		fmsData.GrossCombinationVehicleWeight = (fms.combinationVehicleWeight != null && fms.combinationVehicleWeight.vehWeight != null)
				? fms.combinationVehicleWeight.vehWeight : (0);

		String driver1IDSrc = (fms.driverIdentification != null && fms.driverIdentification.nr != null && fms.driverIdentification.nr.size() >= 1)
				? fms.driverIdentification.nr.get(0) : null;
		// The first card string passes through parseDriverCardString, and a missing entry is
		// passed as null.
		fmsData.TCO_Driver1_ID = DriverCardNumberFix.parseDriverCardString(driver1IDSrc);

		if (fms.tachograph != null && fms.tachograph.driver1 != null && fms.tachograph.driver1.size() >= 3) {

			DriverDtcoData driverStatus = parseDriverDtcoData(fms.tachograph.driver1);

			fmsData.TCO_Driver_1_Present = driverStatus.driverPresent;
			fmsData.TCO_Driver_1_Work_Status = driverStatus.workStatus;
			fmsData.TCO_Driver_1_Time_Status = driverStatus.timeStatus;
		}

		String driver2IDSrc = (fms.driverIdentification != null && fms.driverIdentification.nr != null && fms.driverIdentification.nr.size() >= 2)
				? fms.driverIdentification.nr.get(1) : null;
		fmsData.TCO_Driver2_ID = DriverCardNumberFix.parseDriverCardString(driver2IDSrc);

		if (fms.tachograph != null && fms.tachograph.driver2 != null && fms.tachograph.driver2.size() >= 3) {

			DriverDtcoData driverStatus = parseDriverDtcoData(fms.tachograph.driver2);

			fmsData.TCO_Driver_2_Present = driverStatus.driverPresent;
			fmsData.TCO_Driver_2_Work_Status = driverStatus.workStatus;
			fmsData.TCO_Driver_2_Time_Status = driverStatus.timeStatus;

		}

		// Electric-vehicle values stay null when their section is absent, so consumers can tell
		// "not reported" from zero.
		fmsData.ElectricVehicleRemainingChargePercentage = (fms.vehicleElectricalPower != null && fms.vehicleElectricalPower.remainingCharge != null)
				? fms.vehicleElectricalPower.remainingCharge : null;

		// Evse Status
		fmsData.ElectricVehicleChargingState = (fms.electricalVehicleSupplyEquipment1DCSTatus1 != null
				&& fms.electricalVehicleSupplyEquipment1DCSTatus1.dcChargingState != null)
						? fms.electricalVehicleSupplyEquipment1DCSTatus1.dcChargingState : null;

		fmsData.ElectricVehicleEstimatedRemainingDistanceInKm = (fms.electricalVehicleOperatorIndicators1 != null
				&& fms.electricalVehicleOperatorIndicators1.estimatedRemainingDistance != null)
						? fms.electricalVehicleOperatorIndicators1.estimatedRemainingDistance : null;

		fmsData.ElectricVehicleTotalEnergyThroughputInKWh = (fms.highVoltageEnergyStorageSystemHistory != null
				&& fms.highVoltageEnergyStorageSystemHistory.totalEnergyThroughput != null)
						? fms.highVoltageEnergyStorageSystemHistory.totalEnergyThroughput : null;

		if (errorEventPubisher != null) {

			// Sent once each time the FMS section has been parsed to the end.
			errorEventPubisher.notifyFmsEventListener(new ParserOKFmsEvent());
		}
	}
}
