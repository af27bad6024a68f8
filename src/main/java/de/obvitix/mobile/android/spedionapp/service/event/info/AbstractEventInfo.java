/*
 * Holds data for one event: an id, a timeout, a duration and a lazily created map of extra string
 * values that can be read back by attribute name. Equality and hash code use only the id, so two
 * infos with the same id count as equal whatever their other values.
 */
package de.obvitix.mobile.android.spedionapp.service.event.info;

import android.content.Context;

import java.util.HashMap;

public class AbstractEventInfo implements IEventInfo {

	private int timeout;

	/**
	 * Every new info starts with id "1", so all infos are equal to each other until setId gives
	 * them distinct ids.
	 */
	private String id = new String("1");

	private Long duration;

	private HashMap<String, String> additionalValues;

	@Override
	public void addAdditionalValue(String key, String value) {
		// The map is created on the first add; until then getAdditionalValues returns null.
		if (additionalValues == null) {
			additionalValues = new HashMap<String, String>();
		}

		additionalValues.put(key, value);
	}

	@Override
	public void addAdditionalValues(HashMap<String, String> additionalValues) {
		if (this.additionalValues == null) {
			this.additionalValues = new HashMap<String, String>();
		}

		this.additionalValues.putAll(additionalValues);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AbstractEventInfo ? ((AbstractEventInfo) o).id.equals(id) : false;
	}

	@Override
	public HashMap<String, String> getAdditionalValues() {
		return this.additionalValues;
	}

	@Override
	public Long getDuration() {
		return duration;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	@Override
	public Object getValueByXmlAttributeName(String name, Context context) {
		if (additionalValues != null) {
			if (additionalValues.containsKey(name)) {
				return additionalValues.get(name);
			}
		}
		return null;
	}

	@Override
	public int hashCode() {
		// A null id, possible only after setId(null), hashes to -1.
		return getId() != null ? getId().hashCode() : -1;
	}

	public void setAdditionalValues(HashMap<String, String> additionalValues) {
		this.additionalValues = additionalValues;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	@Override
	public void setDurationViaStartTime(Long startTime) {
		// Duration is elapsed wall-clock time in milliseconds, e.g. a startTime of 1000 with a
		// current time of 4500 gives 3500.
		this.setDuration(System.currentTimeMillis() - startTime);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public String toString() {
		return "EventInfos(" + getId() + ")";
	}

}
