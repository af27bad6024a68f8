/*
 * Decodes one event or fault record in layout order: a one-byte type, the begin and end times,
 * then the vehicle registration, which decodes itself. SIZE states the record length in bytes.
 */
package de.obvitix.mobile.dtco.file.driver.parts.sub;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.VehicleRegistration;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * CardEventRecord, 24 bytes: type, begin, end and the vehicle it happened in. A CardFaultRecord
 * has the same layout.
 */
@Root
public class CardEventRecordDriverCardData extends AbstractDtcoData {

	private static final long serialVersionUID = 5092386325906917330L;

	public static final int SIZE = 24;

	@Element
	public int eventType;

	/**
	 * EventsDataDriverCardData calls getTime() on this field to skip empty slots, so the field
	 * must be set once decode has run.
	 */
	@Element
	public Date eventBeginTime;

	@Element
	public Date eventEndTime;

	@Element
	public VehicleRegistration eventVehicleRegistration = new VehicleRegistration();

	@Override
	public void decode(DecodeData data) {
		eventType = getInt(data, 1);
		eventBeginTime = getDate(data);
		eventEndTime = getDate(data);
		eventVehicleRegistration.decode(data);
	}
}
