package de.obvitix.mobile.dtco.file.driver.parts.sub.activity;

/**
 * Whether the card was in the slot during an activity (bit 'c' of ActivityChangeInfo).
 */
public enum CardState {
	Inserted, NotInserted
}
