/*
 * Supplies the four FMS connection texts as plain string resources. The notification id and icon
 * come from the vehicle-connection parent; this class adds the fms title and
 * NoFmsConnectionInfoActivity as the screen the notification opens.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Texts for a missing FMS connection.
 */
public class NoFmsConnectionResourcesProvider extends NoTruckConnectionResourcesProvider {

    public NoFmsConnectionResourcesProvider(ContextWrapper context) {
        // The fms string serves as the notification title.
        super(context, R.string.fms, NoFmsConnectionInfoActivity.class);
    }

    @Override
    public String getConnectionOkText() {
        return getString(R.string.connection_info_fms_connection_ok);
    }

    @Override
    public String getConnectionErrorText() {
        return getString(R.string.connection_info_fms_no_connection);
    }

    @Override
    public String getInfoText() {
        return getString(R.string.connection_info_fms_info);
    }

    @Override
    public String getHelpText() {
        return getString(R.string.connection_info_fms_help);
    }
}
