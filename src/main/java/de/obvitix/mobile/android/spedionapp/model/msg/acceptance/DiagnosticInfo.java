package de.obvitix.mobile.android.spedionapp.model.msg.acceptance;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One piece of information collected by the acceptance diagnosis, as name and value.
 */
@Root(name = "DiagnosticInfo", strict = false)
public class DiagnosticInfo implements Serializable {

	private static final long serialVersionUID = -1488960458713357585L;

	@Attribute(name = "name")
	public String name;

	@Attribute(name = "value", required = false)
	public String value;
}
