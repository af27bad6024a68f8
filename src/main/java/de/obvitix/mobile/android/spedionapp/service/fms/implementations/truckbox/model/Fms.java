/*
 * Gson model of the FMS section of the box data. Each field maps one short JSON key to the class
 * for that message. A message missing from the JSON leaves its field null, so every field must be
 * null-checked before use. Several keys (vdhr, eec1, tco1, di) also occur in D8Data.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * FMS section of the TruckBox data: the messages of the truck's FMS interface (named after their
 * FMS/J1939 messages), and when the box received them.
 */
public class Fms {
    /**
     * Read as a Date by whichever Gson parses the message, so the date format comes from that
     * Gson's setup.
     */
    @Expose
    @SerializedName("timestamp")
    public Date timestamp;

    /**
     * Holds the wheel-based speed and the switch states; getStatus gives false for missing or
     * short lists.
     */
    @Expose
    @SerializedName("ccvs")
    public CruiseControlAndVehicleSpeedData cruiseControlAndVehicleSpeedData;

    @Expose
    @SerializedName("lfc")
    public FuelConsumption fuelConsumption;

    @Expose
    @SerializedName("hrlfc")
    public FuelConsumptionHighResolution fuelConsumptionHighResolution;

    /**
     * Same class as the vdhr field of D8Data, so odometer values from both sources have one shape.
     */
    @Expose
    @SerializedName("vdhr")
    public VehicleDistanceHighResolution vehicleDistanceHighResolution;

    /**
     * The same eec1 key is read into EngineSpeed in D8Data, which holds only the speed; here the
     * class also carries torque.
     */
    @Expose
    @SerializedName("eec1")
    public ElectronicEngineControllerData1 electronicEngineController1;

    @Expose
    @SerializedName("eec2")
    public ElectronicEngineControllerData2 electronicEngineController2;

    @Expose
    @SerializedName("amb")
    public AmbientConditions ambientConditions;

    @Expose
    @SerializedName("et1")
    public EngineTemperature engineTemperature;

    @Expose
    @SerializedName("hours")
    public EngineHours engineHours;

    @Expose
    @SerializedName("dd")
    public DashDisplayData dashDisplayData;

    @Expose
    @SerializedName("lfe")
    public FuelEconomy fuelEconomy;

    @Expose
    @SerializedName("serv")
    public ServiceInformation serviceInformation;

    @Expose
    @SerializedName("vi")
    public VehicleIdentification vehicleIdentification;

    /**
     * The JSON key "fms" is nested inside this section, which is itself the FMS section.
     */
    @Expose
    @SerializedName("fms")
    public FmsInterfaceIdentityAndCapabilities fmsInterfaceIdentityAndCapabilities;

    @Expose
    @SerializedName("ptode")
    public PTODriveEngagement ptoDriveEngagement;

    @Expose
    @SerializedName("erc1")
    public ElectronicRetarderController electronicRetarderController;

    /**
     * Same TachographData class as the tco1 field of D8Data.
     */
    @Expose
    @SerializedName("tco1")
    public TachographData tachograph;

    @Expose
    @SerializedName("at1t1i")
    public Aftertreatment1DieselExhaustFluidTank1Info aftertreatment1DieselExhaustFluidTank1Info;

    @Expose
    @SerializedName("air1")
    public AirSupplyPressure airSupplyPressure;

    @Expose
    @SerializedName("vw")
    public VehicleWeight vehicleWeight;

    @Expose
    @SerializedName("fms1")
    public FmsTellTaleStatus fmsTellTaleStatus;

    @Expose
    @SerializedName("cvw")
    public CombinationVehicleWeight combinationVehicleWeight;

    /**
     * Same class as the di field of D8Data: card numbers of driver 1 and 2, in that order.
     */
    @Expose
    @SerializedName("di")
    public DriverIdentification driverIdentification;

    @Expose
    @SerializedName("vep1")
    public VehicleElectricalPower vehicleElectricalPower;

    @Expose
    @SerializedName("evse1dcs1")
    public ElectricalVehicleSupplyEquipment1DCStatus1 electricalVehicleSupplyEquipment1DCSTatus1;

    @Expose
    @SerializedName("evoi1")
    public ElectricalVehicleOperatorIndicators1 electricalVehicleOperatorIndicators1;

    @Expose
    @SerializedName("hvesshr")
    public HighVoltageEnergyStorageSystemHistory highVoltageEnergyStorageSystemHistory;
}
