package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Announces an automatic reboot of the device to the clients, which show a countdown before it,
 * under identifier 1069.
 */
public class AutomaticRebootProcessBundle extends AbstractProcessBundle {

	public AutomaticRebootProcessBundle() {
		bundleIdentifyer = 1069;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
