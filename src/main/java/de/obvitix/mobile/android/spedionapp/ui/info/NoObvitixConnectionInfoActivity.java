/*
 * A help screen for a missing server connection, with the server title. Its text provider is
 * created along with the activity object, so it is ready when the base onCreate calls
 * setDescription.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import de.obvitix.mobile.android.spedionapp.R;

public class NoObvitixConnectionInfoActivity extends NoConnectionInfoActivity {

    private final NoObvitixConnectionResourcesProvider noObvitixConnectionResourcesProvider = new NoObvitixConnectionResourcesProvider(this);

    @Override
    protected String getActionBarTitle() {
        return getStringWithBranding(R.string.connection_info_server_title);
    }

    @Override
    public IConnectionInfoResourcesProvider getResourcesProvider() {
        return noObvitixConnectionResourcesProvider;
    }
}
