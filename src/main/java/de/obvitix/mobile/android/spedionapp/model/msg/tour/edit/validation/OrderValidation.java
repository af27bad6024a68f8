/*
 * Decides whether a scan result passes the configured rule entries and returns a ValidationResult.
 * Each entry's validate is asked with the same scan, order data and context, and the verdict
 * combines their answers.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.validation;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.IOrderDataAccess;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * The rules a scan must fulfil before it is used: all of them, or one with useOrLogic. The error
 * text is that of the first failing rule, else errorText.
 */
@Root(strict = false)
public class OrderValidation {

	@ElementListUnion({
			@ElementList(entry = "RegexValidation", type = RegexOrderValidationEntry.class, inline = true, required = false)})
	private List<AbstractOrderValidationEntry> entries;

	@Attribute(required = false)
	private boolean useOrLogic = false;

	@Attribute(required = false)
	private String errorText;

	public ValidationResult validate(OrderScanResult scanResult, IOrderDataAccess orderDataAccess, ContextWrapper context) {
		// No rules, whether the list is absent or empty, means the scan passes without error text,
		// in AND and in OR mode alike.
		if (entries == null || entries.isEmpty()) {
			return new ValidationResult(true, null);
		}
		String firstError = null;
		boolean anyValid = false;
		boolean allValid = true;
		for (AbstractOrderValidationEntry entry : entries) {
			if (entry.validate(scanResult, orderDataAccess, context)) {
				anyValid = true;
			} else {
				allValid = false;
				// firstError keeps the first non-null text: if rule A fails without text and then
				// rule B fails with "X", "X" is reported.
				if (firstError == null) {
					firstError = entry.getErrorText();
				}
			}
		}
		boolean valid = useOrLogic ? anyValid : allValid;
		return new ValidationResult(valid, valid ? null : (firstError != null ? firstError : errorText));
	}
}
