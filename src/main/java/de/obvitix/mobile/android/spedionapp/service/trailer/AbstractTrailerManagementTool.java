/*
 * Attaches and detaches trailers and load carriers for the vehicle, keeping VehicleManagementData
 * in preferences in step with each change. Every change follows the same order: update the loaded
 * data, save it, send a TrailerManagementController event, then send a
 * TrailerManagementProcessBundle, with true marking a detach and false an attach. Trailers are
 * detached only after their load carriers, so each carrier gets its own event. Attaching by tag
 * first checks the stored data, then resolves the tag through a login worker and reports the
 * outcome through the caller's Runnables. The trailer management screen is opened afterwards when
 * the stored definitions enable it.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.bundle.AbstractBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.LoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ConcurrentTrailerChangeException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IOnTrailerLoginFinishedListener;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerLogHelper;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementController;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementDefinitionsPrefLoader;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AbstractTrailerManagementWorker;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AddTrailerByTrailerIdentificationManagementWorker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractTrailerManagementTool {

	/**
	 * Subclasses supply the context, services and default attach source through which every change
	 * below is saved and reported.
	 */
	protected abstract IDataProcessingServiceInterface getDataProcessingService();
	protected abstract ContextWrapper getContext();
	protected abstract IMainProcessingLogic getMainProcessingLogic();
	protected abstract AutomaticTrailerAttachmentSource getAutomaticAttachmentSource();

	
	/**
	 * A null carrier is ignored. The detach source is set on the carrier before it is removed,
	 * saved and reported, and the data is saved after every single carrier.
	 */
	private void removeLoadCarrier(LoadCarrier loadCarrierToRemove, VehicleManagementData vehicleManagementData, AutomaticTrailerAttachmentSource automaticTrailerSource) {
		if(loadCarrierToRemove!=null){
			LogEx.v("removeLoadCarrier - "+loadCarrierToRemove);
			
			loadCarrierToRemove.setAutomaticDetachSource(automaticTrailerSource);
			vehicleManagementData.removeLoadCarrierFromVehicleOrTrailer(loadCarrierToRemove.getName());
			vehicleManagementData.saveAsPreference(getContext());
			TrailerManagementController.sendEvent(true, loadCarrierToRemove, null, getContext(),getDataProcessingService(),automaticTrailerSource);
			AbstractBundle bundle = new TrailerManagementProcessBundle(loadCarrierToRemove, true);
			
		    getDataProcessingService().sendProcessBundle(bundle.buildBundle());
	
		}
	}

	/**
	 * Does nothing unless the definitions enable showing the screen on automatic changes. Null or
	 * empty lists are left out of the intent, and lists are copied into ArrayLists because
	 * putParcelableArrayListExtra takes an ArrayList.
	 */
	private void showTrailerChangeInGui(List<Trailer> trailerList,
			List<LoadCarrier> loadCarrierList, boolean logIn,
			boolean logoff) {
		
		if (TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(getContext()).isShowTrailerManagementOnAutomaticTrailerChange()){
			Intent intent = new Intent();
			intent.setClass(getContext(), TrailerManagementActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			if (logIn ){
				intent.putExtra("LOG_IN_AUTOMATIC", true);
			}
			if (logoff){
				intent.putExtra("LOG_OFF_AUTOMATIC", true);
			}
			if (trailerList != null && trailerList.size() > 0){
				intent.putParcelableArrayListExtra("TRAILER_PARCELABLE", new ArrayList<>(trailerList));
			}
			if (loadCarrierList != null && loadCarrierList.size() > 0){
				intent.putParcelableArrayListExtra("LOAD_CARRIER_PARCELABLE", new ArrayList<>(loadCarrierList));
			}
			getContext().startActivity(intent);
		}
	}

	/**
	 * Converts the resolved vehicle with the given source and adds it to freshly loaded data
	 * together with the login result's data. It then saves, reports the attach and may show the
	 * trailer on screen. The login listener catches ConcurrentTrailerChangeException around this
	 * call.
	 */
	protected void addTrailerAfterSuccessfulLogin(Vehicle automaticTrailer, VehicleManagementData vehicleManagementData, AutomaticTrailerAttachmentSource automaticTrailerSource) {
		LogEx.v("addTrailer: "+automaticTrailer.getHardwareTag());
		
		Trailer trailerToAdd = TrailerManagementController.convertToTrailer(automaticTrailer, automaticTrailerSource, null, null);
		//Trailer übertragen
		VehicleManagementData data=VehicleManagementData.loadFromPreference(getContext());
		data.addTrailer(trailerToAdd, vehicleManagementData);
		data.saveAsPreference(getContext());
		TrailerManagementController.sendEvent(false, trailerToAdd, null, getContext(),getDataProcessingService(),automaticTrailerSource);
		AbstractBundle bundle = new TrailerManagementProcessBundle(trailerToAdd, false);
	    getDataProcessingService().sendProcessBundle(bundle.buildBundle());
	    
	    showTrailerChangeInGui(Collections.singletonList(trailerToAdd), null, true, false);
	}
	

	/**
	 * A tag already in stored data runs alreadyAttached and never reaches the worker. Otherwise
	 * the worker's success adds the trailer and then runs onSuccess. Its failure runs
	 * onFailIdentificationUnknown for error code 483 and onFail for any other code. A
	 * ConcurrentTrailerChangeException while adding is only logged and runs no Runnable.
	 */
	protected void checkAndAddTrailerByIdentification(final String hardwareTag, final Runnable onSuccess, final Runnable alreadyAttached, final Runnable onFail, final Runnable onFailIdentificationUnknown, final AutomaticTrailerAttachmentSource automaticTrailerAttachmentSource) {
		VehicleManagementData dataT=VehicleManagementData.loadFromPreference(getContext());
		Trailer t = dataT.getTrailerByHardwareTag(hardwareTag);
		if (t != null){
			LogEx.v("Trailer :"+hardwareTag+" already attached.");
			alreadyAttached.run();
			return;
		}
		LogEx.v("Try to attach Trailer :" + hardwareTag);
		
		
		
		final LoginData loginData = new LoginData();
		loginData.trailerIdentification = hardwareTag;
		loginData.loginType = LoginData.LoginType.NewTrailer;
		AbstractTrailerManagementWorker worker = new AddTrailerByTrailerIdentificationManagementWorker(getContext(),new IOnTrailerLoginFinishedListener() {

				@Override
				public void onLoginFinished(Vehicle automaticTrailer, VehicleManagementData vehicleManagementData) {
					try{
						addTrailerAfterSuccessfulLogin(automaticTrailer, vehicleManagementData, automaticTrailerAttachmentSource);
						LogEx.v("Trailer attached:"+automaticTrailer.getName());
						TrailerLogHelper.writeLog("Attached Trailer by hardware Tag: "+hardwareTag);
						onSuccess.run();
					}
					catch(ConcurrentTrailerChangeException e){
						LogEx.e(e);	
						TrailerLogHelper.writeLog(e.getMessage());
					}
				}
				
				@Override
				public void loginFailed(LoginException e, AbstractTrailerManagementWorker failedWorker) {
					LogEx.e("Login Trailer Failed; ErrorCode="+e.getRestfulSimpexErrorCode(), e);	
					
					if (e.getRestfulSimpexErrorCode()==483 ){ //Identification no Trailer
						onFailIdentificationUnknown.run();
						return;
					}
					onFail.run();
					
				}},true,getDataProcessingService(),automaticTrailerAttachmentSource);
		
		worker.executeTask(loginData, true);

		
	}

	
	/**
	 * Detaches each stored load carrier one by one, each saved and reported on its own, then opens
	 * the screen once for the whole list when asked. No carriers means nothing happens.
	 */
	public void removeAllCurrentlyAttachedLoadCarriers( final boolean showChangeInGui){
		VehicleManagementData dataT=VehicleManagementData.loadFromPreference(getContext());
		List<LoadCarrier> loadCarriers = dataT.getAllLoadCarriers();
		
		if (loadCarriers != null && loadCarriers.size()>0){
				for(LoadCarrier curLoadCarrier: loadCarriers){
					removeLoadCarrier(curLoadCarrier, dataT,getAutomaticAttachmentSource());
				}
				if (showChangeInGui){
					showTrailerChangeInGui(null, loadCarriers, false, true);
				}
		}					

	}
	
	/**
	 * For each stored trailer, detaches its load carriers first and then the trailer, saving and
	 * reporting each step. All detached trailers and carriers are collected so the screen, when
	 * asked for, opens once with everything removed. A null or empty trailer list does nothing.
	 */
	public void removeAllCurrentlyAttachedTrailers( final boolean showChangeInGui){
		VehicleManagementData dataT=VehicleManagementData.loadFromPreference(getContext());
		List<Trailer> allTrailers = dataT.getTrailers();		
		if (allTrailers != null && allTrailers.size()>0){
			
			List<Trailer> trailerList = new ArrayList<Trailer>();
			List<LoadCarrier> loadCarrierList = new ArrayList<LoadCarrier>();
			
			for(Trailer curTrailer: allTrailers){
				if (curTrailer.getLoadCarriers() != null){
					// Iterates a copy because removing a carrier may change the trailer's own
					// list; the copy also keeps the carriers for the screen.
					ArrayList<LoadCarrier> trailerLoadCarrier = new ArrayList<LoadCarrier>(curTrailer.getLoadCarriers());
					for (LoadCarrier curLoadCarrier : trailerLoadCarrier){
						removeLoadCarrier(curLoadCarrier, dataT,getAutomaticAttachmentSource());
					}
					loadCarrierList.addAll(trailerLoadCarrier);
				}
				trailerList.add(curTrailer);
				// The detach source is set before the event and bundle are built from this
				// trailer.
				curTrailer.setAutomaticDetachSource(getAutomaticAttachmentSource());
				
				dataT.removeTrailer(curTrailer.getName());
				dataT.saveAsPreference(getContext());

				TrailerManagementController.sendEvent(true, curTrailer, null, getContext(), getDataProcessingService(), getAutomaticAttachmentSource());
				AbstractBundle bundle = new TrailerManagementProcessBundle(curTrailer, true);
				getDataProcessingService().sendProcessBundle(bundle.buildBundle());	  
			}				
			if (showChangeInGui){
				showTrailerChangeInGui(trailerList, loadCarrierList, false, true);
			}
			
		}					

	}	
	/**
	 * A null trailer is ignored, which makes removeTrailerByHardwareTag do nothing for unknown
	 * tags. Carriers are detached before the trailer, all through the given data object, which is
	 * saved after each step.
	 */
	protected void removeTrailer(Trailer trailerToRemove, VehicleManagementData vehicleManagementData,AutomaticTrailerAttachmentSource automaticTrailerSource, boolean showChangeInGui) {
		if(trailerToRemove!=null){
			for (LoadCarrier curLoadCarrier: trailerToRemove.getLoadCarriers()){
				removeLoadCarrier(curLoadCarrier, vehicleManagementData,automaticTrailerSource);
			}
			vehicleManagementData.removeTrailer(trailerToRemove.getName());
			vehicleManagementData.saveAsPreference(getContext());
			
			TrailerManagementController.sendEvent(true, trailerToRemove, null, getContext(), getDataProcessingService(), automaticTrailerSource);
			
			AbstractBundle bundle = new TrailerManagementProcessBundle(trailerToRemove, true);
		    getDataProcessingService().sendProcessBundle(bundle.buildBundle());
		    
		    if (showChangeInGui){
		    	showTrailerChangeInGui(Collections.singletonList(trailerToRemove), null, false, true);
		    }
			
		}
	}
	
	/**
	 * Looks up the id as a trailer first and only then as a load carrier, returning true if either
	 * was removed. showChangeInGui applies only to the trailer case, because carrier removal here
	 * never opens the screen.
	 */
	protected boolean removeTrailerOrLoadCarrierById(int id, AutomaticTrailerAttachmentSource trailerSource, boolean showChangeInGui) {
		VehicleManagementData dataT=VehicleManagementData.loadFromPreference(getContext());
		
		Trailer t = dataT.getTrailer(id);
		
		if (t != null){
			
			removeTrailer(t, dataT,trailerSource, showChangeInGui);
			return true;
		}
		else {
			LoadCarrier loadCarrier = dataT.getLoadCarrier(id);
			if (loadCarrier != null){
				removeLoadCarrier(loadCarrier, dataT,trailerSource);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An unknown tag gives a null trailer, which removeTrailer ignores. A found trailer is always
	 * passed on for display, and the screen opens when the definitions allow it.
	 */
	protected void removeTrailerByHardwareTag(String hardwareTag, AutomaticTrailerAttachmentSource trailerSource){
		VehicleManagementData dataT=VehicleManagementData.loadFromPreference(getContext());
		
		Trailer t = dataT.getTrailerByHardwareTag(hardwareTag);
		removeTrailer(t, dataT,trailerSource, true);
	}
}
