package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

/**
 * Runs a workshop action when its button is clicked.
 */
public interface IWorkshopActionClickListener {

	void onClick();
}
