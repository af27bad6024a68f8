/*
 * Compares a value requested by the tour with the actual value from FMS, driver or vehicle data,
 * both looked up by XML attribute name. When they differ, it returns a warning whose text is the
 * translated dialog text formatted with both values, strict when warningLevel is STRICT. Otherwise
 * it returns an empty result.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.ui.GeneralExtraAttributeSelector;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AdditionalCheckConfig extends AbstractRequestedTourValueCheckConfig {
    @Attribute(name = "doNotWarnOnNullValues", required = false)
    public boolean doNotWarnOnNullValues = false;

    @Attribute(name = "tourAdditional", required = true)
    public String tourAdditionalName;
    @Attribute(name = "actualValue", required = true)
    public String actualValueName;

    @Override
    public TourRequestedValuesCheckResult check(TourValueCheckContext tourValueCheckContext) {
        TourXmlAttributeSelector xmlAttributeSelector = new TourXmlAttributeSelector(tourValueCheckContext.placeToCheck, tourValueCheckContext.tour);

        ContextWrapper context = ExtendedObvitixApplication.getAppContextWrapper();
        Object tourValue = xmlAttributeSelector.getValueByXmlAttributeName(tourAdditionalName, context);

        // A tour without the requested value is not checked, so a missing tour value yields no
        // warning.
        if (tourValue != null) {
            String tourValueText = String.valueOf(tourValue);
            Object actualValue = new GeneralExtraAttributeSelector(tourValueCheckContext.fmsData, tourValueCheckContext.driver, tourValueCheckContext.vehicle, null, null, false).getValueByXmlAttributeName(actualValueName, new ContextWrapper(ExtendedObvitixApplication.getAppContext()));

            // The tour value is compared as text against the raw actual object, so an actual value
            // that is not a String never equals it. A null actual value leads to a warning only
            // when doNotWarnOnNullValues is true.
            if (!tourValueText.equals(actualValue) && (doNotWarnOnNullValues || actualValue != null)) {

                // The translated text is a message pattern: argument 0 is the tour value and
                // argument 1 is the actual value.
                String resultText = MessageFormatWithQuoteEscaping.format(tourValueCheckContext.translator.translate(getDialogText()), tourValueText, actualValue);
                return new TourRequestedValuesCheckResult(true, resultText, warningLevel == RequestedTourValueWarningLevel.STRICT);
            }
        }

        return new TourRequestedValuesCheckResult();


    }
}
