package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Deletes one tour and answers whether it was found.
 */
@Root(name = MaintenanceCommandTypes.DELETE_TOUR_BY_ID, strict = false)
public class DeleteTourByIdMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 7719431780021263449L;

	/**
	 * Without it nothing is deleted.
	 */
	@Element(name = "TourId", required = false)
	public Long tourId;

	/**
	 * When set, the driver is not shown a cancellation notification.
	 */
	@Element(name = "Silent", required = false)
	public boolean silent;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
