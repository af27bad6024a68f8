/*
 * Web service answer for the temperature chart: a list of timestamped samples plus display names
 * for four temperature and four set point channels. The names apply by number to the matching
 * fields of each TemperatureDataPoint, so Temperature2CustomName labels every point's
 * temperature2.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The temperature course of one trailer over a time range, with the names of its temperature and
 * set point channels (null where the channel has no name of its own).
 */
@Root(name = "TrailerTemperatureGraphData", strict = false)
public class TrailerTemperatureGraphData extends AbstractResult {

  /**
   * Wrapped in a DataPoints element with one TemperatureDataPoint entry per sample and starts as
   * an empty list; the getter hands out this list itself, so changes made by callers show here.
   */
  @ElementList(name = "DataPoints", entry = "TemperatureDataPoint", required = false)
  private ArrayList<TemperatureDataPoint> dataPoints = new ArrayList<TemperatureDataPoint>();

  /**
   * Null means the channel has no name of its own, and the caller then chooses the label.
   */
  @Element(name = "Temperature1CustomName", required = false)
  private String temperature1CustomName;

  @Element(name = "Temperature2CustomName", required = false)
  private String temperature2CustomName;

  @Element(name = "Temperature3CustomName", required = false)
  private String temperature3CustomName;

  @Element(name = "Temperature4CustomName", required = false)
  private String temperature4CustomName;

  /**
   * Set point names follow the same numbering and null rule as the temperature names.
   */
  @Element(name = "SetPoint1CustomName", required = false)
  private String setPoint1CustomName;

  @Element(name = "SetPoint2CustomName", required = false)
  private String setPoint2CustomName;

  @Element(name = "SetPoint3CustomName", required = false)
  private String setPoint3CustomName;

  @Element(name = "SetPoint4CustomName", required = false)
  private String setPoint4CustomName;

  public ArrayList<TemperatureDataPoint> getDataPoints() {
    return dataPoints;
  }

  public String getTemperature1CustomName() {
    return temperature1CustomName;
  }

  public String getTemperature2CustomName() {
    return temperature2CustomName;
  }

  public String getTemperature3CustomName() {
    return temperature3CustomName;
  }

  public String getTemperature4CustomName() {
    return temperature4CustomName;
  }

  public String getSetPoint1CustomName() {
    return setPoint1CustomName;
  }

  public String getSetPoint2CustomName() {
    return setPoint2CustomName;
  }

  public String getSetPoint3CustomName() {
    return setPoint3CustomName;
  }

  public String getSetPoint4CustomName() {
    return setPoint4CustomName;
  }
}
