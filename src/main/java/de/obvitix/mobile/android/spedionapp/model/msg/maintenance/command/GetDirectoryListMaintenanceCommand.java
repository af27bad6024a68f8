package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Requests the content list of a folder, with its sub folders, as a support message.
 */
@Root(name = MaintenanceCommandTypes.GET_DIRECTORY_LIST, strict = false)
public class GetDirectoryListMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 7326605039710056L;

	/**
	 * Folder path as resolved by FilePathHelper.
	 */
	@Element(required = false)
	public String path;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
