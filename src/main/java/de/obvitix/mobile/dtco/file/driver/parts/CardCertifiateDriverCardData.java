/*
 * Reads the certificate file as one fixed block of CERTIFICATE_SIZE bytes at the current position
 * and keeps it as text. CACertifiateDriverCardData reuses this decoding and changes only the file
 * identifier.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * EF Card_Certificate: the card's 194-byte certificate, kept as hex text.
 */
@Root
public class CardCertifiateDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = 6075719590860003154L;

	public static final int CERTIFICATE_SIZE = 194;

	@Element(required = false)
	public String certificate;

	@Override
	public void decode(DecodeData data) {
		// The size is fixed, so no length from the file header is used here.
		certificate = getOctetString(data, CERTIFICATE_SIZE);
	}

	@Override
	public int getId() {
		return 0xC100;
	}
}
