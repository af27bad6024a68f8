/*
 * One row of a radio button list: an attribute name under which its answer is stored, a label, an
 * optional preselected state, a next input id per choice and an optional comment field per choice.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist.RadioButtonListState;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "radioButtonListItem", strict = false)
public class RadioButtonListItem implements Serializable, Cloneable {
	private static final long serialVersionUID = 7860277069863917936L;

	@Attribute
	private String attribute;

	@Attribute(required = false)
	private RadioButtonListState preSelection;

	@Attribute(required = false)
	public String nextOnChoice1;

	@Attribute(required = false)
	public String nextOnChoice2;

	@Attribute(name = "label")
	private String label;

	@Element(name = "commentOnChoice1", required = false)
	public RadioButtonComment commentOnChoice1;

	@Element(name = "commentOnChoice2", required = false)
	public RadioButtonComment commentOnChoice2;

	public String getAttribute() {
		return attribute;
	}

	/**
	 * Comments are cloned as well, so changing the clone's comment attributes, as
	 * adaptAttributeName does, leaves this item's comments untouched.
	 */
	public RadioButtonListItem getClone() throws CloneNotSupportedException {
		RadioButtonListItem clone = (RadioButtonListItem) this.clone();

		if (commentOnChoice1 != null)
			clone.commentOnChoice1 = commentOnChoice1.getClone();

		if (commentOnChoice2 != null)
			clone.commentOnChoice2 = commentOnChoice2.getClone();

		return clone;
	}

	public String getLabel() {
		return label;
	}

	public RadioButtonListState getPreSelection() {
		return preSelection;
	}

	/**
	 * Maps an attribute name to the text shown for it: the item's own attribute gives the label,
	 * and a comment attribute gives that comment's hint. The item attribute is checked first, and
	 * null means no attribute matches.
	 */
	public String getUntranslatedLabelForAttribute(String attributeToSearch) {

		if (this.attribute.equals(attributeToSearch))
			return this.label;

		if (commentOnChoice1 != null && commentOnChoice1.attribute.equals(attributeToSearch))
			return commentOnChoice1.getHint();

		if (commentOnChoice2 != null && commentOnChoice2.attribute.equals(attributeToSearch))
			return commentOnChoice2.getHint();

		return null;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPreSelection(RadioButtonListState preSelection) {
		this.preSelection = preSelection;
	}
}
