package de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature;

import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata.TemperatureLiveDataStateWithInfo;
import de.obvitix.mobile.base.utils.datetime.UTCISO8601Date;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The last telematics values of one trailer: up to four temperatures with their set points and
 * names, door, coupling, motion and ignition flags, fuel level and further values. Values the
 * trailer does not report stay null.
 */
@Root(name = "TrailerTemperatureInfo", strict = false)
public class TrailerTemperatureInfo implements Serializable {

  private static final long serialVersionUID = 2152774066520843019L;

  @Element(name = "vehicle", required = false)
  private Vehicle vehicle;

  @Element(name = "Timestamp", required = false)
  public UTCISO8601Date Timestamp;

  @Element(name = "Temp1", required = false)
  public Double Temp1;
  @Element(name = "Temp2", required = false)
  public Double Temp2;
  @Element(name = "Temp3", required = false)
  public Double Temp3;
  @Element(name = "Temp4", required = false)
  public Double Temp4;

  @Element(name = "Temp1CustomName", required = false)
  public String Temp1CustomName;
  @Element(name = "Temp2CustomName", required = false)
  public String Temp2CustomName;
  @Element(name = "Temp3CustomName", required = false)
  public String Temp3CustomName;
  @Element(name = "Temp4CustomName", required = false)
  public String Temp4CustomName;

  @Element(name = "SetPoint1", required = false)
  public Double SetPoint1;
  @Element(name = "SetPoint2", required = false)
  public Double SetPoint2;
  @Element(name = "SetPoint3", required = false)
  public Double SetPoint3;
  @Element(name = "SetPoint4", required = false)
  public Double SetPoint4;

  @Element(name = "IsCoupled", required = false)
  public Boolean IsCoupled;
  @Element(name = "IsInMotion", required = false)
  public Boolean IsInMotion;
  @Element(name = "IsIgnitionOn", required = false)
  public Boolean IsIgnitionOn;
  @Element(name = "IsDoorOneOpen", required = false)
  public Boolean IsDoorOneOpen;
  @Element(name = "IsDoorTwoOpen", required = false)
  public Boolean IsDoorTwoOpen;

  /**
   * Percent.
   */
  @Element(name = "FuelLevel", required = false)
  public Double FuelLevel;

  @ElementList(name = "Additionals", entry = "TrailerTemperatureAdditional", required = false)
  public ArrayList<TrailerTemperatureAdditional> Additionals;

  /**
   * The ratings of the temperatures against their set points, set by the app's own analysis.
   */
  public TemperatureLiveDataStateWithInfo Temp1State;
  public TemperatureLiveDataStateWithInfo Temp2State;
  public TemperatureLiveDataStateWithInfo Temp3State;
  public TemperatureLiveDataStateWithInfo Temp4State;

  /**
   * The trailer these values belong to.
   */
  public Vehicle getVehicle() {
    return vehicle;
  }

  /**
   * The trailer's id, null without a trailer.
   */
  public Integer getVehicleId() {
    return vehicle != null ? vehicle.getID() : null;
  }
}
