package de.obvitix.mobile.android.spedionapp.service.dtoc;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Timeouts and delays of the remote download in milliseconds, from the preference
 * DTCO_REMOTE_DOWNLOAD_TIMEOUT_DEFINITION; a missing attribute keeps its default.
 */
@Root(name = "DTCORemoteDownloadTimeoutDefinition", strict = false)
public class DTCORemoteDownloadTimeoutDefinition {

	@Attribute(name = "sessionOpenTimeout", required = false)
	private int sessionOpenTimeout = 60 * 1000;

	@Attribute(name = "authenticationTimeout", required = false)
	private int authenticationTimeout = 2 * 60 * 1000;

	/**
	 * Longest wait for the next block of a running download.
	 */
	@Attribute(name = "downloadTimeout", required = false)
	private int downloadTimeout = 2 * 60 * 1000;

	/**
	 * Wait after a failed task before it is tried again.
	 */
	@Attribute(name = "onErrorWaitTime", required = false)
	private int onErrorWaitTime = 5 * 60 * 1000;

	/**
	 * Width of the blocked window around UTC midnight.
	 */
	@Attribute(name = "onMidnightDelay", required = false)
	private int onMidnightDelay = 10 * 60 * 1000;

	@Attribute(name = "onRoamingDelay", required = false)
	private int onRoamingDelay = 60 * 60 * 1000;

	@Attribute(name = "onDriverCardNotInSlotDelay", required = false)
	private int onDriverCardNotInSlotDelay = 30 * 60 * 1000;

	public DTCORemoteDownloadTimeoutDefinition() {
	}

	public int getSessionOpenTimeout() {
		return sessionOpenTimeout;
	}

	public int getAuthenticationTimeout() {
		return authenticationTimeout;
	}

	public int getDownloadTimeout() {
		return downloadTimeout;
	}

	public int getOnErrorWaitTime() {
		return onErrorWaitTime;
	}

	public int getOnMidnightDelay() {
		return onMidnightDelay;
	}

	public int getOnRoamingDelay() {
		return onRoamingDelay;
	}

	public int getOnDriverCardNotInSlotDelay() {
		return onDriverCardNotInSlotDelay;
	}
}
