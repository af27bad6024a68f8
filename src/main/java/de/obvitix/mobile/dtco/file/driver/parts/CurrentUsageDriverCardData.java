/*
 * Decodes the current usage file: first the time the session was opened, then the vehicle
 * registration, which decodes itself from the bytes that follow.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;
import de.obvitix.mobile.dtco.file.parts.VehicleRegistration;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * EF Current_Usage, 19 bytes: when the current session was opened and in which vehicle.
 */
@Root
public class CurrentUsageDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = -6424000530810848338L;

	@Element(required = false)
	public Date sessionOpenTime;

	@Element
	public VehicleRegistration sessionOpenVehicle = new VehicleRegistration();

	@Override
	public void decode(DecodeData data) {
		// The date must be read first; reading the registration first would take the date bytes as
		// registration data.
		sessionOpenTime = getDate(data);
		sessionOpenVehicle.decode(data);
	}

	@Override
	public int getId() {
		return 0x0507;
	}
}
