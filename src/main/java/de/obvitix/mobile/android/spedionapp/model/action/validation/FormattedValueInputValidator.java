/*
 * Accepts input only when it equals a configured value after XmlValueBaseFormater has expanded
 * that value through a driver/vehicle attribute selector built from the application context.
 * requestedValue is a required XML attribute, and a failed check reports the generic invalid-value
 * string.
 */
package de.obvitix.mobile.android.spedionapp.model.action.validation;

import android.content.Context;

import de.obvitix.mobile.android.base.model.validator.IValidator;
import de.obvitix.mobile.android.base.util.validation.validator.AbstractValidator;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.model.ui.DriverVehicleAttributeSelector;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "FormattedValueInputValidator", strict = false)
public class FormattedValueInputValidator extends AbstractValidator<String> implements IValidator<String> {

	
	@Attribute(required = true)
	private String requestedValue;
	
	@Override
	public String getDefaultErrorMessage(Context context) {
		return context.getString(R.string.lbl_invalid_value);
	}

	@Override
	protected boolean validate(String title) {
		// The comparison value is recomputed on each call, and the selector gets null for its
		// other two arguments.
		final String compareVal = XmlValueBaseFormater.format(
				new DriverVehicleAttributeSelector(
						ExtendedObvitixApplication.getAppContext(),
						null, null), 
				requestedValue, 
				ExtendedObvitixApplication.getAppContext());
		// Case-sensitive exact match; a null title would throw NullPointerException here.
		return title.equals(compareVal);
	}

}
