package de.obvitix.mobile.fms.apapter.cangine.action;

/**
 * A named step that handles one value: a state of a state machine or a listener for an event.
 */
public interface Action<T> {

	public void doAction(T data);

	/**
	 * @return the name shown in logs
	 */
	public String getName();
}
