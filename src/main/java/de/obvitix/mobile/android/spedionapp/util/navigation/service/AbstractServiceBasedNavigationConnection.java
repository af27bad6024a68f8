/*
 * Binds the wrapper service in startConnection. Once the system calls onServiceConnected, it
 * stores the binder, registers the callback, starts the wrapper and runs any command queued in the
 * meantime. The route, show and command methods all go through execute, which either runs the
 * command on the bound wrapper or queues it and starts the binding. Route commands also track
 * whether they are the first route since the start or the last stop, and tell subclasses through
 * afterNavigationStarted. The wrapper reference, the bind flag and the queued command are changed
 * under this object's monitor in execute, startConnection, stopConnection and the connection
 * callbacks. stopConnection unregisters, unbinds and clears all of that state.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.service;

import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import de.obvitix.mobile.android.base.util.info.AppInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationConnection;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.navigation.base.INavigationWrapper;
import de.obvitix.mobile.navigation.base.INavigationWrapperCallback;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;
import de.obvitix.mobile.navigation.base.destination.FileBasedNavigationDestination;
import de.obvitix.mobile.navigation.base.destination.GeocoodingResult;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;
import de.obvitix.mobile.navigation.base.destination.NavigationError;
import de.obvitix.mobile.navigation.base.destination.NavigationOptions;
import de.obvitix.mobile.navigation.base.destination.ParcelableNavigationDestination;
import de.obvitix.mobile.navigation.base.destination.PlannedRouteInfo;
import de.obvitix.mobile.navigation.base.destination.SpeedLimit;
import de.obvitix.mobile.navigation.base.mapupdate.MapUpdateInfo;
import de.obvitix.mobile.navigation.base.spedionnavigation.ObvitixNavigationEvent;

/**
 * Connection to a navigation app through its wrapper service (an app of its own that implements
 * INavigationWrapper and is bound with BIND_ACTION). The wrapper reports the navigation's events
 * to the callback registered here, which passes them to the INavigationInfoPublisher. A command
 * given before the service is bound is run once the binding is made.
 */
public abstract class AbstractServiceBasedNavigationConnection implements INavigationConnection {

    /**
     * The intent is also given the wrapper's package in startConnection, which makes it explicit;
     * Android rejects bindService with an implicit intent.
     */
    public static final String BIND_ACTION = "de.obvitix.mobile.android.spedionapp.navigation.INavigationWrapper";

    protected final ContextWrapper context;
    protected final INavigationInfoPublisher navigationInfoPublisher;

    /**
     * Null until onServiceConnected and again after a disconnect or stopConnection; getVersion and
     * requestLogFileUri copy it to a local first, so a concurrent disconnect can't null it between
     * the check and the call.
     */
    private INavigationWrapper navigationWrapper;
    /**
     * Set from bindService's result, so it stays false when the bind failed and a later
     * startConnection tries again; while true, startConnection returns early.
     */
    private boolean isBindingRequested;
    /**
     * True once a route command has been handed over since the start or the last naviStopped;
     * executeRouteCommand derives isInitial from it.
     */
    private boolean isNavigationStarted;
    /**
     * At most one command waits for the binding; a newer one replaces it.
     */
    private IWrapperCommand pendingCommand;

    /**
     * Lets lambdas call the AIDL wrapper, whose methods throw the checked RemoteException that
     * Runnable could not.
     */
    private interface IWrapperCommand {
        void run(INavigationWrapper wrapper) throws RemoteException;
    }

    /**
     * The wrapper calls these methods over Binder, so they run on binder threads and not on the
     * main thread.
     */
    private final INavigationWrapperCallback callback = new INavigationWrapperCallback.Stub() {
        @Override
        public void etaUpdate(ETAInfo etaInfo) {
            navigationInfoPublisher.setETAInfo(etaInfo);
        }

        @Override
        public void destinationReached(ParcelableNavigationDestination destination) {
            navigationInfoPublisher.notifyListenersDestinationReached(destination);
        }

        @Override
        public void destinationNotFound(ParcelableNavigationDestination destination) {
            // The subclass hook runs first, before the listeners hear about the destination.
            onDestinationNotFound(destination);
            navigationInfoPublisher.notifyListenersDestinationNotFound(destination);
        }

        @Override
        public void destinationGeocoded(GeocoodingResult geocoodingResult) {
            navigationInfoPublisher.onDestinationGeocoded(geocoodingResult);
        }

        @Override
        public void naviNotInstalled() {
            navigationInfoPublisher.notifyErrorListeners(NavigationError.NavigationNotInstalled);
        }

        @Override
        public void naviStopped() {
            // Cleared so that the next route command reports isInitial as true again.
            isNavigationStarted = false;
            navigationInfoPublisher.notifyListenersNaviStopped();
        }

        @Override
        public void navigationErrorHappened(NavigationError error) {
            navigationInfoPublisher.notifyErrorListeners(error);
        }

        @Override
        public void plannedRouteUpdate(PlannedRouteInfo plannedRouteInfo) {
            navigationInfoPublisher.plannedRouteUpdate(plannedRouteInfo);
        }

        @Override
        public void currentSpeedLimit(SpeedLimit speedLimit) {
            navigationInfoPublisher.notifySpeedLimitChangeListeners(speedLimit);
        }

        @Override
        public void onMapUpdateInfo(MapUpdateInfo mapUpdateInfo) {
            navigationInfoPublisher.onMapUpdateInfo(mapUpdateInfo);
        }

        @Override
        public void sendObvitixNavigationEvent(ObvitixNavigationEvent obvitixNavigationEvent) {
            navigationInfoPublisher.onObvitixNavigationEvent(obvitixNavigationEvent);
        }

        /**
         * The wrapper reads its settings (e.g. licences) from the app's preferences.
         */
        @Override
        public String getPref(String key) {
            return PrefsHelper.loadPref(context, key);
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogEx.v("Navigation wrapper connected: " + name);
            IWrapperCommand command;
            // The wrapper is stored and the waiting command taken under the same lock that execute
            // uses. A command queued at the same moment is therefore either taken here or sees the
            // wrapper set and runs directly.
            synchronized (AbstractServiceBasedNavigationConnection.this) {
                navigationWrapper = INavigationWrapper.Stub.asInterface(service);
                command = pendingCommand;
                pendingCommand = null;
            }
            // registerCallback comes before start. A RemoteException here is only logged, and the
            // queued command is still tried.
            try {
                navigationWrapper.registerCallback(callback);
                navigationWrapper.start();
            } catch (RemoteException e) {
                LogEx.e("Navigation wrapper start failed", e);
            }
            // Runs outside the lock because it makes a remote call; execute reads the wrapper just
            // stored and runs the command at once.
            if (command != null) {
                execute(command);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogEx.v("Navigation wrapper disconnected: " + name);
            // Only the wrapper is cleared. isBindingRequested stays true, so the binding remains
            // in place for the system to reconnect through onServiceConnected; in the meantime,
            // commands are queued and startConnection returns early.
            synchronized (AbstractServiceBasedNavigationConnection.this) {
                navigationWrapper = null;
            }
        }
    };

    public AbstractServiceBasedNavigationConnection(ContextWrapper context, INavigationInfoPublisher navigationInfoPublisher) {
        this.context = context;
        this.navigationInfoPublisher = navigationInfoPublisher;
    }

    /**
     * The package of the navigation app itself.
     */
    protected abstract String getNaviPackageName();

    /**
     * The package of the wrapper app whose service is bound.
     */
    protected abstract String getNavigationWrapperPackageName();

    /**
     * Whether the wrapper takes NavigationOptions with a destination.
     */
    protected boolean areNaviOptionsSupported() {
        return false;
    }

    /**
     * Called after each route command was handed to the wrapper; isInitial is true for the first
     * one since the connection was started or the navigation stopped.
     */
    protected void afterNavigationStarted(boolean isInitial) {
    }

    /**
     * Called before the listeners are told that the navigation found no destination.
     */
    protected void onDestinationNotFound(ParcelableNavigationDestination destination) {
    }

    @Override
    public synchronized void startConnection() {
        // Repeated calls do nothing once a bind was requested, including the call execute makes
        // for each queued command.
        if (isBindingRequested) {
            return;
        }
        // Without the wrapper app no bind is tried and isBindingRequested stays false.
        if (!AppInfoHelper.isAppInstalled(context, getNavigationWrapperPackageName())) {
            LogEx.w("Navigation wrapper not installed: " + getNavigationWrapperPackageName());
            return;
        }
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(getNavigationWrapperPackageName());
        try {
            // bindService returns false when no service matches; the flag then stays false and a
            // queued command waits until a later bind succeeds.
            isBindingRequested = context.bindService(intent, serviceConnection, ContextWrapper.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogEx.e("Binding navigation wrapper failed", e);
        }
        LogEx.v("Bind navigation wrapper " + getNavigationWrapperPackageName() + ": " + isBindingRequested);
    }

    @Override
    public synchronized void stopConnection() {
        // The callback is unregistered while the binder is still held, before unbinding.
        if (navigationWrapper != null) {
            try {
                navigationWrapper.unregisterCallback(callback);
            } catch (RemoteException e) {
                LogEx.e(e);
            }
        }
        // unbindService throws IllegalArgumentException for a connection that isn't bound; that
        // case is only logged here.
        if (isBindingRequested) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                LogEx.e(e);
            }
        }
        // Every field is reset, which drops any queued command, so the next startConnection binds
        // anew.
        isBindingRequested = false;
        isNavigationStarted = false;
        navigationWrapper = null;
        pendingCommand = null;
    }

    @Override
    public void routeTo(INavigationDestination destination) {
        // A destination with coordinates passes isAddressOnly false, so the navigation may check
        // the coordinates.
        routeTo(new ParcelableNavigationDestination(destination), false);
    }

    @Override
    public void routeTo(INavigationDestinationWithAdress destination) {
        routeTo(new ParcelableNavigationDestination(destination), true);
    }

    /**
     * @param isAddressOnly the destination has no valid coordinates; the navigation must find the
     *                      address and not check the coordinates
     */
    private void routeTo(final ParcelableNavigationDestination destination, boolean isAddressOnly) {
        final NavigationOptions options;
        // Unless a subclass returns true here, options are null and the isAddressOnly flag doesn't
        // reach the wrapper.
        if (areNaviOptionsSupported()) {
            options = new NavigationOptions();
            options.setSkipGeoCoordinateValidation(isAddressOnly);
        } else {
            options = null;
        }
        executeRouteCommand(wrapper -> wrapper.routeTo(destination, options));
    }

    @Override
    public void routeTo(final FileBasedNavigationDestination destination) {
        // Counts as a route command like the other routeTo methods, so it also sets
        // isNavigationStarted and calls afterNavigationStarted.
        executeRouteCommand(wrapper -> wrapper.routeToFile(destination.getFilePath()));
    }

    @Override
    public void show() {
        execute(INavigationWrapper::show);
    }

    @Override
    public void runNavigationCommand(final String command) {
        execute(wrapper -> wrapper.runNavigationCommand(command));
    }

    @Override
    public String getVersion() {
        INavigationWrapper wrapper = navigationWrapper;
        if (wrapper != null) {
            try {
                return wrapper.getVersion();
            } catch (RemoteException e) {
                LogEx.e(e);
            }
        }
        // An empty string when the wrapper isn't bound or the call fails.
        return "";
    }

    @Override
    public String requestLogFileUri(String packageName) {
        INavigationWrapper wrapper = navigationWrapper;
        if (wrapper != null) {
            try {
                return wrapper.requestLogFileUri(packageName);
            } catch (RemoteException e) {
                LogEx.e(e);
            }
        }
        // Null when the wrapper isn't bound or the call fails.
        return null;
    }

    private void executeRouteCommand(final IWrapperCommand command) {
        execute(wrapper -> {
            command.run(wrapper);
            // This is reached only after command.run returned; on a RemoteException, execute
            // catches it and the flag and hook are skipped. Example: after startConnection,
            // routeTo A gives isInitial true, routeTo B gives false, and after naviStopped the
            // next route gives true again.
            boolean isInitial = !isNavigationStarted;
            isNavigationStarted = true;
            afterNavigationStarted(isInitial);
        });
    }

    /**
     * Runs the command now when the wrapper is bound; otherwise it replaces any command still
     * waiting and runs as soon as the binding is made (binding is started if needed). A wrapper
     * that is not installed is reported as NavigationWrapperNotInstalled.
     */
    private void execute(IWrapperCommand command) {
        INavigationWrapper wrapper;
        synchronized (this) {
            wrapper = navigationWrapper;
            if (wrapper == null) {
                // Checked only when not bound: a missing wrapper app is reported to the listeners
                // and the command is dropped instead of queued.
                if (!AppInfoHelper.isAppInstalled(context, getNavigationWrapperPackageName())) {
                    navigationInfoPublisher.notifyErrorListeners(NavigationError.NavigationWrapperNotInstalled);
                    return;
                }
                // Overwrites any command already waiting; when show and then routeTo are called
                // before the binding is made, only routeTo runs.
                pendingCommand = command;
                // Java monitors are reentrant, so calling the synchronized startConnection while
                // holding this lock is allowed.
                startConnection();
                return;
            }
        }
        // Runs outside the lock, so a slow remote call does not block the binding callbacks or
        // other callers.
        try {
            command.run(wrapper);
        } catch (RemoteException e) {
            LogEx.e("Navigation wrapper call failed", e);
            // Listeners see only UnknownError; the RemoteException details go to the log.
            navigationInfoPublisher.notifyErrorListeners(NavigationError.UnknownError);
        }
    }
}
