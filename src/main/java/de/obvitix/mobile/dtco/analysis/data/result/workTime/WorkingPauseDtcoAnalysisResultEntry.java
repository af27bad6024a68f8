/*
 * Holds the outcome of a working-pause analysis: pause time taken since work started, work done
 * since the last pause, and work done since work started. From these it derives the time left
 * before a pause is due, measured against MaxAllowedContinousWorkingDuration. It also derives the
 * pause time still owed before the shift ends. getNeededPauseTimeUntilEndOfWork relies on
 * getMinPauseTime, which picks one of three pause tiers from the work done since start.
 */
package de.obvitix.mobile.dtco.analysis.data.result.workTime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.AbstractRestDtcoAnalysisResultEntry;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class WorkingPauseDtcoAnalysisResultEntry extends AbstractRestDtcoAnalysisResultEntry {

    @Override
    public DTCOAnalysisAlgorithmName getAlgoName() {
        return DTCOAnalysisAlgorithmName.WorkingPause;
    }

    private static final long serialVersionUID = 1425229502554843127L;

    /**
     * The three duration fields are required attributes, so XML lacking any of them cannot be
     * deserialized into this entry.
     */
    @Attribute
    private Duration pauseDurationSinceWorkingStart;
    public Duration getPauseDurationSinceWorkingStart() {
        return pauseDurationSinceWorkingStart;
    }
    public void setPauseDurationSinceWorkingStart(Duration pauseDurationSinceWorkingStart) {
        this.pauseDurationSinceWorkingStart = pauseDurationSinceWorkingStart;
    }

    @Attribute
    private Duration workingDurationSincePause;
    public Duration getWorkingDurationSincePause() {
        return workingDurationSincePause;
    }
    public void setWorkingDurationSincePause(Duration workingDurationSincePause) {
        this.workingDurationSincePause = workingDurationSincePause;
    }

    @Attribute
    private Duration workingDurationSinceWorkingStart;
    public Duration getWorkingDurationSinceWorkingStart() {
        return workingDurationSinceWorkingStart;
    }
    public void setWorkingDurationSinceWorkingStart(Duration workingDurationSinceWorkingStart) {
        this.workingDurationSinceWorkingStart = workingDurationSinceWorkingStart;
    }

    /**
     * Combines MaxAllowedContinousWorkingDuration with workingDurationSincePause in the
     * two-argument Duration constructor on every call, so the value follows any later change to
     * workingDurationSincePause.
     */
    @Override
    @Attribute(required = false)
    public Duration getDurationUntilNextRest() {

        Duration duration = new Duration(DtcoActitityConstants.MaxAllowedContinousWorkingDuration, workingDurationSincePause);

        return duration;
    }


    // Nur für die Deserialisierung; der Wert wird immer berechnet
    @Attribute(required = false)
    public void setDurationUntilNextRest(Duration durationUntilNextRest) {
    }

    @Override
    public Duration getDurationUntilNextExceeding() {
        return getDurationUntilNextRest();
    }

    /**
     * Reports the continuous working limit, and getMaxAllowedDuration delegates here, so both
     * return the same constant.
     */
    @Override
    public Duration getMaxAllowedDrivingDuration() {
        return DtcoActitityConstants.MaxAllowedContinousWorkingDuration;
    }

    @Override
    public Duration getMaxAllowedDuration() {
        return getMaxAllowedDrivingDuration();
    }

    /**
     * The next rest is always the fixed minimum single working pause, independent of the stored
     * durations.
     */
    @Override
    public Duration getNextRestDuration() {
        return DtcoActitityConstants.MinSingleWorkingPauseDuration;
    }

    /**
     * The part of the continuous working limit already used is the work time since the last pause.
     */
    @Override
    public Duration getAlreadyUsedDuration() {
        return workingDurationSincePause;
    }

    /***
     * Berechnet die Zeit, wie lange Zusatz-Rest zum Schichtende noch gemacht werden muss.
     * Es wird der Ruhezeit-Zähler nicht beachtet
     */
    public Duration getNeededPauseTimeUntilEndOfWork() {

        // The owed time is the tier minimum less the pause already taken; when the pause taken
        // already exceeds the minimum, zero is returned instead.
        if (getMinPauseTime().isSmallerThan(getPauseDurationSinceWorkingStart())) {
            return new Duration(0, 0, 0);
        } else {
            return new Duration(getMinPauseTime(), getPauseDurationSinceWorkingStart());
        }

    }

    /***
     * Liefert die Mindestpausenzeit abhängig von der Arbeitszeit seit Arbeitsbeginn.
     */
    public Duration getMinPauseTime() {

        // Below MaxAllowedContinousWorkingDuration no pause is required (0); below
        // MaxAllowedWorkingDurationForShortPause the short-day pause applies; otherwise the
        // long-day pause applies. This throws NullPointerException if
        // workingDurationSinceWorkingStart was never set.
        if (workingDurationSinceWorkingStart.isSmallerThan(DtcoActitityConstants.MaxAllowedContinousWorkingDuration)) {
            return new Duration(0L);

        } else if (workingDurationSinceWorkingStart.isSmallerThan(DtcoActitityConstants.MaxAllowedWorkingDurationForShortPause)) {
            return DtcoActitityConstants.WorkingPauseShortWorkingDay;

        } else {
            return DtcoActitityConstants.WorkingPauseLongWorkingDay;

        }

    }

}
