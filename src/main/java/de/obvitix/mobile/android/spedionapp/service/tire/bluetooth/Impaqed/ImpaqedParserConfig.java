/*
 * Holds the two switches that let the parser skip the V1 CRC check and the zero-pressure check.
 * The switches are read as XML attributes, and unknown content is ignored because strict is false.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.Impaqed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ImpaqedParserConfig", strict = false)
public class ImpaqedParserConfig {

    /**
     * Both checks start on, so a config without these attributes keeps both checks on.
     */
    public ImpaqedParserConfig() {
        // default constructor for serializing
        isCRCValidationEnabled = true;
        isPressureValueValidationEnabled = true;
    }

    public ImpaqedParserConfig(boolean isCRCValidationEnabled, boolean isPressureValueValidationEnabled) {
        this.isCRCValidationEnabled = isCRCValidationEnabled;
        this.isPressureValueValidationEnabled = isPressureValueValidationEnabled;
    }

    @Attribute(required = false)
    public boolean isCRCValidationEnabled;

    @Attribute(required = false)
    public boolean isPressureValueValidationEnabled;
}
