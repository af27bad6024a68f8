/*
 * Decodes the chip serial file into two 4-byte octet strings read one after the other.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * EF IC (CardChipIdentification), 8 bytes: IC serial number and manufacturing references.
 */
@Root
public class ICDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = -1936453457462716386L;

	@Element(required = false)
	public String icSerialNumber;

	@Element(required = false)
	public String icManufacturingReferences;

	@Override
	public void decode(DecodeData data) {
		// The two reads give the 4 + 4 = 8 bytes of the part. Swapping them would swap the two
		// values without raising any error.
		icSerialNumber = getOctetString(data, 4);
		icManufacturingReferences = getOctetString(data, 4);
	}

	@Override
	public int getId() {
		return 0x0005;
	}
}
