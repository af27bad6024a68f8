/*
 * Mirrors one tire's sensor reading as XML attributes for messaging. It is filled either by
 * copying a TireStateForProcessing or by Simple XML through the no-argument constructor. The state
 * code is exchanged as text through a getter and setter pair, so an unknown code from XML becomes
 * TireStateCode.OTHER instead of failing the whole read.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tire;

import de.obvitix.mobile.android.spedionapp.model.tire.TireStateCode;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateLevel;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.UTCISO8601Date;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TireStateForMessaging implements Serializable {

    private static final long serialVersionUID = 6943786229076990686L;

	public TireStateForMessaging(TireStateForProcessing src) {
        axle = src.axle;
        tire = src.tire;

        sensorId = src.sensorId;

        temperatureInCelsius = src.temperatureInCelsius;
        targetPressureInKiloPascal = src.targetPressureInKiloPascal;
        // The pressures come from the source's getters rather than its fields, so any computation
        // those getters do is applied once here.
        pressureInKiloPascal = src.getPressureInKiloPascal();
        pressureNormalisedInKiloPascal = src.getPressureNormalisedInKiloPascal();

        stateCode = src.stateCode;
        stateLevel = src.stateLevel;
        stateDescription = src.stateDescription;
        leakRateInPascalPerSecond = src.leakRateInPascalPerSecond;

        // The timestamp is wrapped in a UTCISO8601Date so it serializes in that format; null stays
        // null.
        timestamp = src.timestamp != null ? new UTCISO8601Date(src.timestamp) : null;

        vehicleCategory = src.vehicleCategory;
        vehicleId = src.vehicleId;
        tag = src.tag;
    }

    public TireStateForMessaging() {
        super();
    }

	@Attribute(name = "axle", required = false)
    public Integer axle;

	@Attribute(name = "tire", required = false)
    public Integer tire;

	@Attribute(name = "sensorId", required = false)
    public String sensorId;

	/**
	 * Attribute names are shortened, and the units live only in the field names: Celsius,
	 * kilopascal and pascal per second.
	 */
	@Attribute(name = "temp", required = false)
    public Double temperatureInCelsius;
	
	@Attribute(name = "targetPressure", required = false)
    public Double targetPressureInKiloPascal;
	
	@Attribute(name = "pressure", required = false)
    public Double pressureInKiloPascal;
	
	@Attribute(name = "pressureNormalised", required = false)
    public Double pressureNormalisedInKiloPascal;

    /**
     * Simple XML reads and writes stateCode through this getter and setStateCode. Both must carry
     * the same attribute name for the pair to be recognised.
     */
    @Attribute(name = "stateCode", required = false)
    public String getStateCode() {
        if (this.stateCode != null) {
            return this.stateCode.toString();
        } else {
            return null;
        }
    }

    @Attribute(name = "stateCode", required = false)
    public void setStateCode(String strStateCode) {
        // A null or absent attribute leaves stateCode unchanged, normally null after the
        // no-argument constructor.
        if (strStateCode != null) {
            try {
                // Enum.valueOf needs the exact constant name. Any other text, for example "FOO",
                // is logged and stored as OTHER.
                this.stateCode = Enum.valueOf(TireStateCode.class, strStateCode);
            } catch (Exception e) {
                LogEx.e(e);
                this.stateCode = TireStateCode.OTHER;
            }
        }
    }


    /**
     * This field has no annotation and is reached only through the accessor pair above, so it is
     * never mapped twice.
     */
    public TireStateCode stateCode;
	
	@Attribute(name = "stateLevel", required = false)
    public TireStateLevel stateLevel;
	
	@Attribute(name = "stateDesc", required = false)
    public String stateDescription;
	
	@Attribute(name = "leakRate", required = false)
    public Double leakRateInPascalPerSecond;
	
	@Attribute(name = "timestamp", required = false)
    public UTCISO8601Date timestamp;
	
	@Attribute(name = "vehicleCategory", required = false)
    public Integer vehicleCategory;
	
	@Attribute(name = "vehicleId", required = false)
    public Integer vehicleId;
	
	@Attribute(name = "tag", required = false)
    public String tag;

}
