package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScannerDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.validation.OrderValidation;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Common part of adding, editing and updating orders by scanning: the button that starts it, the
 * scanners, the validation of the scan and the editing of the order.
 */
public abstract class AbstractOrderEditDefinitionEntry {

	/**
	 * Label of the button starting this function.
	 */
	@Attribute(required = false)
	public String label;

	/**
	 * Place workflow this function is offered for; all places without it.
	 */
	@Attribute(required = false)
	public String onWorkflow;

	@Attribute(required = false)
	private boolean openOrderAfterEditing = false;

	@Element(name = "Scanners", required = false)
	public OrderScannerDefinition scanners = new OrderScannerDefinition();

	@Element(name = "Validation", required = false)
	public OrderValidation validation;

	@Element(name = "Editing", required = false)
	public OrderEditing editing = new OrderEditing();

	public boolean isOpenOrderAfterEditing() {
		return openOrderAfterEditing;
	}
}
