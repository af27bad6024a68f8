package de.obvitix.mobile.android.spedionapp.model.msg.maintenance;

/**
 * Kept in the command storage: another driver has logged in with this vehicle. Its command names
 * that driver; the dashboard shows it and logs out.
 */
public class LogOutByOtherUserMaintenanceMessage extends MaintenanceMessage {

	private static final long serialVersionUID = -8683806990596209560L;
}
