package de.obvitix.mobile.android.spedionapp.service.event.info;

/**
 * Die Standard Eventinformation: nur Id, Timeout und Zusatzwerte.
 */
public class DefaultEventInfo extends AbstractEventInfo {

	public DefaultEventInfo(String id, int timeout) {
		setId(id);
		setTimeout(timeout);
	}
}
