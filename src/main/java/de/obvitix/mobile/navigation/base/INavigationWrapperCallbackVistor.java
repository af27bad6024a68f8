package de.obvitix.mobile.navigation.base;

import android.os.RemoteException;

/**
 * One event, delivered by AbstractNavigationWrapperService.post to every registered callback.
 */
public interface INavigationWrapperCallbackVistor {

	public void doCallback(INavigationWrapperCallback callback) throws RemoteException;
}
