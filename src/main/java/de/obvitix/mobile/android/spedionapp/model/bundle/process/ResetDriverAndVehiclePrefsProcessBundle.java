package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the service that driver and vehicle settings were reset at login, so it resets its
 * tachograph and FMS state, under identifier 1040.
 */
public class ResetDriverAndVehiclePrefsProcessBundle extends AbstractProcessBundle {

	public ResetDriverAndVehiclePrefsProcessBundle() {
		bundleIdentifyer = 1040;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
