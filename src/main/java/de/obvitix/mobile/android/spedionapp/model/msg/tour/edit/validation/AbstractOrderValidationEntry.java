package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.validation;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.IOrderDataAccess;

import org.simpleframework.xml.Attribute;

/**
 * One rule a scan must fulfil. scanField names the scanned field to check; without it the scanned
 * ID is checked.
 */
public abstract class AbstractOrderValidationEntry {

	@Attribute(required = false)
	protected String scanField;

	@Attribute(required = false)
	protected String errorText;

	public String getErrorText() {
		return errorText;
	}

	public abstract boolean validate(OrderScanResult scanResult, IOrderDataAccess orderDataAccess, ContextWrapper contextWrapper);
}
