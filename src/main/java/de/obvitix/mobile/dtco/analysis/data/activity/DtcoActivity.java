/*
 * Represents one tachograph activity span: type, driving state, card slot and card state, start
 * and end times, plus an optional specific condition, country and d8 flag. Constructors and
 * setters wrap times in UTCDate, and the getters return that wrapper itself. Annotated fields map
 * to XML attributes through the Simple framework, while mergeParts and cardState carry no
 * annotation and are left out of the XML. AbstractActivityList.merge extends an instance's end
 * time and merge parts when it absorbs the entries that follow.
 */
package de.obvitix.mobile.dtco.analysis.data.activity;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.datetime.UTCDate;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.CardState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "dtcoActivity")
public class DtcoActivity implements IDtcoActivity {

	private static final long serialVersionUID = -8378293243606976679L;

	/**
	 * Optional attributes may be missing from the XML and then stay null.
	 */
	@Attribute(name = "specificCondition",required = false)
	private Byte specificConditionType = null;

	@Attribute(name = "country",required = false)
	private String countryCode = null;
	
	@Attribute(name="actType")
	private ActivityType activityType;

	@Attribute(name="state")
	private DrivingState drivingState;

	@Attribute(name="cardSlot")	
	private CardSlot cardSlot;

	/**
	 * Null until the first merge that absorbs a following entry.
	 */
	private List<DtcoActivityMergePart> mergeParts;
	
	@Attribute(name="start")
	private UTCDate startTime;
	
	@Attribute(name="end")
	private UTCDate endTime;
	
	private CardState cardState;
	
	/**
	 * Kept as Boolean so a missing attribute stays null; isD8 reads null as false.
	 */
	@Attribute(required = false)
	private Boolean d8;
	
	
	/**
	 * Leaves every field null; the other constructors and deserialization fill them.
	 */
	public DtcoActivity(){
		
	}

	public DtcoActivity(ActivityType activityType, DrivingState drivingState, CardSlot cardSlot, Date start, Date end, CardState cardState) {
		super();
		this.activityType = activityType;
		this.drivingState = drivingState;
		this.cardSlot = cardSlot;
		this.startTime = new UTCDate(start); 		
		this.endTime = new UTCDate(end);
		this.cardState = cardState;
	}
	
	public DtcoActivity(ActivityType activityType, DrivingState drivingState, CardSlot cardSlot,
			Date start, Date end, Byte specificCondition, CardState cardState) {
		this.activityType = activityType;
		this.drivingState = drivingState;
		this.cardSlot = cardSlot;
		this.startTime = new UTCDate(start); 		
		this.endTime = new UTCDate(end);
		this.specificConditionType = specificCondition;
		this.cardState = cardState;
	}
	
	/**
	 * Times pass through the setters, so they are wrapped in new UTCDate objects. Specific
	 * condition, country and merge parts are not taken over and stay null.
	 */
	public DtcoActivity(IDtcoActivity other){
		this.activityType = other.getActivityType();
		this.cardSlot = other.getCardSlot();
		this.d8 = other.isD8();
		this.drivingState = other.getDrivingState();
		this.setEndTime(other.getEndTime());
		this.setStartTime(other.getStartTime());
		this.setCardState(other.getCardState());
	}

	@Override
	public ActivityType getActivityType() {
		return activityType;
	}
	
	@Override
	public CardSlot getCardSlot() {
		return cardSlot;
	}

	@Override
	public CardState getCardState() {
		return cardState;
	}
	
	/**
	 * Shares the UTCDate objects with the copy, but setStartTime and setEndTime replace those
	 * fields rather than changing the Date, so later setter calls on either object stay separate.
	 */
	@Override
	public IDtcoActivity getClone(){
		try {
			// Object.clone is shallow, so the clone shares the date objects with this one; the
			// mergeParts list is copied. Returns null when cloning fails.
			DtcoActivity copy = (DtcoActivity) clone();
			if (mergeParts != null) {
				copy.mergeParts = new ArrayList<DtcoActivityMergePart>(mergeParts);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public String getCountryCode() {
		return countryCode;
	}

	@Override
	public DrivingState getDrivingState() {
		return drivingState;
	}

	/**
	 * Millisecond difference between end and start, for example 08:00 to 09:30 gives 5,400,000.
	 * Returns an empty Duration if either time is null.
	 */
	@Override
	public Duration getDuration() {
		if(getEndTime()!=null && getStartTime()!=null){
			return new Duration(getEndTime().getTime()-getStartTime().getTime());
		} 
		return new Duration();
	}
	
	@Override
	public Date getEndTime() {
		return endTime;
	}
	
	@Override
	public List<DtcoActivityMergePart> getMergeParts() {
		return mergeParts;
	}

	@Override
	public Byte getSpecificConditionType() {
		return specificConditionType;
	}

	@Override
	public Date getStartTime() {
		return startTime;
	}

	@Override
	public boolean isD8() {
		return ((d8==null)?false:d8);
	}

	@Override
	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}
	
	public void setCardState(CardState cardState) {
		this.cardState = cardState;
	}

	@Override
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	@Override
	public void setD8(boolean d8) {
		this.d8 = d8;
	}
	
	/**
	 * Stores a new UTCDate built from date, not the argument object.
	 */
	@Override
	public void setEndTime(Date date) {
		this.endTime = new UTCDate(date);
	}
	
	@Override
	public void setMergeParts(List<DtcoActivityMergePart> mergeParts) {
		this.mergeParts = mergeParts;
	}

	@Override
	public void setSpecificConditionType(Byte specificConditionType) {
		this.specificConditionType = specificConditionType;
	}
	
	@Override
	public void setStartTime(Date date) {
		this.startTime = new UTCDate(date); 		
	}
	
	@Override
	public String toString(){
		return toXml();
	}
	
	/**
	 * A serialization failure is returned as message text instead of being thrown.
	 */
	@Override
	public String toXml(){
		try {
			return SimpleXMLSerializer.serializeToString(this);
		} catch (Exception e) {
			return "Exception at Serialisation" + e.getMessage();
		}
	}

}
