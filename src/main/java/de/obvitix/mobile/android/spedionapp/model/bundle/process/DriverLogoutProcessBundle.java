package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.DriverLogoutMaintenanceMessage;

/**
 * Asks the service to log the driver off at the server, under identifier 1043.
 */
public class DriverLogoutProcessBundle extends AbstractProcessBundle {

	public DriverLogoutProcessBundle() {
		bundleIdentifyer = 1043;
		dataType = DataType.INFO;
	}

	/**
	 * The logout message to send, made anew on each call. Sending it makes the service remove the
	 * stored driver.
	 */
	@Override
	public DriverLogoutMaintenanceMessage getMsg() {
		DriverLogoutMaintenanceMessage msg = new DriverLogoutMaintenanceMessage();
		msg.generateUIDForMessage();
		return msg;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
