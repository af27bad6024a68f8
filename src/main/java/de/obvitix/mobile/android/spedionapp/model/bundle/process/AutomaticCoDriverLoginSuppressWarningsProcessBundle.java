package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the service that the co-driver warnings of the automatic co-driver login are to be
 * suppressed from now on, under identifier 1031.
 */
public class AutomaticCoDriverLoginSuppressWarningsProcessBundle extends AbstractProcessBundle {

	public AutomaticCoDriverLoginSuppressWarningsProcessBundle() {
		bundleIdentifyer = 1031;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
