package de.obvitix.mobile.android.spedionapp.service.communication.rest.results;

/**
 * The state of a received message that the device reports to the web service; sent as its name.
 */
public enum MessageStatus {
    RECEIVED,
    READ
}
