package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * The scan functions for orders, read from the preference ORDER_EDIT_DEFINITION.
 */
@Root(name = "OrderEditDefinition", strict = false)
public class OrderEditDefinition {

	@ElementListUnion({
			@ElementList(entry = "OrderAdd", type = OrderAddDefinitionEntry.class, inline = true, required = false),
			@ElementList(entry = "OrderEdit", type = OrderEditDefinitionEntry.class, inline = true, required = false),
			@ElementList(entry = "OrderUpdate", type = OrderUpdateDefinitionEntry.class, inline = true, required = false)})
	private List<AbstractOrderEditDefinitionEntry> entries;

	/**
	 * The functions offered for a place workflow: those for exactly that workflow and those
	 * without workflow.
	 */
	public List<AbstractOrderEditDefinitionEntry> getEntries(String workflowName) {
		List<AbstractOrderEditDefinitionEntry> result = new ArrayList<AbstractOrderEditDefinitionEntry>();
		if (entries != null) {
			for (AbstractOrderEditDefinitionEntry entry : entries) {
				if (entry.onWorkflow == null || entry.onWorkflow.equals(workflowName)) {
					result.add(entry);
				}
			}
		}
		return result;
	}
}
