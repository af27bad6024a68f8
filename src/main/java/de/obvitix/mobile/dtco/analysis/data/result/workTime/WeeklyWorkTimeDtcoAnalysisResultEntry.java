/*
 * Reports a weekly work-time analysis result: the start of the week, the work time already done in
 * it and the length of the next rest phase, all as required XML attributes. The remaining work
 * time is not stored. It is recomputed from MaxAllowedWeeklyWorkDuration and workTimeInThisWeek on
 * every call. The interface methods for the next exceeding and the maximum duration return that
 * computed value or the weekly constant.
 */
package de.obvitix.mobile.dtco.analysis.data.result.workTime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;
import de.obvitix.mobile.dtco.analysis.data.result.AbstractDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.IRemainingWorktimeDtcoAnalysisResult;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class WeeklyWorkTimeDtcoAnalysisResultEntry extends AbstractDtcoAnalysisResultEntry implements IRemainingWorktimeDtcoAnalysisResult {

    private static final long serialVersionUID = 6694071502433674816L;

    @Override
    public DTCOAnalysisAlgorithmName getAlgoName() {
        return DTCOAnalysisAlgorithmName.WeeklyWorkTime;
    }

    @Attribute
    public Date startOfWeek;

    @Attribute
    public Duration workTimeInThisWeek;

    @Attribute
    public Duration nextRestDuration; // Dauer der nächsten Ruhephase

    /**
     * Built from the weekly maximum and the week's work time on each call, and written to XML as
     * an attribute even though no field holds it.
     */
    @Override
    @Attribute(required = false)
    public Duration getRemainingWorkTime() {
        return new Duration(DtcoActitityConstants.MaxAllowedWeeklyWorkDuration, workTimeInThisWeek);
    }


    // Nur für die Deserialisierung; der Wert wird immer berechnet
    @Attribute(required = false)
    public void setRemainingWorkTime(Duration remainingWorkTime) {

    }

    @Override
    public Duration getNextRestDuration() {
        return nextRestDuration;
    }

    @Override
    public Duration getDurationUntilNextExceeding() {
        return getRemainingWorkTime();
    }

    @Override
    public Duration getMaxAllowedDuration() {
        return getMaxAllowedWorkTime();
    }

    @Override
    public Duration getMaxAllowedWorkTime() {
        return DtcoActitityConstants.MaxAllowedWeeklyWorkDuration;
    }


}
