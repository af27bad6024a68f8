package de.obvitix.mobile.android.spedionapp.util.math;

import de.obvitix.mobile.base.utils.round.RoundHelper;

public class PressureConverter {
    /**
     * The constant 0°c in Kelvin.
     */
    final static private  double ZERO_DEGREE_IN_KELVIN = 273.15;

    /**
     * The constant to normalize normal temperature to 20°c
     */
    final static private  double NORMAL_TEMPERATURE_IN_CELSIUS = 20;

    /**
     * Converts a bar value to kilo pascal.
     *
     * @param value A pressure value in unit bar.
     * @return The value in unit kilo pascal.
     */
    public static Double barToKiloPascal(Double value) {
        if(value == null) {
            return null;
        }

        // Not rounded, unlike kiloPascalToBar. Example: 8.5 bar gives 850 kPa.
        return(value * 100);
    }

    /**
     * Converts a kilo pascal value to bar.
     *
     * @param value A pressure value in unit kilo pascal.
     * @return The value in unit bar.
     */
    public static Double kiloPascalToBar(Double value) {
        if(value == null) {
            return null;
        }

        // Example: 850 kPa gives 8.5 bar. The result goes through RoundHelper.round with 2.
        return RoundHelper.round(value / 100, 2);
    }

    /**
     * Calculates the pressure based on the temperature for a normal temperature of 20°c.
     *
     * @param pressure The given pressure.
     * @param actualTemperatureInCelsius The actual temperature.
     *
     * @return The denormalised pressure.
     */
    public static Double denormalisePressure(Double pressure, Double actualTemperatureInCelsius) {
        return denormalisePressure(pressure, actualTemperatureInCelsius, NORMAL_TEMPERATURE_IN_CELSIUS);
    }

    /**
     * Calculates the pressure based on the temperature for dedicated normal temperature.
     *
     * @param pressure The given pressure.
     * @param actualTemperatureInCelsius The actual temperature.
     * @param normalTemperatureInCelsius The temperature used for normalisation.
     *
     * @return The denormalised pressure.
     */
    public static Double denormalisePressure(Double pressure, Double actualTemperatureInCelsius, Double normalTemperatureInCelsius) {
        if(actualTemperatureInCelsius == null || pressure == null || normalTemperatureInCelsius == null) {
            return null;
        }

        // Scales by the ratio of absolute temperatures and rounds with 1. Example: 800 at 40°C
        // against 20°C gives 800 * 313.15 / 293.15, about 854.6.
        return(RoundHelper.round(pressure * celsiusToKelvin(actualTemperatureInCelsius) /
                celsiusToKelvin(normalTemperatureInCelsius), 1));
    }

    /**
     * Calculates a normalised pressure based on the temperature for a normal temperature of 20°c.
     *
     * @param pressure The given pressure.
     * @param actualTemperatureInCelsius The actual temperature.
     *
     * @return The Normalised pressure.
     */
    public static Double normalisePressure(Double pressure, Double actualTemperatureInCelsius) {
        if(actualTemperatureInCelsius == null || pressure == null) {
            return(null);
        }

        // Inverse of denormalisePressure, but rounded with 2. Example: 854.6 at 40°C gives about
        // 800.02, so a round trip need not give back the input.
        return RoundHelper.round(pressure * celsiusToKelvin(NORMAL_TEMPERATURE_IN_CELSIUS)
                / celsiusToKelvin(actualTemperatureInCelsius), 2);
    }

    /**
     * Convert celsius to kelvin.
     *
     * @param celsius The temperature in celsius degrees.
     *
     * @return Returns the temperature in kelvin.
     */
    public static double celsiusToKelvin(double celsius) {
        // An actual temperature of -273.15°C gives 0 K, which is a divisor in normalisePressure.
        return(ZERO_DEGREE_IN_KELVIN + celsius);
    }

}
