package de.obvitix.mobile.android.spedionapp.ui.info;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

/**
 * A missing connection to the vehicle: through the FMS adapter, or to the tachograph (D8).
 */
public abstract class NoTruckConnectionResourcesProvider extends AbstractConnectionInfoResourcesProvider {

    protected NoTruckConnectionResourcesProvider(ContextWrapper context, int titleResId, Class<?> infoActivityClass) {
        super(context, NoConnectionInfoActivity.NO_FMS_NOTIFICATION_ID, titleResId, infoActivityClass);
    }

    @Override
    protected int getNotificationIcon() {
        return CompanyBrandingHelper.getFmsErrorNotificationIcon(context);
    }
}
