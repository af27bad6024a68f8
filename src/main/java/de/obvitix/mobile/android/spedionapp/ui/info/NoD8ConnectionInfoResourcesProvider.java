/*
 * Supplies the four D8 connection texts as plain string resources. The notification id and icon
 * come from the vehicle-connection parent; this class adds only its title and
 * NoD8ConnectionInfoActivity as the screen the notification opens.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Texts for a missing connection to the tachograph (D8).
 */
public class NoD8ConnectionInfoResourcesProvider extends NoTruckConnectionResourcesProvider {

    public NoD8ConnectionInfoResourcesProvider(ContextWrapper context) {
        // The D8 title resource heads the notification, and tapping it opens the D8 info screen.
        super(context, R.string.connection_info_d8_title, NoD8ConnectionInfoActivity.class);
    }

    @Override
    public String getConnectionOkText() {
        return getString(R.string.connection_info_d8_connection_ok);
    }

    @Override
    public String getConnectionErrorText() {
        return getString(R.string.connection_info_d8_no_connection);
    }

    @Override
    public String getInfoText() {
        return getString(R.string.connection_info_d8_info);
    }

    @Override
    public String getHelpText() {
        return getString(R.string.connection_info_d8_help);
    }
}
