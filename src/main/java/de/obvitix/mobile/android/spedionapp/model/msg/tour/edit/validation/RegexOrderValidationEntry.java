/*
 * Checks a scanned order against the regular expression in the required XML "regex" attribute. It
 * tests one named scan field, or the order id when no scan field is configured.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.validation;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.IOrderDataAccess;

import org.simpleframework.xml.Attribute;

public class RegexOrderValidationEntry extends AbstractOrderValidationEntry {
    @Attribute(required = true, name = "regex")
    protected String regex;

    public String getRegex() {
        return regex;
    }

    @Override
    public boolean validate(OrderScanResult order, IOrderDataAccess orderDataAccess, ContextWrapper contextWrapper) {
        // scanField comes from the superclass and picks the source. String.matches needs the whole
        // value to match, so "12" fails against "1". A missing field, a null field map or a null
        // id all end in false.
        if (scanField != null) {
            if (order.getScanFields() != null) {
                final String fieldValue = order.getScanFields().get(scanField);
                return fieldValue != null && fieldValue.matches(regex);
            }
        } else if (order.getId() != null) {
            return order.getId().matches(regex);
        }
        return false;
    }
}
