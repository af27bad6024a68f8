package de.obvitix.mobile.dtco.file.driver.parts.sub;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * DriverCardApplicationIdentification, 10 bytes. It gives the sizes of the other parts: records
 * per event and fault type, length of the activity ring buffer, number of vehicle and place
 * records.
 */
@Root
public class DriverCardApplicationIdentificationDriverCardData extends AbstractDtcoData {

	private static final long serialVersionUID = -6313384717245484706L;

	@Element
	public int typeOfTachographCardId;

	@Element(required = false)
	public String cardStructureVersion;

	@Element
	public int noOfEventsPerType;

	@Element
	public int noOfFaultsPerType;

	@Element
	public int activityStructureLength;

	@Element
	public int noOfCardVehicleRecords;

	@Element
	public int noOfCardPlaceRecords;

	@Override
	public void decode(DecodeData data) {
		typeOfTachographCardId = getInt(data, 1);
		cardStructureVersion = getOctetString(data, 2);
		noOfEventsPerType = getInt(data, 1);
		noOfFaultsPerType = getInt(data, 1);
		activityStructureLength = getInt(data, 2);
		noOfCardVehicleRecords = getInt(data, 2);
		noOfCardPlaceRecords = getInt(data, 1);
	}
}
