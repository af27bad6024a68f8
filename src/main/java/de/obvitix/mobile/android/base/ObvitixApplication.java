/*
 * Keeps the running application in a static field so code without a Context can reach it, and
 * builds the subclass's crash handler during startup between Sentry's app-start timing hooks.
 */
package de.obvitix.mobile.android.base;

import android.app.Application;
import android.content.Context;

import de.obvitix.mobile.android.base.util.log.ICrashHandler;

import io.sentry.android.core.performance.AppStartMetrics;

public abstract class ObvitixApplication extends Application {
	private static ObvitixApplication sInstance;
	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized Context getAppContext() {
		return sInstance;
	}
	
	public ICrashHandler crashHandler;

	protected abstract ICrashHandler initCrashHandling();

	@Override
	public void onCreate() {
		AppStartMetrics.onApplicationCreate(this);
		super.onCreate();
		sInstance = this;

		crashHandler = initCrashHandling();
		AppStartMetrics.onApplicationPostCreate(this);
	}
}
