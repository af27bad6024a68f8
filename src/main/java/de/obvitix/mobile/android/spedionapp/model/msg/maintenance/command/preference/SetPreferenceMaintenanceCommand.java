/*
 * Parses a command whose PreferenceEntry elements sit directly under its root, without a wrapper
 * element, because the list is inline. The visitor receives the command with that list and acts on
 * each entry. Entries with a key the app does not know still parse, since PreferenceEntry is
 * non-strict.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Saves the given preferences and tells the preference listeners about each change.
 */
@Root(name = MaintenanceCommandTypes.SET_PREFERENCE, strict = false)
public class SetPreferenceMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -1129880733683244101L;

	/**
	 * Empty when the element holds no entries.
	 */
	@ElementList(inline = true, required = false)
	public List<PreferenceEntry> entries = new ArrayList<PreferenceEntry>();

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The visitor overload for this class reads entries, so the list must be filled before
		// visiting.
		maintenanceCommandVisitor.visit(this);
	}
}
