package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser;

import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;

/**
 * Decodes the CAN frames of one CAN id (the 2-byte PGN part) into the tire info.
 */
public interface ICanFilter {

	byte[] getCanID();

	void decode(byte[] canMessage, TireInfoForProcessing result);

	void reset();
}
