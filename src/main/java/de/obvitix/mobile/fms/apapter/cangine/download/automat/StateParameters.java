package de.obvitix.mobile.fms.apapter.cangine.download.automat;

/**
 * What a state of the DtcoAutomat is called with: a timeout, data from the tachograph (remote
 * download channel), data from the company card, or nothing when the state is entered.
 */
public class StateParameters {

	public boolean Timeout = false;
	public byte[] RxRdlData = null;
	public byte[] RxCardData = null;
}
