package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Requests a folder as a zip file in a support message (as a text note when it is larger than 10 MB).
 */
@Root(name = MaintenanceCommandTypes.GET_DIRECTORY_AS_ZIP, strict = false)
public class GetDirectoryAsZipMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 843809656327523921L;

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
