package de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.auth;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;

/**
 * The web service refused the refresh token (HTTP 403 with error code 450). The device has to be
 * activated again.
 */
public class RefreshTokenExpiredOrInvalidRestfulSimpexException extends RestfulSimpexException {

    private static final long serialVersionUID = 6925306101245962171L;

    public RefreshTokenExpiredOrInvalidRestfulSimpexException() {
        super("Der Refresh-Token ist abgelaufen oder ungueltig.", null, false, 450);
    }
}
