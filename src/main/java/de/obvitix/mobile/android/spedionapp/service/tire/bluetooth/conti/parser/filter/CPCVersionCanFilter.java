package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.filter;

import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ContiTireCheckStateMachine;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ICanFilter;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Reads the software identification of the CPC (J1939 PGN 0xFEDA): byte 0 holds the number of
 * fields, the rest the ASCII text with '*' after each field.
 */
public class CPCVersionCanFilter implements ICanFilter {

	private static final byte[] CAN_ID = ByteArrayConverter.decodeHexString("0xFEDA");
	/**
	 * Requests (PGN 0xEA00) for the software identification: to all devices and to the CPC
	 * (address 0x33), each from our address 0x77.
	 */
	public static final String CAN_REQUEST_1 = "T18EAFF773DAFE00";
	public static final String CAN_REQUEST_2 = "T18EA33773DAFE00";

	private final ContiTireCheckStateMachine stateMachine;
	private int versionRequestCounter = 0;

	public CPCVersionCanFilter(ContiTireCheckStateMachine stateMachine) {
		this.stateMachine = stateMachine;
	}

	@Override
	public byte[] getCanID() {
		return CAN_ID;
	}

	@Override
	public void decode(byte[] canMessage, TireInfoForProcessing result) {
		StringBuilder version = new StringBuilder();
		for (int i = 1; i < canMessage.length; i++) {
			char c = (char) (canMessage[i] & 0xFF);
			if (c == '*' || c == 0) {
				break;
			}
			version.append(c);
		}
		result.sensorSystemVersion = version.toString().trim();
		LogEx.v("Conti CPCVersion: " + result.sensorSystemVersion);
		stateMachine.onVersionAvailable();
	}

	@Override
	public void reset() {
		versionRequestCounter = 0;
	}

	public int getVersionRequestCounter() {
		return versionRequestCounter;
	}

	public void incrementVersionRequestCounter() {
		versionRequestCounter++;
	}
}
