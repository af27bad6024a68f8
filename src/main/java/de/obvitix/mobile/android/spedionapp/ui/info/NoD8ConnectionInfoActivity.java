/*
 * A help screen for a missing D8 truck connection, using the D8 title and D8 texts. The provider
 * is created with the activity object, so it exists before onCreate calls setDescription.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import de.obvitix.mobile.android.spedionapp.R;

public class NoD8ConnectionInfoActivity extends NoConnectionInfoActivity {

    private NoD8ConnectionInfoResourcesProvider noD8ConnectionInfoResourcesProvider = new NoD8ConnectionInfoResourcesProvider(this);

    @Override
    protected String getActionBarTitle() {
        return getStringWithBranding(R.string.connection_info_d8_title);
    }

    @Override
    public IConnectionInfoResourcesProvider getResourcesProvider() {
        return noD8ConnectionInfoResourcesProvider;
    }
}
