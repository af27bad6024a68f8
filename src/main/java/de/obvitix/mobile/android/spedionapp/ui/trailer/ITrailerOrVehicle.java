/*
 * Declares a serializable, typeable entity with an Integer id and a list of load carriers that
 * accepts new load carriers together with the current vehicle management data.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer;

import de.obvitix.mobile.android.spedionapp.model.data.ITrailerManagementEntity;
import de.obvitix.mobile.android.spedionapp.model.data.LoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;

import java.io.Serializable;
import java.util.List;

public interface ITrailerOrVehicle extends IisTypeable, Serializable, ITrailerManagementEntity {

	Integer getId();
	
	List<LoadCarrier> getLoadCarriers();

	void addLoadCarrier(LoadCarrier lc, VehicleManagementData vmd);

}
