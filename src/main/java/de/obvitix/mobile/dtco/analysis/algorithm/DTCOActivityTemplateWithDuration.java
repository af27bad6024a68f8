package de.obvitix.mobile.dtco.analysis.algorithm;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A template that also needs a minimum length (in milliseconds), e.g. availability counts as a
 * pause only from 15 minutes on. The activity still running is not held to the minimum, as it may
 * still reach it.
 */
@Root(name = "ActivityWithDuration")
public class DTCOActivityTemplateWithDuration extends DTCOActivityTemplate
{
	@Attribute(required = false)
	private Long minDuration;

	@Override
	public boolean isMatching(IDtcoActivity activity, boolean isLastActivity)
	{
		return super.isMatching(activity, isLastActivity)
				&& (isLastActivity || minDuration == null || !activity.getDuration().isSmallerThan(new Duration(minDuration)));
	}
}
