package de.obvitix.mobile.android.spedionapp.model.msg.maintenance;

/**
 * Tells the server that the driver has logged out. Once it is in the outgoing queue the driver is
 * removed from the device.
 */
public class DriverLogoutMaintenanceMessage extends MaintenanceMessage {

	private static final long serialVersionUID = -4000470541826434766L;
}
