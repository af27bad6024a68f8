package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the clients that a tour update was refused because it would lower the tour version, under
 * identifier 1027.
 */
public class TourVersionDowngradeExceptionProcessBundle extends AbstractProcessBundle {

	public TourVersionDowngradeExceptionProcessBundle() {
		bundleIdentifyer = 1027;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
