/*
 * Holds one summary row with driving, working and available time, a SummaryType tag and an
 * optional start date, each stored as an optional Simple XML attribute. Each duration starts as a
 * new empty Duration, so a freshly built item has zero totals rather than null fields.
 */
package de.obvitix.mobile.dtco.analysis.data.result.summary;

import de.obvitix.mobile.base.utils.datetime.Duration;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DriveAndRestTimesSummaryItem implements Serializable {

    private static final long serialVersionUID = -7948685344776574732L;

    @Attribute(required = false)
    private Date start;
    public Date getStart() {
        return start;
    }

    @Attribute(required = false)
    private Duration drivingTime = new Duration();
    public Duration getDrivingTime() {
        return drivingTime;
    }
    public void setDrivingTime(Duration drivingTime) {
        this.drivingTime = drivingTime;
    }

    @Attribute(required = false)
    private Duration workingTime = new Duration();
    public Duration getWorkingTime() {
        return workingTime;
    }
    public void setWorkingTime(Duration workingTime) {
        this.workingTime = workingTime;
    }

    @Attribute(required = false)
    private Duration availableTime = new Duration();
    public Duration getAvailableTime() {
        return availableTime;
    }
    public void setAvailableTime(Duration availableTime) {
        this.availableTime = availableTime;
    }

    @Attribute(required = false)
    private SummaryType summaryType;
    public SummaryType getSummaryType() {
        return summaryType;
    }
    public void setSummaryType(SummaryType summaryType) {
        this.summaryType = summaryType;
    }


    /**
     * Gives the XML deserializer a no-argument constructor; summaryType stays null unless the
     * attribute is present in the input.
     */
    private DriveAndRestTimesSummaryItem() {
    }

    public DriveAndRestTimesSummaryItem(SummaryType summaryType) {
        this.summaryType = summaryType;
    }

    public void setStart(Date date) {
        this.start = date;
    }

    /**
     * Starts from an empty Duration and adds driving, working and available time in turn, so 4h
     * driving, 1h working and 0h available yield a 5h total.
     */
    public Duration getTotalDuration() {
        Duration result = new Duration();
        result.addDuration(drivingTime);
        result.addDuration(workingTime);
        result.addDuration(availableTime);
        return result;
    }


}
