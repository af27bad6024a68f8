/*
 * Watches whether tracked trailers are still detected and attaches newly detected trailer tags,
 * turning repeated misses and new tags into detach or attach changes. A constructor flag picks one
 * of two modes: trailers resolved through a login worker and stored in VehicleManagementData, or
 * legacy Actions sent to the main processing logic. loadTrailersToObserve fills trailersToObserve
 * from a cached VehicleManagementData. Each attach or detach in worker mode clears that cache, so
 * the next load rereads preferences. Subclasses report each tracked trailer as there or missing,
 * and missingTrailers counts consecutive misses until the detach threshold is passed.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.bundle.AbstractBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ConcurrentTrailerChangeException;
import de.obvitix.mobile.android.spedionapp.service.action.analyser.TrailerAttachEventCodeBasedAnalyserFunction;
import de.obvitix.mobile.android.spedionapp.service.action.analyser.TrailerDettachEventCodeBasedAnalyserFunction;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IOnTrailerLoginFinishedListener;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerLogHelper;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementController;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementDefinitionsPrefLoader;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AbstractTrailerManagementWorker;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AddTrailerByTrailerIdentificationManagementWorker;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractTrailerFilter{

    //Merkt die Anzahl, wie oft ein Trailer nicht erkannt wurde
	protected Map<String, Integer> missingTrailers = new HashMap<String, Integer>();
	
	
	/**
	 * True unless the constructor gets noTrailerManagementByFms. It chooses the worker path over
	 * the legacy Action path for attach and detach, and decides whether tags are matched against
	 * the hardware tag or the name.
	 */
	private boolean addTrailerViaGV;
	private IBundlePublisher bundlePublisher;

	/**
	 * Set only in the worker path, just before the worker runs, and cleared by both listener
	 * callbacks; subclasses read it through isCheckAndAddTrailerByIdentificationRunning.
	 */
	private boolean isCheckAndAddTrailerByIdentificationRunning = false;
	
	/**
	 * Miss threshold used by observedTrailerMissing; zero detaches on the first miss.
	 */
	abstract int getCountMissingSameDeviceToDetach();
	abstract int getCountScanningSameDeviceToAttach();
	abstract ContextWrapper getContext();
	abstract IMainProcessingLogic getMainProcessingLogic();
	abstract DataProcessingService getDataProcessingService();
	abstract AutomaticTrailerAttachmentSource getAutomaticTrailerAttachmentSource();
	
	/**
	 * Cache for loadTrailersToObserve; null means the next load reads preferences again. It is
	 * volatile so a clear or reload made on another thread is seen by the next read.
	 */
	private volatile VehicleManagementData vehicleManagementData; //Statisch halten, bis sich der
	//Lese-/Schreibzugriff ändert und neu geladen werden muss

	
	

	public AbstractTrailerFilter(boolean noTrailerManagementByFms, IBundlePublisher publisher){
		addTrailerViaGV=!noTrailerManagementByFms;
		bundlePublisher=publisher;
		
	}
	
	
	protected List<Trailer> trailersToObserve;

	
	/**
	 * Static setter the anonymous login listener uses to reset the flag on the enclosing filter.
	 */
	static void setCheckAndAddTrailerByIdentificationRunning(
			AbstractTrailerFilter trailerFilter,
			boolean isCheckAndAddTrailerByIdentificationRunningToSet) {
		trailerFilter.isCheckAndAddTrailerByIdentificationRunning=isCheckAndAddTrailerByIdentificationRunningToSet;
		
	}
	
	/**
	 * Static entry the login listener uses to reach the private addTrailer.
	 */
	static void addTrailerFromVehicle(AbstractTrailerFilter trailerFilter, Vehicle vehicle,VehicleManagementData vehicleManagementData){
		trailerFilter.addTrailer(vehicle, vehicleManagementData);
	}
	
	/**
	 * Builds a Trailer from the resolved vehicle, marked with FmsTrailerTag as source and the
	 * current time as attach time. It stores the trailer in freshly loaded preference data rather
	 * than the cache, passing the login result's data along. It then reports the attach through an
	 * event and a process bundle, where false marks an attach because the detach path passes true.
	 * The caller catches ConcurrentTrailerChangeException around this call.
	 */
	private void addTrailer(Vehicle vehicle,VehicleManagementData vehicleManagementData) {
		LogEx.v("addTrailer");
		VehicleManagementData data=VehicleManagementData.loadFromPreference(getContext());
		Trailer trailer=new Trailer();
		trailer.setType(vehicle.getSubCategory());
		trailer.setName(vehicle.getName());
		trailer.setHardwareTag(vehicle.getHardwareTag());
		trailer.setId(vehicle.getID());
		trailer.setAutomaticAttachSource(AutomaticTrailerAttachmentSource.FmsTrailerTag);
		trailer.setAttachedTimestamp(DateUtilities.getActDateTime());
		trailer.setSettings(vehicle.getSettings());
		data.addTrailer(trailer, vehicleManagementData);
		data.saveAsPreference(getContext());
		TrailerManagementController.sendEvent(false, trailer, null, getContext(),getDataProcessingService(),getAutomaticTrailerAttachmentSource());
		
		
		AbstractBundle bundle = new TrailerManagementProcessBundle(trailer, false);
		getDataProcessingService().sendProcessBundle(bundle.buildBundle());
		//Cache löschen
		this.vehicleManagementData=null;

		// Opens the trailer management screen with just this trailer only when the stored
		// definitions ask for it. FLAG_ACTIVITY_NEW_TASK is required when an activity is started
		// from a context that is not an Activity.
		if (TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(getContext()).isShowTrailerManagementOnAutomaticTrailerChange()){

			
			Intent intent = new Intent();
			intent.setClass(getContext(), TrailerManagementActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.putExtra("LOG_IN_AUTOMATIC", true);
			intent.putParcelableArrayListExtra("TRAILER_PARCELABLE", CollectionHelper.toList(trailer));
			getContext().startActivity(intent);

		}
		
	}	
	
	/**
	 * Turns a newly detected tag into an attached trailer. In worker mode the tag goes to a login
	 * worker, whose callbacks either add the trailer or log the failure, and both clear the
	 * running flag. In legacy mode an automatic attach Action carrying the tag is sent, but only
	 * when a tractor vehicle is already stored; otherwise the tag is ignored.
	 */
	protected void checkAndAddTrailerByIdentification(final String identification) {
		final String toastText="New Trailer Tag detected - " + identification;
		TrailerLogHelper.writeLog(toastText);
		LogEx.v("Try to attach Trailer :" + identification);
		final LoginData loginData = new LoginData();
		loginData.trailerIdentification = identification;
		loginData.loginType = LoginData.LoginType.NewTrailer;
		
		if (addTrailerViaGV) {
			AbstractTrailerManagementWorker worker=new AddTrailerByTrailerIdentificationManagementWorker(getContext(),new IOnTrailerLoginFinishedListener() {

			@Override
			public void loginFailed(LoginException e, AbstractTrailerManagementWorker failedWorker) {
				LogEx.e("Login Trailer Failed !!");
				TrailerLogHelper.writeLog("Trailer Tag "+identification+" resolve error -  "+
						(e!=null ? e.getMessage() : " Unknown reason"));
				
				setCheckAndAddTrailerByIdentificationRunning(AbstractTrailerFilter.this, false);
				
				
			}

				@Override
				public void onLoginFinished(Vehicle automaticTrailer, VehicleManagementData vehicleManagementData) {
					try{
						TrailerLogHelper.writeLog("Trailer Tag "+identification+" resolved to "+automaticTrailer.getName());
						addTrailerFromVehicle(AbstractTrailerFilter.this, automaticTrailer,vehicleManagementData);
						LogEx.v("Trailer attached:"+automaticTrailer.getName());
					}
					catch(ConcurrentTrailerChangeException e){
						LogEx.e(e);	
						TrailerLogHelper.writeLog(e.getMessage());
					}
					setCheckAndAddTrailerByIdentificationRunning(AbstractTrailerFilter.this, false);
			}},true,bundlePublisher,getAutomaticTrailerAttachmentSource());
			// Set before executeTask so that a callback finishing inside executeTask clears it and
			// is not overwritten afterwards.
			isCheckAndAddTrailerByIdentificationRunning=true;
			worker.executeTask(loginData, true);
		}
		else{
           if ( Vehicle.loadFromPreference(getContext()) != null){
        	   
			LogEx.v("Trailer: add trailer ohne GV:"+identification);
			
			//Tractor bereits vorhanden, Trailer über legacy
			
			Action act=new Action();
			// The analyser inspects this Action, so the TRL attribute is added before analyse
			// runs; the code it produces is then copied onto the Action before sending.
			act.addAnyAttribute("TRL", identification);
			TrailerAttachEventCodeBasedAnalyserFunction attach=new TrailerAttachEventCodeBasedAnalyserFunction(getContext());

			act.isAutomatic=true;
			attach.analyse(act);
			act.eventcode=attach.getEventCode();
			
			getMainProcessingLogic().send(act);
        	   
           }
			
			
		}
	}
	
	
	protected boolean isCheckAndAddTrailerByIdentificationRunning() {
		return isCheckAndAddTrailerByIdentificationRunning;
	}	
	

	/**
	 * In worker mode the tag is compared with the hardware tag, in legacy mode with the trailer
	 * name; a null field never matches.
	 */
	protected boolean isTrailerWithTag(Trailer trailer,String tag){
		if(addTrailerViaGV){
			return (trailer.getHardwareTag()!=null) && trailer.getHardwareTag().equals(tag);
		}
		else{
			return (trailer.getName()!=null) && trailer.getName().equals(tag);
		}

	}
	
	/**
	 * Liefert die zu überwachenden Trailer.
	 */
	protected void loadTrailersToObserve() {
		
		//Hole Anhaenger, welche per GV angemeldet wurden
		//TrailerManagementData liegt bereits gecached vor (wird bei anmelden und abmelden entsprechend gepflegt)
		if (vehicleManagementData==null){
			// Reloaded only when empty, that is on first use or after the worker path cleared it.
			vehicleManagementData=VehicleManagementData.loadFromPreference(getContext());
		}
		
		
		// Worker mode observes trailers logged in by FMS; legacy mode observes those attached
		// automatically by the legacy simple trailer management.
		if (addTrailerViaGV){
			trailersToObserve=vehicleManagementData.getTrailersLoggedInByFms();
		}
		else{
			trailersToObserve=vehicleManagementData.getTrailersLoggedInAutomaticlyByLegacySimpleTrailerManagement(getContext());
		}
	}
	
	/**
	 * A sighting resets the trailer's miss count, so a later detach needs a fresh run of
	 * consecutive misses.
	 */
	protected void observedTrailerIsThere(String trailerId){
		 if(missingTrailers.remove(trailerId)!=null){
			 LogEx.v("removeTrailer : there again");
		 }
	}
	
	/**
	 * Counts a miss and detaches once the stored count exceeds the threshold. With threshold 2,
	 * the stored count becomes 1, 2, 3 over the first three misses and the fourth miss detaches,
	 * so detaching takes threshold plus two consecutive misses. With threshold 0 the first miss
	 * detaches. Worker mode removes the trailer from stored data, reports it, clears the cache and
	 * may show the screen; legacy mode sends an automatic detach Action.
	 */
	protected void observedTrailerMissing(Trailer trailer){
		 LogEx.v("removeTrailer");
		 
		  Integer missingCount=missingTrailers.get(trailer.getName());

		  


		if( getCountMissingSameDeviceToDetach()==0 || 
				(missingCount!=null && missingCount>getCountMissingSameDeviceToDetach()) 
				){
			  
					LogEx.v("Trailer removeTrailer: remove");
					
						if (addTrailerViaGV){
							VehicleManagementData data=VehicleManagementData.loadFromPreference(getContext());
							data.removeTrailer(trailer.getName());
							data.saveAsPreference(getContext());
							TrailerManagementController.sendEvent(true, trailer, null, getContext(),getDataProcessingService(),getAutomaticTrailerAttachmentSource());
							AbstractBundle bundle = new TrailerManagementProcessBundle(trailer, true);
							getDataProcessingService().sendProcessBundle(bundle.buildBundle());
							
							//Cache löschen
							vehicleManagementData=null;
							if (TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(getContext()).isShowTrailerManagementOnAutomaticTrailerChange()){

								
								Intent intent = new Intent();
								intent.setClass(getContext(), TrailerManagementActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
								intent.putExtra("LOG_OFF_AUTOMATIC", true);
								intent.putParcelableArrayListExtra("TRAILER_PARCELABLE", CollectionHelper.toList(trailer));
								getContext().startActivity(intent);

							}
							
							
						}
						else{
							Action act=new Action();
						    TrailerDettachEventCodeBasedAnalyserFunction dettach=new TrailerDettachEventCodeBasedAnalyserFunction(getContext());
							act.addAnyAttribute("TRL", trailer.getName());
							act.isAutomatic=true;
							dettach.analyse(act);
							act.eventcode=dettach.getEventCode();
							
							
							getMainProcessingLogic().send(act);
						}
						
						// Dropped after either detach path, so a reattached trailer starts
						// counting from zero.
						missingTrailers.remove(trailer.getName());
			
	   	}
		  else{
			  LogEx.v("removeTrailer : ++");
			  
			  if ( missingCount==null){
				  missingCount=Integer.valueOf(0);
			  }
			  missingTrailers.put(trailer.getName(),missingCount+1);
		  }
		
			
		}

	



	/**
	 * Refreshes the cache right away instead of waiting for the next loadTrailersToObserve.
	 */
	public void reloadVehicleManagementData(){
		vehicleManagementData=VehicleManagementData.loadFromPreference(getContext());
		
	}
}
