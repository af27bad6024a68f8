/*
 * Builds activity lists for tests from a short text form, with entries separated by ';' and fields
 * by ','. Two fields (type,duration) start where the previous entry ended, and three fields
 * (type,start,duration) take a start parsed by DateUtilities.toUTCDate. Type letters R, D, W and A
 * map to activity types. Durations are '+', a number, then m or h. Entries built from text are
 * single-driver activities in the driver slot with the card inserted, and malformed input raises
 * NullPointerException with a message.
 */
package de.obvitix.mobile.dtco.analysis.data.activity;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.CardState;

import java.util.ArrayList;
import java.util.Date;

public class TestDtcoActivityList extends AbstractActivityList {


	private static final long serialVersionUID = 2878947126215058757L;


	public TestDtcoActivityList() {
		super();

		setList(new ArrayList<IDtcoActivity>());		
	}


	private Date calculateEndTime(Date startTime, String duration) {

		if(duration ==null || duration.equals("")){
			throw new NullPointerException("duration not defined");
		}

		if(!duration.startsWith("+")){
			throw new NullPointerException("duration not corret defined");			
		}
		
		Date endDate = new Date(startTime.getTime());
		// Drops the leading '+' and the trailing unit letter. "+1.5h" parses 1.5 and adds
		// 5,400,000 ms, while "+30m" adds 1,800,000 ms.
		double d =  Double.parseDouble(duration.substring(1,duration.length()-1));

		// prüfen min and h
		if(duration.endsWith("m")){
			long k = (long) (d*60*1000);
			endDate = DateUtilities.add(endDate, k);
			return endDate;			
		} else
			if(duration.endsWith("h")){
				long k = (long) (d*60*60*1000);
				endDate = DateUtilities.add(endDate, k);
				return endDate;			
			} 
		
		throw new NullPointerException("Duration "+duration+" not correct defined");
	}


	private ActivityType getActivtyType(String type) {		
		if(type.equals("R")){
			return ActivityType.BreakRest;
		} else
			if(type.equals("D")){
				return ActivityType.Driving;
			} else
				if(type.equals("W")){
					return ActivityType.Work;
				} else
					if(type.equals("A")){
						return ActivityType.Availablility;
					} else {
						throw new NullPointerException("ActivityType String "+type+" not defined");			
					}
	}


	/**
	 * "D,+4.5h" chains onto the previous end, and a three-field token adds an explicit start in
	 * the middle.
	 */
	public void add(String input) {
		String[] r = input.split(",");

		if(r.length==2){
			add(r[0],null,r[1],false,CardSlot.Driver,CardState.Inserted);
		} else 
			if(r.length==3){
				add(r[0],r[1],r[2],false,CardSlot.Driver,CardState.Inserted);
			} else {
				throw new NullPointerException("nr of tokens not correct");			
			}
	}

	public void addList(String inputString) {					
		String[] tokens = inputString.split(";");

		for(String token : tokens){
			add(token);
		}			
	}

	public void addWithStartDate(String type, Date sdate, String duration, boolean withCoDriver, CardSlot cardSlot, CardState cardState){

		Date endDate = calculateEndTime(sdate,duration);

		IDtcoActivity aa = null;

		if(withCoDriver){
			aa = new DtcoActivity(getActivtyType(type),DrivingState.Crew,cardSlot,sdate,endDate,cardState);
		} else {
			aa = new DtcoActivity(getActivtyType(type),DrivingState.Single,cardSlot,sdate,endDate,cardState);
		}

		getList().add(aa);
	}

	/**
	 * Goes through AbstractActivityList.clone, so every entry is copied. Returns null if cloning
	 * fails.
	 */
	@Override
	public IDtcoActivityList getClone() {
		try {
			return (IDtcoActivityList) clone();
		} catch (CloneNotSupportedException e) {
		}
		return null;
	}
	
	public TestDtcoActivityList(String inputString) {
		super();
		setList(new ArrayList<IDtcoActivity>());
		addList(inputString);

	}

	public void add(String type, String sdState,String duration,boolean withCoDriver, CardSlot cardSlot, CardState cardState){

		Date startDate = null; 

		// Without a start, the entry begins at the last entry's end, so the list must already hold
		// at least one entry.
		if(sdState==null){
			startDate = getList().get(getList().size()-1).getEndTime();
		} else {
			startDate = DateUtilities.toUTCDate(sdState);
		}

		addWithStartDate(type, startDate, duration,withCoDriver,cardSlot,cardState);
	}

}
