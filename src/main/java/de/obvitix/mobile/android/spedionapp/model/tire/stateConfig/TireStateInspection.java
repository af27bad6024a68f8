/*
 * Rates one tire reading against the threshold config that the given loader supplies.
 * runInspection first resets the reading's state and then runs the temperature check and after it
 * the pressure check. Each check looks up the best config for the reading's axle, tire and vehicle
 * category and reports a level, a code and a message through updateStateOnHigherLevel. A trailer's
 * thresholds are merged into the loaded config, using the pulling unit's highest axle, and passing
 * null reloads the config from the loader.
 */
package de.obvitix.mobile.android.spedionapp.model.tire.stateConfig;

import de.obvitix.mobile.android.spedionapp.model.tire.TireStateCode;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateLevel;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.ITireConfigLoader;

public class TireStateInspection {
    private TireStateConfig tireStateConfig;
    private ITireConfigLoader tireConfigLoader;
    private final int maxAxleOfPullingUnit;

    /**
     * loadConfig runs before the axle field is set, which works because loading does not read that
     * field.
     */
    public TireStateInspection(ITireConfigLoader tireConfigLoader, int maxAxleOfPullingUnit) {
        this.tireConfigLoader = tireConfigLoader;
        loadConfig();
        this.maxAxleOfPullingUnit = maxAxleOfPullingUnit;
    }

    private void loadConfig() {
        this.tireStateConfig = this.tireConfigLoader.loadTireStateConfig();
    }

    /**
     * Nothing is reported when no config fits or when the current or target pressure is unknown.
     * When the reading has no target pressure, the config's fallback target is written into it and
     * stays there.
     */
    private void runPressureInspection(TireStateForProcessing tireStateForProcessing) {
        TirePressureStateConfig stateConfig = tireStateConfig.getTirePressureStateConfig(tireStateForProcessing.axle, tireStateForProcessing.tire, tireStateForProcessing.vehicleCategory);
        if (stateConfig != null) {
            Double currentPressure;
            if (stateConfig.useNormalisedPressure)
                currentPressure = tireStateForProcessing.getPressureNormalisedInKiloPascal();
            else
                currentPressure = tireStateForProcessing.pressureInKiloPascal;
            if (tireStateForProcessing.targetPressureInKiloPascal == null)
                tireStateForProcessing.targetPressureInKiloPascal = stateConfig.targetPressureInKiloPascalIfNotAvailable;
            Double targetPressure = tireStateForProcessing.targetPressureInKiloPascal;
            if (currentPressure != null && targetPressure != null) {
                // Pressure is rated as a rounded percentage of the target. Example: 539 kPa
                // against 600 kPa gives 89.83, which rounds to 90.
                int currentPressureInPercent = (int) Math.round(currentPressure / targetPressure * 100.0);
                // The checks run from low error through low warning and high error to high
                // warning, and the first threshold reached decides the result. A threshold that is
                // null is skipped, and a reading that reaches no threshold is reported as OK.
                if (stateConfig.lowPressureErrorThresholdInPercent != null
                        && currentPressureInPercent <= stateConfig.lowPressureErrorThresholdInPercent) {
                    tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.LOW_PRESSURE, "Extreme low pressure");
                    return;
                }
                if (stateConfig.lowPressureWarningThresholdInPercent != null
                        && currentPressureInPercent <= stateConfig.lowPressureWarningThresholdInPercent) {
                    tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.WARNING, TireStateCode.LOW_PRESSURE, "Low pressure");
                    return;
                }
                if (stateConfig.highPressureErrorThresholdInPercent != null
                        && currentPressureInPercent >= stateConfig.highPressureErrorThresholdInPercent) {
                    tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.HIGH_PRESSURE, "Extreme high pressure");
                    return;
                }
                if (stateConfig.highPressureWarningThresholdInPercent != null
                        && currentPressureInPercent >= stateConfig.highPressureWarningThresholdInPercent) {
                    tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.WARNING, TireStateCode.HIGH_PRESSURE, "High pressure");
                    return;
                }
                tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.OK, null, null);
            }
        }
    }

    private void runTempInspection(final TireStateForProcessing tireStateForProcessing) {
        final TireTempStateConfig stateConfig = this.tireStateConfig.getTireTempStateConfig(tireStateForProcessing.axle, tireStateForProcessing.tire, tireStateForProcessing.vehicleCategory);
        if (stateConfig != null) {
            final Double currentTemperature = tireStateForProcessing.temperatureInCelsius;
            if (currentTemperature != null) {
                // Both temperature thresholds must be set in a config that is found, and they are
                // compared as whole degrees. The error level is checked first so that a very high
                // reading is never reported only as a warning.
                if (currentTemperature >= stateConfig.highTempErrorInCelsius.intValue()) {
                    tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.ERROR, TireStateCode.HIGH_TEMP, "Extreme high temperature");
                    return;
                }
                if (currentTemperature >= stateConfig.highTempWarningInCelsius.intValue()) {
                    tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.WARNING, TireStateCode.HIGH_TEMP, "High temperature");
                    return;
                }
                tireStateForProcessing.updateStateOnHigherLevel(TireStateLevel.OK, null, null);
            }
        }
    }

    public void runInspection(TireStateForProcessing tireStateForProcessing) {
        // Does nothing when the reading is null or the loader gave no config.
        if (tireStateForProcessing != null && tireStateConfig != null) {
            tireStateForProcessing.resetState();
            runTempInspection(tireStateForProcessing);
            runPressureInspection(tireStateForProcessing);
        }
    }

    /**
     * A trailer config is merged only when a config is already loaded, and merging again appends
     * its entries again.
     */
    public void updateTireStateConfigOfTrailer(TireStateConfig trailer) {
        if (trailer == null) {
            // Null resets to the loaded config, dropping merged trailer entries
            this.tireStateConfig = null;
            loadConfig();
        } else if (this.tireStateConfig != null) {
            this.tireStateConfig.mergeTrailerStateConfig(trailer, maxAxleOfPullingUnit);
        }
    }
}
