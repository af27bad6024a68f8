/*
 * Supplies the texts and the notification for a missing server connection, with its own
 * notification id and an icon from the branding helper. The texts for a good and a missing
 * connection go through the helper's app-name replacement, so they show the branded app name. The
 * info and help texts are plain string resources.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

/**
 * Texts for a missing connection to the server.
 */
public class NoObvitixConnectionResourcesProvider extends AbstractConnectionInfoResourcesProvider {

    public NoObvitixConnectionResourcesProvider(ContextWrapper context) {
        // The server id, title and info screen go to the base, which posts or removes the
        // notification under that id.
        super(context, NoConnectionInfoActivity.NO_OBVITIX_CONNECT_NOTIFICATION_ID, R.string.connection_info_server_title, NoObvitixConnectionInfoActivity.class);
    }

    @Override
    protected int getNotificationIcon() {
        return CompanyBrandingHelper.getConnectionErrorNotificationIcon(context);
    }

    @Override
    public String getConnectionOkText() {
        // The resource id is passed on, and the helper returns the string with the app name put
        // in.
        return CompanyBrandingHelper.replaceAppName(context, R.string.connection_info_server_connection_ok);
    }

    @Override
    public String getConnectionErrorText() {
        return CompanyBrandingHelper.replaceAppName(context, R.string.connection_info_server_no_connection);
    }

    @Override
    public String getInfoText() {
        return getString(R.string.connection_info_server_info);
    }

    @Override
    public String getHelpText() {
        return getString(R.string.connection_info_server_help);
    }
}
