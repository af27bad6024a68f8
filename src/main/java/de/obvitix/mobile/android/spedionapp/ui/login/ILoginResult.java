package de.obvitix.mobile.android.spedionapp.ui.login;

/**
 * Result of a login run: the LoginData on success, a LoginException on failure.
 */
public interface ILoginResult {
}
