package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Asks the service to restart the workers that depend on the login, under identifier 1061.
 */
public class RestartServicesAfterLoginBundle extends AbstractProcessBundle {

	public RestartServicesAfterLoginBundle() {
		bundleIdentifyer = 1061;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
