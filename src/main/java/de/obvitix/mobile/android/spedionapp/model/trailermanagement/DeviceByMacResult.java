package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * What the web service knows about a Bluetooth device by its MAC address: its type and the vehicle
 * it is assigned to.
 */
@Root(name = "DeviceByMacResult", strict = false)
public class DeviceByMacResult extends AbstractResult {

  @Element(name = "DeviceTypeName", required = false)
  public String deviceTypeName;

  @Element(name = "DeviceSerial", required = false)
  public String deviceSerial;

  @Element(name = "AssignedVehicleName", required = false)
  public String assignedVehicleName;

  @Element(name = "AssignedVehicleNumberplate", required = false)
  public String assignedVehicleNumberplate;
}
