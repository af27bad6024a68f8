package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Asks the service to start the Knox registration at once, under identifier 1072.
 */
public class RegisterKnoxProcessBundle extends AbstractProcessBundle {

	public RegisterKnoxProcessBundle() {
		bundleIdentifyer = 1072;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
