package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

import java.io.Serializable;

/**
 * What a workshop test shows, kept across a recreation of the screen.
 */
public class WorkshopTestData implements Serializable {

	private static final long serialVersionUID = -1813427563410955281L;

	public String name;
	/**
	 * A test is running until it reports a result.
	 */
	public WorkshopTestState state = WorkshopTestState.Changeing;
	public String warning;
}
