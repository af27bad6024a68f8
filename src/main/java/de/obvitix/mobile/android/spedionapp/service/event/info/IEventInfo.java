package de.obvitix.mobile.android.spedionapp.service.event.info;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

import java.util.HashMap;

/**
 * Die Informationen zu einem Event, die ein Generator an seine Listener gibt. The additional
 * values are the placeholders a listener can put into its texts.
 */
public interface IEventInfo extends IValueByXmlAttributeNameSelector {

	void addAdditionalValue(String key, String value);

	void addAdditionalValues(HashMap<String, String> additionalValues);

	HashMap<String, String> getAdditionalValues();

	/**
	 * Milliseconds from the first fire to the finish, or null while the event has not finished.
	 */
	Long getDuration();

	String getId();

	int getTimeout();

	void setDurationViaStartTime(Long startTime);
}
