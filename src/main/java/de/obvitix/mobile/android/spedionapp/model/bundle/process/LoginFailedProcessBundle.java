package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the service that a login failed, under identifier 1020.
 */
public class LoginFailedProcessBundle extends AbstractProcessBundle {

	public LoginFailedProcessBundle() {
		bundleIdentifyer = 1020;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
