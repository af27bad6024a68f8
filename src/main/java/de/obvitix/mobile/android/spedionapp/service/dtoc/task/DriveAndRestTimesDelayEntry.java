/*
 * A Simple XML record that ties an analysis algorithm name to a delay Duration and a planned start
 * time.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.task;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;

import java.util.Date;

import org.simpleframework.xml.Element;

public class DriveAndRestTimesDelayEntry {

    public DriveAndRestTimesDelayEntry(DTCOAnalysisAlgorithmName algoName, Duration delay, Date startTime) {
        this.algoName = algoName;
        this.delay = new Duration(delay);
        // The start time goes through the setter, so the constructor gets the same Date copy.
        setPlannedTime(startTime);
    }
    @Element
    public DTCOAnalysisAlgorithmName algoName;
    @Element
    private Date plannedTime;
    @Element
    public Duration delay;

    public Date getPlannedTime() {
        return plannedTime;
    }

    /**
     * Stores a new Date built from the millisecond value, so later changes to the caller's Date
     * don't reach this entry. A null argument throws NullPointerException.
     */
    public void setPlannedTime(final Date plannedTime) {
        this.plannedTime = new Date(plannedTime.getTime());
    }

    @Override
    public String toString() {
        return "DriveAndRestTimesDelayEntry (Algo: " + algoName + "; Delay: " + delay + "; Starttime: " + DateUtilities.toString(this.plannedTime) + ")";
    }
}
