/*
 * Supplies the texts and the notification for a missing GPS position. It uses its own notification
 * id, so this warning stands apart from the server and vehicle warnings, and the branding helper
 * picks its icon. All four texts are plain string resources.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

/**
 * Texts for a missing GPS position.
 */
public class NoGpsConnectionResourcesProvider extends AbstractConnectionInfoResourcesProvider {

    public NoGpsConnectionResourcesProvider(ContextWrapper context) {
        // The GPS id, GPS title and GPS info screen are passed to the base, which uses them when
        // it posts or removes the notification.
        super(context, NoConnectionInfoActivity.NO_GPS_NOTIFICATION_ID, R.string.connection_info_gps_title, NoGpsConnectionInfoActivity.class);
    }

    @Override
    protected int getNotificationIcon() {
        return CompanyBrandingHelper.getGPSErrorNotificationIcon(context);
    }

    @Override
    public String getConnectionOkText() {
        return getString(R.string.connection_info_gps_connection_ok);
    }

    @Override
    public String getConnectionErrorText() {
        return getString(R.string.connection_info_gps_no_connection);
    }

    @Override
    public String getInfoText() {
        return getString(R.string.connection_info_gps_info);
    }

    @Override
    public String getHelpText() {
        return getString(R.string.connection_info_gps_help);
    }
}
