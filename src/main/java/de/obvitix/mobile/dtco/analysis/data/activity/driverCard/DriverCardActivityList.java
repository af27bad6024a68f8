package de.obvitix.mobile.dtco.analysis.data.activity.driverCard;

import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.data.activity.AbstractActivityList;
import de.obvitix.mobile.dtco.analysis.data.activity.DtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.places.DriverCardPlacesList;
import de.obvitix.mobile.dtco.analysis.data.places.DtcoPlace;
import de.obvitix.mobile.dtco.file.driver.parts.PlacesDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.SpecificConditionsDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.SpecificConditionsRecordDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.ActivityChangeInfo;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.ActivityDailyRecord;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.CardDriverActivityDriverCardData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Root;

/**
 * The activities of a driver card. Each activity change of a day record starts an activity that
 * lasts until the next change, the last one of a day until midnight (UTC). Activities with the
 * card withdrawn and an unknown state count as rest, and neighbouring activities that only a
 * midnight separates are joined. The rest during which a ferry or train crossing was entered
 * carries the specific condition 0x03, and each activity the country of the last place entered
 * before it.
 */
@Root
public class DriverCardActivityList extends AbstractActivityList {

	private static final long serialVersionUID = 8914071424937853567L;

	public DriverCardActivityList(CardDriverActivityDriverCardData activityData, SpecificConditionsDriverCardData specificConditions,
			PlacesDriverCardData places) {
		setList(new ArrayList<IDtcoActivity>());

		for (ActivityDailyRecord dailyRecord : activityData.activityDailyRecords) {
			final Calendar dayStart = getDefaultStartTimeOfEntry(dailyRecord);
			final List<ActivityChangeInfo> changes = dailyRecord.activityChangeInfos;
			for (int i = 0; i < changes.size(); i++) {
				final ActivityChangeInfo change = changes.get(i);
				final Date start = addMinutes(dayStart, change.durationSinceMidnightInMinutes);
				final Date end = i + 1 < changes.size() ? addMinutes(dayStart, changes.get(i + 1).durationSinceMidnightInMinutes)
						: getDefaultEndTimeOfEntry(dayStart);
				// two changes in the same minute: the later one holds
				if (end.after(start)) {
					add(new DtcoActivity(change.activity, change.drivingStatus, change.cardSlot, start, end, change.cardStatus));
				}
			}
		}

		detectAndFixUnkownDrivingState();
		merge();
		markFerryRests(specificConditions);
		addCountryCodes(places);
	}

	private void markFerryRests(SpecificConditionsDriverCardData specificConditions) {
		if (specificConditions == null) {
			return;
		}
		boolean ferryEntered = false;
		for (IDtcoActivity activity : getList()) {
			final SpecificConditionsRecordDriverCardData ferry = specificConditions.getSpecificFerryConditionAfterDate(activity.getStartTime());
			if (ferry != null && ferry.entryTime.before(activity.getEndTime())) {
				ferryEntered = true;
			}
			// the crossing is often entered while driving onto the ferry, so the next rest is meant
			if (ferryEntered && activity.getActivityType() == ActivityType.BreakRest) {
				activity.setSpecificConditionType(Byte.valueOf((byte) 0x03));
				ferryEntered = false;
			}
		}
	}

	private void addCountryCodes(PlacesDriverCardData places) {
		final List<DtcoPlace> placeList = new DriverCardPlacesList(places, null).getPlaces();
		int placeIndex = 0;
		String country = null;
		for (IDtcoActivity activity : getList()) {
			while (placeIndex < placeList.size() && !placeList.get(placeIndex).time.after(activity.getStartTime())) {
				country = placeList.get(placeIndex).country;
				placeIndex++;
			}
			activity.setCountryCode(country);
		}
	}

	@Override
	public DriverCardActivityList getClone() {
		try {
			return (DriverCardActivityList) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
