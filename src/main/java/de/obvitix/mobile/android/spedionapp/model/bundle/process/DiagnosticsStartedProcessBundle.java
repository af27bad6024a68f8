package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the service that a diagnosis was started, so the truck box sends its diagnose download
 * tasks, under identifier 1062.
 */
public class DiagnosticsStartedProcessBundle extends AbstractProcessBundle {

	public DiagnosticsStartedProcessBundle() {
		bundleIdentifyer = 1062;
		dataType = DataType.DTCO;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
