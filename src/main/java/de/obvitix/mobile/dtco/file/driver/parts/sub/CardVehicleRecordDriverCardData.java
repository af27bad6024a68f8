package de.obvitix.mobile.dtco.file.driver.parts.sub;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.VehicleRegistration;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * CardVehicleRecord, 31 bytes: odometer at first and last use (3 bytes each), first and last use,
 * the vehicle and the vehicle unit's data block counter (BCD).
 */
@Root
public class CardVehicleRecordDriverCardData extends AbstractDtcoData {

	private static final long serialVersionUID = -2416930006386542427L;

	public static final int SIZE = 31;

	@Element
	public int vehicleOdometerBegin;

	@Element
	public int vehicleOdometerEnd;

	@Element
	public Date vehicleFirstUse;

	@Element
	public Date vehicleLastUse;

	@Element
	public VehicleRegistration vehicleRegistration = new VehicleRegistration();

	@Element(required = false)
	public String vuDataBlockCounter;

	@Override
	public void decode(DecodeData data) {
		vehicleOdometerBegin = getInt(data, 3);
		vehicleOdometerEnd = getInt(data, 3);
		vehicleFirstUse = getDate(data);
		vehicleLastUse = getDate(data);
		vehicleRegistration.decode(data);
		vuDataBlockCounter = getBCDString(data, 2);
	}
}
