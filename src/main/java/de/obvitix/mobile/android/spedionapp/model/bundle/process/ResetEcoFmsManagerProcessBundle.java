package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Asks the service to reset the eco FMS figures, under identifier 1045.
 */
public class ResetEcoFmsManagerProcessBundle extends AbstractProcessBundle {

	public ResetEcoFmsManagerProcessBundle() {
		bundleIdentifyer = 1045;
		dataType = DataType.ECO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
