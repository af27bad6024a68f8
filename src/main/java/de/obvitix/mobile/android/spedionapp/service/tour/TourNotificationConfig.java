package de.obvitix.mobile.android.spedionapp.service.tour;

import de.obvitix.mobile.android.spedionapp.service.event.listener.notification.TextNotificationEventListenerConfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The pop-up notifications shown when the server adds places to a tour (Add) or changes a tour
 * (Update). Read from the setting TOUR_NOTIFICATION_CONFIG; a missing element shows no pop-up.
 */
@Root(name = "TourNotificationConfig", strict = false)
public class TourNotificationConfig {

	@Element(name = "Add", required = false)
	private TextNotificationEventListenerConfig addNotificationConfig;

	@Element(name = "Update", required = false)
	private TextNotificationEventListenerConfig updateNotificationConfig;

	public TextNotificationEventListenerConfig getAddNotificationConfig() {
		return addNotificationConfig;
	}

	public TextNotificationEventListenerConfig getUpdateNotificationConfig() {
		return updateNotificationConfig;
	}
}
