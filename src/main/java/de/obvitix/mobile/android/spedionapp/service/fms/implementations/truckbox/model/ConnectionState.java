package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

/**
 * The box's own server connection ("conn" in the status). The app reads none of it.
 */
public class ConnectionState {
}
