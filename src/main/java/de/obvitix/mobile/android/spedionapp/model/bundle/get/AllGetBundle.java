package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Asks for every stored message of one data type, under identifier 1001. The service answers with
 * one AddProcessBundle per message.
 */
public class AllGetBundle extends AbstractGetBundle {

	public AllGetBundle() {
		bundleIdentifyer = 1001;
	}

	public AllGetBundle(DataType dataType) {
		this();
		this.dataType = dataType;
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
