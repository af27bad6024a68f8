package de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.InternetConnection;

import android.app.Activity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;

/**
 * Whether the internet can be reached over the box.
 */
public class InternetConnectionCategory extends AbstractWorkShopTestCategory {

	private static final long serialVersionUID = -6233214417010460313L;

	public InternetConnectionCategory(Activity activity) {
		super(R.string.lbl_internet, R.string.lbl_pritalia_test_internet_desc, activity);
		addTest(new InternetConnectionAmazonTest(R.string.lbl_wifi_connection_check_internet, activity));
	}
}
