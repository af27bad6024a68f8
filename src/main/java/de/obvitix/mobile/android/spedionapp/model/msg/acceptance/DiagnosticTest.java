/*
 * One acceptance test result, read from or written as DiagnosticTest attributes.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.acceptance;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Result of one test of the acceptance diagnosis.
 */
@Root(name = "DiagnosticTest", strict = false)
public class DiagnosticTest implements Serializable {

	private static final long serialVersionUID = 2390846120768436164L;

	@Attribute(name = "name")
	public String name;

	/**
	 * Required like name, so an element lacking it is rejected.
	 */
	@Attribute(name = "passed")
	public boolean passed;

	/**
	 * May be absent and then stays null.
	 */
	@Attribute(name = "description", required = false)
	public String description;
}
