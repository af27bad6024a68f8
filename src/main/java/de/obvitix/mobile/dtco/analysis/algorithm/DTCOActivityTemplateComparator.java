package de.obvitix.mobile.dtco.analysis.algorithm;

import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches activities against a set of templates; an activity matches if any template does.
 */
public class DTCOActivityTemplateComparator
{
	private final List<DTCOActivityTemplate> templates;

	private DTCOActivityTemplateComparator(List<DTCOActivityTemplate> templates)
	{
		this.templates = templates;
	}

	/**
	 * A null list matches nothing.
	 */
	public static DTCOActivityTemplateComparator getInstanceFromTemplates(List<DTCOActivityTemplate> templates)
	{
		return new DTCOActivityTemplateComparator(templates != null ? templates : new ArrayList<DTCOActivityTemplate>());
	}

	public static DTCOActivityTemplateComparator getInstanceFromTemplate(DTCOActivityTemplate template)
	{
		final List<DTCOActivityTemplate> templates = new ArrayList<DTCOActivityTemplate>(1);
		templates.add(template);
		return new DTCOActivityTemplateComparator(templates);
	}

	/**
	 * Matches every activity of one of the types.
	 */
	public static DTCOActivityTemplateComparator getInstanceFromTypes(List<ActivityType> types)
	{
		final List<DTCOActivityTemplate> templates = new ArrayList<DTCOActivityTemplate>(types.size());
		for (ActivityType type : types)
		{
			templates.add(new DTCOActivityTemplate(type, null, null));
		}
		return new DTCOActivityTemplateComparator(templates);
	}

	/**
	 * @param isLastActivity true for the activity still running at the end of the list
	 */
	public boolean isMatchingActivity(IDtcoActivity activity, boolean isLastActivity)
	{
		for (DTCOActivityTemplate template : templates)
		{
			if (template.isMatching(activity, isLastActivity))
			{
				return true;
			}
		}
		return false;
	}
}
