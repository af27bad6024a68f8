package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

/**
 * A button a workshop test offers, e.g. rebooting the TruckBox.
 */
public interface IWorkshopAction {

	String getName();

	IWorkshopActionClickListener getListener();
}
