package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Processing of one place or order type, optionally only for one workflow: its label, icon,
 * states and the definitions used for its orders.
 */
@Root(name = "ProcessingDefintion", strict = false)
public class ProcessingDefinitionEntry {

	@Attribute
	public int type;

	@Attribute(required = false)
	public String typeLabel;

	/**
	 * Name of a drawable, e.g. "ic_help".
	 */
	@Attribute(required = false)
	public String typeIconName;

	@Attribute(required = false)
	public String onWorkflow;

	@Attribute(required = false)
	public String orderViewDefinitionName;

	@Attribute(required = false)
	public String orderViewDefinitionSelectionGroupName;

	/**
	 * Name of the OrderProcessingDefinitionGroup run on the orders of such a place.
	 */
	@Attribute(required = false)
	public String orderProcessingDefinitionGroupName;

	/**
	 * Name of the AutomaticPlaceProcessingDefinitionGroup run when such a place changes.
	 */
	@Attribute(required = false)
	public String automaticPlaceProcessingDefinitionGroupName;

	@ElementList(entry = "State", inline = true, required = false)
	public List<ProcessingState> states;

	/**
	 * The state with this id, or null.
	 */
	public ProcessingState getStateInfo(Integer stateId) {
		if (states != null && stateId != null) {
			for (ProcessingState state : states) {
				if (state.id == stateId) {
					return state;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "ProcessingDefinitionEntry(type=" + type + ";onWorkflow=" + onWorkflow + ";label=" + typeLabel + ";states=" + states + ")";
	}
}
