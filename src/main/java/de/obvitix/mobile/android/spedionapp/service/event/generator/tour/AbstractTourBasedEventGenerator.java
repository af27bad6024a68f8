/*
 * Watches the stored tours on each timer trigger and raises or finishes events for each tour
 * place, leaving the per-place decision to subclasses. notifyByTrigger runs checkTours only while
 * the user is signed in. checkTours loads every TourMessage from tour storage and filters each
 * place by state, workflow, place matching and time window. Active places go to checkPlace;
 * inactive places that still have a tracked event are finished. The onEvent and onEventFinished
 * overrides keep a map of running TourEventInfos by id, and checkTours reads it to close events
 * whose place became inactive or whose tour left storage.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.ILogger;
import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.MsgNotInDataStorageException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.TourVersionDowngradeException;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.TourEventInfo;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.geocoding.TourGeocoder;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;
import de.obvitix.mobile.navigation.base.destination.ParcelableNavigationDestination;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Generic over a place-timer config, which supplies every filter threshold, the log and formatting
 * options, and the event timeout used below.
 */
public abstract class AbstractTourBasedEventGenerator<T extends AbstractPlaceTimerBasedEventGeneratorConfig> extends AbstractTimerBasedEventGenerator<T>
	{

		protected final ContextWrapper context;
		/**
		 * Running tour events keyed by event info id. onEvent adds entries, onEventFinished
		 * removes them, and checkTours reads them to find events that must be finished.
		 */
		private HashMap<String,TourEventInfo> currentActiveTourEventInfos = new HashMap<String,TourEventInfo>();
		private final TourGeocoder tourGeocoder;

		public AbstractTourBasedEventGenerator(T config, ContextWrapper context)
			{
				super(config);
				this.context = context;
				this.tourGeocoder = new TourGeocoder(context);
			}

		// region generate events
		protected abstract void checkPlace(Place place, TourMessage tour);

		/**
		 * Runs only when the place has neither tour nor geocoded coordinates and the config
		 * enables geocoding. Afterwards the whole tour is written back to storage so the geocoded
		 * values are kept. Storage failures are only logged, so the in-memory place keeps its
		 * result while the stored tour may not.
		 */
		protected void geocodePlaceOnDemand(final Place place, TourMessage tour)
			{
				if (place.hasNormalOrGeocodedLocation()==false && this.getConfig().isPlaceGeocodingEnabled())
					{
						writeLog(" # Geocoding required for tour "+tour.getID()+" - place "+place.getID()+" - "+place.toString());
						Stopwatch stopwatch = new Stopwatch();
						stopwatch.Start();

						// Sends the geocoder's own log lines to this generator's log.
						this.tourGeocoder.geocode(place, new ILogger()
							{
								@Override
								public void log(String msg)
									{
										writeLog(msg);
									}
							});
						stopwatch.Stop();

						writeLog(" # Geocoding finished --> CodingResult: " + place.hasGeocodedLocation() +" - Geocoded="+place.getLatitudeGeocoded()+"/"+ place.getLongitudeGeocoded() + " - Time=" + stopwatch.getElapsedMilliseconds());
						//store tour-changes
						try
							{
								DataStorageManager.getInstance().getStorage(DataType.TOUR).update(tour, DataSource.DATAPROCESSINGSERVICE);
							} catch (IOException e)
							{
								LogEx.e(e);
							} catch (MsgNotInDataStorageException e)
							{
								LogEx.e(e);
							} catch (TourVersionDowngradeException e)
							{
								LogEx.e(e);
							}
					}
			}
		// endregion

		// region prepare TourEventInfo
		protected TourEventInfo getSimpleTourEventInfo(Place place, TourMessage tour)
			{
				// Builds the event with the same id that checkTours later uses to look it up, and
				// with the config timeout. A null place gives a tour-level event without a place.
				String eventInfoId = generateEventInfoId(tour,place);
				TourEventInfo eventInfo = new TourEventInfo(eventInfoId,getConfig().getTimeout());
				eventInfo.setTour(tour);
				if(place!=null) eventInfo.setPlace(place);
				return eventInfo;
			}

		private String generateEventInfoId(TourMessage tour, Place place)
			{
				// Example: config id "A", tour "T1" and place "P3" give "A-T1 - P3". Without a
				// place the id is just "A-T1".
				String eventInfoId = this.getConfig().getId() + "-" + tour.getID();
				if(place!=null) eventInfoId += " - "+place.getID();

				return eventInfoId;
			}

		protected void addPlaceAndTourInfoToEvent(Place place, TourMessage tour, DefaultEventInfo ei)
			{
				//Tour-Info
				ei.addAdditionalValue("TourNR",tour.number);

				if(this.getConfig().getTourAdditionalToInclude()!=null)
					{
						for (String attrName : this.getConfig().getTourAdditionalToInclude())
							{
								Object value = tour.getValueByXmlAttributeName(attrName,this.context);
								// Attributes with no value are skipped, so a missing attribute
								// adds no key at all.
								if(value!=null)
								ei.addAdditionalValue(attrName, value.toString());
							}
					}

				//Place-Info
				if(place!=null)
					{
						ei.addAdditionalValue("PlaceName",place.NAME);
						ei.addAdditionalValue("PlaceStreet",place.getStreet());
						ei.addAdditionalValue("PlaceCity",place.getCity());
						ei.addAdditionalValue("PlaceZIP",place.getZIP());
						ei.addAdditionalValue("PlaceNation",place.getNation());

						if (this.getConfig().getPlaceAdditionalToInclude() != null)
							{
								for (String attrName : this.getConfig().getPlaceAdditionalToInclude())
									{
										Object value = place.getValueByXmlAttributeName(attrName,this.context);
										if(value!=null)
										ei.addAdditionalValue(attrName, value.toString());
									}
							}

						// Tour coordinates take priority. Otherwise the geocoded values are sent,
						// and PlaceGeopositionType tells the receiver which source the coordinates
						// came from.
						if(place.hasLocation())
							{
								ei.addAdditionalValue("PlaceLat", place.LAT);
								ei.addAdditionalValue("PlaceLng", place.LON);
								ei.addAdditionalValue("PlaceGeopositionType", "ViaTour");
							}
							else
							{
								ei.addAdditionalValue("PlaceLat", ""+place.getLatitudeGeocoded());
								ei.addAdditionalValue("PlaceLng", ""+place.getLongitudeGeocoded());
								ei.addAdditionalValue("PlaceGeopositionType", "ViaGeocoder");
							}

						if(place.hasOrders())
							{
								String ofi = this.getConfig().getOrderInfoFormat();
								// A null or empty order format leaves out OrderInfo completely,
								// even if the place has orders.
								if(ofi!=null && ofi.equals("")==false)
									{
										// concatenate the formatted info of all orders of the place
										StringBuilder sb= new StringBuilder();
										for(Order order : place.orderList)
											{
												sb.append(XmlValueBaseFormater.format(order, ofi, this.context));
											}
										ei.addAdditionalValue("OrderInfo",sb.toString());
									}
							}
					}
			}
		// endregion

		// region Helper Methods
		private boolean isStateOk(Place place)
			{
				// Half-open range: the start state counts, the end state does not. Example: with
				// start 10 and end 50, status 10 is active and status 50 is not.
				return (place.STATUS >= this.getConfig().getStartState() && place.STATUS < this.getConfig().getEndState());
			}

		private boolean isWorkflowOk(Place place)
			{
				// Both conditions must hold, and a null config value lifts its restriction. When a
				// workflow-name list is set, a place without a workflow name never passes.
				return (this.getConfig().getOnWorkflow() == null || (this.getConfig().getOnWorkflow() != null && this.getConfig().getOnWorkflow().equals(place.workflowName))) && //
						(this.getConfig().getOnPlaceWorkflowNames() == null || (place.workflowName != null && this.getConfig().getOnPlaceWorkflowNames().contains(place.workflowName)));
			}

		private boolean isTimeWindowOk(Place place)
			{
				// The window opens a configured number of seconds before the place begin and
				// closes a configured number after the place end. A missing date or a null setting
				// removes that side of the limit.
				long nowTime = DateUtilities.getActDateTime().getTime();

				// beginTime-restiction active?
				Date beginTime = place.getBegin();
				if(beginTime!=null && this.getConfig().getMaxDurationUntilPlaceBeginInSeconds()!=null)
					{
						// Example: begin 12:00 with 1800 seconds opens the window at 11:30, so a
						// check at 11:20 returns false.
						if(nowTime < beginTime.getTime() - this.getConfig().getMaxDurationUntilPlaceBeginInSeconds() * 1000)
							{ return false; }
					}

				// endTime-restiction active?
				Date endTime = place.getEnd();
				if(endTime!=null && this.getConfig().getMaxDurationAfterPlaceEndInSeconds()!=null)
					{
						if(nowTime > endTime.getTime() + this.getConfig().getMaxDurationAfterPlaceEndInSeconds() * 1000)
							{ return false; }
					}

				return true;
			}

		/**
		 * Same window check as isTimeWindowOk, but static and with durations given directly in
		 * milliseconds instead of read from the config.
		 */
		public static boolean isWithinTimeRestrictions(Place place, Long durationUntilBeginInMillis, Long durationAfterEndInMillis)
			{
				long nowTime = DateUtilities.getActDateTime().getTime();

				// beginTime-restiction active?
				Date beginTime = place.getBegin();
				if(beginTime!=null && durationUntilBeginInMillis!=null)
					{
						if(nowTime < beginTime.getTime() - durationUntilBeginInMillis)
							{ return false; }
					}

				// endTime-restiction active?
				Date endTime = place.getEnd();
				if(endTime!=null && durationAfterEndInMillis!=null)
					{
						if(nowTime > endTime.getTime() + durationAfterEndInMillis)
							{ return false; }
					}

				return true;
			}

		private boolean isPlaceMatchingOk(Place place)
			{
				if(this.getConfig().getPlaceMatching()==null)
					return true;

				// Without a configured matcher every place passes.
				return this.getConfig().getPlaceMatching().isMatch(place,null,this.context);
			}

		private boolean isActiveForPlace(TourMessage tour, Place place)
			{
				// The && chain stops at the first failing check. The verbose branch evaluates all
				// four checks again, so the log shows every result, not just the first failure.
				boolean active =  (isStateOk(place) && isWorkflowOk(place) && isPlaceMatchingOk(place) && isTimeWindowOk(place));
				
				if(this.getConfig().isVerboseLoggingEnabled()) // write complete log only if verbose logging is enabled
					{
						boolean isStateOk = isStateOk(place);
						boolean isWorkflowOk = isWorkflowOk(place);
						boolean isPlaceMatchingOk = isPlaceMatchingOk(place);
						boolean isTimeWindowOk = isTimeWindowOk(place);
						
						writeLog(this.getClass().getSimpleName()+" isActiveForPlace: Tour="+ tour.getID() +"|Place="+place.getID()+ " - "+place.NAME+"|isActive="+active+"|isStateOk="+isStateOk+"|isWorkflowOk="+isWorkflowOk+"|isPlaceMatchingOk="+isPlaceMatchingOk+"|isTimeWindowOk="+isTimeWindowOk);
					}
				return active;

			}

		/**
		 * Result holder for calcAirDistToPlace. airDistance is in kilometres and is -1 when there
		 * is no GPS fix.
		 */
		public class AirDistCalcResult
			{
				public double airDistance;
				public boolean hasGPSFix;

				AirDistCalcResult(double airDistance, boolean hasGPSFix)
					{
						this.hasGPSFix = hasGPSFix;
						this.airDistance = airDistance;
					}
			}


		/**
		 * Returns null when the place has no coordinates or no position is cached, so callers must
		 * tell null (unknown) apart from hasGPSFix false. Example: 2500 m gives an airDistance of
		 * 2.5.
		 */
		protected AirDistCalcResult calcAirDistToPlace(Place place)
			{
					SerializableLocation myLoc = GpsPositionCache.getInstance().getLastPosition();
					if(place.hasNormalOrGeocodedLocation() && myLoc!=null)
						{
								if(myLoc.isLocationWithGpsFix())
									{
										double airDistKM = myLoc.distanceBetweenInMeter(place.getNormalOrGeocodedLocation())/1000;
										return new AirDistCalcResult(airDistKM, true);
									}
									else
									{
										return new AirDistCalcResult(-1,false);
									}
						}
			return null;
			}

		protected boolean isSignedIn()
			{
				//check if user is signed in
				return PrefsHelper.loadBooleanPref(this.context, "SIGNEDIN");
			}

		protected boolean hasGPSFix()
			{
				SerializableLocation myLoc = GpsPositionCache.getInstance().getLastPosition();
				return (myLoc!=null && myLoc.isLocationWithGpsFix());
			}

		protected boolean IsETAMatchingToPlace(Place place, ETAInfo etaInfo)
			{
				// The ETA counts only if it has a timestamp that passes isNewerThan with 120000
				// and it refers to this place.
				if (etaInfo!=null && etaInfo.getTimestamp() != null && DateUtilities.isNewerThan(etaInfo.getTimestamp(), 120000) && isETAForPlace(etaInfo,place))
					{
						return true;
					}
				return false;
			}

		private boolean isETAForPlace(ETAInfo etaInfo, Place place)
			{
				// First compares the navigation destination description with the text form of a
				// destination built from the place. If that fails, it accepts any destination less
				// than 1000 metres from the place's coordinates.
				if(etaInfo.getDestination()!=null && etaInfo.getDestination().getDestinationDescription()!=null && etaInfo.getDestination().getDestinationDescription().equals(new ParcelableNavigationDestination(place).toString()))
					{
						LogEx.v("isETAForPlace desc equal - "+place);
						return true;
					}
					else
					{
						if (etaInfo.getDestination()!=null && place.hasNormalOrGeocodedLocation() &&  place.getNormalOrGeocodedLocation().distanceBetweenInMeter(etaInfo.getDestination().getLatitude(), etaInfo.getDestination().getLongitude()) < 1000)
						{
							LogEx.v("isETAForPlace loc equal - " + place.hasLocation() + " - " + place);
							return true;
						}
					}
				LogEx.v("isETAForPlace not equal - "+place.hasLocation()+" - "+place);
				return false;
			}

		// endregion

		//region TourStates
		/**
		 * checks the list of tours
		 * runs through all tours and all places, checks each active place
		 * and finishes the events of places that are no longer active
		 */
		protected void checkTours()
			{
				// One catch covers the whole pass, so an exception in any checkPlace aborts the
				// remaining places and also skips finishing events for removed tours.
				try
					{
						// If loading fails, the check is skipped and no tracked tour event is
						// finished.
						ArrayList<TourMessage> tours = loadTours();
						for (TourMessage tour : tours)
							{
								List<Place> placeList = tour.placeList;
								if(placeList!=null)
									{
										for(Place place : placeList)
											{
												if(isActiveForPlace(tour, place))
													{
														checkPlace(place, tour);
													}
													else
													{
														//check if there exists an open TourEventInfo for this place ==> RAUS
														String tid = generateEventInfoId(tour, place);
														TourEventInfo teiOld = this.currentActiveTourEventInfos.get(tid);
														if(teiOld!=null)
															{
																onEventFinished(teiOld);
															}
													}
											}
									}
							}

						// Runs after all places are checked, closing tracked events whose tour is
						// no longer in storage.
						finishEventsForFinishedTours(tours);
					}
				catch (Exception ex)
					{
						LogEx.e(ex);
					}
			}

		private void finishEventsForFinishedTours(ArrayList<TourMessage> tours)
			{
				try
					{
						// Selects entries whose tour id matches none of the loaded tours. These
						// are the events to finish.
						Collection<Map.Entry<String,TourEventInfo>> entries = CollectionHelper.filter(this.currentActiveTourEventInfos.entrySet(), entry ->
						{
							return (hasMatchingTour(tours, entry.getValue()) == false);
						});

						for(Map.Entry<String,TourEventInfo> entry : entries)
							{
								writeLogIfEnabled(this.getClass().getSimpleName()+": Did not find matching tour -> finish event "+entry.getKey());
								onEventFinished(entry.getValue());
							}

					} catch (Exception e)
					{
						LogEx.e(e);
					}
			}

		private boolean hasMatchingTour(List<TourMessage> tours, TourEventInfo tei)
			{
				for (TourMessage tour : tours)
					{
						// Objects.equals also handles null ids, which match each other without
						// throwing.
						if (Objects.equals(tour.getID(), tei.getTour().getID()))
							{ return true; }
					}
				return false;
			}


		// endregion

		protected abstract String getLogFileName();
		/**
		 * Every message goes to the verbose log, and it is also written to a log file only when
		 * the subclass names one.
		 */
		protected void writeLog(String logmessage)
			{
				LogEx.v("WriteLog "+logmessage);
				if(getLogFileName()!=null)
					LogFileWriter.writeLargeLog(logmessage, "/Logs/", getLogFileName());
			}

		@Override
		protected void onEvent(IEventInfo ei)
			{
				// put replaces any earlier info with the same id, so the map always holds the
				// latest state of each running event.
				if(ei instanceof TourEventInfo) //remember all running/active tourEvents including the current state
					{
						TourEventInfo tei = (TourEventInfo)ei;
						this.currentActiveTourEventInfos.put(tei.getId(), tei);
					}

				super.onEvent(ei);
			}

		@Override
		protected void onEventFinished(IEventInfo ei)
			{
				// Removes by id for any event type. For ids that are not tracked this does
				// nothing.
				this.currentActiveTourEventInfos.remove(ei.getId());

				super.onEventFinished(ei);
			}

		@Override
		public void notifyByTrigger()
			{
				if(isSignedIn())
					checkTours();
			}

		//region DB-functions

		public ArrayList<TourMessage> getTours()
			{
				// Returns an empty list instead of throwing when storage cannot be read.
				ArrayList<TourMessage> tours = new ArrayList();
				try
					 {
						 tours = loadTours();
					 } catch (IOException e)
					 {
						 LogEx.e(e);
					 }

				return tours;
			}

		/**
		 * Keeps only TourMessage instances out of all messages in tour storage, in the order
		 * storage returns them.
		 */
		private ArrayList<TourMessage> loadTours() throws IOException
			{
				ArrayList<TourMessage> tours = new ArrayList();
				for (IMessage msg : DataStorageManager.getInstance().getStorage(DataType.TOUR).getAll())
					{
						if (msg instanceof TourMessage)
							{
								tours.add((TourMessage) msg);
							}
					}
				return tours;
			}
		//endregion

	}
