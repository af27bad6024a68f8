package de.obvitix.mobile.android.spedionapp.ui.trailer;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ActionTrailerManagementJobWithAttachedObject;

import java.util.List;

/**
 * Runs the actions configured for attaching, detaching or confirming trailers, one after the
 * other.
 */
public interface ITrailerManagementActionRunner {

	void enqueActions(List<ActionTrailerManagementJobWithAttachedObject> jobs);
}
