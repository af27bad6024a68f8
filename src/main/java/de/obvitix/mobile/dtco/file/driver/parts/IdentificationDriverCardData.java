/*
 * Decodes the identification file by passing the same DecodeData first to the card identification
 * and then to the holder identification, so the second starts where the first stopped. Both
 * sub-objects are created with the part and filled by decode.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.CardIdentificationDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.DriverCardHolderIdentificationDriverCardData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * EF Identification, 143 bytes: card identification (65) followed by the card holder (78).
 */
@Root
public class IdentificationDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = -7345512735520331402L;

	@Element
	public CardIdentificationDriverCardData cardIdentificationDriverCardData = new CardIdentificationDriverCardData();

	@Element
	public DriverCardHolderIdentificationDriverCardData driverCardHolderIdentificationDriverCardData = new DriverCardHolderIdentificationDriverCardData();

	@Override
	public void decode(DecodeData data) {
		// The order matters: the holder data begins 65 bytes into the part, directly after the
		// card data.
		cardIdentificationDriverCardData.decode(data);
		driverCardHolderIdentificationDriverCardData.decode(data);
	}

	@Override
	public int getId() {
		return 0x0520;
	}
}
