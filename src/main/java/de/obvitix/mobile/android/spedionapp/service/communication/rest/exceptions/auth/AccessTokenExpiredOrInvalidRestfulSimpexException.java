package de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.auth;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;

/**
 * No access token is stored, or the web service refused it (HTTP 401). The client fetches a new
 * one with the refresh token and tries once more.
 */
public class AccessTokenExpiredOrInvalidRestfulSimpexException extends RestfulSimpexException {

    private static final long serialVersionUID = -4164522930460000837L;

    public AccessTokenExpiredOrInvalidRestfulSimpexException() {
        super("Der Access-Token ist abgelaufen oder ungueltig.", null, true, 401);
    }
}
