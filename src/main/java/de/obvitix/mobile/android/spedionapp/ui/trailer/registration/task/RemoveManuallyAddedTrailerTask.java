/*
 * Frees trailer capacity for a new trailer by detaching manually added trailers that are old
 * enough. It computes the vehicle's current capacity and the new trailer's consumption from the
 * trailer management definitions. When the capacity is too small, it sorts the attached trailers
 * by their own consumption, lowest first. It then removes eligible ones through a
 * TrailerManagementController until the capacity suffices or the list is exhausted, recomputing
 * capacity after each removal. Only the NewTrailer login type is handled.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementTrailer;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.AbstractLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerLogHelper;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementController;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementDefinitionHelper;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementDefinitionsPrefLoader;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RemoveManuallyAddedTrailerTask extends AbstractLoginTask {
	/**
	 * Passed to every removeTrailerFromVehicle call, so the detachments are recorded with this
	 * source.
	 */
	private final AutomaticTrailerAttachmentSource automaticTrailerDetachmentSource;
	private TrailerManagementController trailerManagementController;

	public RemoveManuallyAddedTrailerTask(
			IBundlePublisher bundlePublisher,
			ContextWrapper context,
			AutomaticTrailerAttachmentSource automaticTrailerDetachmentSource) {
		
		this.automaticTrailerDetachmentSource = automaticTrailerDetachmentSource;
		// The controller is built from the publisher and context given here; the two middle
		// arguments are left null.
		this.trailerManagementController = new TrailerManagementController(bundlePublisher, null,null, context);
	}

	@Override
	public void doTask(LoginData loginData, ContextWrapper contextWrapper,
			IProgressUpdater progressUpdater) throws LoginException {
		String subCategoryOfObject = loginData.subCategoryOfObject;
		Vehicle resolvedVehicle = loginData.resolvedVehicle;
		if(resolvedVehicle !=null)
		{
			subCategoryOfObject = resolvedVehicle.getSubCategory();
		}
		if(subCategoryOfObject == null)
		{
			throw new LoginException("Keine SubCategory spezifiziert");
		}
		
		VehicleManagementData vehicleManagementData = VehicleManagementData.loadFromPreference(contextWrapper);
		TrailerManagementDefinitions trailerManagementDefinitions = TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(contextWrapper);
		
		if(loginData.loginType.equals(LoginData.LoginType.NewTrailer))
		{
			int trailerCapacity = TrailerManagementDefinitionHelper.calcTrailerCapacity(trailerManagementDefinitions.getVehicle(vehicleManagementData.getType()), vehicleManagementData, trailerManagementDefinitions);
			
			
			// An undefined subcategory is logged and charged a consumption of 1, so a config gap
			// still triggers a removal attempt when the capacity is 0.
			int capacityNecessaryForNewTrailer = 0;
			TrailerManagementTrailer trailer = trailerManagementDefinitions.getTrailer(subCategoryOfObject);
			if(trailer==null)
			{
				LogEx.e("Did not find a definition for trailer subcategory "+subCategoryOfObject+". Please fix config");
				capacityNecessaryForNewTrailer = 1;
			}
			else
			{
				capacityNecessaryForNewTrailer = trailer.getConsumptionOfTrailerCapacity();
			}
			
			// Nothing is removed when the capacity already covers the demand, e.g. capacity 2 and
			// consumption 1.
			if(trailerCapacity<capacityNecessaryForNewTrailer)
			{
				List<Trailer> trailers = vehicleManagementData.getTrailers();
				
				if(trailers.size()>1)
				{
					// Sorting ascending by consumption means trailers using the least capacity are
					// considered first; pairs where either type has no definition compare as equal
					// and keep their relative order.
					Collections.sort(trailers, new Comparator<Trailer>() {
						
						@Override
						public int compare(Trailer o1, Trailer o2) {
							TrailerManagementTrailer def1 = trailerManagementDefinitions.getTrailer(o1.getType());
							TrailerManagementTrailer def2 = trailerManagementDefinitions.getTrailer(o2.getType());
							if(def1!=null && def2!=null)
							{
								return Double.compare(def1.getConsumptionOfTrailerCapacity(),def2.getConsumptionOfTrailerCapacity());
							}
							return 0;
						}
					});
				}
				
				// Iterating over a copy keeps the loop valid while removeTrailerFromVehicle
				// changes the trailer list of vehicleManagementData.
				for(Trailer currTrailer:new ArrayList<>(trailers))
				{
					// The loop stops as soon as enough capacity is free, so no more trailers are
					// detached than needed in sorted order.
					if(trailerCapacity>=capacityNecessaryForNewTrailer)
					{
						break;
					}
					if(canTrailerBeRemoved(currTrailer,contextWrapper))
					{
						TrailerLogHelper.writeLog("Remove manually added Trailer " + currTrailer.getName()+" to add "+loginData.resolvedVehicle);
						this.trailerManagementController.removeTrailerFromVehicle(currTrailer, vehicleManagementData,true,automaticTrailerDetachmentSource);
						// Capacity is recalculated from the updated data instead of adding the
						// removed trailer's consumption, so the definition helper's full rules
						// apply after each removal.
						trailerCapacity = TrailerManagementDefinitionHelper.calcTrailerCapacity(trailerManagementDefinitions.getVehicle(vehicleManagementData.getType()), vehicleManagementData, trailerManagementDefinitions);
					}
				}
			}
		}
	}
	
	
	/**
	 * A trailer qualifies only if it was not logged in automatically and has been attached longer
	 * than the configured minimum age. For example, with a minimum of 3600000 and a trailer
	 * attached 7200000 earlier, 7200000 > 3600000 holds and it may be removed.
	 */
	private boolean canTrailerBeRemoved(Trailer trailer, ContextWrapper contextWrapper)
	{
		Date currentDate = new Date();
		long minOverridePeriod = TrailerManagementDefinitionsPrefLoader.getMinAgeToOverrideManuallyAddedTrailersAutomatically(contextWrapper);
		// A negative minimum age disables the rule, so no trailer ever qualifies; the comparison
		// is strict, so an age exactly equal to the minimum does not qualify either.
		boolean overridePeriodExpaired = minOverridePeriod >= 0 && currentDate.getTime()-trailer.getAttachedTimestamp().getTime()>minOverridePeriod;
		
		return !trailer.isLoggedInAutomaticly() && overridePeriodExpaired;
	}

	

	@Override
	public String getShortDescription(ContextWrapper contextWrapper)
	{
		return contextWrapper.getString(R.string.lbl_login_task_register_trailer);
	}

	@Override
	public void cancel() {
		
	}
	
	

}
