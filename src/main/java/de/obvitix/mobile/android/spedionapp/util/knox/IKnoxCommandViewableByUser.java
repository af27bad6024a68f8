package de.obvitix.mobile.android.spedionapp.util.knox;

import android.content.Context;

/**
 * A Knox command listed to the user in KnoxCommandActivity or KnoxStatusActivity.
 */
public interface IKnoxCommandViewableByUser extends IKnoxCommand {

    /**
     * Text describing the state the device currently has for this command.
     */
    String getCurrentStateRepresentation(Context context);

    /**
     * String resource of the name shown for this command.
     */
    int getDisplayName();
}
