package de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * States the driver picks from for loaded, unloaded or exchanged load carriers. The chosen
 * state's value is written to the exported order under attribute.
 */
@Root(strict = false)
public class PackagingManagementStateList {

	@Attribute(required = false)
	public String attribute;

	/**
	 * Name of the state selected in advance, if any.
	 */
	@Attribute(required = false)
	public String preselectedName;

	@Attribute(required = false)
	public boolean optional = false;

	/**
	 * A state becomes required once an imported amount was changed.
	 */
	@Attribute(required = false)
	public boolean requireStateEntryOnAmountChange = false;

	@ElementList(entry = "State", inline = true, required = false)
	public List<PackagingManagementState> states;

	/**
	 * The first state with this name, or null.
	 */
	public PackagingManagementState getStateWithName(String name) {
		if (states != null && name != null) {
			for (PackagingManagementState state : states) {
				if (name.equals(state.name)) {
					return state;
				}
			}
		}
		return null;
	}

	/**
	 * Active when there is at least one state to pick.
	 */
	public boolean isActive() {
		return states != null && states.size() > 0;
	}
}
