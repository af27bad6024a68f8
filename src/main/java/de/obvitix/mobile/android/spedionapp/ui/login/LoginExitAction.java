package de.obvitix.mobile.android.spedionapp.ui.login;

/**
 * What the login screen does after the last login task: open the dashboard, or show the login
 * screen again (e.g. after the administrator set the vehicle).
 */
public enum LoginExitAction {
	ShowDashBoard,
	ShowVehicleLogin
}
