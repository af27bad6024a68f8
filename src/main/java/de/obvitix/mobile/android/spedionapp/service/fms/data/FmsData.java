/*
 * Holds one snapshot of vehicle telemetry gathered from an FMS adapter on the CAN bus and from a
 * tachograph reached over a D8 link, and maps it to and from XML attributes through Simple XML.
 * Speed, distance and engine speed getters choose between the D8 fields, the CAN fields or the
 * attached GPS data, according to the flags useD8Values and useGpsSpeed. Every connection check
 * starts from isDataActual, so a snapshot reports as disconnected once its parse time is stale or
 * it has been marked timed out. Driver-card lookups switch to the D8 fields only while
 * hasValidD8Data holds and no known preference says otherwise. readDriverCard builds on these
 * checks to return the slot-1 card number or raise a localized LoginException.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.data;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.fms.model.FMSVersion;
import de.obvitix.mobile.fms.model.IFmsData;
import de.obvitix.mobile.fms.model.IGPSData;
import de.obvitix.mobile.fms.model.TellTaleState;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Non-strict root means XML attributes or elements without a matching field are ignored on
 * reading. Every attribute is optional, so a missing one leaves the field at its Java default or
 * at its initializer.
 */
@Root(strict = false)
public class FmsData implements Serializable, IFmsData, Cloneable, IValueByXmlAttributeNameSelector {

    /**
     * A fixed serial version keeps Java-serialized snapshots readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -4696660304262583613L;
    @Attribute(required = false)
    public double Accelerator_Position;
    @Attribute(required = false)
    public int BrakeCount;
    @Attribute(required = false)
    public double Engine_Hours;
    @Attribute(required = false)
    public int Engine_Percent_Load;
    @Attribute(required = false)
    public int Engine_Temperature;
    @Attribute(required = false)
    public String Fms_Adapter_Type;
    @Attribute(required = false)
    public String Fms_Adapter_Serial;
    @Attribute(required = false)
    public String Fms_Adapter_Hardware_Version;
    @Attribute(required = false)
    public String Fms_Adapter_Software_Version;
    @Attribute(required = false)
    public FMSManagerType Fms_Manager_Type;
    @Attribute(required = false)
    public double Fuel_Level;
    /**
     * A boxed type lets an absent reading stay null instead of becoming 0; the same holds for the
     * other Double and Integer fields.
     */
    @Attribute(required = false)
    public Double Fuel_Rate_Nullable;
    @Attribute(required = false)
    public Double Fuel_Economy_Nullable;
    @Attribute(required = false)
    public int GrossCombinationVehicleWeight;
    @Attribute(required = false)
    public Double VoltageExternalBattery;
    @Attribute(required = false)
    public Double VoltageInternalBattery;
    @Attribute(required = false)
    public Double FuelLevel2;
    @Attribute(required = false)
    public double Total_Fuel_Consumption;
    @Attribute(required = false)
    public String Total_Fuel_Consumption_String;
    @Attribute(required = false)
    public Double ElectricVehicleTotalEnergyThroughputInKWh;
    @Attribute(required = false)
    public Integer ElectricVehicleChargingState;
    @Attribute(required = false)
    public Double ElectricVehicleRemainingChargePercentage;
    @Attribute(required = false)
    public Double ElectricVehicleEstimatedRemainingDistanceInKm;
    @Attribute(required = false)
    public double AftertreatmentDieselExhaustFluidTankLevel;
    @Attribute(required = false)
    public double Ambient_Temperature;
    @Attribute(required = false)
    public int[] Axle_Tire_Count;
    @Attribute(required = false)
    public double[] Axle_Weight;
    @Attribute(required = false)
    public boolean Brake;
    @Attribute(required = false)
    public boolean Clutch;
    @Attribute(required = false)
    public boolean Cruise_Control;
    @Attribute(required = false)
    public boolean PTO_Power_Takeoff_Device;
    @Attribute(required = false)
    public String FMS_Version;
    @Attribute(required = false)
    public String Adapter_Version;
    /**
     * Stays UNKOWN when the XML carries no version attribute.
     */
    @Attribute(required = false)
    public FMSVersion FMS_Version_Type = FMSVersion.UNKOWN;
    @Attribute(required = false)
    public boolean FMS_Diagnose_Allowed;
    @Attribute(required = false)
    public boolean FMS_Request_Allowed;
    @Attribute(required = false)
    public double RetarderSelection;
    @Attribute(required = false)
    public int RetarderTorqueMode;
    @Attribute(required = false)
    public int ServiceBrakeAirPressureCircuit1;
    @Attribute(required = false)
    public int ServiceBrakeAirPressureCircuit2;
    @Attribute(required = false)
    public Integer Service_Distance_Int;
    @Attribute(required = false)
    public int ObvitixVehicleId;
    @Attribute(required = false)
    public String trailer_Id;
    @Attribute(required = false)
    public boolean TCO_Direction;
    @Attribute(required = false)
    public String TCO_Driver1_ID;
    @Attribute(required = false)
    public String TCO_Driver2_ID;
    /**
     * A null value means presence is unknown. isTCODriver1Present maps null to false, but
     * isDriverCardInSlot1 passes null through to callers.
     */
    @Attribute(required = false)
    public Boolean TCO_Driver_1_Present;
    @Attribute(required = false)
    public Boolean TCO_Driver_2_Present;
    @Attribute(required = false)
    public String TCO_Driver1_Card_Country;
    @Attribute(required = false)
    public String TCO_Driver2_Card_Country;
    @Attribute(required = false)
    public String TCO_Driver1_Card_Type;
    @Attribute(required = false)
    public String TCO_Driver2_Card_Type;
    @Attribute(required = false)
    public ActivityType TCO_Driver_1_Work_Status;
    @Attribute(required = false)
    public ActivityType TCO_Driver_2_Work_Status;
    @Attribute(required = false)
    public String D8_TCO_Driver1_ID;
    @Attribute(required = false)
    public String D8_TCO_Driver2_ID;
    @Attribute(required = false)
    public boolean D8_TCO_Driver_1_Present;
    @Attribute(required = false)
    public boolean D8_TCO_Driver_2_Present;
    @Attribute(required = false)
    public String D8_TCO_Driver1_Card_Country;
    @Attribute(required = false)
    public String D8_TCO_Driver2_Card_Country;
    @Attribute(required = false)
    public String D8_TCO_Driver1_Card_Type;
    @Attribute(required = false)
    public String D8_TCO_Driver2_Card_Type;
    @Attribute(required = false)
    public ActivityType D8_TCO_Driver_1_Work_Status = ActivityType.Undefined;
    /**
     * Field initializers run in textual order, so this starts as ActivityType.Undefined, copied
     * from the line above.
     */
    @Attribute(required = false)
    public ActivityType D8_TCO_Driver_2_Work_Status = D8_TCO_Driver_1_Work_Status;
    @Attribute(required = false)
    public Date D8_TCO_Time;
    @Attribute(required = false)
    public int D8_TCO_Driver_1_Time_Status;
    @Attribute(required = false)
    public int D8_TCO_Driver_2_Time_Status;
    @Attribute(required = false)
    public String Total_Distance_String;
    @Attribute(required = false)
    public int ActualEnginePercentTorque;
    @Attribute(required = false)
    public int ActualRetarderPercentTorque;
    @Attribute(required = false)
    public Date Cangine_Run_Time;
    @Attribute(required = false)
    public int TCO_Driver_1_Time_Status;
    @Attribute(required = false)
    public int TCO_Driver_2_Time_Status;
    @Attribute(required = false)
    public boolean TCO_Handling_Information;
    @Attribute(required = false)
    public boolean TCO_Motion_Detected;
    @Attribute(required = false)
    public boolean TCO_Overspeed_Detected;
    @Attribute(required = false)
    public double TCO_Speed;
    @Attribute(required = false)
    public String Vehicle_Identifier;
    @Attribute(required = false)
    public String Vehicle_Registration;
    @Attribute(required = false)
    public boolean TCO_Tachograph_Event;
    @Attribute(required = false)
    public boolean TCO_Tachograph_Performance;
    @Attribute(required = false)
    public int K_Factor;
    @Attribute(required = false)
    public Date Time_Parsing;
    @Attribute(required = false)
    public Date Time_Parsing_Real_Fms_From_Adapter;
    /**
     * This field has no attribute annotation, so it is not written to XML. It grows on demand in
     * setDigitalInput.
     */
    public boolean[] digitalInputs;
    @Attribute(required = false)
    public String Vehicle_ID;
    @Attribute(required = false)
    public String IdentifierString;
    @Attribute(required = false)
    public String RAW_STRING_FROM_FMS;
    @Attribute(required = false)
    public TellTaleState[] TellTaleStates;
    /**
     * Private because callers should read it through getTotalDistance, which may substitute the D8
     * distance. getFMSTotalDistance gives the raw value.
     */
    @Attribute(required = false)
    private double Total_Distance;
    @Attribute(required = false)
    private double Vehicle_Speed;
    @Attribute(required = false)
    private Date Time_Of_Fms_Data_External;
    @Attribute(required = false)
    public double TripDistance;
    @Attribute(required = false)
    private double D8_EngineSpeed;
    @Attribute(required = false)
    private double D8_TotalDistance;
    @Attribute(required = false)
    private double D8_VehicleSpeed;
    @Attribute(required = false)
    private double Engine_Speed;
    @Attribute(required = false)
    public Boolean ignitionOn;
    @Attribute(required = false)
    private Date Time_Of_D8_Data_External;
    /**
     * When true, isDataActual fails however recent Time_Parsing is, so every connection check
     * reports false.
     */
    private boolean isValueTimeouted = false;
    public boolean isD8DataTimeouted = false;
    public boolean isFmsDataTimeouted = false;
    /**
     * Null means it is not known whether D8 or FMS driver data is preferred.
     * isConnectedToDTCOViaD8 then relies on hasValidD8Data alone, and isDriverDataTimedOut falls
     * back to the FMS flag.
     */
    public Boolean isD8DtcoDataBetterThanFmsData = null;
    /**
     * Use the Dtco/D8 Data instead of the values
     * from the Can-Bus for the total distance,
     * the vehicle speed and the engine speed.
     */
    @Attribute(required = false)
    public boolean useD8Values = false;
    /**
     * If {@code true} use the speed calculated
     * from GPS messages instead of the value
     * from the FMS module
     */
    @Attribute(required = false)
    public boolean useGpsSpeed = false;
    /**
     * Not serialized as an attribute. getVehicleSpeed reads it when useGpsSpeed is set.
     */
    public IGPSData gpsData;
    public TireInfoForProcessing tireInfo;

    // data counts as actual if it was parsed within the last 10 seconds and has not timed out
    private boolean isDataActual() {
        // A null Time_Parsing, as on a freshly constructed object, counts as not actual. The check
        // runs against the current clock on every call, so a held snapshot turns disconnected ten
        // seconds after parsing without any field changing.
        return Time_Parsing != null && DateUtilities.isNewerThan(Time_Parsing, 10_000L) && !isValueTimeouted;
    }

    /**
     * Non-throwing variant. It passes a null activity, which is never used because the activity is
     * only dereferenced on the throwing paths, so every failure case yields null.
     */
    public static String readDriverCard(FmsData fmsData) {
        try {
            return readDriverCard(fmsData, false, null);
        } catch (LoginException ignore) {
            return null;
        }
    }

    /**
     * Checks are tried in order: a null snapshot gives the "no FMS connection" message, stale data
     * gives the "no D8 connection" message with the app name branded in, and a missing slot-1 card
     * gives the "no card" message. When throwException is true, activity must be non-null.
     * Otherwise each failure returns null.
     */
    public static String readDriverCard(FmsData fmsData, boolean throwException, ContextWrapper activity) throws LoginException {
        if (fmsData != null) {
            if (fmsData.isConnectedToDTCO()) {
                // isDriverCardInSlot1 may return null, which Boolean.TRUE.equals treats as false.
                // An empty ID comes back as null from getDriverCardNumberInSlot1, so it also
                // counts as no card.
                if (Boolean.TRUE.equals(fmsData.isDriverCardInSlot1()) && fmsData.getDriverCardNumberInSlot1() != null) {
                    return fmsData.getDriverCardNumberInSlot1();
                } else if (throwException) {
                    throw new LoginException(activity.getString(R.string.login_via_din_error_no_card_in_slot_1));
                }
            } else if (throwException) {
                throw new LoginException(CompanyBrandingHelper.replaceAppName(activity, R.string.login_via_din_error_no_d8_connection));
            }
        } else {
            if (throwException) {
                throw new LoginException(activity.getString(R.string.login_via_din_error_no_fms_connection));
            }
        }
        return null;
    }

    /**
     * Object.clone makes a shallow copy, so the arrays, Dates, gpsData and tireInfo are shared
     * with the original. The catch only satisfies the checked exception, since the class
     * implements Cloneable.
     */
    public FmsData getClone() {
        try {
            return (FmsData) this.clone();
        } catch (CloneNotSupportedException ignore) {
            return null;
        }
    }


    //<editor-fold defaultstate="collapsed" desc="IFmsData Members">
    @Override
    public boolean isConnected() {
        return this.isDataActual();
    }

    @Override
    public boolean isConnectedToDTCO() {
        // Equivalent to isConnected: it tests only data freshness and no tachograph field.
        return this.isConnected();
    }

    @Override
    public boolean isConnectedToDTCOViaD8() {
        // The D8 link needs fresh data, a D8 time and a positive D8 distance. If a preference is
        // known, it must also favour D8. For example, valid D8 data with the preference false
        // gives false, and with the preference null gives true.
        boolean result = hasValidD8Data();
        if (isD8DtcoDataBetterThanFmsData != null) {
            result = result && isD8DtcoDataBetterThanFmsData;
        }
        return result;
    }

    @Override
    public boolean isConnectedToFMS() {
        // With useD8Values set, getTotalDistance returns the D8 distance, so this check then
        // depends on D8 data rather than CAN data.
        return this.isConnected() && this.getTotalDistance() > 0;
    }

    @Override
    public boolean isTCODriver1Present() {
        return Boolean.TRUE.equals(TCO_Driver_1_Present);
    }

    @Override
    public boolean isTCODriver2Present() {
        return Boolean.TRUE.equals(TCO_Driver_2_Present);
    }

    @Override
    public boolean isD8TCODriver1Present() {
        // Primitive field, so it is false when the attribute was absent.
        return D8_TCO_Driver_1_Present;
    }

    @Override
    public boolean isD8TCODriver2Present() {
        return D8_TCO_Driver_2_Present;
    }

    @Override
    public ActivityType getTCODriver1WorkStatus() {
        return TCO_Driver_1_Work_Status;
    }

    @Override
    public ActivityType getTCODriver2WorkStatus() {
        return TCO_Driver_2_Work_Status;
    }

    @Override
    public ActivityType getD8TCODriver1WorkStatus() {
        return D8_TCO_Driver_1_Work_Status;
    }

    @Override
    public ActivityType getD8TCODriver2WorkStatus() {
        return D8_TCO_Driver_2_Work_Status;
    }

    @Override
    public Boolean isDriverCardInSlot1() {
        // The D8 field is a primitive autoboxed here, so it is never null on that path. The CAN
        // tachograph path can return null.
        if (isConnectedToDTCOViaD8()) {
            return D8_TCO_Driver_1_Present;
        }
        return TCO_Driver_1_Present;
    }

    @Override
    public Boolean isDriverCardInSlot2() {
        if (isConnectedToDTCOViaD8()) {
            return D8_TCO_Driver_2_Present;
        }
        return TCO_Driver_2_Present;
    }

    public String getDriverCardNumberInSlot1() {
        // Picks the same source as isDriverCardInSlot1 and turns an empty ID into null, so callers
        // only need a null check.
        return isConnectedToDTCOViaD8() ? setEmptyStringToNull(D8_TCO_Driver1_ID) : setEmptyStringToNull(TCO_Driver1_ID);
    }

    public String getDriverCardNumberInSlot2() {
        return isConnectedToDTCOViaD8() ? setEmptyStringToNull(D8_TCO_Driver2_ID) : setEmptyStringToNull(TCO_Driver2_ID);
    }

    @Override
    public String getDriver1_ID() {
        // Always returns the D8 field, unlike getDriverCardNumberInSlot1, which switches source by
        // connection.
        return D8_TCO_Driver1_ID;
    }

    @Override
    public String getDriver2_ID() {
        return D8_TCO_Driver2_ID;
    }

    @Override
    public String getDriver1_Card_Country() {
        return D8_TCO_Driver1_Card_Country;
    }

    @Override
    public String getDriver2_Card_Country() {
        return D8_TCO_Driver2_Card_Country;
    }

    @Override
    public String getDriver1_Card_Type() {
        return D8_TCO_Driver1_Card_Type;
    }

    @Override
    public String getDriver2_Card_Type() {
        return D8_TCO_Driver2_Card_Type;
    }

    @Override
    public Date getDeviceTimeOfDataReceiving() {
        return Time_Parsing;
    }

    @Override
    public double getFuelLevel() {
        return Fuel_Level;
    }

    @Override
    public Double getFuelRate() {
        return Fuel_Rate_Nullable;
    }

    @Override
    public Double getFuelEconomy() {
        return Fuel_Economy_Nullable;
    }

    @Override
    public Double getRetarderSelection() {
        // The primitive is autoboxed, so the result is never null despite the Double return type.
        // Absent means 0.0.
        return RetarderSelection;
    }

    @Override
    public double getAcceleratorPosition() {
        return Accelerator_Position;
    }

    @Override
    public int getActualEnginePercentTorque() {
        return ActualEnginePercentTorque;
    }

    @Override
    public int getActualRetarderPercentTorque() {
        return ActualRetarderPercentTorque;
    }

    @Override
    public int getBrakeCount() {
        return BrakeCount;
    }

    @Override
    public int getGrossCombinationVehicleWeight() {
        return GrossCombinationVehicleWeight;
    }

    @Override
    public double getEngineHours() {
        return Engine_Hours;
    }

    @Override
    public int getEnginePercentLoad() {
        return Engine_Percent_Load;
    }

    @Override
    public int getEngineTemperature() {
        return Engine_Temperature;
    }

    @Override
    public String getVehicleID() {
        return Vehicle_ID;
    }

    @Override
    public FMSVersion getFMSVersion() {
        return FMS_Version_Type;
    }

    @Override
    public boolean isFMSDiagnoseAllowed() {
        return FMS_Diagnose_Allowed;
    }

    @Override
    public boolean isFMSRequestAllowed() {
        return FMS_Request_Allowed;
    }

    @Override
    public Object getValueByXmlAttributeName(String attributeName, Context context) {
        // Looks up the field by its XML attribute name through reflection on this object. The
        // Context parameter is not passed on.
        return ReflectionHelper.getValueByXmlAttributeName(attributeName, this, true);
    }

    @Override
    public double[] getAxleWeights() {
        return Axle_Weight;
    }

    public String getAxleWeightsString() {
        if (Axle_Weight != null) {
            StringBuilder s = new StringBuilder();
            for (double axle : Axle_Weight) {
                s.append(axle).append(" / ");
            }
            // Cuts the trailing " / " separator. For {7.5, 8.0}, the builder holds "7.5 / 8.0 / "
            // and the result is "7.5 / 8.0". For an empty array, Math.max keeps the end index at 0
            // and the result is "".
            return s.substring(0, Math.max(0, s.length() - 3));
        } else
            return "";
    }

    @Override
    public int[] getAxleTireCounts() {
        return Axle_Tire_Count;
    }

    @Override
    public IGPSData getGpsData() {
        return gpsData;
    }

    @Override
    public int getObvitixVehicleId() {
        return ObvitixVehicleId;
    }

    @Override
    public String getVehicle_Registration() {
        return Vehicle_Registration;
    }

    @Override
    public String getVehicle_Identifier() {
        return Vehicle_Identifier;
    }

    @Override
    public int getK_Factor() {
        return K_Factor;
    }

    @Override
    public boolean isClutchPressed() {
        return Clutch;
    }

    @Override
    public boolean isCruiseControlActive() {
        return Cruise_Control;
    }

    @Override
    public boolean isPTOPowerTakeoffDeviceActive() {
        return PTO_Power_Takeoff_Device;
    }

    @Override
    public TellTaleState[] getTellTaleStates() {
        return TellTaleStates;
    }

    @Override
    public boolean isTCODirectionBackwards() {
        return TCO_Direction;
    }

    public void setTimeOfFmsDataExternal(Date value) {
        this.Time_Of_Fms_Data_External = value;
    }

    @Override
    public Date getTimestampOfFmsData() {
        // Falls back to the local parse time when no external timestamp was set.
        return Time_Of_Fms_Data_External != null ? Time_Of_Fms_Data_External : this.Time_Parsing;
    }

    @Override
    public Date getD8TCOTime() {
        return D8_TCO_Time;
    }

    @Override
    public boolean isTCOTachographEventCurrentlyActive() {
        return TCO_Tachograph_Event;
    }

    @Override
    public boolean isTCOTachographPerformanceAbnormal() {
        return TCO_Tachograph_Performance;
    }

    @Override
    public int getRetarderTorqueMode() {
        return RetarderTorqueMode;
    }

    @Override
    public int getD8TCODriver1TimeStatus() {
        return D8_TCO_Driver_1_Time_Status;
    }

    @Override
    public int getD8TCODriver2TimeStatus() {
        return D8_TCO_Driver_2_Time_Status;
    }

    @Override
    public double getTCOSpeed() {
        return TCO_Speed;
    }

    @Override
    public int getTCODriver1TimeStatus() {
        return TCO_Driver_1_Time_Status;
    }

    @Override
    public int getTCODriver2TimeStatus() {
        return TCO_Driver_2_Time_Status;
    }

    @Override
    public int getServiceBrakeAirPressureCircuit1() {
        return ServiceBrakeAirPressureCircuit1;
    }

    @Override
    public int getServiceBrakeAirPressureCircuit2() {
        return ServiceBrakeAirPressureCircuit2;
    }

    @Override
    public double getEngineSpeed() {
        // The D8 value wins whenever useD8Values is set, even if it is 0.
        if (useD8Values) {
            return D8_EngineSpeed;
        }
        return Engine_Speed;
    }

    @Override
    public double getVehicleSpeed() {
        // Priority is D8, then GPS, then CAN. With useGpsSpeed set and no GPS data, the result is
        // 0.0 rather than the CAN speed.
        if (useD8Values) {
            return D8_VehicleSpeed;
        }
        if (useGpsSpeed) {
            if (gpsData != null) {
                return gpsData.getSpeed();
            }
            return 0.0;
        }
        return Vehicle_Speed;
    }

    @Override
    public double getTotalAxelWeight() {
        // Sums every axle, giving 0 when no axle weights were read. For example, {7.5, 8.0} gives
        // 15.5.
        double result = 0;
        if (Axle_Weight != null) {
            for (double weight : Axle_Weight) {
                result += weight;
            }
        }
        return result;
    }

    @Override
    public double getTotalDistance() {
        // Follows the same useD8Values switch as the speed getters. isConnectedToFMS also depends
        // on this value.
        if (useD8Values) {
            return D8_TotalDistance;
        }
        return Total_Distance;
    }

    public Date getTimeOfFmsDataExternal() {
        return this.Time_Of_Fms_Data_External;
    }

    /**
     * Only a known true preference selects the D8 timeout flag. Null or false uses the FMS flag.
     */
    public boolean isDriverDataTimedOut() {
        // lets see if we know if we were connected to d8 or nim:
        if (isD8DtcoDataBetterThanFmsData != null && isD8DtcoDataBetterThanFmsData) {
            return isD8DataTimeouted; // use Status of D8Data
        }
        return isFmsDataTimeouted; // use status of FMSData
    }

    public boolean hasValidD8Data() {
        // Reads the raw D8 distance, independent of useD8Values.
        return isDataActual() && D8_TCO_Time != null && getD8TotalDistance() > 0;
    }

    public boolean hasD8Values() {
        // Any non-zero D8 reading counts. Unlike hasValidD8Data, this ignores freshness and the D8
        // time.
        return 0 != (getD8VehicleSpeed()) || 0 != (getD8TotalDistance()) || 0 != (getD8EngineSpeed());
    }

    public boolean hasFMSValues() {
        // True when any of the four counters is non-zero. It reads the raw field, not the
        // D8-switched distance.
        return 0 != (Total_Distance) || 0 != (Total_Fuel_Consumption) || 0 != (Fuel_Level) || 0 != (Engine_Hours);
    }

    @Override
    public boolean isTCOOverspeedDetected() {
        return TCO_Overspeed_Detected;
    }

    @Override
    public boolean isTCOHandlingCurrentlyHandled() {
        return TCO_Handling_Information;
    }

    @Override
    public boolean isTCOMotionDetected() {
        return TCO_Motion_Detected;
    }

    @Override
    public boolean isBrakePressed() {
        return Brake;
    }

    @Override
    public double getTripDistance() {
        return TripDistance;
    }

    @Override
    public double getTotalFuelConsumption() {
        return this.Total_Fuel_Consumption;
    }

    /**
     * returns the total fuel OR electric energy consumption of this vehicle (depending on whether
     * or not the vehicle supports fuel or known electic energy throughput
     * FMS PGNs). Fuel hast priority before electric energy
     */
    public double getTotalFuelOrElectricEnergyConsumption() {
        // Example: fuel 0 with 1200 kWh returns 1200; fuel 5000 returns 5000 whatever the energy
        // value. A null or non-positive energy value with no fuel returns 0.0.
        if (this.Total_Fuel_Consumption > 0) {
            return this.Total_Fuel_Consumption;
        } else if (this.ElectricVehicleTotalEnergyThroughputInKWh != null && this.ElectricVehicleTotalEnergyThroughputInKWh > 0) {
            return this.ElectricVehicleTotalEnergyThroughputInKWh;
        }

        return 0.0;
    }

    public boolean getDigitalInput(int inputNumber) {
        // An unset array or an index past its end reads as false instead of throwing.
        if (this.digitalInputs == null || this.digitalInputs.length <= inputNumber) {
            return false;
        }
        return this.digitalInputs[inputNumber];
    }

    public void setDigitalInput(int number, int digitalInput) {
        // Any non-zero int sets the input to true.
        setDigitalInput(number, digitalInput != 0);
    }

    public void setDigitalInput(int number, boolean digitalInput) {
        if (this.digitalInputs == null) {
            // The array is sized exactly to the index plus one. For example, setting input 3 on no
            // array creates length 4, with inputs 0 to 2 false.
            this.digitalInputs = new boolean[number + 1];
        }
        // Growing copies the old values over. For example, length 4 followed by setting input 6
        // gives length 7, with the first 4 entries kept.
        if (this.digitalInputs.length <= number) {
            boolean[] oldArray = this.digitalInputs;
            this.digitalInputs = new boolean[number + 1];
            System.arraycopy(oldArray, 0, this.digitalInputs, 0, oldArray.length);
        }
        this.digitalInputs[number] = digitalInput;
    }

    @Override
    public Integer getServiceDistance() {
        return this.Service_Distance_Int;
    }

    public TireInfoForProcessing getTireInfo() {
        return tireInfo;
    }

    @Override
    public Double getAftertreatmentDieselExhaustFluidTankLevel() {
        // The primitive is autoboxed, so the result is never null. An absent reading gives 0.0.
        return AftertreatmentDieselExhaustFluidTankLevel;
    }

    /**
     * Turns an empty string into {@code null}.
     *
     * @param s source string
     * @return null if s is empty, else s
     */
    public String setEmptyStringToNull(String s) {
        // Only the exact empty string becomes null; whitespace-only strings are returned
        // unchanged.
        if (s != null && s.equals("")) {
            return null;
        }
        return s;
    }

    public double getD8EngineSpeed() {
        return D8_EngineSpeed;
    }

    /**
     * These setters fill the private D8 fields that the switched getters and hasValidD8Data read.
     */
    public void setD8EngineSpeed(double d8EngineSpeed) {
        this.D8_EngineSpeed = d8EngineSpeed;
    }

    public double getD8TotalDistance() {
        return D8_TotalDistance;
    }

    public void setD8TotalDistance(double d8TotalDistance) {
        this.D8_TotalDistance = d8TotalDistance;
    }

    public double getD8VehicleSpeed() {
        return D8_VehicleSpeed;
    }

    public void setD8VehicleSpeed(double d8VehicleSpeed) {
        this.D8_VehicleSpeed = d8VehicleSpeed;
    }

    /**
     * Raw CAN speed, bypassing the D8 and GPS selection in getVehicleSpeed.
     */
    public double getFMSVehicleSpeed() {
        return Vehicle_Speed;
    }

    public void setFMSVehicleSpeed(double Vehicle_Speed) {
        this.Vehicle_Speed = Vehicle_Speed;
    }

    public void setEngineSpeed(double Engine_Speed) {
        this.Engine_Speed = Engine_Speed;
    }

    /**
     * Raw CAN distance, bypassing the useD8Values switch in getTotalDistance.
     */
    public double getFMSTotalDistance() {
        return Total_Distance;
    }

    public void setTotalDistance(double Total_Distance) {
        this.Total_Distance = Total_Distance;
    }

    public Date getTimestampOfD8DataExternal() {
        return Time_Of_D8_Data_External;
    }

    public void setTimeOfD8DataExternal(Date Time_Of_D8_Data_External) {
        this.Time_Of_D8_Data_External = Time_Of_D8_Data_External;
    }

    @Override
    public String toString() {
        // Lists the fields through reflection, prefixed with the simple class name, so subclasses
        // show their own name.
        return this.getClass().getSimpleName() + " - " + ReflectionHelper.getFieldsString(this, this.getClass());
    }

    public String toXml() {
        try {
            // On failure, callers get the exception message in place of XML, and that message can
            // be null.
            return SimpleXMLSerializer.serializeToString(this);
        } catch (Exception e) {
            return e.getLocalizedMessage();
        }
    }

    @Override
    public boolean isValueTimeouted() {
        return isValueTimeouted;
    }

    /**
     * Setting true immediately makes isConnected and every check built on it report false,
     * whatever the parse time.
     */
    public void setValueTimeouted(boolean valueTimeouted) {
        isValueTimeouted = valueTimeouted;
    }
    //</editor-fold>
}
