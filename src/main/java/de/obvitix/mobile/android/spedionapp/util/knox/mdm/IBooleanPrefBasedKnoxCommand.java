package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;

/**
 * An MDM restriction that is switched on or off by a boolean preference. KnoxServiceWorker loads
 * the preference named by getPrefName into setAllowed before executing the command.
 */
public interface IBooleanPrefBasedKnoxCommand extends IKnoxCommand {

    String getPrefName();

    void setAllowed(boolean allowed);
}
