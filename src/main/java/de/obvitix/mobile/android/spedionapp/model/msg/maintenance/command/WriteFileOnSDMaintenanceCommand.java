package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Writes a file sent by the server, replacing an existing one.
 */
@Root(name = MaintenanceCommandTypes.WRITE_FILE_ON_SD, strict = false)
public class WriteFileOnSDMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -1969271931064528512L;

	/**
	 * File path as resolved by FilePathHelper.
	 */
	@Element(required = false)
	public String path;

	/**
	 * The file content in Base64.
	 */
	@Element(required = false)
	public String fileData;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
