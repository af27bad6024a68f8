/*
 * Relays navigation events from a concrete navigation service to every client callback registered
 * in a RemoteCallbackList, and adds logging to a log file, logcat and Sentry. Subclasses supply
 * the binder stub returned from onBind, and call the protected postXxx methods, each of which
 * wraps one callback call in a visitor and passes it to post. post runs under a static lock shared
 * by every instance, so broadcasts never overlap and onDestroy cannot drop the list mid-broadcast.
 * When a broadcast finds no registered callbacks, post notifies the status listeners instead, for
 * example to start the client app. The callback list exists only between onCreate and onDestroy,
 * and post does nothing outside that window.
 */
package de.obvitix.mobile.navigation.base;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.base.utils.log.LogHelper;
import de.obvitix.mobile.navigation.base.destination.DestinationNotFoundType;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;
import de.obvitix.mobile.navigation.base.destination.GeocoodingResult;
import de.obvitix.mobile.navigation.base.destination.NavigationError;
import de.obvitix.mobile.navigation.base.destination.ParcelableNavigationDestination;
import de.obvitix.mobile.navigation.base.destination.PlannedRouteInfo;
import de.obvitix.mobile.navigation.base.destination.SpeedLimit;
import de.obvitix.mobile.navigation.base.mapupdate.MapUpdateInfo;
import de.obvitix.mobile.navigation.base.spedionnavigation.ObvitixNavigationEvent;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.ArrayList;

public abstract class AbstractNavigationWrapperService extends Service {

	public static final String LOG_TAG = "NavigationWrapper";
	protected static final String LOGFILE_NAME = "NaviLog.txt";
	protected static final String LOG_DIRECTORY = "/Logs/";
	/**
	 * Static, so one lock guards the callback lists of all instances of every subclass; post holds
	 * it for the whole broadcast.
	 */
	public final static Object RemoteCallbackListLock = new Object();
	/**
	 * Created in onCreate and set back to null in onDestroy; code that reads it must allow for
	 * null.
	 */
	protected RemoteCallbackList<INavigationWrapperCallback> callbacks = null;
	/**
	 * Told when a broadcast finds no registered callback; the list holds each listener at most
	 * once, compared with equals.
	 */
	protected ArrayList<INavigationWrapperServiceStatusListener> serviceStatusListeners = new ArrayList<INavigationWrapperServiceStatusListener>();
	/**
	 * Null means the preference has not been read yet; once set to true or false it is never read
	 * again.
	 */
	private Boolean isNavigationPlanedRouteProcessingEnabled = null;

	public AbstractNavigationWrapperService() {
	}

	/**
	 * If writing the log file throws, the fallback logs only the original exception's message and
	 * stack, not the write failure.
	 */
	protected void addExceptionLog(Exception ex) {
		try {
			LogFileWriter.writeLargeLog(this.toString() + " - Exception" + LogHelper.getStackTrace(ex), LOG_DIRECTORY, LOGFILE_NAME);
			SentryLogcatAdapter.e(LOG_TAG, this.toString() + " - Exception", ex);
		} catch (Exception e) {
			SentryLogcatAdapter.e(LOG_TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Writes to the log file first; if that throws, the verbose logcat line is skipped and the
	 * write failure is reported to Sentry instead.
	 */
	protected void addLog(String msg) {
		try {
			LogFileWriter.writeLargeLog(msg, LOG_DIRECTORY, LOGFILE_NAME);
			Log.v(LOG_TAG, "" + this.toString() + " - " + msg);
		} catch (Exception e) {
			SentryLogcatAdapter.e(LOG_TAG, "" + this.toString() + " - Exception", e);
		}
	}

	protected void addLogVerbose(String msg) {
		Log.v(LOG_TAG, "" + this.toString() + " - " + msg);
	}

	public void addNavigationWrapperServiceStatusListener(INavigationWrapperServiceStatusListener serviceStatusListener) {
		if (!serviceStatusListeners.contains(serviceStatusListener)) {
			serviceStatusListeners.add(serviceStatusListener);
		}
	}

	/**
	 * Returns "0.0" if the package is not found; the package name comes from this service's
	 * context, so the result is this app's version name.
	 */
	public String getAppVersion(Class<?> activityClass) {
		String versionName = "0.0";

		try {

			PackageManager pm = getPackageManager();
			ComponentName componentName = new ComponentName(this, activityClass);
			PackageInfo packInfo = pm.getPackageInfo(componentName.getPackageName(), PackageManager.GET_ACTIVITIES);

			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			addExceptionLog(e);
		}

		return versionName;
	}

	/**
	 * Warning use only in this package
	 */
	public RemoteCallbackList<INavigationWrapperCallback> getRemoteCallbackList() {
		// Null before onCreate and after onDestroy.
		return callbacks;
	}

	public abstract void onDestroyActions();

	protected boolean isNavigationPlanedRouteProcessingEnabled() {
		// The preference is read from the clients, so this returns false until at least one
		// callback is registered and returns a non-empty value.
		if (isNavigationPlanedRouteProcessingEnabled == null) {
			try {
				// post runs the visitor synchronously, so the field is set before the return
				// below; callbacks are visited from the highest index down, so the one at index 0
				// has the last word.
				post(new INavigationWrapperCallbackVistor() {
					@Override
					public void doCallback(INavigationWrapperCallback callback) {
						try {
							String isNavigationPlanedRouteProcessingEnabledStr = callback
									.getPref("NAVIGATION_PLANNED_ROUTE_PROCESSING_ENABLED");
							if (isNavigationPlanedRouteProcessingEnabledStr != null && !isNavigationPlanedRouteProcessingEnabledStr.equals("")) {
								isNavigationPlanedRouteProcessingEnabled = Boolean.parseBoolean(isNavigationPlanedRouteProcessingEnabledStr);
							}
						} catch (Exception e) {
							addExceptionLog(e);
						}
					}
				});
			} catch (Exception e) {
				// Only reached if post itself throws; false is then cached, so the preference is
				// not asked for again.
				isNavigationPlanedRouteProcessingEnabled = false;
				addExceptionLog(e);
			}
		}
		return isNavigationPlanedRouteProcessingEnabled != null ? isNavigationPlanedRouteProcessingEnabled
				: false;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Log.v(LOG_TAG, "onbind ");

		// Each bind gets whatever stub the subclass returns.
		return this.getINavigationWrapperStub();
	}

	@Override
	public void onCreate() {
		addLog("NaviWrapper neustart - AbstractNavigationWrapperService onCreate");
		// Must exist before any post; until this line post silently drops events.
		this.callbacks = new RemoteCallbackList<INavigationWrapperCallback>();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		this.onDestroyActions();
		// Waits for any broadcast in progress before dropping the list, so a running post never
		// sees the list vanish.
		synchronized (RemoteCallbackListLock) {
			callbacks = null;
		}
		super.onDestroy();
		addLog("NaviWrapper wird beendet - AbstractNavigationWrapperService onDestroy\n");
	}

	/**
	 * beginBroadcast and finishBroadcast must be paired; finishBroadcast is reached even when
	 * callbacks throw, since every callback error is caught in the loop.
	 */
	protected void post(INavigationWrapperCallbackVistor callbackVistor) {
		synchronized (RemoteCallbackListLock) {
			if (this.callbacks != null) {
				int i = this.callbacks.beginBroadcast();

				// With zero clients each status listener is notified once per post call, so a
				// starter listener must throttle itself.
				if (i == 0) {
					// keine Callbacks -> malochen starten!
					addLog("NaviWrapper no callback listener registered");
					for (INavigationWrapperServiceStatusListener statusListener : serviceStatusListeners) {
						statusListener.onNoNavigationWrapperCallbackRegistered(this);
					}
				}

				// Visits indices count-1 down to 0; an exception from one client is logged and the
				// remaining clients are still called.
				while (i > 0) {
					try {
						callbackVistor
								.doCallback(this.callbacks.getBroadcastItem(i - 1));
						this.callbacks.getBroadcastItem(i - 1);
					} catch (RemoteException e) {
						addExceptionLog(e);
					} catch (Exception e) {
						addExceptionLog(e);
					}
					i--;
				}
				this.callbacks.finishBroadcast();
			}
		}
	}

	protected void postDestinationGeocoded(
			final GeocoodingResult geocoodingResult) {
		post(new INavigationWrapperCallbackVistor() {

			@Override
			public void doCallback(INavigationWrapperCallback callback)
					throws RemoteException {
				callback.destinationGeocoded(geocoodingResult);
			}
		});
	}

	protected void postDestinationNotFound(
			final ParcelableNavigationDestination dest,
			final DestinationNotFoundType destinationNotFoundType) {
		post(new INavigationWrapperCallbackVistor() {

			@Override
			public void doCallback(INavigationWrapperCallback callback)
					throws RemoteException {
				// The same destination object is changed before every client call; it always gets
				// the same not-found type, so the repeat is harmless.
				dest.setDestinationNotFoundType(destinationNotFoundType);
				callback.destinationNotFound(dest);
			}
		});
	}

	protected void postDestinationReached(
			final ParcelableNavigationDestination dest) {
		post(new INavigationWrapperCallbackVistor() {

			@Override
			public void doCallback(INavigationWrapperCallback callback) throws RemoteException {
				callback.destinationReached(dest);
			}
		});
	}

	protected void postEtaUpdate(final ETAInfo etaInfo) {
		// Catches failures from post itself, such as a status listener throwing, since post only
		// catches errors from client callbacks.
		try {
			post(new INavigationWrapperCallbackVistor() {

				@Override
				public void doCallback(INavigationWrapperCallback callback)
						throws RemoteException {
					callback.etaUpdate(etaInfo);
				}
			});
		} catch (Exception e) {
			addExceptionLog(e);
		}
	}

	protected void postMapUpdateInfo(final MapUpdateInfo mapUpdateInfo) {
		post(new INavigationWrapperCallbackVistor() {

			@Override
			public void doCallback(INavigationWrapperCallback callback) throws RemoteException {
				callback.onMapUpdateInfo(mapUpdateInfo);
			}
		});

	}

	protected void postNaviNotInstalled() {
		post(new INavigationWrapperCallbackVistor() {

			@Override
			public void doCallback(INavigationWrapperCallback callback) throws RemoteException {
				callback.naviNotInstalled();
			}
		});

	}

	protected void postNaviStopped() {
		post(new INavigationWrapperCallbackVistor() {

			@Override
			public void doCallback(INavigationWrapperCallback callback) throws RemoteException {
				callback.naviStopped();
			}
		});

	}

	protected void postNavigationErrorHappened(final NavigationError error) {
		post(new INavigationWrapperCallbackVistor() {
			@Override
			public void doCallback(INavigationWrapperCallback callback)
					throws RemoteException {
				callback.navigationErrorHappened(error);
			}
		});
	}

	protected void postPlannedRoute(PlannedRouteInfo plannedRouteInfo) {
		// Uses the static nested visitor, which holds only the route info and no reference to this
		// service.
		INavigationWrapperCallbackVistor vistor = new MyINavigationWrapperCallbackVistor(
				plannedRouteInfo);
		post(vistor);
	}

	protected void postObvitixNavigationEvent(
			final ObvitixNavigationEvent obvitixNavigationEvent) {
		try {
			post(new INavigationWrapperCallbackVistor() {
				@Override
				public void doCallback(INavigationWrapperCallback callback)
						throws RemoteException {
					callback.sendObvitixNavigationEvent(obvitixNavigationEvent);
				}
			});
		} catch (Exception e) {
			addExceptionLog(e);
		}
	}

	protected void postSpeedLimit(final SpeedLimit speedLimit) {
		post(new INavigationWrapperCallbackVistor() {
			@Override
			public void doCallback(INavigationWrapperCallback callback) throws RemoteException {
				callback.currentSpeedLimit(speedLimit);
			}
		});
	}

	public void removeNavigationWrapperServiceStatusListener(
			INavigationWrapperServiceStatusListener serviceStatusListener) {
		serviceStatusListeners.remove(serviceStatusListener);

	}

	protected abstract AbstractNavigationWrapperStub getINavigationWrapperStub();

	/**
	 * Static, so it holds no reference to the enclosing service.
	 */
	private static class MyINavigationWrapperCallbackVistor implements
			INavigationWrapperCallbackVistor {
		private final PlannedRouteInfo plannedRouteInfo;

		public MyINavigationWrapperCallbackVistor(
				PlannedRouteInfo plannedRouteInfo) {
			super();
			this.plannedRouteInfo = plannedRouteInfo;
		}

		public void doCallback(INavigationWrapperCallback callback)
				throws RemoteException {
			callback.plannedRouteUpdate(plannedRouteInfo);
		}
	}
}
