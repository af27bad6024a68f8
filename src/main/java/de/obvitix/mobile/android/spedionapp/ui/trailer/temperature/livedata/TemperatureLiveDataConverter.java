/*
 * Turns one trailer's temperature record into an ordered list of label/value rows for display.
 * Labels come from Android string resources, and numbers are formatted for the default locale.
 * convert is the only public entry point and always begins the list with a header row that carries
 * the trailer id. It then adds a row for each non-null field in a fixed order: timestamp, four
 * temperatures, four set points, the coupled, motion, ignition and two door flags, fuel level, and
 * finally the extra key/value pairs. The private helpers append to the list they are given and add
 * nothing when their input is null or invalid, so missing data only shortens the list.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata.TemperatureLiveData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata.TemperatureLiveDataState;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata.TemperatureLiveDataStateWithInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureAdditional;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfo;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.datetime.UTCISO8601Date;
import de.obvitix.mobile.base.utils.round.RoundHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TemperatureLiveDataConverter {

    private ContextWrapper contextWrapper;
    private LanguageTranslator translator;

    public TemperatureLiveDataConverter(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
        this.translator = new LanguageTranslator(contextWrapper);
    }

    /**
     * Returns the fallback only when str is null; an empty string is kept as is, so an empty
     * custom name gives an empty label.
     */
    private String OnNullDefault(String str, String default_str) {
        return str != null ? str : default_str;
    }

    /**
     * Skips a null or empty list, null entries and entries whose isValid is false. Each remaining
     * entry becomes one row in list order, with its Key as label and its Value as value, and with
     * no icon or state.
     */
    private void addAdditionals(ArrayList<TrailerTemperatureAdditional> additionals, ArrayList<TemperatureLiveData> listToAddTo) {
        if (additionals != null && additionals.size() > 0) {
            for (TrailerTemperatureAdditional curAddi : additionals) {
                if (curAddi != null && curAddi.isValid()) {
                    TemperatureLiveData newLivedata = new TemperatureLiveData(curAddi.Key, curAddi.Value);
                    listToAddTo.add(newLivedata);
                }
            }
        }
    }

    /**
     * Adds one row for a non-null set point, labelled with the set point resource and its number,
     * so number 2 gives "<label> 2"; a null value adds no row.
     */
    private void addSetpoint(Double setPointValue, int nrOfSetpoint, ArrayList<TemperatureLiveData> listToAddTo) {
        if (setPointValue != null) {
            // "#.0" always shows exactly one decimal, and the default locale's symbols choose the
            // separator, so a German device shows a comma.
            NumberFormat nf = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.getDefault()));
            String show1 = contextWrapper.getString(R.string.set_point) + " " + nrOfSetpoint;
            // The value is rounded to two places first and then formatted to one, so 21.456
            // becomes 21.46 and then "21.5 °C".
            String show2 = nf.format(RoundHelper.round(setPointValue, 2)) + " °C";
            listToAddTo.add(new TemperatureLiveData(show1, show2, R.drawable.ic_temp_setpoint));
        }
    }

    /**
     * Uses the same number formatting as addSetpoint, but the row also carries the given sensor
     * state. The label is the custom name when one is set, otherwise the temperature resource plus
     * the sensor number.
     */
    private void addTemp(Double tempValue, TemperatureLiveDataStateWithInfo state, String customName, int nrOfTemp, ArrayList<TemperatureLiveData> listToAddTo) {
        if (tempValue != null) {
            NumberFormat nf = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.getDefault()));

            listToAddTo.add(new TemperatureLiveData(OnNullDefault(customName, contextWrapper.getString(R.string.temperature) + " " + nrOfTemp),
                    nf.format(RoundHelper.round(tempValue, 2)) + " °C",
                    R.drawable.ic_temp_small,
                    state));
        }
    }

    /**
     * Grades the timestamp's age against two thresholds, testing the larger one first. A
     * difference of 2000000 skips Critical and returns Warning, while 600000 returns Ok.
     */
    private TemperatureLiveDataStateWithInfo getTimeState(UTCISO8601Date timeStamp) {
        long diff = DateUtilities.getDurationFromNowAsLong(timeStamp);

        // Above 3600000 the row is Critical, and the info text fills the resource pattern with
        // that same threshold as an hour-and-minute string.
        if (diff > 3600000)
            return new TemperatureLiveDataStateWithInfo(TemperatureLiveDataState.Critical,
                    MessageFormatWithQuoteEscaping.format(contextWrapper.getString(R.string.trailer_timestamp_too_old), new Duration(3600000).toHourAndMinuteString()));
        if (diff > 900000)
            return new TemperatureLiveDataStateWithInfo(TemperatureLiveDataState.Warning,
                    MessageFormatWithQuoteEscaping.format(contextWrapper.getString(R.string.trailer_timestamp_too_old), new Duration(900000).toHourAndMinuteString()));

        // Ok carries null info, which the view's detail dialog uses to leave out the info line.
        return new TemperatureLiveDataStateWithInfo(TemperatureLiveDataState.Ok, null);
    }

    /**
     * The info and its vehicle are both dereferenced without a check, so neither may be null. The
     * header is the only row given trailerId and is always added first; the view reads element 0
     * to match the list to the selected trailer.
     */
    public ArrayList<TemperatureLiveData> convert(TrailerTemperatureInfo trailerTemperatureInfo, int trailerId) {
        // "#.#" drops a trailing zero, so a fuel level of 80.0 shows "80 %" and 45.27 shows "45.3
        // %".
        Format nf1 = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.getDefault()));

        ArrayList<TemperatureLiveData> temperatureList = new ArrayList<>();

        // This is the default header label; the vehicle's sub category replaces it when set, and
        // either one is then passed through the translator.
        String category = contextWrapper.getString(R.string.trailer_management_trailer);

        if (trailerTemperatureInfo.getVehicle().getSubCategory() != null)
            category = trailerTemperatureInfo.getVehicle().getSubCategory();

        TemperatureLiveData header = new TemperatureLiveData(translator.translate(category),
                trailerTemperatureInfo.getVehicle().getPin(),
                R.drawable.ic_trailer_single,
                trailerId
        );

        temperatureList.add(header);

        // The timestamp row's Ok/Warning/Critical state reflects its age at the moment convert
        // runs and is not recomputed later.
        if (trailerTemperatureInfo.Timestamp != null) {
            TemperatureLiveData timeStamp = new TemperatureLiveData(
                    contextWrapper.getString(R.string.timestamp),
                    DateUtilities.toCurrentDateString(trailerTemperatureInfo.Timestamp),
                    R.drawable.ic_clock_small,
                    getTimeState(trailerTemperatureInfo.Timestamp)
            );

            temperatureList.add(timeStamp);
        }

        // The order of these calls is the display order of the rows. A null temperature is skipped
        // without leaving a gap, so the later rows move up.
        addTemp(trailerTemperatureInfo.Temp1, trailerTemperatureInfo.Temp1State, trailerTemperatureInfo.Temp1CustomName, 1, temperatureList);
        addTemp(trailerTemperatureInfo.Temp2, trailerTemperatureInfo.Temp2State, trailerTemperatureInfo.Temp2CustomName, 2, temperatureList);
        addTemp(trailerTemperatureInfo.Temp3, trailerTemperatureInfo.Temp3State, trailerTemperatureInfo.Temp3CustomName, 3, temperatureList);
        addTemp(trailerTemperatureInfo.Temp4, trailerTemperatureInfo.Temp4State, trailerTemperatureInfo.Temp4CustomName, 4, temperatureList);

        addSetpoint(trailerTemperatureInfo.SetPoint1, 1, temperatureList);
        addSetpoint(trailerTemperatureInfo.SetPoint2, 2, temperatureList);
        addSetpoint(trailerTemperatureInfo.SetPoint3, 3, temperatureList);
        addSetpoint(trailerTemperatureInfo.SetPoint4, 4, temperatureList);

        if (trailerTemperatureInfo.IsCoupled != null) {
            TemperatureLiveData isCoupled = new TemperatureLiveData(contextWrapper.getString(R.string.trailer_IsCoupled),
                    contextWrapper.getString(trailerTemperatureInfo.IsCoupled ? R.string.yes : R.string.no),
                    R.drawable.ic_trailer_coupled
            );

            temperatureList.add(isCoupled);
        }

        if (trailerTemperatureInfo.IsInMotion != null) {
            TemperatureLiveData isInMotion = new TemperatureLiveData(contextWrapper.getString(R.string.trailer_IsInMotion),
                    contextWrapper.getString(trailerTemperatureInfo.IsInMotion ? R.string.yes : R.string.no),
                    R.drawable.ic_motion
            );

            temperatureList.add(isInMotion);
        }

        // Ignition uses on/off texts while the other flags use yes/no; a null flag adds no row.
        if (trailerTemperatureInfo.IsIgnitionOn != null) {
            TemperatureLiveData isIgnitionOn = new TemperatureLiveData(contextWrapper.getString(R.string.trailer_IsIgnitionOn),
                    contextWrapper.getString(trailerTemperatureInfo.IsIgnitionOn ? R.string.boolean_on : R.string.boolean_off),
                    R.drawable.ic_ignition
            );

            temperatureList.add(isIgnitionOn);
        }

        if (trailerTemperatureInfo.IsDoorOneOpen != null) {
            TemperatureLiveData isDoorOneOpen = new TemperatureLiveData(contextWrapper.getString(R.string.trailer_IsDoorOneOpen),
                    contextWrapper.getString(trailerTemperatureInfo.IsDoorOneOpen ? R.string.yes : R.string.no),
                    R.drawable.ic_trailerdoor
            );

            temperatureList.add(isDoorOneOpen);
        }

        if (trailerTemperatureInfo.IsDoorTwoOpen != null) {
            TemperatureLiveData isDoorTwoOpen = new TemperatureLiveData(contextWrapper.getString(R.string.trailer_IsDoorTwoOpen),
                    contextWrapper.getString(trailerTemperatureInfo.IsDoorTwoOpen ? R.string.yes : R.string.no),
                    R.drawable.ic_trailerdoor
            );

            temperatureList.add(isDoorTwoOpen);
        }

        if (trailerTemperatureInfo.FuelLevel != null) {
            TemperatureLiveData fuelLevel = new TemperatureLiveData(
                    contextWrapper.getString(R.string.fuellevel),
                    nf1.format(trailerTemperatureInfo.FuelLevel) + " %",
                    R.drawable.ic_gas_station
            );

            temperatureList.add(fuelLevel);
        }

        // The extra key/value rows always come last, after every fixed field.
        addAdditionals(trailerTemperatureInfo.Additionals, temperatureList);

        return temperatureList;
    }
}
