package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * Hands FMS events to the registered event listeners; parsers and filters publish through it.
 */
public interface IFmsEventPubisher {

    void notifyFmsEventListener(IFmsEvent event);
}
