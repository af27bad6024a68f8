package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

/**
 * Marks the events that report a finished download.
 */
public interface IDtcoStateOkEvent extends IDtcoStateEvent {
}
