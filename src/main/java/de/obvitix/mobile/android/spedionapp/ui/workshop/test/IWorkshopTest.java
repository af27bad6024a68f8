package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One check of the vehicle installation, shown as a row with a state marker, an optional warning,
 * key-value rows and actions.
 */
public interface IWorkshopTest {

	String getName();

	WorkshopTestState getState();

	/**
	 * Null when there is nothing to warn about.
	 */
	String getWarning();

	/**
	 * Null when the test shows no values.
	 */
	LinkedHashMap<String, String> getValues();

	/**
	 * Null when the test offers no actions.
	 */
	ArrayList<IWorkshopAction> getActions();

	void addListener(IWorkshopTestChangeListener listener);

	/**
	 * Stops whatever the test still runs.
	 */
	void finish();

	/**
	 * Puts the test's data under its class into data and returns data.
	 */
	HashMap<Class<?>, WorkshopTestData> getSavedInstanceState(HashMap<Class<?>, WorkshopTestData> data);

	void setSavedInstanceState(HashMap<Class<?>, WorkshopTestData> data);
}
