/*
 * Stops login when the FMS manager is set to work over WiFi but the device lacks the extended WiFi
 * API, unless a preference allows it; if allowed, it only logs an error and login continues.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerFactory;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.wifi.extended.ExtendedWifiAPIFactory;

import lombok.SneakyThrows;

public class WiFiManagerConfigCheck {

    @SneakyThrows
    public void checkWiFiManagerConfig(ContextWrapper contextWrapper) {
        FmsManagerFactory fmsManagerFactory = new FmsManagerFactory(contextWrapper);
        if (fmsManagerFactory.isWifiBasedEnabled() && !ExtendedWifiAPIFactory.isAvailableOnDevice(contextWrapper)) {
            // If this preference is false, the LoginException below aborts login with a message
            // whose app name is replaced by the branding helper.
            boolean isLoginAllowed = PrefsHelper.loadBooleanPref(contextWrapper, "FMS_MANAGER_WIFI_LOGIN_ALLOWED_WITHOUT_EXTENDED_WIFI_API");
            if (!isLoginAllowed) {
                throw new LoginException(CompanyBrandingHelper.replaceAppName(contextWrapper, R.string.login_exception_wifi_manager_without_knox));
            } else {
                LogEx.e("Vehicle is using WiFi FmsManager without Extended Wifi API, this is not recommended!");
            }
        }
    }
}
