package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Head of the manual remote download screen: tells the driver what to do. It holds no tests.
 */
public class ManualDownloadInfoTestCategory extends AbstractWorkShopTestCategory {

	private static final long serialVersionUID = 2718043956617703715L;

	public ManualDownloadInfoTestCategory(ContextWrapper context) {
		super(R.string.manual_remote_download_activity_title, R.string.manual_remote_download_info_desc, context);
	}
}
