package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One state of a processing definition, e.g. &lt;State id="80" label="Angekommen"/&gt;. The label
 * names the step that leads into this state.
 */
@Root(name = "State", strict = false)
public class ProcessingState implements Serializable {

	private static final long serialVersionUID = 2935101667421740032L;

	@Attribute
	public int id;

	@Attribute(required = false)
	public String label;

	/**
	 * Label of the action sent when the state is reached; none is sent without it.
	 */
	@Attribute(required = false)
	public String actionLabel;

	/**
	 * Whether the orders may still be changed while the place waits for this state.
	 */
	@Attribute(required = false)
	public boolean isOrderChangeAllowed = true;

	/**
	 * Whether the place may still be deleted in this state.
	 */
	@Attribute(required = false)
	public boolean isPlaceDeleteAllowed = false;

	@Override
	public String toString() {
		return "State(" + id + ";" + label + ")";
	}
}
