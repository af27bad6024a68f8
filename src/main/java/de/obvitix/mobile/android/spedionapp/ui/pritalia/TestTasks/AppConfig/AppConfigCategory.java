package de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.AppConfig;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;

/**
 * Whether the app is set up for the box: box as FMS source, the box WLAN as main WLAN, fallback
 * WLANs and the WLAN connection manager.
 */
public class AppConfigCategory extends AbstractWorkShopTestCategory {

	private static final long serialVersionUID = 1839076532446102017L;

	public AppConfigCategory(ContextWrapper context) {
		super(R.string.lbl_pritalia_test_app_config_title, R.string.lbl_pritalia_test_app_config_desc, context);
		addTest(new FmsManagerTest(R.string.lbl_pritalia_test_fms_manager, context));
		addTest(new MainWifiConnectionSettingsTest(R.string.lbl_pritalia_test_main_wifi_settings, context));
		addTest(new FallbackWifiConnectionSettingsTest(R.string.lbl_pritalia_test_fallback_wifi_settings, context));
		addTest(new WifiConnectionManagerTest(R.string.lbl_pritalia_test_wifi_connection_manager, context));
	}
}
