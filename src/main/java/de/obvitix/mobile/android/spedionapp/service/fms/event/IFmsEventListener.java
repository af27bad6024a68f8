/*
 * Callback through which a listener receives the FMS events a publisher hands on.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.event;

public interface IFmsEventListener {

    void onFmsEvent(IFmsEvent event);
}
