package de.obvitix.mobile.android.spedionapp.util.knox;

import android.content.Context;

/**
 * A device command or restriction carried out through Knox. KnoxCommandExecutor runs it only when
 * isSupportedByDevice says the device can.
 */
public interface IKnoxCommand {

    /**
     * @return true when the command was carried out (or scheduled) successfully
     */
    boolean executeCommand(Context context);

    /**
     * Undoes the restriction this command sets; commands without one do nothing.
     */
    void removeRestriction(Context context);

    boolean isSupportedByDevice();
}
