/*
 * Maps the XML element named by MaintenanceCommandTypes.ATTACHMENT_DOWNLOAD_ALL to a field-less
 * command. Non-strict parsing lets any extra content sent with it be ignored.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.attachment;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import org.simpleframework.xml.Root;

/**
 * Starts the downloads of the attachments of all messages. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.ATTACHMENT_DOWNLOAD_ALL, strict = false)
public class AttachmentManagerDownloadAllMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -3990887016206186759L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// Double dispatch: the overload chosen is the visitor's visit for this exact class, so
		// adding a command type needs a matching visitor method.
		maintenanceCommandVisitor.visit(this);
	}
}
