/*
 * Checks whether the configured FMS manager type in preferences is the Pritalia one.
 */
package de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.AppConfig;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Ok only when the stored FMS manager type equals the PritaliaFmsManager constant name exactly,
 * case included. Evaluated once, at construction.
 */
public class FmsManagerTest extends AbstractWorkshopTest {

	private static final long serialVersionUID = 1396000191303825953L;

	public FmsManagerTest(int parentId, ContextWrapper contextWrapper) {
		super(parentId, contextWrapper);

		String fmsManagerType = PrefsHelper.loadPref(contextWrapper, "FMS_MANAGER_TYPE");

		// The stored value is used without a null check, so this relies on the preference holding
		// a value.
		if (fmsManagerType.equals(FMSManagerType.PritaliaFmsManager.name())) {
			this.setState(WorkshopTestState.Ok);
		} else {
			this.setState(WorkshopTestState.Failure);
		}
	}

	/**
	 * The result is set during construction, so there is nothing to stop or release here.
	 */
	@Override
	public void finish() {
	}

}
