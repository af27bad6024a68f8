package de.obvitix.mobile.navigation.base;

import android.os.RemoteCallbackList;

/**
 * Binder a navigation wrapper service returns from onBind. It keeps the app's callbacks in the
 * service's RemoteCallbackList, which drops a callback when its process dies; the navigation
 * commands are left to the wrapper of the respective navigation app.
 */
public abstract class AbstractNavigationWrapperStub extends INavigationWrapper.Stub {

	protected final AbstractNavigationWrapperService service;

	public AbstractNavigationWrapperStub(AbstractNavigationWrapperService service) {
		this.service = service;
	}

	/**
	 * Ignored before the service's onCreate and after its onDestroy.
	 */
	@Override
	public void registerCallback(INavigationWrapperCallback callback) {
		final RemoteCallbackList<INavigationWrapperCallback> callbacks = service.getRemoteCallbackList();
		if (callback != null && callbacks != null) {
			callbacks.register(callback);
		}
	}

	@Override
	public void unregisterCallback(INavigationWrapperCallback callback) {
		final RemoteCallbackList<INavigationWrapperCallback> callbacks = service.getRemoteCallbackList();
		if (callback != null && callbacks != null) {
			callbacks.unregister(callback);
		}
	}
}
