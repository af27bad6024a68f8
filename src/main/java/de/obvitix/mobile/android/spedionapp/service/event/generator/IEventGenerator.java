package de.obvitix.mobile.android.spedionapp.service.event.generator;

import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListener;

import java.util.List;

/**
 * Ein EventGenerator beobachtet eine Komponente (Akku, FMS, Tour ...) und meldet seinen Listenern,
 * wann ein Event eintritt und endet.
 */
public interface IEventGenerator {

	void addListener(IEventListener listener);

	void addListeners(List<IEventListener> listeners);

	void dispose();

	boolean isEnabled();

	/**
	 * Called by the engine once a driver has logged in.
	 */
	void onLoginFinished();

	void removeListener(IEventListener listener);

	void start();

	void stop();
}
