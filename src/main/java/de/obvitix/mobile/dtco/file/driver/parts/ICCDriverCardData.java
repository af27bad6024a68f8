/*
 * Decodes the chip identification file as six fixed-width fields read in layout order. Most fields
 * are kept as octet strings, the approval number as ASCII text and the personaliser as a number.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * EF ICC (CardIccIdentification), 25 bytes: clock stop, extended serial number (8), approval
 * number (8), personaliser, embedder/IC assembler (5) and IC identifier (2).
 */
@Root
public class ICCDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = 4634296493700006812L;

	@Element(required = false)
	public String clockStop;

	@Element(required = false)
	public String cardExtendedSerialNumber;

	@Element(required = false)
	public String cardApprovalNumber;

	@Element
	public int cardPersonaliserID;

	@Element(required = false)
	public String embedderIcAssemblerId;

	@Element(required = false)
	public String icIdentifier;

	@Override
	public void decode(DecodeData data) {
		// Each read advances the offset by its byte count: 1 + 8 + 8 + 1 + 5 + 2 = 25 bytes in
		// all.
		clockStop = getOctetString(data, 1);
		cardExtendedSerialNumber = getOctetString(data, 8);
		cardApprovalNumber = getASCIIString(data, 8);
		// The personaliser is the only field kept as a number.
		cardPersonaliserID = getInt(data, 1);
		embedderIcAssemblerId = getOctetString(data, 5);
		icIdentifier = getOctetString(data, 2);
	}

	@Override
	public int getId() {
		return 0x0002;
	}
}
