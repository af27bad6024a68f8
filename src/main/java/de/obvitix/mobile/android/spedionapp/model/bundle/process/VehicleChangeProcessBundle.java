package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the service that the vehicle changed, so it resets the FMS adapter commands, under
 * identifier 1016.
 */
public class VehicleChangeProcessBundle extends AbstractProcessBundle {

	public VehicleChangeProcessBundle() {
		bundleIdentifyer = 1016;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
