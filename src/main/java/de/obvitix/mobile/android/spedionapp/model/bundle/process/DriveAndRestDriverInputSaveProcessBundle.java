/*
 * Carries a DriveAndRestDriverInput, tagged 1075, and moves it into and out of an Android Bundle
 * as a Parcelable through the base class's additional-data methods.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.driverinput.DriveAndRestDriverInput;

public class DriveAndRestDriverInputSaveProcessBundle extends AbstractProcessBundle {

	private static final String EXTRA_INPUT = "EXTRA_INPUT";
	private DriveAndRestDriverInput input;

	public DriveAndRestDriverInputSaveProcessBundle() {
		// This constructor sets no data type; only the input constructor below sets INFO.
		super();
		bundleIdentifyer = 1075;
	}

	@Override
	public void addAdditionalDataToBundle(Bundle bundle) {
		super.addAdditionalDataToBundle(bundle);
		// Runs after the base data is added, under the same key that readAdditionalDataFromBundle
		// reads.
		bundle.putParcelable(EXTRA_INPUT, this.input);
	}

	@Override
	public void readAdditionalDataFromBundle(Bundle bundle) {
		super.readAdditionalDataFromBundle(bundle);
		// Yields null if the key is absent.
		this.input = bundle.getParcelable(EXTRA_INPUT);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}

	public DriveAndRestDriverInputSaveProcessBundle(DriveAndRestDriverInput input) {
		this();
		this.input = input;
		this.dataType = DataType.INFO;
	}

	public DriveAndRestDriverInput getInput() {
		return input;
	}

}
