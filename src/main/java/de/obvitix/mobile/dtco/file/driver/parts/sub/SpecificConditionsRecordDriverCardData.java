package de.obvitix.mobile.dtco.file.driver.parts.sub;

import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SpecificConditionRecord, 5 bytes: entry time and condition type (0x01/0x02 out of scope begin
 * and end, 0x03 ferry or train crossing). The same record stands in vehicle unit activities.
 */
@Root
public class SpecificConditionsRecordDriverCardData extends AbstractDtcoDataWithRecordType {

	private static final long serialVersionUID = 1297546591592016384L;

	@Element
	public Date entryTime;

	@Element
	public byte specificConditionType;

	@Override
	public void decode(DecodeData data) {
		entryTime = getDate(data);
		specificConditionType = getByte(data);
	}

	@Override
	public int getRecordType() {
		return 0x09;
	}
}
