/*
 * Decodes the driving licence file in layout order: the issuing authority read as a Name, a
 * one-byte nation code and a 16-character ASCII licence number.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;
import de.obvitix.mobile.dtco.file.parts.Name;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * EF Driving_Licence_Info, 53 bytes: issuing authority (Name, 36), issuing nation and licence
 * number (16 characters).
 */
@Root
public class DrivingLicenceInfoDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = 1190758484520990924L;

	@Element(required = false)
	public String drivingLicenceIssuingAuthority;

	@Element
	public int drivingLicenceIssuingNation;

	@Element(required = false)
	public String drivingLicenceNumber;

	@Override
	public void decode(DecodeData data) {
		// A temporary Name is decoded only to move past the authority bytes and take its fullName
		// text; the Name object itself is not kept.
		final Name authority = new Name();
		authority.decode(data);
		drivingLicenceIssuingAuthority = authority.fullName;
		// The nation is kept as its raw numeric code.
		drivingLicenceIssuingNation = getInt(data, 1);
		drivingLicenceNumber = getASCIIString(data, 16);
	}

	@Override
	public int getId() {
		return 0x0521;
	}
}
