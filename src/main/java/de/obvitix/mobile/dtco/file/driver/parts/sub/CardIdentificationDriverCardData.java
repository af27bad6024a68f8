/*
 * Decodes the card identification block in layout order: a one-byte member state, the card number
 * as 16 ASCII characters, the issuing authority through a temporary Name, and then three dates.
 */
package de.obvitix.mobile.dtco.file.driver.parts.sub;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.Name;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * CardIdentification, 65 bytes: issuing member state, card number (14 characters driver
 * identification, replacement and renewal index), issuing authority and the card's dates.
 */
@Root
public class CardIdentificationDriverCardData extends AbstractDtcoData {

	private static final long serialVersionUID = 2717318218474286557L;

	@Element
	public int cardIssuingMemberState;

	@Element(required = false)
	public String cardNumber;

	@Element(required = false)
	public String cardIssuingAuthorityName;

	@Element(required = false)
	public Date cardIssueDate;

	@Element(required = false)
	public Date cardValidityBegin;

	@Element(required = false)
	public Date cardExpiryDate;

	@Override
	public void decode(DecodeData data) {
		cardIssuingMemberState = getInt(data, 1);
		// The number is kept as one 16-character string, so the driver identification and the two
		// indices are not split apart.
		cardNumber = getASCIIString(data, 16);
		// The Name is decoded only for its fullName. It moves the shared offset past the authority
		// bytes so that the dates are read from the right position.
		Name authority = new Name();
		authority.decode(data);
		cardIssuingAuthorityName = authority.fullName;
		cardIssueDate = getDate(data);
		cardValidityBegin = getDate(data);
		cardExpiryDate = getDate(data);
	}
}
