/*
 * Holds one drive-and-rest-time ETA result: when it was computed, the total delay, the driving
 * time it was computed for, crew mode, whether the forecast limit was reached, and a hash of the
 * destination it applies to. Callers fill it through the setters. They then match it to a current
 * ETA through the destination hash and check its age through isUpToDate.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.ETAWithDriveAndRestTimes;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;

import java.util.Date;

public class ETAWithDriveAndRestTimesInfo {
    private Date            timestamp;
    private Duration        totalDelay;
    private Duration        requiredEtaDrivingTime;
    private boolean         isCrewModeActive;
    private boolean         forecastLimitReached;
    private String          destinationHash;


    public String getDestinationHash() {
        return destinationHash;
    }

    public Duration getRequiredEtaDrivingTime() {
        return requiredEtaDrivingTime;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public Duration getTotalDelay() {
        return totalDelay;
    }

    /**
     * True only when both hashes exist and are equal. A missing ETA, destination or hash on either
     * side gives false, so two unknown destinations never match.
     */
    public boolean hasSameDestinationLikeETAInfo(ETAInfo etaInfo)
    {
        return destinationHash != null && etaInfo != null && etaInfo.getDestination() != null && etaInfo.getDestination().getMD5() != null
            && destinationHash.equals(etaInfo.getDestination().getMD5());
    }

    public boolean isCrewModeActive() {
        return isCrewModeActive;
    }

    public boolean isForecastLimitReached() {
        return forecastLimitReached;
    }

    /**
     * Passes timestamp and a window of 30 * 60 * 1000 = 1,800,000 ms (30 minutes) to
     * DateUtilities.isNewerThan.
     */
    public boolean isUpToDate()
    {
        return DateUtilities.isNewerThan(timestamp, 30 * 60 * 1000);
    }

    public void setCrewModeActive(boolean crewModeActive) {
        isCrewModeActive = crewModeActive;
    }

    public void setDestinationHash(String destinationHash) {
        this.destinationHash = destinationHash;
    }

    public void setForecastLimitReached(boolean forecastLimitReached) {
        this.forecastLimitReached = forecastLimitReached;
    }

    public void setRequiredEtaDrivingTime(Duration requiredEtaDrivingTime) {
        this.requiredEtaDrivingTime = requiredEtaDrivingTime;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotalDelay(Duration totalDelay) {
        this.totalDelay = totalDelay;
    }
}
