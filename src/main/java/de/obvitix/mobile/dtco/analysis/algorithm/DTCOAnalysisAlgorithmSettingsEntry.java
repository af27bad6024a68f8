/*
 * Holds one configurable analysis rule: the activity templates it accepts and an optional time
 * limit, both mapped to XML by Simple XML annotations. Either part may be missing. size() turns a
 * missing list into 0, and getMaxAllowedTime() turns a missing limit into null.
 */
package de.obvitix.mobile.dtco.analysis.algorithm;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.fms.ActivityType;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root
public class DTCOAnalysisAlgorithmSettingsEntry
{
	/**
	 * Inline union: child elements named Activity and ActivityWithDuration are both collected into
	 * this one list. When neither is present, the list stays null.
	 */
	@ElementListUnion({ @ElementList(name = "Activity", type = DTCOActivityTemplate.class, inline = true, required = false),
			@ElementList(name = "ActivityWithDuration", type = DTCOActivityTemplateWithDuration.class, inline = true, required = false) })
	private ArrayList<DTCOActivityTemplate>	allowedActivities;
	@Attribute(required = false)
	private Long							maxAllowedTime;

	/**
	 * Creates the list on first use, so an entry read without any activities can still be filled
	 * in code.
	 */
	public void add(DTCOActivityTemplate dtcoActivityTemplate)
	{
		if (allowedActivities == null)
			allowedActivities = new ArrayList<DTCOActivityTemplate>(4);
		allowedActivities.add(dtcoActivityTemplate);
	}

	public void add(ActivityType activityType)
	{
		add(new DTCOActivityTemplate(activityType, null, null));
	}

	public ArrayList<DTCOActivityTemplate> getAllowedActivities()
	{
		return allowedActivities;
	}

	/**
	 * Builds a new Duration from the stored raw value on each call. The settings class stores
	 * values taken from Duration.getDuration() here, so the raw value uses that same unit.
	 */
	public Duration getMaxAllowedTime()
	{
		if (maxAllowedTime != null)
			return new Duration(maxAllowedTime);
		return null;
	}

	public void setMaxAllowedTime(Long maxAllowedTime)
	{
		this.maxAllowedTime = maxAllowedTime;
	}

	public int size()
	{
		return (allowedActivities != null) ? allowedActivities.size() : 0;
	}

}
