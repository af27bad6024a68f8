package de.obvitix.mobile.android.spedionapp.model.tire.stateConfig;

import org.simpleframework.xml.Attribute;

/**
 * The tires a state config applies to. Unset axle, tire or vehicle category match any.
 */
public abstract class AbstractTireStateConfig {

    @Attribute(name = "axle", required = false)
    public Integer axle;

    @Attribute(name = "tire", required = false)
    public Integer tire;

    @Attribute(name = "vehicleCategory", required = false)
    public Integer vehicleCategory;

    /**
     * Moves a trailer config behind the axles of the pulling unit.
     */
    public void adaptAxle(int maxAxleOfPullingUnit) {
        if (axle != null) {
            axle += maxAxleOfPullingUnit;
        }
    }
}
