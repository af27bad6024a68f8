package de.obvitix.mobile.android.spedionapp.model.action;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The free text a radio button list asks for after one of the two choices. The text is sent under
 * attribute.
 */
@Root(strict = false)
public class RadioButtonComment implements Serializable, Cloneable {

	private static final long serialVersionUID = -3349102856651327016L;

	@Attribute(name = "attribute")
	public String attribute;

	@Attribute(name = "hint", required = false)
	private String hint;

	/**
	 * An android.text.InputType value for the text field; null means plain text.
	 */
	@Attribute(name = "inputType", required = false)
	public Integer inputType;

	/**
	 * Only text matching this expression can be typed; null allows any text.
	 */
	@Attribute(name = "regex", required = false)
	public String regex;

	/**
	 * An optional comment may stay empty when its choice is taken.
	 */
	@Attribute(name = "optional", required = false)
	public boolean optional = false;

	public String getHint() {
		return hint;
	}

	public RadioButtonComment getClone() throws CloneNotSupportedException {
		return (RadioButtonComment) this.clone();
	}
}
