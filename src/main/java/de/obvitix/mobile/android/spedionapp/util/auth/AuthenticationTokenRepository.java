/*
 * Persists the access and refresh tokens in SecurePreferences under fixed keys, using the context
 * given at construction. Storage failures never reach the caller: clears and saves log and return,
 * and reads log and return null, which looks the same as a missing token.
 */
package de.obvitix.mobile.android.spedionapp.util.auth;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.data.AuthenticationTokens;
import de.obvitix.mobile.android.spedionapp.util.crypto.SecurePreferences;
import de.obvitix.mobile.android.spedionapp.util.crypto.SecureStorageException;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class AuthenticationTokenRepository implements IAuthenticationTokenRepository {

  private final Context context;

  public AuthenticationTokenRepository(Context context) {
    this.context = context;
  }

  @Override
  public void clearAccessToken() {

    // Any exception is caught here, whereas reads and saves catch only SecureStorageException.
    try {
      LogEx.v("clearAccessToken");
      SecurePreferences.removeValue(context, "ACCESS_TOKEN");
    } catch (Exception e) {
      LogEx.e("Failed to clear auth tokens.", e);
    }
  }

  @Override
  public void clearRefreshToken() {

    try {
      LogEx.v("clearRefreshToken");
      SecurePreferences.removeValue(context, "REFRESH_TOKEN");
    } catch (Exception e) {
      LogEx.e("Failed to clear auth tokens.", e);
    }
  }

  @Override
  public String getAccessToken() {
    try {
      return SecurePreferences.getStringValue(context, "ACCESS_TOKEN", null);
    } catch (SecureStorageException e) {
      LogEx.e("Failed to load auth tokens.", e);
      return null;
    }
  }

  @Override
  public String getRefreshToken() {
    try {
      return SecurePreferences.getStringValue(context, "REFRESH_TOKEN", null);
    } catch (SecureStorageException e) {
      LogEx.e("Failed to load auth tokens.", e);
      return null;
    }
  }

  @Override
  public void save(AuthenticationTokens authenticationTokens) {
    // A null token object writes nothing and leaves the stored tokens in place.
    if (authenticationTokens != null) {
      try {
        LogEx.v("saveAccessTokens");

        // The tokens are written one after the other; if the refresh write throws, the new access
        // token stays stored beside the old refresh token.
        SecurePreferences.setValue(
            context,
            "ACCESS_TOKEN",
            authenticationTokens.accessToken
        );

        SecurePreferences.setValue(
            context,
            "REFRESH_TOKEN",
            authenticationTokens.refreshToken
        );

      } catch (SecureStorageException e) {
        LogEx.e("Failed to save auth tokens.", e);
      }
    } else {
      LogEx.e("Can't save empty tokens.");
    }
  }
}
