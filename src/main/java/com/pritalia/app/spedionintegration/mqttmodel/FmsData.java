/*
 * A flat, mutable record of identifier strings, numeric readings and on/off flags, all held in
 * nullable wrapper fields. It is filled either through its setters or reflectively by Gson, and
 * written back out as JSON by toJson. The accessors carry no logic except the two setters that
 * trim their string; every other setter stores its argument unchanged. Serialization uses the
 * shared Gson instance from ObvitixGsonBuilder, the same one ObvitixDataSet uses, so an FmsData
 * nested in a data set and one published alone come out in the same JSON shape. Implementing
 * Serializable also lets a snapshot go through Java object serialization.
 */
package com.pritalia.app.spedionintegration.mqttmodel;

import com.pritalia.app.spedionintegration.ObvitixGsonBuilder;

import java.io.Serializable;

public class FmsData implements Serializable, Publishable
{
    /**
     * Keeps the Java serialization identity stable across recompiles; changing it makes previously
     * serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 7857115668403124269L;

    /**
     * Apart from swVersionSupproted, these are the only String fields; vehicleIdentification is
     * trimmed when set through its setter, while the driver identifications are stored as given.
     */
    private String vehicleIdentification;
    private String driver1Identification;
    private String driver2Identification;

    private String swVersionSupproted;

    /**
     * All readings use wrapper types rather than primitives, so a value that was never set, or was
     * absent from the parsed JSON, stays null instead of defaulting to 0 or false; a caller that
     * unboxes a getter result, such as assigning getEngineSpeed() to a double, gets a
     * NullPointerException in that case.
     */
    private Double acceleratorPedalPosition1;
    /**
     * The split between Integer and Double fields matters when parsing: under Gson's standard
     * number handling a fractional JSON value such as 90.5 cannot be read into an Integer field
     * and fails the whole parse with JsonSyntaxException, while Double fields accept both 90 and
     * 90.5.
     */
    private Integer engineCoolantTemperature;
    private Double engineSpeed;
    private Double fuelRate;
    private Integer actualEnginePercentTorque;
    private Integer enginePercentLoadAtCurrentSpeed;
    /**
     * Boolean flags are nullable too, so a test like if (getBrakeSwitch()) throws
     * NullPointerException when the flag is unset; Boolean.TRUE.equals(getBrakeSwitch()) treats
     * unset as false instead.
     */
    private Boolean brakeSwitch;
    private Boolean clutchSwitch;

    private Double ambientAirTemperature;
    private Double engineHoursOfOperation;
    private Double engineTotalFuelUsed;
    private Double fuelLevel1;
    private Double instantaneousFuelEconomy;
    private Boolean cruiseControlActive;

    private Double aftertreatment1DieselExhaustFluidTank1Level;
    private Double highResolutionEngineTotalFuelUsed;
    private Integer highResolutionTotalVehicleDistance;

    /**
     * Changing any field's type here changes both what Gson accepts on input and how the value is
     * written on output; for example, turning axleWeight into an Integer would reject a payload
     * value of 7500.5.
     */
    private Double axleWeight;
    private Integer axleLocation;
    private Integer tireLocation;
    private Integer serviceBrakeAirPressureCircuit1;
    private Integer serviceBrakeAirPressureCircuit2;
    private Integer statePTO;

    private Boolean atLeastOnePTOEngaged;
    private Integer actualRetarderPercentTorque;
    private Integer retarderTorqueMode;
    private Double retarderSelectionNonEngine;

    /**
     * The driver fields come in driver1/driver2 pairs with no logic tying them together: setting
     * one driver's state leaves the other's untouched, and nothing checks that a card flag agrees
     * with its identification string.
     */
    private Integer driver1WorkingState;
    private Integer driver2WorkingState;
    private Boolean driver1Card;
    private Boolean driver2Card;
    private Integer driver1TimeRelStates;
    private Integer driver2TimeRelStates;

    private Double tachographVehicleSpeed;
    private Boolean tachographPerformance;
    private Boolean vehicleMotion;
    private Boolean handlingInformation;

    private Boolean directionIndicator;
    private Boolean vehicleOverspeed;
    private Boolean systemEvent;

    private Integer grossCombinationVehicleWeight;

    private Integer serviceDistance;

    private Integer wheelBasedSpeed;

    /**
     * @see com.pritalia.app.spedionintegration.mqttmodel.Publishable#toJson()
     */
    @Override
    public String toJson()
    {
        // Serializes every field of this object with the shared Gson instance; which null fields
        // appear and how keys are named depend on how ObvitixGsonBuilder configures it, and under
        // Gson's default reflective mapping, renaming a field here changes its published JSON key.
        return ObvitixGsonBuilder.getGson().toJson(this);
    }

    /**
     * Getters return the stored wrapper as is, with no copying or defaulting, so each returns null
     * for a value that was never set.
     */
    public Double getAcceleratorPedalPosition1()
    {
        return acceleratorPedalPosition1;
    }

    public Integer getActualEnginePercentTorque()
    {
        return actualEnginePercentTorque;
    }

    public Integer getActualRetarderPercentTorque()
    {
        return actualRetarderPercentTorque;
    }

    public Double getAftertreatment1DieselExhaustFluidTank1Level()
    {
        return aftertreatment1DieselExhaustFluidTank1Level;
    }

    public Double getAmbientAirTemperature()
    {
        return ambientAirTemperature;
    }

    public Boolean getAtLeastOnePTOEngaged()
    {
        return atLeastOnePTOEngaged;
    }

    public Integer getAxleLocation()
    {
        return axleLocation;
    }

    public Double getAxleWeight()
    {
        return axleWeight;
    }

    public Boolean getBrakeSwitch()
    {
        return brakeSwitch;
    }

    public Boolean getClutchSwitch()
    {
        return clutchSwitch;
    }

    public Boolean getCruiseControlActive()
    {
        return cruiseControlActive;
    }

    public Boolean getDirectionIndicator()
    {
        return directionIndicator;
    }

    public Boolean getDriver1Card()
    {
        return driver1Card;
    }

    public String getDriver1Identification()
    {
        return driver1Identification;
    }

    public Integer getDriver1TimeRelStates()
    {
        return driver1TimeRelStates;
    }

    public Integer getDriver1WorkingState()
    {
        return driver1WorkingState;
    }

    public Boolean getDriver2Card()
    {
        return driver2Card;
    }

    public String getDriver2Identification()
    {
        return driver2Identification;
    }

    public Integer getDriver2TimeRelStates()
    {
        return driver2TimeRelStates;
    }

    public Integer getDriver2WorkingState()
    {
        return driver2WorkingState;
    }

    public Integer getEngineCoolantTemperature()
    {
        return engineCoolantTemperature;
    }

    public Double getEngineHoursOfOperation()
    {
        return engineHoursOfOperation;
    }

    public Integer getEnginePercentLoadAtCurrentSpeed()
    {
        return enginePercentLoadAtCurrentSpeed;
    }

    public Double getEngineSpeed()
    {
        return engineSpeed;
    }

    public Double getEngineTotalFuelUsed()
    {
        return engineTotalFuelUsed;
    }

    public Double getFuelLevel1()
    {
        return fuelLevel1;
    }

    public Double getFuelRate()
    {
        return fuelRate;
    }

    public Integer getGrossCombinationVehicleWeight()
    {
        return grossCombinationVehicleWeight;
    }

    public Boolean getHandlingInformation()
    {
        return handlingInformation;
    }

    public Double getHighResolutionEngineTotalFuelUsed()
    {
        return highResolutionEngineTotalFuelUsed;
    }

    public Integer getHighResolutionTotalVehicleDistance()
    {
        return highResolutionTotalVehicleDistance;
    }

    public Double getInstantaneousFuelEconomy()
    {
        return instantaneousFuelEconomy;
    }

    public Double getRetarderSelectionNonEngine()
    {
        return retarderSelectionNonEngine;
    }

    public Integer getRetarderTorqueMode()
    {
        return retarderTorqueMode;
    }

    public Integer getServiceBrakeAirPressureCircuit1()
    {
        return serviceBrakeAirPressureCircuit1;
    }

    public Integer getServiceBrakeAirPressureCircuit2()
    {
        return serviceBrakeAirPressureCircuit2;
    }

    public Integer getServiceDistance()
    {
        return serviceDistance;
    }

    public Integer getStatePTO()
    {
        return statePTO;
    }

    /**
     * Returns the trimmed string when the value came through setSwVersionSupproted, but the raw
     * string when Gson filled the field, since Gson writes fields directly and bypasses setters.
     */
    public String getSwVersionSupproted()
    {
        return swVersionSupproted;
    }

    public Boolean getSystemEvent()
    {
        return systemEvent;
    }

    public Boolean getTachographPerformance()
    {
        return tachographPerformance;
    }

    public Double getTachographVehicleSpeed()
    {
        return tachographVehicleSpeed;
    }

    public Integer getTireLocation()
    {
        return tireLocation;
    }

    /**
     * Like getSwVersionSupproted, this returns a trimmed value only when it was set via
     * setVehicleIdentification, and an untrimmed one after Gson deserialization.
     */
    public String getVehicleIdentification()
    {
        return vehicleIdentification;
    }

    public Boolean getVehicleMotion()
    {
        return vehicleMotion;
    }

    public Boolean getVehicleOverspeed()
    {
        return vehicleOverspeed;
    }

    public Integer getWheelBasedSpeed()
    {
        return wheelBasedSpeed;
    }

    /**
     * Setters store their argument unchanged, null included, which is how a reading is cleared;
     * only setSwVersionSupproted and setVehicleIdentification transform their input.
     */
    public void setAcceleratorPedalPosition1(Double acceleratorPedalPosition1)
    {
        this.acceleratorPedalPosition1 = acceleratorPedalPosition1;
    }

    public void setActualEnginePercentTorque(Integer actualEnginePercentTorque)
    {
        this.actualEnginePercentTorque = actualEnginePercentTorque;
    }

    public void setActualRetarderPercentTorque(Integer actualRetarderPercentTorque)
    {
        this.actualRetarderPercentTorque = actualRetarderPercentTorque;
    }

    public void setAftertreatment1DieselExhaustFluidTank1Level(Double aftertreatment1DieselExhaustFluidTank1Level)
    {
        this.aftertreatment1DieselExhaustFluidTank1Level = aftertreatment1DieselExhaustFluidTank1Level;
    }

    public void setAmbientAirTemperature(Double ambientAirTemperature)
    {
        this.ambientAirTemperature = ambientAirTemperature;
    }

    public void setAtLeastOnePTOEngaged(Boolean atLeastOnePTOEngaged)
    {
        this.atLeastOnePTOEngaged = atLeastOnePTOEngaged;
    }

    public void setAxleLocation(Integer axleLocation)
    {
        this.axleLocation = axleLocation;
    }

    public void setAxleWeight(Double axleWeight)
    {
        this.axleWeight = axleWeight;
    }

    public void setBrakeSwitch(Boolean brakeSwitch)
    {
        this.brakeSwitch = brakeSwitch;
    }

    public void setClutchSwitch(Boolean clutchSwitch)
    {
        this.clutchSwitch = clutchSwitch;
    }

    public void setCruiseControlActive(Boolean cruiseControlActive)
    {
        this.cruiseControlActive = cruiseControlActive;
    }

    public void setDirectionIndicator(Boolean directionIndicator)
    {
        this.directionIndicator = directionIndicator;
    }

    public void setDriver1Card(Boolean driver1Card)
    {
        this.driver1Card = driver1Card;
    }

    public void setDriver1Identification(String driver1Identification)
    {
        this.driver1Identification = driver1Identification;
    }

    public void setDriver1TimeRelStates(Integer driver1TimeRelStates)
    {
        this.driver1TimeRelStates = driver1TimeRelStates;
    }

    public void setDriver1WorkingState(Integer driver1WorkingState)
    {
        this.driver1WorkingState = driver1WorkingState;
    }

    public void setDriver2Card(Boolean driver2Card)
    {
        this.driver2Card = driver2Card;
    }

    public void setDriver2Identification(String driver2Identification)
    {
        this.driver2Identification = driver2Identification;
    }

    public void setDriver2TimeRelStates(Integer driver2TimeRelStates)
    {
        this.driver2TimeRelStates = driver2TimeRelStates;
    }

    public void setDriver2WorkingState(Integer driver2WorkingState)
    {
        this.driver2WorkingState = driver2WorkingState;
    }

    public void setEngineCoolantTemperature(Integer engineCoolantTemperature)
    {
        this.engineCoolantTemperature = engineCoolantTemperature;
    }

    public void setEngineHoursOfOperation(Double engineHoursOfOperation)
    {
        this.engineHoursOfOperation = engineHoursOfOperation;
    }

    public void setEnginePercentLoadAtCurrentSpeed(Integer enginePercentLoadAtCurrentSpeed)
    {
        this.enginePercentLoadAtCurrentSpeed = enginePercentLoadAtCurrentSpeed;
    }

    public void setEngineSpeed(Double engineSpeed)
    {
        this.engineSpeed = engineSpeed;
    }

    public void setEngineTotalFuelUsed(Double engineTotalFuelUsed)
    {
        this.engineTotalFuelUsed = engineTotalFuelUsed;
    }

    public void setFuelLevel1(Double fuelLevel1)
    {
        this.fuelLevel1 = fuelLevel1;
    }

    public void setFuelRate(Double fuelRate)
    {
        this.fuelRate = fuelRate;
    }

    public void setGrossCombinationVehicleWeight(Integer grossCombinationVehicleWeight)
    {
        this.grossCombinationVehicleWeight = grossCombinationVehicleWeight;
    }

    public void setHandlingInformation(Boolean handlingInformation)
    {
        this.handlingInformation = handlingInformation;
    }

    public void setHighResolutionEngineTotalFuelUsed(Double highResolutionEngineTotalFuelUsed)
    {
        this.highResolutionEngineTotalFuelUsed = highResolutionEngineTotalFuelUsed;
    }

    public void setHighResolutionTotalVehicleDistance(Integer highResolutionTotalVehicleDistance)
    {
        this.highResolutionTotalVehicleDistance = highResolutionTotalVehicleDistance;
    }

    public void setInstantaneousFuelEconomy(Double instantaneousFuelEconomy)
    {
        this.instantaneousFuelEconomy = instantaneousFuelEconomy;
    }

    public void setRetarderSelectionNonEngine(Double retarderSelectionNonEngine)
    {
        this.retarderSelectionNonEngine = retarderSelectionNonEngine;
    }

    public void setRetarderTorqueMode(Integer retarderTorqueMode)
    {
        this.retarderTorqueMode = retarderTorqueMode;
    }

    public void setServiceBrakeAirPressureCircuit1(Integer serviceBrakeAirPressureCircuit1)
    {
        this.serviceBrakeAirPressureCircuit1 = serviceBrakeAirPressureCircuit1;
    }

    public void setServiceBrakeAirPressureCircuit2(Integer serviceBrakeAirPressureCircuit2)
    {
        this.serviceBrakeAirPressureCircuit2 = serviceBrakeAirPressureCircuit2;
    }

    public void setServiceDistance(Integer serviceDistance)
    {
        this.serviceDistance = serviceDistance;
    }

    public void setStatePTO(Integer statePTO)
    {
        this.statePTO = statePTO;
    }

    public void setSwVersionSupproted(String swVersionSupproted)
    {
        // Trims leading and trailing whitespace, so " abc " is stored as "abc"; the argument must
        // not be null because trim() is called on it, so this setter cannot reset the field to
        // null the way the others can.
        this.swVersionSupproted = swVersionSupproted.trim();
    }

    public void setSystemEvent(Boolean systemEvent)
    {
        this.systemEvent = systemEvent;
    }

    public void setTachographPerformance(Boolean tachographPerformance)
    {
        this.tachographPerformance = tachographPerformance;
    }

    public void setTachographVehicleSpeed(Double tachographVehicleSpeed)
    {
        this.tachographVehicleSpeed = tachographVehicleSpeed;
    }

    public void setTireLocation(Integer tireLocation)
    {
        this.tireLocation = tireLocation;
    }

    public void setVehicleIdentification(String vehicleIdentification)
    {
        // Trims like setSwVersionSupproted, turning " XYZ123 " into "XYZ123"; a null argument
        // throws NullPointerException, so the identification cannot be reset to null through this
        // setter.
        this.vehicleIdentification = vehicleIdentification.trim();
    }

    public void setVehicleMotion(Boolean vehicleMotion)
    {
        this.vehicleMotion = vehicleMotion;
    }

    public void setVehicleOverspeed(Boolean vehicleOverspeed)
    {
        this.vehicleOverspeed = vehicleOverspeed;
    }

    /**
     * Takes an Integer, so a caller holding a double must convert it first; for example,
     * Double.valueOf(87.6).intValue() truncates to 87.
     */
    public void setWheelBasedSpeed(Integer wheelBasedSpeed)
    {
        this.wheelBasedSpeed = wheelBasedSpeed;
    }
}
