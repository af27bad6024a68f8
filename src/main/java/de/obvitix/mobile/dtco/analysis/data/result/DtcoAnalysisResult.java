/*
 * Collects the outcome of one driver's drive and rest analysis: one optional entry per rule
 * algorithm, plus the last activity, card slot, state, connection state, download time and driver
 * data, all filled in through setters that only assign. getAllAnalysisResults gathers the rule
 * entries that are set, the static getNextExceeding picks among them the one whose limit comes
 * first, and getDurationUntilNextExceeding reads that entry's remaining time. The Simple XML
 * annotations map each entry to an optional element and each plain value to an optional attribute,
 * so a result with any of them unset still writes and reads back.
 */
package de.obvitix.mobile.dtco.analysis.data.result;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.dtco.analysis.DTCOConnectionState;
import de.obvitix.mobile.dtco.analysis.DriveAndRestState;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.DailyDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.DoubleWeekDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.WeeklyDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DailyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DrivingPauseDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.WeeklyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.summary.DriveAndRestTimesSummaryResult;
import de.obvitix.mobile.dtco.analysis.data.result.workTime.DailyWorkTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.workTime.WeeklyWorkTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.workTime.WorkingPauseDtcoAnalysisResultEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML passes over elements and attributes it has no field for
 * when reading, so XML carrying extra data still loads.
 */
@Root(strict = false)
public class DtcoAnalysisResult implements IDtcoAnalysisResult {

	private static final long serialVersionUID = -4771424593183598226L;

	@Element(required = false)
	private DailyDrivingTimeDtcoAnalysisResultEntry dailyDrivingTime;

	@Element(required = false)
	private WeeklyDrivingTimeDtcoAnalysisResultEntry weeklyDrivingTime;

	@Element(required = false)
	private DoubleWeekDrivingTimeDtcoAnalysisResultEntry doubleWeekDrivingTime;

	@Element(required = false)
	private DrivingPauseDtcoAnalysisResultEntry drivingPause;

	@Element(required = false)
	private DailyRestDtcoAnalysisResultEntry dailyRest;

	/**
	 * Kept beside dailyRest but left out of getAllAnalysisResults, so these rests never take part
	 * in picking the next exceeding.
	 */
	@Element(required = false)
	private DailyRestDtcoAnalysisResultEntry dailyRestForDrivingTime;

	@Element(required = false)
	private WeeklyRestDtcoAnalysisResultEntry weeklyRest;

	@Element(required = false)
	private DailyWorkTimeDtcoAnalysisResultEntry dailyWorkTime;

	@Element(required = false)
	private WeeklyWorkTimeDtcoAnalysisResultEntry weeklyWorkTime;

	@Element(required = false)
	private WorkingPauseDtcoAnalysisResultEntry workingPause;

	/**
	 * The summary is likewise no rule entry and is not weighed by getNextExceeding.
	 */
	@Element(required = false)
	private DriveAndRestTimesSummaryResult summary;

	@Element(required = false)
	private IDtcoActivity lastActivity;

	@Attribute(required = false)
	private CardSlot cardSlot;

	@Attribute(required = false)
	private DriveAndRestState state;

	@Attribute(required = false)
	private DTCOConnectionState connectionState;

	@Attribute(required = false)
	private Date downloadDate;

	@Attribute(required = false)
	private String driverFirstName;

	@Attribute(required = false)
	private String driverLastName;

	@Attribute(required = false)
	private String driverCardNumber;

	/**
	 * The entry with the least time until its limit; the first one wins a tie. Null entries are
	 * passed over, so an empty list or one of nulls gives null.
	 */
	public static IDtcoAnalysisResultEntry getNextExceeding(List<IDtcoAnalysisResultEntry> entries) {
		// Stays null until an entry with a non-null duration is met; entries whose duration is
		// null are skipped just like null entries.
		IDtcoAnalysisResultEntry next = null;
		for (IDtcoAnalysisResultEntry entry : entries) {
			// A later entry replaces the current pick only when strictly smaller. For durations
			// 2h, 45min, 45min the second entry is chosen: 45min beats 2h, and the third 45min is
			// not smaller than the second.
			if (entry != null && entry.getDurationUntilNextExceeding() != null
					&& (next == null || entry.getDurationUntilNextExceeding().isSmallerThan(next.getDurationUntilNextExceeding()))) {
				next = entry;
			}
		}
		return next;
	}

	@Override
	public List<IDtcoAnalysisResultEntry> getAllAnalysisResults() {
		final List<IDtcoAnalysisResultEntry> entries = new ArrayList<IDtcoAnalysisResultEntry>();
		// The order of this array is the order getNextExceeding scans, so on equal durations the
		// earlier rule here wins, e.g. daily driving time before daily rest. Unset fields are
		// dropped, so with no algorithm run the list is empty.
		for (IDtcoAnalysisResultEntry entry : new IDtcoAnalysisResultEntry[] { dailyDrivingTime, weeklyDrivingTime, doubleWeekDrivingTime, drivingPause,
				dailyRest, weeklyRest, dailyWorkTime, weeklyWorkTime, workingPause }) {
			if (entry != null) {
				entries.add(entry);
			}
		}
		return entries;
	}

	@Override
	public IDtcoAnalysisResultEntry getNextExceeding() {
		// Weighs only the entries from getAllAnalysisResults, so dailyRestForDrivingTime and
		// summary never count.
		return getNextExceeding(getAllAnalysisResults());
	}

	@Override
	public Duration getDurationUntilNextExceeding() {
		final IDtcoAnalysisResultEntry next = getNextExceeding();
		// Null both when no entry is set and when no set entry has a duration, so callers must
		// check for null before comparing.
		return next != null ? next.getDurationUntilNextExceeding() : null;
	}

	@Override
	public DailyDrivingTimeDtcoAnalysisResultEntry getDailyDrivingTime() {
		return dailyDrivingTime;
	}

	@Override
	public void setDailyDrivingTime(DailyDrivingTimeDtcoAnalysisResultEntry dailyDrivingTime) {
		this.dailyDrivingTime = dailyDrivingTime;
	}

	@Override
	public WeeklyDrivingTimeDtcoAnalysisResultEntry getWeeklyDrivingTime() {
		return weeklyDrivingTime;
	}

	@Override
	public void setWeeklyDrivingTime(WeeklyDrivingTimeDtcoAnalysisResultEntry weeklyDrivingTime) {
		this.weeklyDrivingTime = weeklyDrivingTime;
	}

	@Override
	public DoubleWeekDrivingTimeDtcoAnalysisResultEntry getDoubleWeekDrivingTime() {
		return doubleWeekDrivingTime;
	}

	@Override
	public void setDoubleWeekDrivingTime(DoubleWeekDrivingTimeDtcoAnalysisResultEntry doubleWeekDrivingTime) {
		this.doubleWeekDrivingTime = doubleWeekDrivingTime;
	}

	@Override
	public DrivingPauseDtcoAnalysisResultEntry getDrivingPause() {
		return drivingPause;
	}

	@Override
	public void setDrivingPause(DrivingPauseDtcoAnalysisResultEntry drivingPause) {
		this.drivingPause = drivingPause;
	}

	@Override
	public DailyRestDtcoAnalysisResultEntry getDailyRest() {
		return dailyRest;
	}

	@Override
	public void setDailyRest(DailyRestDtcoAnalysisResultEntry dailyRest) {
		this.dailyRest = dailyRest;
	}

	@Override
	public DailyRestDtcoAnalysisResultEntry getDailyRestForDrivingTime() {
		return dailyRestForDrivingTime;
	}

	@Override
	public void setDailyRestForDrivingTime(DailyRestDtcoAnalysisResultEntry dailyRestForDrivingTime) {
		this.dailyRestForDrivingTime = dailyRestForDrivingTime;
	}

	@Override
	public WeeklyRestDtcoAnalysisResultEntry getWeeklyRest() {
		return weeklyRest;
	}

	@Override
	public void setWeeklyRest(WeeklyRestDtcoAnalysisResultEntry weeklyRest) {
		this.weeklyRest = weeklyRest;
	}

	@Override
	public DailyWorkTimeDtcoAnalysisResultEntry getDailyWorkTime() {
		return dailyWorkTime;
	}

	@Override
	public void setDailyWorkTime(DailyWorkTimeDtcoAnalysisResultEntry dailyWorkTime) {
		this.dailyWorkTime = dailyWorkTime;
	}

	@Override
	public WeeklyWorkTimeDtcoAnalysisResultEntry getWeeklyWorkTime() {
		return weeklyWorkTime;
	}

	@Override
	public void setWeeklyWorkTime(WeeklyWorkTimeDtcoAnalysisResultEntry weeklyWorkTime) {
		this.weeklyWorkTime = weeklyWorkTime;
	}

	@Override
	public WorkingPauseDtcoAnalysisResultEntry getWorkingPause() {
		return workingPause;
	}

	@Override
	public void setWorkingPause(WorkingPauseDtcoAnalysisResultEntry workingPause) {
		this.workingPause = workingPause;
	}

	@Override
	public DriveAndRestTimesSummaryResult getSummary() {
		return summary;
	}

	@Override
	public void setSummary(DriveAndRestTimesSummaryResult summary) {
		this.summary = summary;
	}

	@Override
	public IDtcoActivity getLastActivity() {
		return lastActivity;
	}

	@Override
	public void setLastActivity(IDtcoActivity lastActivity) {
		this.lastActivity = lastActivity;
	}

	@Override
	public CardSlot getCardSlot() {
		return cardSlot;
	}

	@Override
	public void setCardSlot(CardSlot cardSlot) {
		this.cardSlot = cardSlot;
	}

	@Override
	public DriveAndRestState getState() {
		return state;
	}

	@Override
	public void setState(DriveAndRestState state) {
		this.state = state;
	}

	@Override
	public DTCOConnectionState getConnectionState() {
		return connectionState;
	}

	/**
	 * Stores the value that getConnectionState returns and that is written as the connectionState
	 * attribute.
	 */
	@Override
	public void setConncetionState(DTCOConnectionState connectionState) {
		this.connectionState = connectionState;
	}

	@Override
	public Date getDownloadDate() {
		return downloadDate;
	}

	@Override
	public void setDownloadDate(Date downloadDate) {
		this.downloadDate = downloadDate;
	}

	@Override
	public String getDriverFirstName() {
		return driverFirstName;
	}

	@Override
	public void setDriverFirstName(String driverFirstName) {
		this.driverFirstName = driverFirstName;
	}

	@Override
	public String getDriverLastName() {
		return driverLastName;
	}

	@Override
	public void setDriverLastName(String driverLastName) {
		this.driverLastName = driverLastName;
	}

	@Override
	public String getDriverName() {
		// Null names become empty strings here, so the method itself never returns null.
		final String first = driverFirstName != null ? driverFirstName : "";
		final String last = driverLastName != null ? driverLastName : "";
		// The space is added only when both parts are non-empty: first "A" and last "B" give "A
		// B", first "A" with a null last name gives "A", and both null give an empty string.
		return first.isEmpty() || last.isEmpty() ? first + last : first + " " + last;
	}

	@Override
	public String getDriverCardNumber() {
		return driverCardNumber;
	}

	@Override
	public void setDriverCardNumber(String driverCardNumber) {
		this.driverCardNumber = driverCardNumber;
	}

	@Override
	public String toXml() {
		try {
			// Writes this object and every set entry through the Simple XML annotations above.
			return SimpleXMLSerializer.serializeToString(this);
		} catch (Exception e) {
			// On a serialization failure a message text is returned in place of XML, so callers
			// get a string either way and no exception escapes.
			return "Exception at Serialisation" + e.getMessage();
		}
	}
}
