package de.obvitix.mobile.dtco.analysis.data.result.workTime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;
import de.obvitix.mobile.dtco.analysis.data.result.AbstractDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.IRemainingWorktimeDtcoAnalysisResult;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Result of the daily work time analysis: the work since the end of the last daily rest.
 */
@Root
public class DailyWorkTimeDtcoAnalysisResultEntry extends AbstractDtcoAnalysisResultEntry implements IRemainingWorktimeDtcoAnalysisResult {

    private static final long serialVersionUID = 1793627470598307330L;

    /**
     * The end of the last daily rest, where the working day starts.
     */
    @Attribute(required = false)
    public Date startOfDay;

    @Attribute(required = false)
    public Duration workTimeOnThisDay;

    @Attribute(required = false)
    public Duration maxAllowedWorkTime;

    @Override
    public DTCOAnalysisAlgorithmName getAlgoName() {
        return DTCOAnalysisAlgorithmName.DailyWorkTime;
    }

    /**
     * The getter carries the XML attribute, so the computed value is written out; the setter only
     * lets reading it back succeed.
     */
    @Override
    @Attribute(required = false)
    public Duration getRemainingWorkTime() {
        return new Duration(maxAllowedWorkTime, workTimeOnThisDay);
    }

    // Nur für die Deserialisierung; der Wert wird immer berechnet
    @Attribute(required = false)
    public void setRemainingWorkTime(Duration remainingWorkTime) {
    }

    @Override
    public Duration getMaxAllowedWorkTime() {
        return maxAllowedWorkTime;
    }

    @Override
    public Duration getMaxAllowedDuration() {
        return getMaxAllowedWorkTime();
    }

    @Override
    public Duration getDurationUntilNextExceeding() {
        return getRemainingWorkTime();
    }

    /**
     * The working day ends with a daily rest.
     */
    @Override
    public Duration getNextRestDuration() {
        return DtcoActitityConstants.MinRestTimePerDay;
    }
}
