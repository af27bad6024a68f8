package de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.InternetConnection;

import android.app.Activity;

/**
 * Whether the internet can be reached, checked against the storage service the attachments are
 * uploaded to.
 */
public class InternetConnectionAmazonTest extends AbstractUrlReachableTest {

	private static final long serialVersionUID = 6571042898834265073L;

	private static final String URL = "https://s3.amazonaws.com";

	public InternetConnectionAmazonTest(int titleResId, Activity activity) {
		super(titleResId, activity);
	}

	@Override
	protected String getUrl() {
		return URL;
	}
}
