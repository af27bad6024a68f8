package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.bundle.AbstractBundle;

/**
 * A request the UI sends to the DataProcessingService; the service answers with the same bundle
 * type, filled with the requested data.
 */
public abstract class AbstractGetBundle extends AbstractBundle {

	/**
	 * Calls the visitor's overload for this bundle's own class.
	 */
	public abstract void visit(IGetBundleVisitor getBundleVisitor);
}
