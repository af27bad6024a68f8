package de.obvitix.mobile.android.spedionapp.model.action;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One choice of a variable choice list: the label shown, the value sent, and optionally a
 * different value sent under the input's label attribute.
 */
@Root(name = "item", strict = false)
public class VariableChoiceListItem implements Serializable {

	private static final long serialVersionUID = 4019577230182318045L;

	@Attribute(name = "label")
	public String label;

	@Attribute(name = "value", required = false)
	public String value;

	@Attribute(name = "labelValue", required = false)
	public String labelValue;
}
