package de.obvitix.mobile.android.spedionapp.model.tire.stateConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Pressure limits in percent of the target pressure.
 */
@Root(name = "TirePressureStateConfig", strict = false)
public class TirePressureStateConfig extends AbstractTireStateConfig {

    /**
     * Compare the pressure normalised to 20 °C instead of the measured one.
     */
    @Attribute(name = "useNormalisedPressure", required = false)
    public boolean useNormalisedPressure = false;

    /**
     * The target pressure for tires whose sensor system reports none.
     */
    @Attribute(name = "targetPressureInKiloPascalIfNotAvailable", required = false)
    public Double targetPressureInKiloPascalIfNotAvailable;

    @Attribute(name = "lowPressureErrorThresholdInPercent", required = false)
    public Integer lowPressureErrorThresholdInPercent;

    @Attribute(name = "lowPressureWarningThresholdInPercent", required = false)
    public Integer lowPressureWarningThresholdInPercent;

    @Attribute(name = "highPressureErrorThresholdInPercent", required = false)
    public Integer highPressureErrorThresholdInPercent;

    @Attribute(name = "highPressureWarningThresholdInPercent", required = false)
    public Integer highPressureWarningThresholdInPercent;
}
