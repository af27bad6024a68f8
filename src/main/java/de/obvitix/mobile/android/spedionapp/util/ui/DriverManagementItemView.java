package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

/**
 * One driver in the driver management list: name, PIN and login time. The layout
 * (layout_include_driver_management_list_item) must contain tv_driver_name, tv_driver_pin,
 * tv_driver_pin_desc, tv_driver_logon_time and tv_driver_logon_time_desc.
 */
public class DriverManagementItemView extends LinearLayout {

    /**
     * Binds a Driver list entry into this view.
     */
    public static final SimpleAdapter.ViewBinder driverViewBinder = new SimpleAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            if (view instanceof DriverManagementItemView && data instanceof Driver) {
                ((DriverManagementItemView) view).setDriver((Driver) data);
                return true;
            }
            return false;
        }
    };

    public DriverManagementItemView(Context context) {
        super(context);
    }

    public DriverManagementItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The PIN is left out when the preference HIDE_DRIVER_PIN is set, the login time when the
     * driver has none.
     */
    public void setDriver(Driver driver) {
        ((TextView) findViewById(R.id.tv_driver_name)).setText(driver.getFullName());

        int pinVisibility = PrefsHelper.loadBooleanPref(getContext(), "HIDE_DRIVER_PIN") ? GONE : VISIBLE;
        ((TextView) findViewById(R.id.tv_driver_pin)).setText(driver.Pin);
        findViewById(R.id.tv_driver_pin).setVisibility(pinVisibility);
        findViewById(R.id.tv_driver_pin_desc).setVisibility(pinVisibility);

        int logonTimeVisibility = driver.loginTime != null ? VISIBLE : GONE;
        ((TextView) findViewById(R.id.tv_driver_logon_time)).setText(DateUtilities.toString(driver.loginTime));
        findViewById(R.id.tv_driver_logon_time).setVisibility(logonTimeVisibility);
        findViewById(R.id.tv_driver_logon_time_desc).setVisibility(logonTimeVisibility);
    }
}
