/*
 * Builds the truckbox workshop category. Its test list depends on a stored preference that is read
 * once, in the constructor. The GPS test is always added first. With the quick-mode preference on,
 * the CAN, D8, RS232 and DIN3 interface tests follow in that order; otherwise only the ignition
 * test follows. The category therefore holds either five tests or two.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.truckbox;

import android.app.Activity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

public class TruckboxWorkshopTestCategory extends AbstractWorkShopTestCategory {

    private static final long serialVersionUID = 7604030467014854414L;

    public TruckboxWorkshopTestCategory(Activity activity, IServiceDataPublisher serviceDataPublisher, ITimeoutHelper timeoutHelper) {
        super(R.string.workshop_test_cat_truckbox_title, R.string.workshop_test_cat_truckbox_desc, activity);
        addTest(new GPSConnectionWorkshopTest(serviceDataPublisher, activity));
        // The preference is read only here, so changing it affects categories built afterwards,
        // not this instance.
        if (PrefsHelper.loadBooleanPref(activity, "WORKSHOP_DIAGNOSTICS_ENABLE_QUICK_MODE")) {
            addTest(new TruckboxCanInterfacesTest(serviceDataPublisher, activity));
            addTest(new TruckboxD8InterfaceTest(serviceDataPublisher, activity));
            addTest(new TruckboxRs232Test(serviceDataPublisher, activity));
            addTest(new TruckboxDin3Test(serviceDataPublisher, activity));
        } else {
            addTest(new IgnitionWorkshopTest(serviceDataPublisher, activity));
        }
    }
}
