/*
 * Assigns an Ok, Warning or Critical state and a localized message to each of up to four
 * temperature readings per trailer, working in place on the entries passed in. The thresholds come
 * from an XML config stored in preferences, which is read once in the constructor. Reading n is
 * compared with set point n or, when that is null, with the nearest lower-numbered set point that
 * is present.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer.temperature;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata.TemperatureLiveDataState;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata.TemperatureLiveDataStateWithInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureAnalysisConfig;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.math.MathHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.List;

public class TrailerTemperatureStateAnalyser {

    private TrailerTemperatureAnalysisConfig config;

    private ContextWrapper contextWrapper;

    public TrailerTemperatureStateAnalyser(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;

        loadConfig(contextWrapper);
    }

    private void loadConfig(ContextWrapper contextWrapper) {
        // A missing preference or XML that cannot be parsed falls back to a default-constructed
        // config.
        String xml = PrefsHelper.loadPref(contextWrapper, "TRAILER_TEMPERATURE_ANALYSIS_CONFIG");
        if (xml != null) {
            try {
                config = SimpleXMLSerializer.deserializeFromString(TrailerTemperatureAnalysisConfig.class, xml);
            } catch (Exception e) {
                LogEx.e(e);
                config = new TrailerTemperatureAnalysisConfig();
            }
        } else {
            config = new TrailerTemperatureAnalysisConfig();
        }
    }

    public void analyse(List<TrailerTemperatureInfo> trailerTemperatureInfo) {
        for (TrailerTemperatureInfo info : trailerTemperatureInfo) {
            // Null entries are skipped. When the config is disabled, states set by an earlier
            // analysis are left in place.
            if (info != null && config != null && config.enabled) {
                // Index 0 to 3 holds set points 1 to 4, so a sensor number minus one gives its own
                // set point.
                ArrayList<Double> setPoints = new ArrayList<Double>(4);

                setPoints.add(0, info.SetPoint1);
                setPoints.add(1, info.SetPoint2);
                setPoints.add(2, info.SetPoint3);
                setPoints.add(3, info.SetPoint4);

                info.Temp1State = calc(info.Temp1, info.Temp1CustomName, 1, setPoints);
                info.Temp2State = calc(info.Temp2, info.Temp2CustomName, 2, setPoints);
                info.Temp3State = calc(info.Temp3, info.Temp3CustomName, 3, setPoints);
                info.Temp4State = calc(info.Temp4, info.Temp4CustomName, 4, setPoints);
            }
        }
    }

    /**
     * Returns null when there is no reading or no usable set point. The warning threshold is
     * tested before the critical one, so a reading that passes the warning test is Ok whatever the
     * critical check would give.
     */
    private TemperatureLiveDataStateWithInfo calc(Double temp, String tempCustomName, int setPointIndex, ArrayList<Double> setPoints) {
        if (temp != null) {
            Double setPoint = getNextSetPoint(setPoints, setPointIndex);
            if (setPoint != null) {
                if (tempCustomName == null) {
                    // For example, sensor 3 with no custom name is labelled with the localized
                    // temperature string followed by " 3".
                    tempCustomName = contextWrapper.getString(R.string.temperature) + " " + setPointIndex;
                }

                TemperatureLiveDataStateWithInfo result = new TemperatureLiveDataStateWithInfo();
                if (MathHelper.isBetweenWithThreshold(temp, setPoint, config.warningThresholdInDegreesCelsius)) {
                    result.state = TemperatureLiveDataState.Ok;
                    result.info = MessageFormatWithQuoteEscaping.format(
                        contextWrapper.getString(R.string.trailer_temperature_analyse_diff_ok), tempCustomName,
                        config.warningThresholdInDegreesCelsius, setPoint);
                } else if (MathHelper.isBetweenWithThreshold(temp, setPoint, config.criticalThresholdInDegreesCelsius)) {
                    result.state = TemperatureLiveDataState.Warning;
                    // Warning and Critical share the error text; Warning reports the warning
                    // threshold and Critical reports the critical one.
                    result.info = MessageFormatWithQuoteEscaping.format(
                        contextWrapper.getString(R.string.trailer_temperature_analyse_diff_err), tempCustomName,
                        config.warningThresholdInDegreesCelsius, setPoint);
                } else {
                    result.state = TemperatureLiveDataState.Critical;
                    result.info = MessageFormatWithQuoteEscaping.format(
                        contextWrapper.getString(R.string.trailer_temperature_analyse_diff_err), tempCustomName,
                        config.criticalThresholdInDegreesCelsius, setPoint);
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Searches downward from the sensor's own slot and never looks at higher-numbered set points.
     * With set points [5.0, null, null, -18.0], index 3 checks slots 2 and 1 (both null) and
     * returns 5.0, while index 4 returns -18.0. With SetPoint1 null, index 1 yields null.
     */
    private Double getNextSetPoint(ArrayList<Double> setPointsList, int setPointIndex) {
        for (int i = setPointIndex - 1; i >= 0; i--) {
            if (setPointsList.get(i) != null) {
                return setPointsList.get(i);
            }
        }
        return null;
    }
}
