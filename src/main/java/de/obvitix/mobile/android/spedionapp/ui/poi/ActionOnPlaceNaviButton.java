package de.obvitix.mobile.android.spedionapp.ui.poi;

/**
 * What the navigation button of a place does, stored by name in ACTION_ON_PLACE_NAVI_BUTTON.
 */
public enum ActionOnPlaceNaviButton {
	/**
	 * Lets the driver choose between navigation and the map.
	 */
	CHOICE_DIALOG,
	START_NAVI,
	SHOW_PLACE_ON_MAP
}
