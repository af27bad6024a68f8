/*
 * Holds a list of tachograph activities and reshapes it: merge collapses neighbouring entries that
 * a merge algorithm accepts into the earlier one, removeOldActivities trims entries by end time
 * relative to the last one, and the other helpers total durations or build day boundaries. The
 * list is created lazily by add or supplied by setList, so most readers guard against null.
 * Merging changes the kept activity objects in place and records the absorbed pieces as
 * DtcoActivityMergePart entries. clone copies each activity through getClone, so the copy's list
 * holds separate activity objects.
 */
package de.obvitix.mobile.dtco.analysis.data.activity;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.ActivityDailyRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public abstract class AbstractActivityList implements IDtcoActivityList  {

	private static final long serialVersionUID = -7062455376364370339L;

	/**
	 * Each entry is written as a DtcoActivity element, and reading the XML back builds
	 * DtcoActivity instances.
	 */
	@ElementList(type = DtcoActivity.class, entry = "DtcoActivity")
	private List<IDtcoActivity> activityList;

	@Override
	public void add(IDtcoActivity activity) {
		if (activityList == null) {
			activityList = new ArrayList<>();
		}
		activityList.add(activity);
	}

	/**
	 * Works on a clone, so the caller's Calendar is left unchanged.
	 */
	public Calendar addDays(Calendar date, int nrDays) {
		Calendar result = (Calendar) date.clone();
		if(nrDays!=0){
			result.add(Calendar.DAY_OF_MONTH, nrDays);
		}
		return result;
	}

	public Date addMinutes(Calendar result, int nrMinutes) {
		Calendar cl = (Calendar) result.clone();
		if(nrMinutes!=0){
			cl.add(Calendar.MINUTE, nrMinutes);
		}
		return cl.getTime();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		AbstractActivityList result = (AbstractActivityList) super.clone();
		
		if(activityList!=null){
			result.activityList = new ArrayList<>();
			for(IDtcoActivity a : activityList){
				result.activityList.add(a.getClone());
			}
		}

		return result;
	}

	/**
	 * Only the activity type changes; the driving state stays Unknown.
	 */
	public void detectAndFixUnkownDrivingState() {
		for(IDtcoActivity a : activityList){
			if(a.getDrivingState()==DrivingState.Unknown){
				a.setActivityType(ActivityType.BreakRest);
			}
		}		
	}

	/**
	 * Midnight at the start of the next day, in the time zone of the given calendar; a start at
	 * 14:30 gives 00:00 of the following day.
	 */
	public Date getDefaultEndTimeOfEntry(Calendar startData) {
		Calendar end = (Calendar)startData.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);
		end.set(Calendar.HOUR_OF_DAY,0);
		end.set(Calendar.MINUTE,0);
		end.set(Calendar.SECOND,0);
		end.set(Calendar.MILLISECOND,0);

		return end.getTime();
	}

	/**
	 * Midnight at the start of the record's day in UTC, because the time zone is set before the
	 * date and the fields are cleared.
	 */
	public Calendar getDefaultStartTimeOfEntry(ActivityDailyRecord dailyRecord) {
		Calendar cl = Calendar.getInstance();
		cl.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		cl.setTime(dailyRecord.activityRecordDate);
		cl.set(Calendar.HOUR_OF_DAY,0);
		cl.set(Calendar.MINUTE,0);
		cl.set(Calendar.SECOND,0);
		cl.set(Calendar.MILLISECOND,0);

		return cl;
	}
	
	
	/**
	 * Returns null when the list is null or empty.
	 */
	@Override
	public IDtcoActivity getLast() {
		if(getList()!=null && getList().size()>0){
			return getList().get(getList().size()-1);	
		}
		return null;
	}

	@Override
	public List<IDtcoActivity> getList() {
		return activityList;
	}

	/**
	 * Returns a zero Duration when the list is null or no entry has the type.
	 */
	@Override
	public Duration getTotalDurationForActivityType(ActivityType type) {
		Duration result = new Duration();

		if(activityList!=null){
			for(IDtcoActivity a : activityList){
				if(a.getActivityType()==type){
					result.addDuration(a.getDuration());
				}
			}
		}
		
		return result;
	}

	@Override
	public void merge() {
		merge(new DefaultDTOActivtyMergeAlgo());
	}

	@Override
	public void mergeFull() {
		merge(new FullDTOActivtyMergeAlgo());
	}

	public void removeOldActivities(Duration duration) {
		// removes all activities that ended more than the given duration before the end of the last activity
		if(activityList!=null && activityList.size()>0){
			// The cutoff comes from the entry in the last position, not the latest end time. If
			// the last entry ends at 20:00 and the duration is 24 h, entries ending before 20:00
			// of the previous day are dropped, and an entry ending exactly at the cutoff stays.
			long dateFrom = DateUtilities.sub(getLast().getEndTime(), duration).getTime();
			
			Iterator<IDtcoActivity> it = activityList.iterator();
			while(it.hasNext()){
				IDtcoActivity a = it.next();
				if(a.getEndTime().getTime()<dateFrom){
					it.remove();				
				}
			}
		}		
	}

	public void setList(List<IDtcoActivity> list) {
		this.activityList = list;		
	}

	@Override
	public String toString(){
		return toXml();
	}
	
	/**
	 * A serialization failure comes back as message text instead of an exception.
	 */
	@Override
	public String toXml(){
		try {
			return SimpleXMLSerializer.serializeToString(this);
		} catch (Exception e) {
			return "Exception at Serialisation" + e.getMessage();
		}
	}
	
	@Override
	public void merge(IDtcoActivtityMergeAlgo algo){
		//merging activities
		if(activityList!=null){
			List<IDtcoActivity> mergedDtcoActivityList = new ArrayList<IDtcoActivity>();
			
			for(IDtcoActivity a : activityList){
				//add the first entry
				if(mergedDtcoActivityList.size()==0){
					mergedDtcoActivityList.add(a);
				} else {
					//get the last entry
					IDtcoActivity last = mergedDtcoActivityList.get(mergedDtcoActivityList.size()-1);

					// When the algorithm accepts a after the kept entry last, last absorbs it. Its
					// part list is started first with a part for its own unextended span, so this
					// must come before setEndTime. A non-null condition or country from a
					// overwrites last's. Example: R 08:00–09:00 followed by an accepted R
					// 09:00–10:00 becomes one entry 08:00–10:00 with two parts.
					if(algo.isMergePossible(a,last)){
						if(last.getMergeParts()==null){
							List<DtcoActivityMergePart> mergeParts = new ArrayList<>();
							mergeParts.add(new DtcoActivityMergePart(last));
							last.setMergeParts(mergeParts);
						}
						last.getMergeParts().add(new DtcoActivityMergePart(a));
						last.setEndTime(a.getEndTime());
						
						if(a.getSpecificConditionType()!=null){
							last.setSpecificConditionType(a.getSpecificConditionType());
						}
						
						if(a.getCountryCode()!=null){
							last.setCountryCode(a.getCountryCode());							
						}
						
						
						
					}  else {
						mergedDtcoActivityList.add(a);					
					}				
				}
			}

			// Absorbed entries disappear from the list, while the kept ones are the same objects,
			// now with extended end times.
			activityList = mergedDtcoActivityList;
		}		
	}

}
