/*
 * Holds the configured scanners of one order edit definition, each XML element name read into its
 * own entry class within one shared list. The two getters split that list by the same
 * showInUserSelectionDialog test, so an entry goes either to the automatically started scanners or
 * to those offered to the driver.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * The scanners of an order edit definition. Scanners not offered for selection start by
 * themselves; the others are offered to the driver.
 */
@Root(strict = false)
public class OrderScannerDefinition {

	/**
	 * Entries are kept in document order across all element names. Both getters iterate this list
	 * without a null check, so it must stay non-null; it starts empty.
	 */
	@ElementListUnion({
			@ElementList(entry = "CameraScanner", type = CameraOrderScannerDefinitionEntry.class, inline = true, required = false),
			@ElementList(entry = "EmbeddedScanner", type = EmbeddedOrderScannerDefinitionEntry.class, inline = true, required = false),
			@ElementList(entry = "ScanditScanner", type = ScanditOrderScannerDefinitionEntry.class, inline = true, required = false),
			@ElementList(entry = "ExternalScanner", type = ExternalOrderScannerDefinitionEntry.class, inline = true, required = false),
			@ElementList(entry = "NFCScanner", type = NFCOrderScannerDefinitionEntry.class, inline = true, required = false),
			@ElementList(entry = "ManualInput", type = ManualInputOrderScannerDefinitionEntry.class, inline = true, required = false),
			@ElementList(entry = "WorkflowActionScanner", type = WorkflowActionScannerDefinitionEntry.class, inline = true, required = false),
			@ElementList(entry = "NoScanner", type = NoScannerEntry.class, inline = true, required = false)})
	public List<OrderScannerDefinitionEntry> scannerDefinitions = new ArrayList<OrderScannerDefinitionEntry>();

	/**
	 * Builds a new list on each call from the entries whose showInUserSelectionDialog is false,
	 * keeping their configured order; empty when every entry is selectable.
	 */
	public List<OrderScannerDefinitionEntry> getAutomaticStartedScanners() {
		List<OrderScannerDefinitionEntry> result = new ArrayList<OrderScannerDefinitionEntry>();
		for (OrderScannerDefinitionEntry entry : scannerDefinitions) {
			if (!entry.showInUserSelectionDialog()) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * Complement of getAutomaticStartedScanners: the entries with showInUserSelectionDialog true,
	 * in configured order, in a fresh list.
	 */
	public List<OrderScannerDefinitionEntry> getUserSelectableScanners() {
		List<OrderScannerDefinitionEntry> result = new ArrayList<OrderScannerDefinitionEntry>();
		for (OrderScannerDefinitionEntry entry : scannerDefinitions) {
			if (entry.showInUserSelectionDialog()) {
				result.add(entry);
			}
		}
		return result;
	}
}
