package de.obvitix.mobile.android.spedionapp.service.dtoc;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.analysis.data.activity.AbstractActivityList;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.activity.TestDtcoActivityList;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.CardState;

import java.util.Date;

/**
 * Activities for the demo mode: a day of rest, work and driving with breaks that ends now.
 */
public class DTCODemoDataCreator {

	private static final String[] DEMO_ACTIVITIES = {
			"R,+11h", "W,+0.5h", "D,+2h", "R,+15m", "D,+1.5h", "R,+30m", "W,+1h", "D,+2.5h", "R,+45m", "D,+1h"
	};

	public static AbstractActivityList createDemoActivityList() {
		TestDtcoActivityList list = new TestDtcoActivityList();
		// 21 h of activities, so the last one ends at the current time
		Date start = DateUtilities.add(DateUtilities.getActDateTime(), -21L * 60 * 60 * 1000);
		for (String activity : DEMO_ACTIVITIES) {
			String[] typeAndDuration = activity.split(",");
			list.addWithStartDate(typeAndDuration[0], start, typeAndDuration[1], false, CardSlot.Driver, CardState.Inserted);
			start = list.getLast().getEndTime();
		}
		return list;
	}
}
