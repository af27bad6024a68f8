package de.obvitix.mobile.dtco.analysis.data.result;

import de.obvitix.mobile.base.utils.datetime.Duration;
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

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The drive and rest analysis of one driver: an entry per algorithm (null for algorithms that did
 * not run), the state and the driver it belongs to.
 */
public interface IDtcoAnalysisResult extends Serializable {

	DailyDrivingTimeDtcoAnalysisResultEntry getDailyDrivingTime();

	void setDailyDrivingTime(DailyDrivingTimeDtcoAnalysisResultEntry dailyDrivingTime);

	WeeklyDrivingTimeDtcoAnalysisResultEntry getWeeklyDrivingTime();

	void setWeeklyDrivingTime(WeeklyDrivingTimeDtcoAnalysisResultEntry weeklyDrivingTime);

	DoubleWeekDrivingTimeDtcoAnalysisResultEntry getDoubleWeekDrivingTime();

	void setDoubleWeekDrivingTime(DoubleWeekDrivingTimeDtcoAnalysisResultEntry doubleWeekDrivingTime);

	DrivingPauseDtcoAnalysisResultEntry getDrivingPause();

	void setDrivingPause(DrivingPauseDtcoAnalysisResultEntry drivingPause);

	DailyRestDtcoAnalysisResultEntry getDailyRest();

	void setDailyRest(DailyRestDtcoAnalysisResultEntry dailyRest);

	/**
	 * The daily rests the driving time algorithms count from (from the start of the previous week).
	 */
	DailyRestDtcoAnalysisResultEntry getDailyRestForDrivingTime();

	void setDailyRestForDrivingTime(DailyRestDtcoAnalysisResultEntry dailyRestForDrivingTime);

	WeeklyRestDtcoAnalysisResultEntry getWeeklyRest();

	void setWeeklyRest(WeeklyRestDtcoAnalysisResultEntry weeklyRest);

	DailyWorkTimeDtcoAnalysisResultEntry getDailyWorkTime();

	void setDailyWorkTime(DailyWorkTimeDtcoAnalysisResultEntry dailyWorkTime);

	WeeklyWorkTimeDtcoAnalysisResultEntry getWeeklyWorkTime();

	void setWeeklyWorkTime(WeeklyWorkTimeDtcoAnalysisResultEntry weeklyWorkTime);

	WorkingPauseDtcoAnalysisResultEntry getWorkingPause();

	void setWorkingPause(WorkingPauseDtcoAnalysisResultEntry workingPause);

	DriveAndRestTimesSummaryResult getSummary();

	void setSummary(DriveAndRestTimesSummaryResult summary);

	/**
	 * The entries of all algorithms that ran.
	 */
	List<IDtcoAnalysisResultEntry> getAllAnalysisResults();

	/**
	 * The entry whose limit is reached first, or null if there is none.
	 */
	IDtcoAnalysisResultEntry getNextExceeding();

	/**
	 * The time until the first limit is reached, or null if there is none.
	 */
	Duration getDurationUntilNextExceeding();

	IDtcoActivity getLastActivity();

	void setLastActivity(IDtcoActivity lastActivity);

	CardSlot getCardSlot();

	void setCardSlot(CardSlot cardSlot);

	DriveAndRestState getState();

	void setState(DriveAndRestState state);

	DTCOConnectionState getConnectionState();

	void setConncetionState(DTCOConnectionState connectionState);

	Date getDownloadDate();

	void setDownloadDate(Date downloadDate);

	String getDriverFirstName();

	void setDriverFirstName(String driverFirstName);

	String getDriverLastName();

	void setDriverLastName(String driverLastName);

	/**
	 * First and last name separated by a space.
	 */
	String getDriverName();

	String getDriverCardNumber();

	void setDriverCardNumber(String driverCardNumber);

	String toXml();
}
