/*
 * Groups the FMS workshop tests into one category, adding the adapter parsing test before the
 * connection test. Both tests share the same publisher and context. Only the adapter test gets the
 * timeout helper, which it uses for its parse deadline.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.fms;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

public class FmsWorkshopTestCategory extends AbstractWorkShopTestCategory {

	public FmsWorkshopTestCategory(final ContextWrapper contextWrapper, final IServiceDataPublisher serviceDataPublisher, final ITimeoutHelper timeoutHelper) {
		super(R.string.fms, R.string.workshop_test_fms_category_desc, contextWrapper);
		this.addTest(new FmsAdapterWorkstopTest(serviceDataPublisher, contextWrapper, timeoutHelper));
		this.addTest(new FmsConnectionWorkstopTest(serviceDataPublisher, contextWrapper));
	}

}
