/*
 * Decodes the card download file, which holds a single time value, into lastCardDownload.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * EF Card_Download: time of the last card download (4 bytes).
 */
@Root
public class CardDownloadDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = 1858405437355224788L;

	@Element(required = false)
	public Date lastCardDownload;

	@Override
	public void decode(DecodeData data) {
		// The date is read with getDate from the current offset, which then moves past it. The XML
		// element is optional, so the field may be absent when it is read back.
		lastCardDownload = getDate(data);
	}

	@Override
	public int getId() {
		return 0x050E;
	}
}
