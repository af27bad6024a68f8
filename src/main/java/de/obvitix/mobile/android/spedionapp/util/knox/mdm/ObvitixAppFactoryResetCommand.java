/*
 * A user-viewable Knox command that wipes the data of the running app's own package through the
 * Knox application policy. It has no state to show and nothing to undo.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

/**
 * Resets this app to its installed state by wiping its data through Knox. The app process ends
 * with the wipe.
 */
public class ObvitixAppFactoryResetCommand implements IKnoxCommandViewableByUser {

    @Override
    public boolean executeCommand(Context context) {
        KnoxLogFileWriter.writeLogFile("Reset app data of " + context.getPackageName());
        // The package name comes from the passed context, so the wipe targets whichever package
        // runs this code. The result is the policy's success flag.
        return EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getApplicationPolicy().wipeApplicationData(context.getPackageName());
    }

    @Override
    public void removeRestriction(Context context) {
        // nothing to undo
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(1);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        // Empty, since a data wipe leaves no state to show.
        return "";
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_obvitix_app_factory_reset;
    }
}
