package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the service that a login has finished, so it starts the follow-up work, under identifier
 * 1019.
 */
public class LoginFinishedProcessBundle extends AbstractProcessBundle {

	public LoginFinishedProcessBundle() {
		bundleIdentifyer = 1019;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
