package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the service that the device infos may have changed and are to be sent again if so, under
 * identifier 1034.
 */
public class DeviceInfosChangeProcessBundle extends AbstractProcessBundle {

	public DeviceInfosChangeProcessBundle() {
		bundleIdentifyer = 1034;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
