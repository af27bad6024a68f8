/*
 * Starts external navigation apps through Android intents. Subclasses supply the intents through
 * getIntent for coordinate or address destinations and getShowIntent for opening the app. routeTo
 * and show pass the intent to one helper, which starts the activity and turns failures into
 * NavigationError notifications on the publisher. File-based destinations are always reported as
 * not possible, and the connection lifecycle, version and log-file hooks do nothing.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.intent;

import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.navigation.base.destination.FileBasedNavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;
import de.obvitix.mobile.navigation.base.destination.NavigationError;

public abstract class AbstractIntentBasedNavigationConnection implements IIntentBasedNavigationConnection {

	/**
	 * Receives every error raised here; no error is thrown to the caller.
	 */
	private final INavigationInfoPublisher navigationInfoPublisher;
	private final ContextWrapper context;

	public AbstractIntentBasedNavigationConnection(ContextWrapper context,INavigationInfoPublisher verifyInterface) {
		this.context = context;
		this.navigationInfoPublisher = verifyInterface;
	}

	@Override
	public void routeTo(INavigationDestinationWithAdress destination) {
		checkIntentAndStartActivity(getIntent(destination));
	}

	@Override
	public void routeTo(INavigationDestination destination) {
		checkIntentAndStartActivity(getIntent(destination));
	}

	@Override
	public void routeTo(FileBasedNavigationDestination destination) {
		navigationInfoPublisher.notifyErrorListeners(NavigationError.FileBasedNavigationNotPossible);
	}

	@Override
	public void show() {
		LogEx.v("NaviStarter Show Navi " + this);
		checkIntentAndStartActivity(getShowIntent());
	}

	private void checkIntentAndStartActivity(Intent intent){
		// A null intent means the subclass cannot build one for this request and is reported as
		// NavigationWrapperNotInstalled; ActivityNotFoundException, thrown when no installed app
		// accepts the intent, becomes NavigationNotInstalled.
		if (intent != null) {
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				navigationInfoPublisher.notifyErrorListeners(NavigationError.NavigationNotInstalled);
				LogEx.e("Exception: ", e);
			}
		} else {
			navigationInfoPublisher.notifyErrorListeners(NavigationError.NavigationWrapperNotInstalled);
		}
	}

	@Override
	public void startConnection() {

	}

	@Override
	public void stopConnection() {

	}

	@Override
	public String getVersion() {
		// No version can be queried over plain intents.
		return "?";
	}

	@Override
	public String requestLogFileUri(String filename) {
		return null;
	}

}
