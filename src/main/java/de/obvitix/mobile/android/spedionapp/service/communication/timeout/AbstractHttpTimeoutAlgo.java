package de.obvitix.mobile.android.spedionapp.service.communication.timeout;

/**
 * Keeps the configured connect and read timeouts; subclasses decide the read timeout of a
 * request body.
 */
public abstract class AbstractHttpTimeoutAlgo implements IHttpTimeoutAlgo {

	private final int httpConnectTimeout;
	private final int httpReadTimeout;

	protected AbstractHttpTimeoutAlgo(int httpConnectTimeout, int httpReadTimeout) {
		this.httpConnectTimeout = httpConnectTimeout;
		this.httpReadTimeout = httpReadTimeout;
	}

	@Override
	public int getHttpConnectTimeout() {
		return httpConnectTimeout;
	}

	@Override
	public int getHttpReadTimeout() {
		return httpReadTimeout;
	}
}
