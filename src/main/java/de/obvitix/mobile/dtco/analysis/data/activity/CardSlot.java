package de.obvitix.mobile.dtco.analysis.data.activity;

/**
 * The tachograph slot a card was in: slot 1 (driver) or slot 2 (co-driver).
 */
public enum CardSlot {
	Driver, CoDriver
}
