package de.obvitix.mobile.android.spedionapp.service.event.listener;

import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;

/**
 * Ein Listener, der auf die Events eines Generators reagiert (Benachrichtigung, Senden,
 * Statuswechsel, Knox-Kommando ...).
 */
public interface IEventListener {

	/**
	 * Das Event ist eingetreten (or came again after the repeat interval).
	 */
	void onEvent(IEventInfo info);

	void onEventFinished(IEventInfo info);

	void onEventTimeout(IEventInfo info);

	/**
	 * Called on every check while the event is active, with the current values.
	 */
	void onEventUpdate(IEventInfo info);

	void start();

	void stop();
}
