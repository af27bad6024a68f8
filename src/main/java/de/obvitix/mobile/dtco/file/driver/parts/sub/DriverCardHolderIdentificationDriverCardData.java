/*
 * Decodes a driver card holder's identification from the shared DecodeData offset. HolderName
 * reads the name first, then the birth date and the preferred language follow. Each read advances
 * the same offset, so the next record starts where this one ends.
 */
package de.obvitix.mobile.dtco.file.driver.parts.sub;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.HolderName;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * DriverCardHolderIdentification, 78 bytes: holder name (72), birth date (Datef, 4) and preferred
 * language (2 characters).
 */
@Root
public class DriverCardHolderIdentificationDriverCardData extends AbstractDtcoData {

	private static final long serialVersionUID = 8008385180311562553L;

	@Element
	public HolderName cardHolderName = new HolderName();

	@Element(required = false)
	public Date cardHolderBirthDate;

	@Element(required = false)
	public String cardHolderPreferredLanguage;

	@Override
	public void decode(DecodeData data) {
		// The three reads follow the byte layout in order. Swapping them would misalign every
		// field after them, because HolderName consumes its two Name blocks first.
		cardHolderName.decode(data);
		cardHolderBirthDate = getDateFromDateF(data);
		cardHolderPreferredLanguage = getASCIIString(data, 2);
	}
}
