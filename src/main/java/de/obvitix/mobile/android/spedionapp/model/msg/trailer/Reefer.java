/*
 * Maps the reefer unit element of a trailer message: operating state, hour counters, alarm code,
 * battery voltage, ambient temperature, fuel level, operation mode, four digital inputs and a list
 * of compartments. Every element is optional, and the boxed types let an absent value stay null
 * instead of turning into false or 0.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.trailer;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Reefer", strict = false)
public class Reefer implements Serializable {
    /**
     * Explicit stream version, so Java deserialization checks this value rather than one computed
     * from the class shape.
     */
    private static final long serialVersionUID = 5862463873273079860L;

    @Element(name = "State", required = false)
    public String state;

    @Element(name = "PowerMode", required = false)
    public String powerMode;

    @Element(name = "IsHighSpeedMode", required = false)
    public Boolean isHighSpeedMode;

    @Element(name = "DieselHours", required = false)
    public Long dieselHours;

    @Element(name = "ElectricHours", required = false)
    public Long electricHours;

    @Element(name = "TotalHours", required = false)
    public Long totalHours;

    @Element(name = "MaintenanceHours1", required = false)
    public Long maintenanceHours1;

    @Element(name = "MaintenanceHours2", required = false)
    public Long maintenanceHours2;

    @Element(name = "AlarmCode", required = false)
    public Integer alarmCode;

    @Element(name = "ReeferBatteryVoltage", required = false)
    public Double reeferBatteryVoltage;

    @Element(name = "AmbientTemperature", required = false)
    public Double ambientTemperature;

    @Element(name = "ReeferFuelLevel", required = false)
    public String reeferFuelLevel;

    @Element(name = "ReeferOperationMode", required = false)
    public String reeferOperationMode;

    @Element(name = "ReeferDigitalInput1", required = false)
    public Boolean reeferDigitalInput1;

    @Element(name = "ReeferDigitalInput2", required = false)
    public Boolean reeferDigitalInput2;

    @Element(name = "ReeferDigitalInput3", required = false)
    public Boolean reeferDigitalInput3;

    @Element(name = "ReeferDigitalInput4", required = false)
    public Boolean reeferDigitalInput4;

    /**
     * Starts as an empty list, so readers of compartments find a list even when none has been
     * added.
     */
    @ElementList(name = "Compartments", required = false)
    public ArrayList<Compartment> compartments = new ArrayList<>();

    /**
     * Maps a zero-based index onto the one-based field names: 0 sets reeferDigitalInput1 and 3
     * sets reeferDigitalInput4. Any other index matches no case and changes nothing. A null value
     * puts the input back to null, the same state as an absent element.
     */
    public void setDigitalInput(int index, Boolean value) {
        switch (index) {
            case 0:
                this.reeferDigitalInput1 = value;
                break;
            case 1:
                this.reeferDigitalInput2 = value;
                break;
            case 2:
                this.reeferDigitalInput3 = value;
                break;
            case 3:
                this.reeferDigitalInput4 = value;
                break;
        }
    }

}
