package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

/**
 * Told when a workshop test or category changes what it shows.
 */
public interface IWorkshopTestChangeListener {

	void onChange();
}
