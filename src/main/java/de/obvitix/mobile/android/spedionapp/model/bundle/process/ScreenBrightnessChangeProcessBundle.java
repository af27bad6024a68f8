package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the clients that the screen brightness setting changed, under identifier 1015.
 */
public class ScreenBrightnessChangeProcessBundle extends AbstractProcessBundle {

	public ScreenBrightnessChangeProcessBundle() {
		bundleIdentifyer = 1015;
		dataType = DataType.INFO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
