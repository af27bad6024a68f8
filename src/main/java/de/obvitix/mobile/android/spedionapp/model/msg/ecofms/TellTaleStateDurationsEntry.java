/*
 * Holds how long one tell-tale, identified by tellStateID, spent in each state (info,
 * notAvailable, off, red, yellow), and maps these values to optional attributes of a
 * TellTaleStateDurationsEntry XML element. The setters store only positive durations and turn
 * anything else into null, so empty states drop out of the XML. hasDurations and
 * hasDurationsOtherNotAvailable use the same positive-value check.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.ecofms;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.fms.model.ITellTaleStateDurationsEntry;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "TellTaleStateDurationsEntry", strict = false)
public class TellTaleStateDurationsEntry implements ITellTaleStateDurationsEntry, Serializable {
    private static final long serialVersionUID = -2459014912868131052L;

    @Attribute(name = "info", required = false)
    public Duration infoDuration;

    @Attribute(name = "notAvailable", required = false)
    public Duration notAvailableDuration;

    @Attribute(name = "off", required = false)
    public Duration offDuration;

    @Attribute(name = "red", required = false)
    public Duration redDuration;

    @Attribute(name = "id", required = false)
    public int tellStateID;

    @Attribute(name = "yellow", required = false)
    public Duration yellowDuration;

    /**
     * Normalizes a duration before it is stored: a null, zero or negative value becomes null. For
     * example, a red duration of 0 is stored as null, and its optional attribute is then left out.
     */
    private Duration SetZeroToNull(Duration duration) {

        if (hasValue(duration)) {
            return duration;
        }
        return null;
    }

    private boolean hasValue(Duration duration) {

        return (duration != null && duration.getDuration() > 0);
    }

    @Override
    public boolean hasDurations() {
        return hasDurationsOtherNotAvailable() || hasValue(notAvailableDuration);
    }

    @Override
    public boolean hasDurationsOtherNotAvailable() {
        // Checks only the four states other than notAvailable; hasDurations adds notAvailable on
        // top of this check.
        return hasValue(offDuration) || hasValue(redDuration) || hasValue(yellowDuration) || hasValue(infoDuration);
    }

    @Override
    public void setInfoDuration(Duration infoDuration) {
        this.infoDuration = SetZeroToNull(infoDuration);
    }

    @Override
    public void setNotAvailableDuration(Duration notAvailableDuration) {
        this.notAvailableDuration = SetZeroToNull(notAvailableDuration);
    }

    @Override
    public void setOffDuration(Duration offDuration) {
        this.offDuration = SetZeroToNull(offDuration);
    }

    @Override
    public void setRedDuration(Duration redDuration) {
        this.redDuration = SetZeroToNull(redDuration);
    }

    @Override
    public void setTellStateID(int tellStateID) {
        // Unlike the durations, the id is stored as given. A value of 0 is kept, and because the
        // field is a primitive int it is always written.
        this.tellStateID = tellStateID;

    }

    @Override
    public void setYellowDuration(Duration yellowDuration) {
        this.yellowDuration = SetZeroToNull(yellowDuration);
    }
}
