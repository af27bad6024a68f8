/*
 * Collects the delay entries of one drive-and-rest evaluation together with status flags and a
 * timestamp, and sums their delays when asked. The delay list grows only through addDelay, while
 * the flags and driver activity lists are public fields that callers set directly.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.DriveAndRestTimesDelayEntry;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;

import java.util.ArrayList;
import java.util.Date;

public class DriveAndRestTimesDelayResult
{
    public boolean isForecastLimitReached = false;
    public boolean isCrewModeActive = false;
    private ArrayList<DriveAndRestTimesDelayEntry> delays = new ArrayList<DriveAndRestTimesDelayEntry>();
    /**
     * Set when the object is constructed, not when delays are added.
     */
    public Date timeStamp = DateUtilities.getActDateTime();
    public IDtcoActivityList driver1ActivityListAvailableInUnitTestMode;
    public IDtcoActivityList driver2ActivityListAvailableInUnitTestMode;

    public void addDelay(DriveAndRestTimesDelayEntry delay)
    {
        delays.add(delay);
    }

    public ArrayList<DriveAndRestTimesDelayEntry> getDelays()
    {
        return delays;
    }

    /**
     * Re-sums into a new Duration on every call, so an empty list returns a freshly constructed
     * Duration with nothing added.
     */
    public Duration getTotalDelay()
    {
        Duration totalDelay = new Duration();
        for (DriveAndRestTimesDelayEntry entry : delays)
        {
            totalDelay.addDuration(entry.delay);
        }
        return totalDelay;
    }
    
    public boolean hasDelays()
    {
    	return delays != null && delays.size() > 0;
    }

    @Override
    public String toString()
    {
        // Calls getTotalDelay and so re-sums the entries each time; isCrewModeActive and the two
        // activity lists are left out of the text.
        return "DriveAndRestTimesDelayResult {" +
                "totalDelay=" + getTotalDelay() +
                ", timeStamp=" + timeStamp +
                ", isForecastLimitReached=" + isForecastLimitReached +
                ", delays=" + delays + '}';
    }
}
