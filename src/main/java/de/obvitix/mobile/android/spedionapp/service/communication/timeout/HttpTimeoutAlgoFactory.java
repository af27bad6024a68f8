package de.obvitix.mobile.android.spedionapp.service.communication.timeout;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Creates the timeout algorithm named by the setting WEBSERVICE_HTTP_TIMEOUT_ALGO:
 * "IncreaseHttpTimeoutAlgo" (read timeout grows with each request up to five times the base) or,
 * for any other value, "VariableHttpTimeoutAlgo" (read timeout grows with the body length).
 */
public class HttpTimeoutAlgoFactory {

	private static final int MAX_READ_TIMEOUT_MULTIPLICATOR = 5;

	public static IHttpTimeoutAlgo create(String algoName, int readTimeout, int connectTimeout) {
		LogEx.v("HttpTimeoutAlgo " + algoName + " read=" + readTimeout + " connect=" + connectTimeout);
		if (IncreaseHttpTimeoutAlgo.class.getSimpleName().equals(algoName)) {
			return new IncreaseHttpTimeoutAlgo(connectTimeout, readTimeout * MAX_READ_TIMEOUT_MULTIPLICATOR, readTimeout);
		}
		return new VariableHttpTimeoutAlgo(connectTimeout, readTimeout);
	}
}
