package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * What the order view shows (entrysToShow) and lets the driver enter (entrysToEdit), and which
 * steps it starts by itself.
 */
@Root(name = "OrderViewDefinition", strict = false)
public class OrderViewDefinition {

	@Attribute(required = false)
	public String name;

	/**
	 * Opens the first open editable entry when the view starts.
	 */
	@Attribute(required = false)
	public boolean autoStartEntryEditing = false;

	/**
	 * Starts the open required workflow actions when the view starts.
	 */
	@Attribute(required = false)
	public boolean autoStartWorkflowActions = false;

	/**
	 * Closes the view once the automatic steps are done.
	 */
	@Attribute(required = false)
	public boolean autoCloseOrderView = false;

	@Attribute(required = false)
	public boolean showEntrysToEditOnTop = false;

	@ElementList(name = "EntrysToShow", required = false)
	public List<ViewDefinitionEntry> entrysToShow;

	@ElementList(name = "EntrysToEdit", required = false)
	public List<ViewDefinitionEntry> entrysToEdit;

	public boolean hasEntrysToEdit() {
		return entrysToEdit != null && entrysToEdit.size() > 0;
	}
}
