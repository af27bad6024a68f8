/*
 * Starts the client app when the navigation service finds that no client callback is registered,
 * and limits how often this happens. Each attempt stamps the time, sends the start intent and
 * tells an optional listener; calls that come within the retry interval after the last attempt are
 * ignored.
 */
package de.obvitix.mobile.navigation.base;

import android.content.ContextWrapper;
import android.util.Log;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

public class AutomaticObvitixAppStarterIfNoNavigationWrapperCallbackRegistered
		implements INavigationWrapperServiceStatusListener {

	public interface AutomaticObvitixAppStarterListener {
		public void onSendIntentToStartObvitixAppAndConnectToNaviDone();
	}
	private AutomaticObvitixAppStarterListener listener;

	/**
	 * Default 2 * 60 * 1000 = 120000 ms, used by the no-argument constructor, which also leaves
	 * the listener null.
	 */
	private int retryIntervalInMs = 2 * 60 * 1000;
	private Date lastTry = null;

	public AutomaticObvitixAppStarterIfNoNavigationWrapperCallbackRegistered() {

	}

	public AutomaticObvitixAppStarterIfNoNavigationWrapperCallbackRegistered(
			int retryIntervalInMs, AutomaticObvitixAppStarterListener automaticObvitixAppStarterListener) {
		super();
		this.retryIntervalInMs = retryIntervalInMs;
		this.listener = automaticObvitixAppStarterListener;
	}

	@Override
	public void onNoNavigationWrapperCallbackRegistered(ContextWrapper context) {
		Log.v(AbstractNavigationWrapperService.LOG_TAG,
				"onNoNavigationWrapperCallbackRegistered called");

		if (lastTry == null
				|| DateUtilities.isOlderThan(lastTry, retryIntervalInMs)) {
			// Stamped before the intent is sent, so an attempt whose send fails still counts
			// against the interval.
			lastTry = DateUtilities.getActDateTime();
			Log.v(AbstractNavigationWrapperService.LOG_TAG,
					"onNoNavigationWrapperCallbackRegistered start required");

			ObvitixAppStarter.sendIntentToStartObvitixAppAndConnectToNavi(context);
			if(listener != null) {
				listener.onSendIntentToStartObvitixAppAndConnectToNaviDone();
			}
		}
	}
}
