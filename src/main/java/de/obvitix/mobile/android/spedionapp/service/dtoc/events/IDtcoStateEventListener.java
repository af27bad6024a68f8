package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

/**
 * Registered at a remote download manager to hear its state events.
 */
public interface IDtcoStateEventListener {

	void onStateEvent(IDtcoStateEvent event);
}
