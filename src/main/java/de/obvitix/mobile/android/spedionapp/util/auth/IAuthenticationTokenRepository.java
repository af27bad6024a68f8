package de.obvitix.mobile.android.spedionapp.util.auth;

import de.obvitix.mobile.android.spedionapp.model.data.AuthenticationTokens;

/**
 * Keeps the access and refresh token of the web service login.
 */
public interface IAuthenticationTokenRepository {

    /**
     * null when none is stored.
     */
    String getAccessToken();

    String getRefreshToken();

    void save(AuthenticationTokens authenticationTokens);

    void clearAccessToken();

    void clearRefreshToken();
}
