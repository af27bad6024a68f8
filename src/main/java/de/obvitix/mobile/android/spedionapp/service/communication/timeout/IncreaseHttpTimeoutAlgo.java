/*
 * Produces an HTTP read timeout that grows with each call: getHttpReadTimeout multiplies the base
 * timeout by a counter that advances by one per call, caps the result at the maximum, and
 * resetCounter restarts the sequence at one.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.timeout;

public class IncreaseHttpTimeoutAlgo extends AbstractHttpTimeoutAlgo {

	int _counter = 1;

	private final int _maxHttpReadTimeout;

	public IncreaseHttpTimeoutAlgo(int httpConnectTimeout, int maxHttpReadTimeout, int HttpReadTimeout) {
		super(httpConnectTimeout, HttpReadTimeout);
		_maxHttpReadTimeout = maxHttpReadTimeout;
	}

	/**
	 * Returns the current count and then advances it, so calls yield 1, 2, 3 and so on.
	 */
	private int getMultiplicator(){
		return _counter++;
	}

	@Override
	public int getHttpReadTimeout(){
		int actMultiplicator = getMultiplicator();
		int actReadTimeout = super.getHttpReadTimeout() * actMultiplicator;
		// With a base of 10000 and a maximum of 30000, calls return 10000, 20000, 30000, 30000.
		int returnValue = Math.min(actReadTimeout, _maxHttpReadTimeout);
		return returnValue;
	}

	@Override
	public int getHttpReadTimeoutForText(int textlength){
		return getHttpReadTimeout();
	}

	/**
	 * Reinitialisiert den Algorithmus. 
	 */
	public void resetCounter(){
		_counter = 1;
	}

}
