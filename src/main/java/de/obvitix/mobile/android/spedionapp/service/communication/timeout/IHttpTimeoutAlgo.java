package de.obvitix.mobile.android.spedionapp.service.communication.timeout;

/**
 * The timeouts (ms) the web service client sets on its HTTP connections.
 */
public interface IHttpTimeoutAlgo {

	int getHttpConnectTimeout();

	int getHttpReadTimeout();

	/**
	 * The read timeout for a request with a body of the given length.
	 */
	int getHttpReadTimeoutForText(int textlength);
}
