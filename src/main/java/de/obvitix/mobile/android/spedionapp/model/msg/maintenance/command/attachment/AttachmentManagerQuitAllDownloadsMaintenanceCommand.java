/*
 * Binds the element named by MaintenanceCommandTypes.ATTACHMENT_QUIT_ALL to a command without
 * fields. Non-strict mapping ignores unknown attributes or children.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.attachment;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import org.simpleframework.xml.Root;

/**
 * Stops all running attachment downloads. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.ATTACHMENT_QUIT_ALL, strict = false)
public class AttachmentManagerQuitAllDownloadsMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 88043197844164735L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The static type of this selects the visitor overload for this class. Passing a supertype
		// here would call a different overload.
		maintenanceCommandVisitor.visit(this);
	}
}
