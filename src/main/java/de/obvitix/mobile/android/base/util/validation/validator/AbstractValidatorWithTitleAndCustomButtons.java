/*
 * Adds three optional dialog texts, read from XML attributes, to AbstractValidator<String> and
 * returns them unchanged through the IValidatiorWithTitleAndCustomButtons getters; the check
 * itself comes from each subclass's validate.
 */
package de.obvitix.mobile.android.base.util.validation.validator;

import de.obvitix.mobile.android.base.util.validation.IValidatiorWithTitleAndCustomButtons;

import org.simpleframework.xml.Attribute;

/**
 * A text validator whose dialog texts come from the XML attributes errorTitle,
 * changeValueButtonLabel and acceptValueButtonLabel (all optional).
 */
public abstract class AbstractValidatorWithTitleAndCustomButtons extends AbstractValidator<String> implements IValidatiorWithTitleAndCustomButtons {

    private static final long serialVersionUID = 1L;

    /**
     * An attribute left out of the XML leaves its field null, so each of the three getters may
     * return null.
     */
    @Attribute(required = false)
    protected String errorTitle;

    @Attribute(required = false)
    protected String changeValueButtonLabel;

    @Attribute(required = false)
    protected String acceptValueButtonLabel;

    @Override
    public String getErrorTitle() {
        return errorTitle;
    }

    @Override
    public String getChangeValueButtonLabel() {
        return changeValueButtonLabel;
    }

    @Override
    public String getAcceptValueButtonLabel() {
        return acceptValueButtonLabel;
    }
}
