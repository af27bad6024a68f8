package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;

/**
 * One call to the back end, made by AbstractLoginTask.makeRestfulSimpexRequestsWithRetries once
 * per web service until it succeeds.
 */
public interface IRestfulSimpexCaller {

	void makeRestfulSimpexCall(LoginData loginData, RestfulSimpexClient restfulSimpexClient) throws RestfulSimpexException;
}
