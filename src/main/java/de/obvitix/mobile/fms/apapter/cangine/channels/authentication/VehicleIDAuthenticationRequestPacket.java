/*
 * Builds the vehicle-ID authentication request as a 0x30 marker byte followed by the converted
 * vehicle ID, and recognizes incoming bytes as such a request only by that same leading marker.
 * toBytes and isAuthenticationRequestPacket must agree on the marker value.
 */
package de.obvitix.mobile.fms.apapter.cangine.channels.authentication;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.converter.ByteListConverter;
import de.obvitix.mobile.fms.apapter.cangine.utils.Debug;

import java.util.ArrayList;
import java.util.List;

public class VehicleIDAuthenticationRequestPacket implements IAuthenticationRequestPacket<VehicleIDAuthenticationRequestPacket> {
	
	/**
	 * Stays 0 when the no-argument constructor is used, so toBytes then encodes ID 0.
	 */
	private int vehicleID = 0;
	
	@Override
	public byte[] toBytes() {
		List<Byte> buffer = new ArrayList<>();
		buffer.add((byte)0x30);
		// The ID bytes come straight from convertIntToByteArray, so their count and byte order are
		// whatever that converter produces.
		buffer.addAll(ByteArrayConverter.toList(ByteArrayConverter.convertIntToByteArray(getVehicleID())));
		return ByteListConverter.toByteArray(buffer);
	}
	
	
	@Override
	public VehicleIDAuthenticationRequestPacket fromBytes(byte[] packetBytes)
	{		
		return null;
	}
	
	public VehicleIDAuthenticationRequestPacket() { }
	
	public VehicleIDAuthenticationRequestPacket(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public int getVehicleID() {
		return this.vehicleID;
	}

	@Override
	public boolean isAuthenticationRequestPacket(byte[] bytes) {
		// The empty array is rejected before bytes[0] is read, which would otherwise throw.
		if (bytes.length <= 0){
			Debug.Print("ObvitixAuthenticationRequestPacket: Bytes are emtry");
			return false;
		}
		
		if (bytes[0] != (byte)0x30) {
			Debug.Print("ObvitixAuthenticationRequestPacket: Is is no Auth Request Packet");
			return false;
		}
		
		return true;
	}

}
