package de.obvitix.mobile.android.spedionapp.service.dtoc;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.fms.apapter.cangine.channels.authentication.VehicleIDAuthenticationRequestPacket;

/**
 * Authentication request to the company card proxy with the id of the vehicle logged in on this
 * device, read when the packet is sent. 0 without a vehicle.
 */
public class AndroidAppVehicleIDAuthenticationRequestPacket extends VehicleIDAuthenticationRequestPacket {

	private final ContextWrapper context;

	public AndroidAppVehicleIDAuthenticationRequestPacket(ContextWrapper context) {
		this.context = context;
	}

	@Override
	public int getVehicleID() {
		Vehicle vehicle = Vehicle.loadFromPreference(context);
		return vehicle != null ? vehicle.Id : 0;
	}
}
