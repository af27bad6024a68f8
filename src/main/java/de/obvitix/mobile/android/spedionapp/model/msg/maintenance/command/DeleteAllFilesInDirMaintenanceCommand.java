package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Deletes the files in a folder (not its sub folders), or only those whose name matches regEX.
 */
@Root(name = MaintenanceCommandTypes.DELETE_ALL_FILES_IN_DIR, strict = false)
public class DeleteAllFilesInDirMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 3121980436632406561L;

	/**
	 * Folder path as resolved by FilePathHelper.
	 */
	@Element(required = false)
	public String path;

	/**
	 * Optional. Without it every file of the folder is deleted.
	 */
	@Element(required = false)
	public String regEX;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
