package de.obvitix.mobile.android.spedionapp.util.navigation.intent;

import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationConnection;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;

/**
 * A navigation app started by intents; each method gives null when it can't build the intent.
 */
public interface IIntentBasedNavigationConnection extends INavigationConnection {

    Intent getShowIntent();

    Intent getIntent(INavigationDestination destination);

    Intent getIntent(INavigationDestinationWithAdress destination);
}
