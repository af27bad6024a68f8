package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.bundle.AbstractBundle;

/**
 * An order to process something, sent by the UI to the DataProcessingService or by the service to
 * the registered clients.
 */
public abstract class AbstractProcessBundle extends AbstractBundle {

	/**
	 * Calls the visitor's overload for this bundle's own class.
	 */
	public abstract void visit(IProcessBundleVisitor processBundleVisitor);
}
