package de.obvitix.mobile.fms.apapter.cangine.download;

/**
 * Card slot of the tachograph. The ordinal is the download parameter (0 = slot 1, 1 = slot 2).
 */
public enum DtcoDriverSlot {
	Driver1, Driver2
}
