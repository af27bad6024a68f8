package de.obvitix.mobile.android.spedionapp.service.event.listener;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;

/**
 * Die Konfiguration eines Listeners, wie sie im Event Engine XML steht; sie baut ihren Listener.
 */
public interface IEventListenerConfig {

	IEventListener create(EventEngineServiceWorker worker);
}
