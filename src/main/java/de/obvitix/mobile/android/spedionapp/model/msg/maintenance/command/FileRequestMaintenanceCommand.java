package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Requests one file as a support message.
 */
@Root(name = MaintenanceCommandTypes.FILE_REQUEST, strict = false)
public class FileRequestMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 1909758669801817017L;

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
