package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells that all messages of the bundle's data type were deleted, or asks the service to delete
 * them, under identifier 1006.
 */
public class DeleteAllProcessBundle extends AbstractProcessBundle {

	public DeleteAllProcessBundle() {
		bundleIdentifyer = 1006;
	}

	public DeleteAllProcessBundle(DataType dataType) {
		this();
		this.dataType = dataType;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
