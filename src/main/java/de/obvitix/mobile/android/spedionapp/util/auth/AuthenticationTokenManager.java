/*
 * Gives callers one place to read, test, clear and replace the access and refresh tokens, passing
 * all storage to the injected repository. A token counts as present only when the repository
 * returns non-null, and each expiry callback clears only its own token. Whether token
 * authentication is used at all is a separate boolean preference, read from the given context on
 * every call.
 */
package de.obvitix.mobile.android.spedionapp.util.auth;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.data.AuthenticationTokens;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class AuthenticationTokenManager {

  private final IAuthenticationTokenRepository authenticationTokenRepository;

  public AuthenticationTokenManager(IAuthenticationTokenRepository authenticationTokenRepository) {
    this.authenticationTokenRepository = authenticationTokenRepository;
  }

  public String getAccessToken() {
    return authenticationTokenRepository.getAccessToken();
  }

  public String getRefreshToken() {
    return authenticationTokenRepository.getRefreshToken();
  }

  public boolean hasAccessToken() {
    // With AuthenticationTokenRepository, a failed storage read also returns null, so it reads as
    // no token.
    return authenticationTokenRepository.getAccessToken() != null;
  }


  public boolean hasRefreshToken() {
    return authenticationTokenRepository.getRefreshToken() != null;
  }

  public boolean isTokenAuthEnabled(Context context) {
    return PrefsHelper.loadBooleanPref(context, "WEBSERVICE_TOKEN_AUTH_ENABLED");
  }

  public void onAccessTokenExpired() {
    authenticationTokenRepository.clearAccessToken();
  }

  public void onRefreshTokenExpired() {
    authenticationTokenRepository.clearRefreshToken();
  }

  public void updateTokens(AuthenticationTokens authenticationTokens) {
    // Both tokens are replaced together through the repository's save.
    authenticationTokenRepository.save(authenticationTokens);
  }

}
