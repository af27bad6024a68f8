package de.obvitix.mobile.android.spedionapp.service.communication.rest.results;

import de.obvitix.mobile.android.spedionapp.model.data.Driver;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The error result for a message from a device that has no vehicle assigned, with the driver the
 * server has for the device, if any.
 */
@Root(name = "NoVehicleAssignedToDeviceErrorResult", strict = false)
public class NoVehicleAssignedToDeviceErrorResult extends ErrorResult {

    @Element(name = "driver", required = false)
    public Driver Driver;
}
