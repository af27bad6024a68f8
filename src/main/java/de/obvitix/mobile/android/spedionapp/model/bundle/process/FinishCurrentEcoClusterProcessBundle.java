/*
 * Carries an optional vehicle id, tagged 1063 and ECO, and writes it to an Android Bundle only
 * when it is set.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

public class FinishCurrentEcoClusterProcessBundle extends AbstractProcessBundle {

	private static final String VEHICLE_ID = "VEHICLE_ID";
	private Integer vehicleId;

	public FinishCurrentEcoClusterProcessBundle() {
		super();
		this.bundleIdentifyer = 1063;
		this.dataType = DataType.ECO;
	}

	public FinishCurrentEcoClusterProcessBundle(Integer vehicleId) {
		this();
		this.vehicleId = vehicleId;
	}

	@Override
	public void addAdditionalDataToBundle(Bundle bundle) {
		super.addAdditionalDataToBundle(bundle);

		// A null id writes no key at all, since putInt needs a primitive value.
		if (this.vehicleId != null) {
			bundle.putInt(VEHICLE_ID, this.vehicleId);
		}
	}

	@Override
	public void readAdditionalDataFromBundle(Bundle bundle) {
		super.readAdditionalDataFromBundle(bundle);

		// A missing key gives -1, and only ids above zero are taken: a stored 42 reads back as 42,
		// while a missing key, 0 or -5 leave vehicleId unchanged, which is null after the no-arg
		// constructor.
		final int vehicleIdFromBundle = bundle.getInt(VEHICLE_ID, -1);
		if (vehicleIdFromBundle > 0) {
			this.vehicleId = vehicleIdFromBundle;
		}
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}

	public Integer getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(Integer vehicleId) {
		this.vehicleId = vehicleId;
	}
}
