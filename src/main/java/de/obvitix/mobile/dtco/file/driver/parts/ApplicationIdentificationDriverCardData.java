package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.DriverCardApplicationIdentificationDriverCardData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * EF Application_Identification. The parts that hold ring buffers or per-type records read their
 * sizes from here, so it must be decoded before them (it comes first in the file).
 */
@Root
public class ApplicationIdentificationDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = 3413425402367585866L;

	@Element
	public DriverCardApplicationIdentificationDriverCardData driverCardApplicationIdentificationDriverCardData = new DriverCardApplicationIdentificationDriverCardData();

	@Override
	public void decode(DecodeData data) {
		driverCardApplicationIdentificationDriverCardData.decode(data);
	}

	@Override
	public int getId() {
		return 0x0501;
	}
}
