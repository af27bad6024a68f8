package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import android.os.Bundle;

/**
 * Asks for one stored message of the bundle's data type by its ID, under identifier 1002. The
 * answer is the same bundle with the message put in as content.
 */
public class ByIdGetBundle extends AbstractGetBundle {

	private static final String REQUESTED_ID = "REQUESTED_ID";

	public Long requestedID;

	public ByIdGetBundle() {
		bundleIdentifyer = 1002;
	}

	@Override
	public void addAdditionalDataToBundle(Bundle bundle) {
		super.addAdditionalDataToBundle(bundle);
		if (requestedID != null) {
			bundle.putLong(REQUESTED_ID, requestedID);
		}
	}

	@Override
	public void readAdditionalDataFromBundle(Bundle bundle) {
		super.readAdditionalDataFromBundle(bundle);
		requestedID = bundle.containsKey(REQUESTED_ID) ? bundle.getLong(REQUESTED_ID) : null;
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
