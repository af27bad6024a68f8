/*
 * Holds one state number listed in an additional-timestamp state list.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.additionalTimestamp;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One state, e.g. &lt;State value="80"/&gt;.
 */
@Root(name = "State", strict = false)
public class TourAdditionalTimestampState {

	/**
	 * Required attribute: a State element without value cannot be read.
	 */
	@Attribute
	public int value;
}
