package de.obvitix.mobile.navigation.base;

import android.content.ContextWrapper;

/**
 * Told by the wrapper service when an event finds no registered callback, i.e. the app is not
 * connected to the navigation.
 */
public interface INavigationWrapperServiceStatusListener {

	public void onNoNavigationWrapperCallbackRegistered(ContextWrapper context);
}
