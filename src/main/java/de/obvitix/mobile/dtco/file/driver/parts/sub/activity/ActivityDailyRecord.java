package de.obvitix.mobile.dtco.file.driver.parts.sub.activity;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * CardActivityDailyRecord: previous record length (2), record length (2), date (4), daily presence
 * counter (BCD, 2), distance driven (2), then one ActivityChangeInfo (2 bytes) per activity change
 * of the day. The record length counts the 12 header bytes, so a length of 16 holds two changes.
 */
@Root
public class ActivityDailyRecord extends AbstractDtcoData {

	private static final long serialVersionUID = -4437412302646066221L;

	public static final int HEADER_SIZE = 12;

	@Element
	public int activityPreviousRecordLength;

	@Element
	public int activityRecordLength;

	@Element(required = false)
	public Date activityRecordDate;

	@Element(required = false)
	public String activityDailyPresenceCounter;

	@Element
	public int activityDayDistance;

	@ElementList
	public List<ActivityChangeInfo> activityChangeInfos = new ArrayList<ActivityChangeInfo>();

	@Override
	public void decode(DecodeData data) {
		activityPreviousRecordLength = getInt(data, 2);
		activityRecordLength = getInt(data, 2);
		activityRecordDate = getDate(data);
		activityDailyPresenceCounter = getBCDString(data, 2);
		activityDayDistance = getInt(data, 2);

		// a length of zero or less marks an empty record; nothing follows the header then
		final int nrOfChanges = (activityRecordLength - HEADER_SIZE) / ActivityChangeInfo.sizeInByte;
		for (int i = 0; i < nrOfChanges; i++) {
			final ActivityChangeInfo changeInfo = new ActivityChangeInfo();
			changeInfo.decode(data);
			activityChangeInfos.add(changeInfo);
		}
	}
}
