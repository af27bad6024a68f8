package de.obvitix.mobile.fms.model;

import de.obvitix.mobile.base.utils.fms.ActivityType;

import java.util.Date;

/**
 * One sample of vehicle data as read from the FMS adapter: CAN/FMS values, the tachograph (TCO) and
 * D8 values and the GPS fix taken with it. The FMS algorithms read nothing else.
 */
public interface IFmsData {

	// ----------------------------------------------------------------------------------------------
	// CONNECTION
	// ----------------------------------------------------------------------------------------------

	public boolean isConnected();

	public boolean isConnectedToDTCO();

	public boolean isConnectedToDTCOViaD8();

	public boolean isConnectedToFMS();

	public boolean isFMSDiagnoseAllowed();

	public boolean isFMSRequestAllowed();

	/**
	 * @return true when the values are older than the adapter's timeout
	 */
	public boolean isValueTimeouted();

	public FMSVersion getFMSVersion();

	/**
	 * Time the sample was taken, used by every time based algorithm.
	 */
	public Date getTimestampOfFmsData();

	public Date getDeviceTimeOfDataReceiving();

	// ----------------------------------------------------------------------------------------------
	// VEHICLE
	// ----------------------------------------------------------------------------------------------

	public String getVehicleID();

	public int getObvitixVehicleId();

	public String getVehicle_Registration();

	public String getVehicle_Identifier();

	/**
	 * @return vehicle speed in km/h
	 */
	public double getVehicleSpeed();

	/**
	 * @return engine speed in rpm
	 */
	public double getEngineSpeed();

	/**
	 * @return accelerator pedal position in percent
	 */
	public double getAcceleratorPosition();

	public int getActualEnginePercentTorque();

	public int getActualRetarderPercentTorque();

	public int getRetarderTorqueMode();

	public Double getRetarderSelection();

	public int getEnginePercentLoad();

	public int getEngineTemperature();

	public double getEngineHours();

	/**
	 * @return total vehicle distance in km
	 */
	public double getTotalDistance();

	public double getTripDistance();

	/**
	 * @return total fuel used in litres
	 */
	public double getTotalFuelConsumption();

	public double getFuelLevel();

	/**
	 * @return fuel rate in l/h, or null if the vehicle does not send it (FMS2 or later only)
	 */
	public Double getFuelRate();

	public Double getFuelEconomy();

	public Double getAftertreatmentDieselExhaustFluidTankLevel();

	public int getBrakeCount();

	public boolean isBrakePressed();

	public boolean isClutchPressed();

	public boolean isCruiseControlActive();

	public boolean isPTOPowerTakeoffDeviceActive();

	public int getGrossCombinationVehicleWeight();

	public double getTotalAxelWeight();

	/**
	 * @return axle weights in kg, index 0 is axle 1; may be null
	 */
	public double[] getAxleWeights();

	public int[] getAxleTireCounts();

	public Integer getServiceDistance();

	public int getServiceBrakeAirPressureCircuit1();

	public int getServiceBrakeAirPressureCircuit2();

	public int getK_Factor();

	public TellTaleState[] getTellTaleStates();

	public IGPSData getGpsData();

	// ----------------------------------------------------------------------------------------------
	// TACHOGRAPH
	// ----------------------------------------------------------------------------------------------

	public double getTCOSpeed();

	public boolean isTCODirectionBackwards();

	public boolean isTCOMotionDetected();

	public boolean isTCOOverspeedDetected();

	public boolean isTCOHandlingCurrentlyHandled();

	public boolean isTCOTachographEventCurrentlyActive();

	public boolean isTCOTachographPerformanceAbnormal();

	public boolean isTCODriver1Present();

	public boolean isTCODriver2Present();

	public ActivityType getTCODriver1WorkStatus();

	public ActivityType getTCODriver2WorkStatus();

	public int getTCODriver1TimeStatus();

	public int getTCODriver2TimeStatus();

	public Date getD8TCOTime();

	public boolean isD8TCODriver1Present();

	public boolean isD8TCODriver2Present();

	public ActivityType getD8TCODriver1WorkStatus();

	public ActivityType getD8TCODriver2WorkStatus();

	public int getD8TCODriver1TimeStatus();

	public int getD8TCODriver2TimeStatus();

	public Boolean isDriverCardInSlot1();

	public Boolean isDriverCardInSlot2();

	public String getDriver1_ID();

	public String getDriver2_ID();

	public String getDriver1_Card_Country();

	public String getDriver2_Card_Country();

	public String getDriver1_Card_Type();

	public String getDriver2_Card_Type();
}
