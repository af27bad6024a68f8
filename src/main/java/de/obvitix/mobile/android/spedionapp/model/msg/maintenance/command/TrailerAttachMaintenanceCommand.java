/*
 * Carries the trailer id and optional initiator of a TRAILER_ATTACH_COMMAND element and dispatches
 * itself to the visitor's matching overload.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = MaintenanceCommandTypes.TRAILER_ATTACH_COMMAND, strict = false)
public class TrailerAttachMaintenanceCommand extends AbstractMaintenanceCommand {

	/**
	 * Required - there has to be a trailerId
	 */
	@Element(name = "TrailerId", required = true)
	public int trailerId;

	/**
	 * Optional: stays null when there is no AttachInitiator element.
	 */
	@Element(name = "AttachInitiator", required = false)
	public String attachInitiator;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
