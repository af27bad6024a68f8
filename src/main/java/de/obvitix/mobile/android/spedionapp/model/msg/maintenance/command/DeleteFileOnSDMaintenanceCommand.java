/*
 * Parsed from the DELETE_FILE_ON_SD XML element and routed to the visitor overload for this class;
 * unknown child elements are skipped because strict is false.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Deletes one file.
 */
@Root(name = MaintenanceCommandTypes.DELETE_FILE_ON_SD, strict = false)
public class DeleteFileOnSDMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 3120805739880840999L;

	/**
	 * File path as resolved by FilePathHelper.
	 */
	@Element(required = false)
	public String path;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
