package de.obvitix.mobile.android.spedionapp.model.msg.maintenance;

/**
 * Kept in the command storage: the server has logged the driver out, and the dashboard shows it
 * and logs out.
 */
public class LogOutUserMaintenanceMessage extends MaintenanceMessage {

	private static final long serialVersionUID = 1180312407707939117L;
}
