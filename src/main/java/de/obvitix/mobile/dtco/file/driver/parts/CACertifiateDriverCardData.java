package de.obvitix.mobile.dtco.file.driver.parts;

import org.simpleframework.xml.Root;

/**
 * EF CA_Certificate: the member state certificate, same layout as the card certificate.
 */
@Root
public class CACertifiateDriverCardData extends CardCertifiateDriverCardData {

	private static final long serialVersionUID = -2282717604372307000L;

	@Override
	public int getId() {
		return 0xC108;
	}
}
