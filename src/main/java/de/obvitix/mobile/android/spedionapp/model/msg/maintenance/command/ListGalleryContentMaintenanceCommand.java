package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the list of files in the photo gallery as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.LIST_GALLERY_CONTENT, strict = false)
public class ListGalleryContentMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -287415194200315561L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
