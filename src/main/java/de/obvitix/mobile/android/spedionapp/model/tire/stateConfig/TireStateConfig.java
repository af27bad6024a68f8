/*
 * Holds the pressure and temperature threshold configs read from XML, each entry optionally bound
 * to an axle, a tire and a vehicle category. GetConfig picks the best entry for a tire by a fixed
 * priority: an exact axle and tire match, then axle only, then tire only, then an entry with
 * neither. A trailer's config can be merged in; its entries without a category are marked as
 * trailer (2), and all of them have their axles adapted when any trailer entry uses an axle number
 * at or below the pulling unit's highest axle.
 */
package de.obvitix.mobile.android.spedionapp.model.tire.stateConfig;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TireStateConfig {
    @ElementList(entry = "TirePressureStateConfig", inline = true, required = false)
    ArrayList<TirePressureStateConfig> tirePressureStateConfigs;
    @ElementList(entry = "TireTempStateConfig", inline = true, required = false)
    ArrayList<TireTempStateConfig> tireTempStateConfigs;

    /**
     * An entry with a null vehicleCategory matches every category. An exact match ends the search
     * at once, while the lower-priority matches keep the last fitting entry seen. Example: entries
     * {axle 2}, {tire 3} and {no axle, no tire} give {axle 2} for axle 2 and tire 3, and the
     * default entry for axle 5 and tire 1. With no list or no fitting entry the result is null.
     */
    private static <T extends AbstractTireStateConfig> T GetConfig(Integer axle, Integer tire, ArrayList<T> configs, int vehicleCategory) {
        T result = null;
        if (configs != null) {
            T tempResult = null;
            T tempResultOnlyAxle = null;
            T tempResultOnlyTire = null;
            for (T config : configs) {
                // Search for correct vehicle category
                if (config.vehicleCategory != null && config.vehicleCategory != vehicleCategory)
                    continue;
                if (axle != null && tire != null && config.axle != null && config.tire != null
                        && config.axle == axle && config.tire == tire) {
                    // Highest priority - if best fitting config is found
                    result = config;
                    break;
                } else if (axle != null && config.axle != null && config.tire == null && config.axle == axle) {
                    // Next priority if only axle fits
                    tempResultOnlyAxle = config;
                } else if (tire != null && config.axle == null && config.tire != null && config.tire == tire) {
                    // Next priority if only tire fits
                    tempResultOnlyTire = config;
                } else if (config.axle == null && config.tire == null) {
                    // Next priority if no param fits (default)
                    tempResult = config;
                }
            }
            // This fallback runs only when no exact axle and tire match stopped the loop.
            if (result == null) {
                if (tempResultOnlyAxle != null) {
                    result = tempResultOnlyAxle;
                } else if (tempResultOnlyTire != null) {
                    result = tempResultOnlyTire;
                } else if (tempResult != null) {
                    result = tempResult;
                }
            }
        }
        return result;
    }

    /**
     * Returns true when an entry in either list has an axle at or below the given number. Entries
     * without an axle are ignored.
     */
    private boolean hasConfigForAxleLarger(int axle) {
        if (tirePressureStateConfigs != null) {
            for (TirePressureStateConfig conf : tirePressureStateConfigs) {
                if (conf.axle != null && conf.axle <= axle)
                    return true;
            }
        }
        if (tireTempStateConfigs != null) {
            for (TireTempStateConfig conf : tireTempStateConfigs) {
                if (conf.axle != null && conf.axle <= axle)
                    return true;
            }
        }
        return false;
    }

    public TirePressureStateConfig getTirePressureStateConfig(Integer axle, Integer tire, int vehicleCategory) {
        return GetConfig(axle, tire, tirePressureStateConfigs, vehicleCategory);
    }

    public TireTempStateConfig getTireTempStateConfig(Integer axle, Integer tire, int vehicleCategory) {
        return GetConfig(axle, tire, tireTempStateConfigs, vehicleCategory);
    }

    /**
     * The choice to adapt is made once for both lists, so either every merged entry gets
     * adaptAxle, including entries without an axle, or none does. Entries are appended to this
     * config and never replaced, so only a reload removes them.
     */
    public void mergeTrailerStateConfig(TireStateConfig trailer, int maxAxleOfPullingUnit) {
        // If trailer uses axle numbers within pulling unit range, then axle is increased
        // to not conflict with axle numbers of pulling unit
        final boolean adaptAxleValues = trailer.hasConfigForAxleLarger(maxAxleOfPullingUnit);

        if (trailer.tirePressureStateConfigs != null) {
            // The lists can be null after XML reading because they are not required, so they are
            // created the first time something is added.
            if (this.tirePressureStateConfigs == null) {
                this.tirePressureStateConfigs = new ArrayList<TirePressureStateConfig>();
            }
            for (TirePressureStateConfig conf : trailer.tirePressureStateConfigs) {
                // 2 = trailer
                if (conf.vehicleCategory == null)
                    conf.vehicleCategory = 2;
                if (adaptAxleValues) {
                    conf.adaptAxle(maxAxleOfPullingUnit);
                }
                this.tirePressureStateConfigs.add(conf);
            }
        }
        if (trailer.tireTempStateConfigs != null) {
            if (this.tireTempStateConfigs == null) {
                this.tireTempStateConfigs = new ArrayList<TireTempStateConfig>();
            }
            for (TireTempStateConfig conf : trailer.tireTempStateConfigs) {
                if (conf.vehicleCategory == null)
                    conf.vehicleCategory = 2;
                if (adaptAxleValues) {
                    conf.adaptAxle(maxAxleOfPullingUnit);
                }
                this.tireTempStateConfigs.add(conf);
            }
        }
    }

    public void setTirePressureStateConfigs(ArrayList<TirePressureStateConfig> tirePressureStateConfigs) {
        this.tirePressureStateConfigs = tirePressureStateConfigs;
    }

    public void setTireTempStateConfigs(ArrayList<TireTempStateConfig> tireTempStateConfigs) {
        this.tireTempStateConfigs = tireTempStateConfigs;
    }
}
