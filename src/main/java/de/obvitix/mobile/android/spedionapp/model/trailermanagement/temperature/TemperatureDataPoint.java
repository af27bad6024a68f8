/*
 * One chart sample of up to four temperature channels and their set points, parsed from XML and
 * read only through the getters.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The temperatures and set points of a trailer at one moment, for the temperature chart.
 */
@Root(name = "TemperatureDataPoint", strict = false)
public class TemperatureDataPoint {

  /**
   * The only required element: a point without a timestamp fails to parse, while any channel may
   * be missing.
   */
  @Element(name = "Timestamp")
  private Date timestamp;

  /**
   * Temperature N pairs with SetPoint N by number; an absent channel stays null, so callers must
   * check before unboxing.
   */
  @Element(name = "Temperature1", required = false)
  private Double temperature1;
  @Element(name = "Temperature2", required = false)
  private Double temperature2;
  @Element(name = "Temperature3", required = false)
  private Double temperature3;
  @Element(name = "Temperature4", required = false)
  private Double temperature4;

  /**
   * Null where the trailer reports no set point for that channel.
   */
  @Element(name = "SetPoint1", required = false)
  private Double setPoint1;
  @Element(name = "SetPoint2", required = false)
  private Double setPoint2;
  @Element(name = "SetPoint3", required = false)
  private Double setPoint3;
  @Element(name = "SetPoint4", required = false)
  private Double setPoint4;

  public Date getTimestamp() {
    return timestamp;
  }

  public Double getTemperature1() {
    return temperature1;
  }

  public Double getTemperature2() {
    return temperature2;
  }

  public Double getTemperature3() {
    return temperature3;
  }

  public Double getTemperature4() {
    return temperature4;
  }

  public Double getSetPoint1() {
    return setPoint1;
  }

  public Double getSetPoint2() {
    return setPoint2;
  }

  public Double getSetPoint3() {
    return setPoint3;
  }

  public Double getSetPoint4() {
    return setPoint4;
  }
}
