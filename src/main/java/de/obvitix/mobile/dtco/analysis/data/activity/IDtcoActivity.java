package de.obvitix.mobile.dtco.analysis.data.activity;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.CardState;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One driver activity from start to end, as read from a card or reported live by the tachograph
 * (D8).
 */
public interface IDtcoActivity extends Serializable, Cloneable {

	ActivityType getActivityType();

	void setActivityType(ActivityType activityType);

	CardSlot getCardSlot();

	CardState getCardState();

	DrivingState getDrivingState();

	Date getStartTime();

	void setStartTime(Date date);

	Date getEndTime();

	void setEndTime(Date date);

	Duration getDuration();

	/**
	 * The activities this one was merged from, or null if it was never merged.
	 */
	List<DtcoActivityMergePart> getMergeParts();

	void setMergeParts(List<DtcoActivityMergePart> mergeParts);

	/**
	 * Specific condition during the activity (0x03 ferry or train crossing), or null.
	 */
	Byte getSpecificConditionType();

	void setSpecificConditionType(Byte specificConditionType);

	String getCountryCode();

	void setCountryCode(String countryCode);

	/**
	 * True for activities that came live from the tachograph rather than from a downloaded file.
	 */
	boolean isD8();

	void setD8(boolean d8);

	IDtcoActivity getClone();

	String toXml();
}
