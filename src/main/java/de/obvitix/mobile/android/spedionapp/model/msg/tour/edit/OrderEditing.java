/*
 * Applies a scan result to an order. editOrder first writes the scan stamps, then goes through the
 * configured entries in list order. Each entry writes at most one order attribute and may set that
 * attribute's done flag.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Writes a scan into an order: each entry sets its orderAttribute, and checkDone marks that input
 * done or undone. The scanned ID and the scan time are always stored in ScanNumber and ScanTime.
 */
@Root(strict = false)
public class OrderEditing {

	@ElementList(entry = "Entry", inline = true, required = false)
	private List<OrderEditEntry> entries;

	/**
	 * order must not be null; scanResult may be null, and then only ScanTime and the fixed values
	 * of entries are written.
	 */
	public void editOrder(Order order, OrderScanResult scanResult, Context context) {
		if (scanResult != null && scanResult.getId() != null) {
			order.setValueByXmlAttributeName("ScanNumber", scanResult.getId());
		}
		order.setValueByXmlAttributeName("ScanTime", DateUtilities.toUTCZString(DateUtilities.getActDateTime()));
		// Without entries, only the scan stamps are written.
		if (entries == null) {
			return;
		}
		for (OrderEditEntry entry : entries) {
			if (entry.getOrderAttribute() == null) {
				continue;
			}
			Object value;
			// Value source precedence is scanField, then the fixed value, then the scanned ID. For
			// example, an entry with both scanField and value uses only the scan field and gets
			// null when the scan lacks that field.
			if (entry.getScanField() != null) {
				value = scanResult != null && scanResult.getScanFields() != null ? scanResult.getScanFields().get(entry.getScanField()) : null;
			} else if (entry.getValue() != null) {
				value = entry.getValue();
			} else {
				value = scanResult != null ? scanResult.getId() : null;
			}
			// A null value leaves the attribute as it was instead of clearing it, but checkDone
			// below still applies to it.
			if (value != null) {
				order.setValueByXmlAttributeName(entry.getOrderAttribute(), value);
			}
			if (entry.getCheckDone() != null) {
				if (entry.getCheckDone()) {
					order.setInputAsDone(entry.getOrderAttribute());
				} else {
					order.setInputAsUndone(entry.getOrderAttribute());
				}
			}
		}
	}
}
