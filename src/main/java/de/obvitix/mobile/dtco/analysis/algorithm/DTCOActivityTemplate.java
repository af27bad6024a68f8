package de.obvitix.mobile.dtco.analysis.algorithm;

import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.activity.DrivingState;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Describes the activities an algorithm counts: type, driving state and card slot. A value left
 * null matches every activity.
 */
@Root(name = "Activity")
public class DTCOActivityTemplate
{
	@Attribute(required = false)
	private ActivityType type;

	@Attribute(required = false)
	private DrivingState state;

	@Attribute(required = false)
	private CardSlot cardSlot;

	public DTCOActivityTemplate()
	{
	}

	public DTCOActivityTemplate(ActivityType type, DrivingState state, CardSlot cardSlot)
	{
		this.type = type;
		this.state = state;
		this.cardSlot = cardSlot;
	}

	public ActivityType getType()
	{
		return type;
	}

	public DrivingState getState()
	{
		return state;
	}

	public CardSlot getCardSlot()
	{
		return cardSlot;
	}

	/**
	 * @param isLastActivity true for the activity still running at the end of the list
	 */
	public boolean isMatching(IDtcoActivity activity, boolean isLastActivity)
	{
		return (type == null || type == activity.getActivityType()) && (state == null || state == activity.getDrivingState())
				&& (cardSlot == null || cardSlot == activity.getCardSlot());
	}
}
