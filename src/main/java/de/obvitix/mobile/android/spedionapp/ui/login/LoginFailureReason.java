/*
 * Fixed set of reasons, mostly about trailers, that a LoginException can carry.
 */
package de.obvitix.mobile.android.spedionapp.ui.login;

public enum LoginFailureReason {

	NOT_ENOUGH_TRAILER_CAPACITY,
	TRAILER_TYPE_NOT_ALLOWED,
	TRAILER_ALREADY_ATTACHED,
	CONFLICT_WITH_OTHER_CHANGE;

}
