package de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.ObvitixServerConnection;

import android.app.Activity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.InternetConnection.AbstractUrlReachableTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Whether the configured web service (WEBSERVICE_URI) can be reached.
 */
public class ObvitixServerConnectionCategory extends AbstractWorkShopTestCategory {

	private static final long serialVersionUID = 2380734390245212817L;

	public ObvitixServerConnectionCategory(Activity activity) {
		super(R.string.lbl_pritalia_test_server_title, R.string.lbl_pritalia_test_server_desc, activity);
		addTest(new ServerReachableTest(activity));
	}

	private static class ServerReachableTest extends AbstractUrlReachableTest {

		private static final long serialVersionUID = -2786547733091245934L;

		ServerReachableTest(Activity activity) {
			super(R.string.lbl_pritalia_test_server_reachable, activity);
		}

		@Override
		protected String getUrl() {
			return PrefsHelper.loadPref(getContext(), "WEBSERVICE_URI");
		}
	}
}
