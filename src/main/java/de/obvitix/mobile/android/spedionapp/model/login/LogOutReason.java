package de.obvitix.mobile.android.spedionapp.model.login;

/**
 * Why a driver was logged out. It is sent with the logoff action.
 */
public enum LogOutReason {
	USER_INTERFACE,
	ACTIVITY_TIMEOUT,
	DRIVER_CARD_REMOVED,
	DEVICE_TIME_WRONG,
	LOGIN_ON_OTHER_DEVICE,
	SUPPORT_COMMAND,
	SINGLE_TOUR_FINISHED
}
