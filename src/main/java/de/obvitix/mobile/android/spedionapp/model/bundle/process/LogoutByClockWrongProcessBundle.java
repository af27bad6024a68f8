package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the clients that the driver is logged out because the device time is wrong, under
 * identifier 1021.
 */
public class LogoutByClockWrongProcessBundle extends AbstractProcessBundle {

	public LogoutByClockWrongProcessBundle() {
		bundleIdentifyer = 1021;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
