package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;

/**
 * An MDM restriction configured by a preference that holds more than a flag (a pattern, a list or
 * an XML configuration). KnoxServiceWorker calls loadConfigFromPref before executing the command.
 */
public interface INonBooleanPrefBasedKnoxCommand extends IKnoxCommand {

    void loadConfigFromPref(Context context);
}
