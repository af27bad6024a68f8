/*
 * A help screen for a missing FMS connection, with the FMS title. Its text provider is built when
 * the activity object is created, so setDescription can use it.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import de.obvitix.mobile.android.spedionapp.R;

public class NoFmsConnectionInfoActivity extends NoConnectionInfoActivity {

    private final NoFmsConnectionResourcesProvider fmsConnectionResourcesProvider = new NoFmsConnectionResourcesProvider(this);

    @Override
    protected String getActionBarTitle() {
        return getStringWithBranding(R.string.fms);
    }

    @Override
    public IConnectionInfoResourcesProvider getResourcesProvider() {
        return fmsConnectionResourcesProvider;
    }
}
