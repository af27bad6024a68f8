package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells that a co-driver logged in or off, under identifier 1018. The service passes it on to the
 * clients.
 */
public class CoDriverChangeProcessBundle extends AbstractProcessBundle {

	public CoDriverChangeProcessBundle() {
		bundleIdentifyer = 1018;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
