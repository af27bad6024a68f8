package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Asks the service to fetch all open tours and text messages of the device from the server, under
 * identifier 1029.
 */
public class GetTourListProcessBundle extends AbstractProcessBundle {

	public GetTourListProcessBundle() {
		bundleIdentifyer = 1029;
		dataType = DataType.TOUR;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
