/*
 * One selectable entry of a choice input, read from an item XML element, with a label, an optional
 * value, the next input id to follow, a cancel flag and an optional order filter.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.workflow.filter.WorkflowStateDefinitionFilter;

import java.io.Serializable;
import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item", strict = false)
public class ChoiceActionInputItem implements Cloneable, Serializable {

	private static final long serialVersionUID = -8506926279393430604L;

	@Attribute(name = "label", required = false)
	private String label;

	public String getDefaultLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Attribute(name = "value", required = false)
	private String value;

	@Attribute(name = "next", required = false)
	public String nextInputId;

	@Attribute(name = "cancel", required = false)
	public boolean cancel = false;

	@Element(name = "OrderFilter", required = false)
	public WorkflowStateDefinitionFilter orderFilter;

	public String getValue() {
		// Falls back to the label when no separate value is set, so items defined with only a
		// label still match by that label.
		return value == null ? label : value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTranslatedLabel(Context ctx) {

		// The label is translated for the device's default locale through the shared action
		// definition builder.
		return ActionDefinitionBuilder.getInstance(ctx).translate(label, Locale.getDefault().toString());
	}

	public ChoiceActionInputItem getClone() {
		try {
			return (ChoiceActionInputItem) this.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
