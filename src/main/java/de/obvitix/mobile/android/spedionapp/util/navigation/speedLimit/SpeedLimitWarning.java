/*
 * Collects the statistics of one speeding episode and turns them into an action message. Callers
 * set the start snapshot and the speed limit once, then call setSpeed and setEndFmsData for each
 * sample. getDuration, getAverageDrivingSpeed and getActionMsg read those values, so they need at
 * least one sample and both snapshots to be set.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.speedLimit;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.navigation.base.destination.SpeedLimit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SpeedLimitWarning {
    /**
     * Running sum and count of samples, which getAverageDrivingSpeed divides.
     */
    private double drivenSpeedSum;
    private FmsData endFmsData;
    /**
     * Starts at 0.0 and only rises through Math.max in setSpeed.
     */
    private double maxDrivenSpeed;
    private SpeedLimit speedLimit;
    private int speedValues;
    private FmsData startFmsData;

    public Action getActionMsg(ContextWrapper context) {
        Action action = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.NavigationSpeedWarning).getAction(context);
        // Locale.US fixes the dot as the decimal separator whatever the device locale; for example
        // 87.456 is formatted as "87.46".
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        action.additionalValues.put("RoadSpeedLimit", df.format(getSpeedLimit().getSpeedLimitInKmH()));
        action.additionalValues.put("MaxDrivenSpeed", df.format(getMaxDrivingSpeed()));
        action.additionalValues.put("AvgDrivenSpeed", df.format(getAverageDrivingSpeed()));
        // Start and end times are the device receive times of the first and last speeding
        // snapshots, formatted by DateUtilities.toGermanString.
        action.additionalValues.put("SpeedExceedingStart", DateUtilities.toGermanString(getStartFmsData().getDeviceTimeOfDataReceiving()));
        action.additionalValues.put("SpeedExceedingEnd", DateUtilities.toGermanString(getEndFmsData().getDeviceTimeOfDataReceiving()));
        return action;
    }

    public double getAverageDrivingSpeed() {
        // With no samples this is 0.0 / 0.0, which gives NaN; for samples 62, 64 and 66 it gives
        // 192 / 3 = 64.
        return this.drivenSpeedSum / ((double) this.speedValues);
    }

    public Duration getDuration() {
        // Calling a method on a null snapshot throws NullPointerException, so both setStartFmsData
        // and setEndFmsData must have been called first.
        return new Duration(this.endFmsData.getDeviceTimeOfDataReceiving().getTime() - this.startFmsData.getDeviceTimeOfDataReceiving().getTime());
    }

    public FmsData getEndFmsData() {
        return this.endFmsData;
    }

    public double getMaxDrivingSpeed() {
        return this.maxDrivenSpeed;
    }

    public SpeedLimit getSpeedLimit() {
        return this.speedLimit;
    }

    public FmsData getStartFmsData() {
        return this.startFmsData;
    }

    public void setEndFmsData(FmsData endFmsData) {
        this.endFmsData = endFmsData;
    }

    public void setSpeed(double vehicleSpeed) {
        this.drivenSpeedSum += vehicleSpeed;
        this.speedValues++;
        // Example: samples 62 then 66 then 64 leave the maximum at 66.
        this.maxDrivenSpeed = Math.max(this.maxDrivenSpeed, vehicleSpeed);
    }

    public void setSpeedLimit(SpeedLimit speedLimit) {
        this.speedLimit = speedLimit;
    }

    public void setStartFmsData(FmsData startFmsData) {
        this.startFmsData = startFmsData;
    }
}
