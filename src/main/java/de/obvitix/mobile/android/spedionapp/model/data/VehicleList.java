/*
 * Wraps the list of vehicles parsed from a vehiclelist XML element and offers filtering, lookups
 * and in-place sorting over it. The same class is stored under two preference keys through
 * PrefsHelper, one for all vehicles of the customer and one for trailers and load carriers, and
 * each key has its own load and save pair. Lookups and filters go through CollectionHelper with
 * predicates that read the Vehicle getters, so they inherit those getters' null handling and sub
 * category default.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.collection.IPredicate;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "vehiclelist", strict = false)
public class VehicleList extends AbstractResult implements Serializable {
	private static final long serialVersionUID = 7201826847311228512L;

	public static enum VehicleListSortType{
		Name,
		Numberplate;
	}
	
	/**
	 * Casts whatever PrefsHelper returns for the key; a stored object of another type would throw
	 * ClassCastException here.
	 */
	public static VehicleList loadAllVehiclesOfCustomerFromPreference(final ContextWrapper context) {
		final Object object = PrefsHelper.loadObject(context, "ALL_VEHICLES_OF_CUSTOMER_LOADED_IF_REQUIRED", null);

		return (VehicleList) object;
	}

	/**
	 * Same cast as above, but under the trailers and load carriers key.
	 */
	public static VehicleList loadTrailersAndLoadcarieresFromPreference(final ContextWrapper context) {
		final Object object = PrefsHelper.loadObject(context, "VEHICLE_MANAGEMENT_TRAILERS_AND_LOADCARIERS", null);

		return (VehicleList) object;
	}

	/**
	 * inline = true means vehicle elements sit directly inside vehiclelist with no wrapper
	 * element; the list starts empty so an absent list still iterates.
	 */
	@ElementList(entry = "vehicle", inline = true, required = false)
	private ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();

	/**
	 * Matches on getSubCategory, so a vehicle without a sub category is kept only if the allowed
	 * list contains Zugmaschine.
	 */
	public ArrayList<Vehicle> getAllVehiclesWithSubcategorie(final List<String> allowedSubcategories) {
		return CollectionHelper.filter(vehicles, new IPredicate<Vehicle>() {

			@Override
			public boolean apply(Vehicle item) {
				return allowedSubcategories.contains(item.getSubCategory());
			}
		});
	}

	/**
	 * Returns the first vehicle with that Id as decided by CollectionHelper.firstOrDefault.
	 */
	public Vehicle getVehicleById(final int vehicleId) {
		return CollectionHelper.firstOrDefault(vehicles, new IPredicate<Vehicle>() {
			
			@Override
			public boolean apply(Vehicle item) {
				return item.getID() == vehicleId;
			}
		});
	}

	public Vehicle getVehicleByName(final String name) {
		return CollectionHelper.firstOrDefault(vehicles, new IPredicate<Vehicle>() {

			@Override
			public boolean apply(Vehicle item) {
				return (item.getName() != null && item.getName().equals(name));
			}
		});
	}

	/**
	 * getNumberPlate maps null to an empty string, so searching for an empty string finds the
	 * first vehicle without a plate.
	 */
	public Vehicle getVehicleByNumberplate(final String numberplate) {
		return CollectionHelper.firstOrDefault(vehicles, new IPredicate<Vehicle>() {

			@Override
			public boolean apply(Vehicle item) {
				return (item.getNumberPlate() != null && item.getNumberPlate().equals(numberplate));
			}
		});
	}

	/**
	 * Returns the internal list itself, so sortBy and any changes by callers affect the same list.
	 */
	public ArrayList<Vehicle> getVehicles() {
		return vehicles;
	}

	public void saveAllVehiclesOfCustomerAsPreference(final ContextWrapper context) {
		PrefsHelper.saveObject(context, "ALL_VEHICLES_OF_CUSTOMER_LOADED_IF_REQUIRED", this);
	}

	public void saveTrailersAndLoadcarieresAsPreference(final ContextWrapper context) {
		PrefsHelper.saveObject(context, "VEHICLE_MANAGEMENT_TRAILERS_AND_LOADCARIERS", this);
	}

	public void setVehicles(final ArrayList<Vehicle> vehicles) {
		this.vehicles = vehicles;
	}
	
	/**
	 * Sorts the list in place and stably: Numberplate compares plates with name fallback, and any
	 * other type compares names. compareTo is case-sensitive, so "B 12" sorts before "a 3" because
	 * uppercase letters have lower char values.
	 */
	public void sortBy(final VehicleListSortType type, final String prefix) {
		Collections.sort(this.vehicles, (lhs, rhs) -> {

			if (type == VehicleListSortType.Numberplate) {
				return lhs.getNumberPlateWithFallbackToNameIfEmptyOrNull(prefix).compareTo(rhs.getNumberPlateWithFallbackToNameIfEmptyOrNull(prefix));
			}
			// Reached for Name and also for a null type, since only Numberplate is checked.
			return lhs.getName().compareTo(rhs.getName());
		});
	}
	
}
