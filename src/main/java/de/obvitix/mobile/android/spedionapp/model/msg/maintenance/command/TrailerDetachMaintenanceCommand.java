/*
 * Maintenance command, read from the XML element TRAILER_DETACH_COMMAND, that carries the id of
 * the trailer or load carrier to detach and an optional initiator; visit hands it to the visitor's
 * matching overload.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * Message/Order to detach Trailer (Maintenance-related Info)
 * 
 */
@Root(name = "TRAILER_DETACH_COMMAND", strict=false)
public class TrailerDetachMaintenanceCommand extends AbstractMaintenanceCommand {


	@Element(name = "TrailerId",required=true)
	public int trailerOrLoadCarrierId;

	@Element(name = "DetachInitiator",required=false)
	public String detachInitiator;

	@Override
	public void visit(IMaintenanceCommandVisitor visitor) {
		visitor.visit(this);
	}



}
