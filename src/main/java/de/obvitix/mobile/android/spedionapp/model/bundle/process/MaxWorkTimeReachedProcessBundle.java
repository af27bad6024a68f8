package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the clients that the maximum work time is reached, under identifier 1050.
 */
public class MaxWorkTimeReachedProcessBundle extends AbstractProcessBundle {

	public MaxWorkTimeReachedProcessBundle() {
		bundleIdentifyer = 1050;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
