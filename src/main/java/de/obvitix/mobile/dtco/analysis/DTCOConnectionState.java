package de.obvitix.mobile.dtco.analysis;

/**
 * How the analysis of a driver relates to the tachograph: connected and updated live, connected
 * but waiting for the next remote download, connected without the driver's card, or not connected.
 */
public enum DTCOConnectionState {
    NOT_CONNECTED, CONNECTED, CONNECTED_WAIT_FOR_REMOTE_DL, CONNECTED_NO_SMART_CARD_IN_SLOT_1, CONNECTED_NO_SMART_CARD_IN_SLOT_2
}
