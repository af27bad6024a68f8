/*
 * Wraps the driver activity data. The constructor passes the application identification on to the
 * activity data, and decode hands the whole DecodeData to it.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.CardDriverActivityDriverCardData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * EF Driver_Activity_Data: the two ring buffer pointers and the daily activity records.
 */
@Root
public class DriverActivityDataDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = -1146806434298003880L;

	@Element
	public CardDriverActivityDriverCardData cardDriverActivityDriverCardData;

	/**
	 * The same application identification object is passed on. It must already be decoded before
	 * decode is called here, so that the sizes it holds are set.
	 */
	public DriverActivityDataDriverCardData(ApplicationIdentificationDriverCardData applicationIdentification) {
		cardDriverActivityDriverCardData = new CardDriverActivityDriverCardData(applicationIdentification);
	}

	@Override
	public void decode(DecodeData data) {
		cardDriverActivityDriverCardData.decode(data);
	}

	@Override
	public int getId() {
		return 0x0504;
	}
}
