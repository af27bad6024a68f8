package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Asks the document management to synchronise now, under identifier 1074. The answer, the same
 * bundle type, tells that the sync is done.
 */
public class DocumentManagementForceSyncGetBundle extends AbstractGetBundle {

	private static final String IS_FIRST_TRY = "IS_FIRST_TRY";

	/**
	 * True for the first request of a login; resent requests leave it false.
	 */
	public boolean isFirstTry;

	public DocumentManagementForceSyncGetBundle() {
		bundleIdentifyer = 1074;
		dataType = DataType.INFO;
	}

	public DocumentManagementForceSyncGetBundle(boolean isFirstTry) {
		this();
		this.isFirstTry = isFirstTry;
	}

	@Override
	public void addAdditionalDataToBundle(Bundle bundle) {
		super.addAdditionalDataToBundle(bundle);
		bundle.putBoolean(IS_FIRST_TRY, isFirstTry);
	}

	@Override
	public void readAdditionalDataFromBundle(Bundle bundle) {
		super.readAdditionalDataFromBundle(bundle);
		isFirstTry = bundle.getBoolean(IS_FIRST_TRY);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
