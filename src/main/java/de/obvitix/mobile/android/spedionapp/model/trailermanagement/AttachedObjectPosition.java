/*
 * Snapshot of where and when an attached object was last seen, built from a GPS location and FMS
 * vehicle data and written as short XML attributes. The constructor stamps the current time and
 * then copies data from whichever of the two sources is non-null. A missing source leaves its
 * attributes null, so they are left out of the XML. All timestamps are stored as strings from
 * DateUtilities.toGermanString.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "AttachedObjectPosition", strict = false)
public class AttachedObjectPosition implements Serializable {

  private static final long serialVersionUID = 3817142550265737696L;

  @Attribute(name = "LAST_SEEN", required = false)
  public String lastSeen;

  @Attribute(name = "B", required = false)
  Double lat;

  @Attribute(name = "L", required = false)
  Double lon;

  @Attribute(name = "D", required = false)
  Integer direction;

  @Attribute(name = "GPS_TIMESTAMP", required = false)
  String gps_timestamp;

  @Attribute(name = "GPS_ACCURACY_IN_M", required = false)
  Float gps_accuracy_in_meter;

  @Attribute(name = "GPS_ALTITUDE", required = false)
  Double altitude;

  @Attribute(name = "V", required = false)
  public Integer speed;

  @Attribute(name = "FMS_TIMESTAMP", required = false)
  public String fmsTimestamp;

  /**
   * Not annotated, so it is never written to or read from XML; it is carried only by Java
   * serialization.
   */
  private Date invalidAfter;

  public AttachedObjectPosition() {
    // empty default constructor for Simple XML
  }

  public Date getInvalidAfter() {
    return invalidAfter;
  }

  public void setInvalidAfter(Date invalidAfter) {
    this.invalidAfter = invalidAfter;
  }

  /**
   * Either argument may be null; even with both null the object still gets lastSeen.
   */
  public AttachedObjectPosition(SerializableLocation location, FmsData fms) {

    this.lastSeen = DateUtilities.toGermanString(new Date());

    if (location != null) {
      this.lat = location.latitude;
      this.lon = location.longitude;
      // The float bearing is cut toward zero, so 359.9 becomes 359.
      this.direction = (int) location.bearing;
      this.gps_timestamp = DateUtilities.toGermanString(location.timeStamp);
      this.gps_accuracy_in_meter = location.accuracy;
      this.altitude = location.altitude;
    }

    if (fms != null) {
      // Speed is rounded instead of cut, so 72.5 becomes 73.
      this.speed = (int) Math.round(fms.getVehicleSpeed());
      this.fmsTimestamp = DateUtilities.toGermanString(fms.Time_Parsing_Real_Fms_From_Adapter);
    }

  }
}
