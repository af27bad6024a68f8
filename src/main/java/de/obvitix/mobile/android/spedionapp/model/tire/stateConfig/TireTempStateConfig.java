/*
 * Temperature limits for the tires picked by the inherited axle, tire and vehicle category
 * filters, read from XML.
 */
package de.obvitix.mobile.android.spedionapp.model.tire.stateConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Temperature limits of the tires.
 */
@Root(name = "TireTempStateConfig", strict = false)
public class TireTempStateConfig extends AbstractTireStateConfig {

    /**
     * Required attribute, so a config missing it fails to parse.
     */
    @Attribute(name = "highTempWarningInCelsius")
    public Double highTempWarningInCelsius;

    @Attribute(name = "highTempErrorInCelsius")
    public Double highTempErrorInCelsius;
}
