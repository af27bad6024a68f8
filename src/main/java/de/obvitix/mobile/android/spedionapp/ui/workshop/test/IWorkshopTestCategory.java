package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A titled group of workshop tests, shown together.
 */
public interface IWorkshopTestCategory {

	String getName();

	/**
	 * Null when the category has no description.
	 */
	String getDescription();

	List<IWorkshopTest> getTests();

	void addTest(IWorkshopTest test);

	/**
	 * The values of all tests.
	 */
	LinkedHashMap<String, String> getValues();

	/**
	 * The actions of all tests.
	 */
	List<IWorkshopAction> getActions();

	/**
	 * How many of the two grid columns a key-value row takes.
	 */
	int getKeyValueSpanSize();

	/**
	 * Whether the category has anything to show.
	 */
	boolean hasAnyInfo();

	void addListener(IWorkshopTestChangeListener listener);

	void finish();

	HashMap<Class<?>, WorkshopTestData> getSavedInstanceState(HashMap<Class<?>, WorkshopTestData> data);

	void setSavedInstanceState(HashMap<Class<?>, WorkshopTestData> data);
}
