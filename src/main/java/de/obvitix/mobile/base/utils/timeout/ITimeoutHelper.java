package de.obvitix.mobile.base.utils.timeout;

/**
 * Runs a Runnable once after a timeout. Implementations decide on which thread it runs.
 */
public interface ITimeoutHelper {

    /**
     * Prepares the helper (thread, handler ...). Call before the first timeout is set.
     */
    void init();

    /**
     * Releases what init created. No timeout runs afterwards.
     */
    void destroy();

    void setTimeout(long timeoutInMillis, Runnable toDoAtTimeout);

    /**
     * Cancels the pending timeout and sets a new one.
     */
    void stopLastAndSetNewTimeout(long timeoutInMillis, Runnable toDoAtTimeout);

    void stopTimeout(Runnable toDoAtTimeout);
}
