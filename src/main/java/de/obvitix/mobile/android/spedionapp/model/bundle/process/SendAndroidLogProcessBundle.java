package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Asks the service to send the Android log to the server, under identifier 1038.
 */
public class SendAndroidLogProcessBundle extends AbstractProcessBundle {

	public SendAndroidLogProcessBundle() {
		bundleIdentifyer = 1038;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
