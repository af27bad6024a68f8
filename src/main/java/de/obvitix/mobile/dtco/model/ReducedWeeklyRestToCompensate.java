/*
 * Records one reduced weekly rest that still needs compensating, as a start, an end and a duration
 * computed once from them, all written as XML attributes through simpleframework. Expiry dates are
 * derived on demand: 28 days are added to the start or end, and the result is moved by
 * DateUtilities.toStartOfWeek.
 */
package de.obvitix.mobile.dtco.model;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;

public class ReducedWeeklyRestToCompensate implements Serializable
{
	private static final long serialVersionUID = -8249733226171459451L;

	@Attribute
	private final Date start;
	@Attribute
	private final Date end;
	@Attribute
	private final Duration duration;

	public ReducedWeeklyRestToCompensate(final IDtcoActivity activity)
	{
		this( activity.getStartTime(), activity.getEndTime() );
	}

	public ReducedWeeklyRestToCompensate(final Date start, final Date end)
	{
		this.start = start;
		this.end = end;
		duration = new Duration( this.start, this.end );
	}

	@Override
	public boolean equals(final Object o)
	{
		if (o instanceof ReducedWeeklyRestToCompensate)
		{
			final ReducedWeeklyRestToCompensate other = (ReducedWeeklyRestToCompensate) o;

			// Two instances match only when start, end and earliest expiration have the same
			// millisecond values; a null date on the other side gives false.
			return other.getStartTime() != null && other.getStartTime().getTime() == getStartTime().getTime()
					&& other.getEndTime() != null && other.getEndTime().getTime() == getEndTime().getTime()
					&& other.getEarliestExpiration() != null && other.getEarliestExpiration().getTime() == getEarliestExpiration().getTime();
		}
		return false;
	}

	public Duration getDuration()
	{
		return duration;
	}

	public Date getEarliestExpiration()
	{
		return DateUtilities.toStartOfWeek( DateUtilities.addDays( start, 28 ) );
	}

	public Date getEndTime()
	{
		return end;
	}

	public Date getLatestExpiration()
	{
		return DateUtilities.toStartOfWeek( DateUtilities.addDays( end, 28 ) );
	}

	public Date getNextExpirationAfterDate(final Date date)
	{
		// A null date, or one on or after the earliest expiration, yields the latest expiration.
		if (date != null && date.before( getEarliestExpiration() ))
		{
			return getEarliestExpiration();
		}
		else
		{
			return getLatestExpiration();
		}
	}

	public Date getStartTime()
	{
		return start;
	}

}
