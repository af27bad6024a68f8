package de.obvitix.mobile.fms.apapter.cangine.channels;

public interface IErrorLogger {

	public void logError(String message);

	/**
	 * For errors that should be reported beyond the log.
	 */
	public void logCriticalError(Throwable t);
}
