package de.obvitix.mobile.android.spedionapp.model.tire;

import de.obvitix.mobile.android.spedionapp.model.tire.sensorConfig.TireSensorLocation;

import java.io.Serializable;
import java.util.Date;

/**
 * The measured values and the state of one tire. Position (axle, tire, vehicle category), sensor
 * and target pressure stay from cycle to cycle; the measured values and the state are renewed.
 */
public class TireStateForProcessing implements Serializable {

    private static final long serialVersionUID = 7320458671943201127L;

    /**
     * The temperature normalised pressures refer to.
     */
    private static final double NORMALISATION_TEMPERATURE_IN_CELSIUS = 20.0;
    private static final double ATMOSPHERIC_PRESSURE_IN_KILO_PASCAL = 101.325;
    private static final double ZERO_CELSIUS_IN_KELVIN = 273.15;

    public Integer axle;
    /**
     * Position on the axle, counted outwards from the middle without 0: -2, -1, 1, 2 for four tires.
     */
    public Integer tire;
    public Integer vehicleCategory;
    public Integer vehicleId;
    public String sensorId;
    public String tag;
    /**
     * The position as the sensor system's manufacturer numbers it.
     */
    public String manufacturerLocation;

    public Double temperatureInCelsius;
    public Double targetPressureInKiloPascal;
    /**
     * Gauge pressure (above atmospheric pressure).
     */
    public Double pressureInKiloPascal;
    public Double leakRateInPascalPerSecond;
    public Date timestamp;

    public TireStateLevel stateLevel;
    public TireStateCode stateCode;
    public String stateDescription;
    /**
     * A note for the driver, for example that a sensor sent no data.
     */
    public String userInfo;
    public String rawData;

    public Double getPressureInKiloPascal() {
        return pressureInKiloPascal;
    }

    /**
     * The pressure in bar, rounded to one decimal; null without pressure.
     */
    public Double getPressureInBar() {
        if (pressureInKiloPascal == null) {
            return null;
        }
        return Math.round(pressureInKiloPascal / 10.0) / 10.0;
    }

    /**
     * The pressure the tire would have at 20 °C, so a warm tire is not taken for overinflated. The
     * absolute pressure scales with the absolute temperature. Without a temperature the measured
     * pressure is returned.
     */
    public Double getPressureNormalisedInKiloPascal() {
        if (pressureInKiloPascal == null || temperatureInCelsius == null) {
            return pressureInKiloPascal;
        }
        double absolutePressure = pressureInKiloPascal + ATMOSPHERIC_PRESSURE_IN_KILO_PASCAL;
        return absolutePressure * (NORMALISATION_TEMPERATURE_IN_CELSIUS + ZERO_CELSIUS_IN_KELVIN)
                / (temperatureInCelsius + ZERO_CELSIUS_IN_KELVIN) - ATMOSPHERIC_PRESSURE_IN_KILO_PASCAL;
    }

    public void setTargetPressureInKiloPascal(Double targetPressureInKiloPascal) {
        this.targetPressureInKiloPascal = targetPressureInKiloPascal;
    }

    /**
     * Takes over the configured position of the sensor.
     */
    public void setLocation(TireSensorLocation location) {
        this.axle = location.axle;
        this.tire = location.tire;
        this.vehicleCategory = location.vehicleCategory;
        this.vehicleId = location.vehicleId;
    }

    /**
     * Sets the state only when it is more serious than the current one (or there is none yet), so
     * of several findings the worst is kept.
     */
    public void updateStateOnHigherLevel(TireStateLevel level, TireStateCode code, String description) {
        if (stateLevel == null || level.ordinal() > stateLevel.ordinal()) {
            stateLevel = level;
            stateCode = code;
            stateDescription = description;
        }
    }

    public void resetState() {
        stateLevel = null;
        stateCode = null;
        stateDescription = null;
    }

    /**
     * Drops the measured values and the state, for a tire whose data is outdated.
     */
    public void resetNonPersistentInformation() {
        temperatureInCelsius = null;
        pressureInKiloPascal = null;
        leakRateInPascalPerSecond = null;
        timestamp = null;
        rawData = null;
        resetState();
    }

    public void appendStringRepresentation(StringBuilder sb) {
        sb.append("Tire (Tag=").append(tag)
                .append(";Sensor=").append(sensorId)
                .append(";Axle=").append(axle)
                .append(";Tire=").append(tire)
                .append(";Category=").append(vehicleCategory)
                .append(";Pressure=").append(pressureInKiloPascal)
                .append(";Target=").append(targetPressureInKiloPascal)
                .append(";Temp=").append(temperatureInCelsius)
                .append(";LeakRate=").append(leakRateInPascalPerSecond)
                .append(";State=").append(stateLevel).append("/").append(stateCode)
                .append(";Time=").append(timestamp)
                .append(")\n");
    }
}
