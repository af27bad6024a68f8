package de.obvitix.mobile.android.spedionapp.model.msg.maintenance;

/**
 * Asks the server for all open text messages and tours of the device.
 */
public class GetOpenTextAndTourMsgsMaintenanceMessage extends MaintenanceMessage {

	private static final long serialVersionUID = 3209868134932516553L;
}
