/*
 * A help screen for missing GPS, with the GPS title. Its text provider is created at field
 * initialisation, so it is ready before the base onCreate fills the layout.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import de.obvitix.mobile.android.spedionapp.R;

public class NoGpsConnectionInfoActivity extends NoConnectionInfoActivity {
    private final NoGpsConnectionResourcesProvider noGpsConnectionResourcesProvider = new NoGpsConnectionResourcesProvider(this);

    @Override
    protected String getActionBarTitle() {
        return getStringWithBranding(R.string.connection_info_gps_title);
    }

    @Override
    public IConnectionInfoResourcesProvider getResourcesProvider() {
        return noGpsConnectionResourcesProvider;
    }
}
