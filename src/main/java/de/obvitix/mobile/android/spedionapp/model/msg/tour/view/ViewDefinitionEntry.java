/*
 * Describes one displayed or editable value in a tour view: the attribute it shows, and how that
 * value is typed, titled, formatted and checked. It can also carry an optional text format, choice
 * input and input validator, each selected by XML element name. getDefinitionEntryFormat merges
 * the per-type limits from ViewDefinitionEntryFormat with the limits set on this entry, and
 * getTitle falls back to the attribute name.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import de.obvitix.mobile.android.base.util.validation.IValidatiorWithTitleAndCustomButtons;
import de.obvitix.mobile.android.base.util.validation.validator.ISO6346ContainerNumberValidator;
import de.obvitix.mobile.android.base.util.validation.validator.RegexValidator;
import de.obvitix.mobile.android.spedionapp.model.action.ChoiceActionInput;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.AttachmentFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.BarcodeTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.DocumentManagementFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.ExternalAppTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.HTMLInlineTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.HTMLOnDemandTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.HTMLTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.ITextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.PhoneBookSearchTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.PhoneNumberTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.PositionTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.ReplacementTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.SimpleTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.TimeTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.VeryLongTextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.WebUrlTextFormat;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

@Root(name = "ViewDefinitionEntry", strict = false)
public class ViewDefinitionEntry {

    public static final String TOUR_ATTRIBUTE_PREFIX = "TOUR.";
    public static final String PLACE_ATTRIBUTE_PREFIX = "PLACE.";

    /**
     * The only required attribute: deserialization fails when it is missing.
     */
    @Attribute
    public String attributeName;

    /**
     * Defaults to STRING in the constructors. It selects the base limits in
     * getDefinitionEntryFormat.
     */
    @Attribute(required = false)
    public ValueType valueType;

    @Attribute(required = false)
    private String title;

    /**
     * These boxed flags start as false in both constructors, not null.
     */
    @Attribute(required = false)
    public Boolean isCheckRequired;

    @Attribute(required = false)
    public Boolean skipCheckIfValueAvailable;

    @Attribute(required = false)
    public Boolean isBoldDisplayed;

    @Attribute(required = false)
    public boolean isFormatted;

    @Attribute(required = false)
    public boolean displayOnlyOnValue;

    @Attribute(required = false)
    public boolean translateValue;

    @Attribute(required = false)
    public boolean formatKeyAndValue;

    /**
     * Null means the per-type default from ViewDefinitionEntryFormat is kept (see
     * getDefinitionEntryFormat).
     */
    @Attribute(required = false)
    private Integer maxValueLength;

    @Attribute(required = false)
    private Integer nrOfDecimalDigits;

    @Attribute(required = false)
    public String prefix;

    @Attribute(required = false)
    public boolean runOnChildren;

    @Attribute(required = false)
    public boolean allowNegativeNumbers;

    /**
     * The XML element name picks the ITextFormat implementation; for example, a SimpleTextFormat
     * element yields a SimpleTextFormat. When none of these elements is present the field stays
     * null.
     */
    @ElementUnion({
            @Element(name = "SimpleTextFormat", required = false, type = SimpleTextFormat.class),
            @Element(name = "PhoneNumberTextFormat", required = false, type = PhoneNumberTextFormat.class),
            @Element(name = "PhoneBookSearchTextFormat", required = false, type = PhoneBookSearchTextFormat.class),
            @Element(name = "VeryLongTextFormat", required = false, type = VeryLongTextFormat.class),
            @Element(name = "TimeTextFormat", required = false, type = TimeTextFormat.class),
            @Element(name = "ReplacementTextFormat", required = false, type = ReplacementTextFormat.class),
            @Element(name = "HTMLTextFormat", required = false, type = HTMLTextFormat.class),
            @Element(name = "BarcodeTextFormat", required = false, type = BarcodeTextFormat.class),
            @Element(name = "HTMLInlineTextFormat", required = false, type = HTMLInlineTextFormat.class),
            @Element(name = "DocumentManagementFormat", required = false, type = DocumentManagementFormat.class),
            @Element(name = "PositionTextFormat", required = false, type = PositionTextFormat.class),
            @Element(name = "WebUrlTextFormat", required = false, type = WebUrlTextFormat.class),
            @Element(name = "ExternalAppTextFormat", required = false, type = ExternalAppTextFormat.class),
            @Element(name = "HTMLOnDemandTextFormat", required = false, type = HTMLOnDemandTextFormat.class),
            @Element(name = "AttachmentFormat", required = false, type = AttachmentFormat.class)
    })
    private ITextFormat textFormat;

    @Element(required = false)
    public ChoiceActionInput choice;

    /**
     * The element name selects the validator in the same way: an ISO 6346 container number check
     * or a regular expression check. The field is null when neither is present.
     */
    @ElementUnion({
            @Element(name = "ISO6346ContainerNumberInputValidation", required = false, type = ISO6346ContainerNumberValidator.class),
            @Element(name = "RegExInputValidation", required = false, type = RegexValidator.class)
    })
    private IValidatiorWithTitleAndCustomButtons inputValidation;

    /**
     * Used by the XML mapping. It sets the same defaults as the other constructor, so change both
     * together.
     */
    public ViewDefinitionEntry() {
        valueType = ValueType.STRING;
        isCheckRequired = false;
        skipCheckIfValueAvailable = false;
        isBoldDisplayed = false;
        isFormatted = false;
        displayOnlyOnValue = false;
        translateValue = false;
        formatKeyAndValue = false;
        prefix = null;
        runOnChildren = false;
        allowNegativeNumbers = false;
    }

    /**
     * Used in code, for example for OrderPreviewDefinition.DEFAULT, with every other setting at
     * its default.
     */
    public ViewDefinitionEntry(String attributeName) {
        valueType = ValueType.STRING;
        isCheckRequired = false;
        skipCheckIfValueAvailable = false;
        isBoldDisplayed = false;
        isFormatted = false;
        displayOnlyOnValue = false;
        translateValue = false;
        formatKeyAndValue = false;
        this.attributeName = attributeName;
        prefix = null;
        runOnChildren = false;
        allowNegativeNumbers = false;
    }

    /**
     * Starts from a new per-type default and overrides length and decimals only when the XML gave
     * them. allowNegativeNumbers is always copied over. Example: FLOAT with nrOfDecimalDigits 2
     * and no maxValueLength gives length 6 with 2 decimals; INT with no overrides gives 5 with 0
     * decimals.
     */
    public ViewDefinitionEntryFormat getDefinitionEntryFormat() {
        final ViewDefinitionEntryFormat format = ViewDefinitionEntryFormat.getDefault(valueType);
        if (maxValueLength != null)
            format.setMaxValueLength(maxValueLength);

        if (nrOfDecimalDigits != null)
            format.setNrOfDecimalDigits(nrOfDecimalDigits);

        format.setAllowNegativeNumbers(allowNegativeNumbers);

        return format;
    }

    public IValidatiorWithTitleAndCustomButtons getInputValidation() {
        return inputValidation;
    }

    public ITextFormat getTextFormat() {
        return textFormat;
    }

    /**
     * Falls back to attributeName when no title attribute was given. Use hasDefinedTitle to tell
     * the two cases apart.
     */
    public String getTitle() {
        return title != null ? title : attributeName;
    }

    public boolean hasDefinedTitle() {
        return title != null;
    }

    public void setInputValidation(IValidatiorWithTitleAndCustomButtons inputValidation) {
        this.inputValidation = inputValidation;
    }

    public void setTextFormat(ITextFormat textFormat) {
        this.textFormat = textFormat;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
