package de.obvitix.mobile.navigation.base;

/**
 * Log output of a navigation wrapper.
 */
public interface INavigationLogWriter {

	public void addLog(String message);

	public void addExceptionLog(Exception e);
}
