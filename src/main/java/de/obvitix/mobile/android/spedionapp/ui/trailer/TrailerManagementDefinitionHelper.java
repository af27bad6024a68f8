package de.obvitix.mobile.android.spedionapp.ui.trailer;

import de.obvitix.mobile.android.spedionapp.model.data.LoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AbstractTrailerManagementObject;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ActionTrailerManagementJob;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ActionTrailerManagementJobWithAttachedObject;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AttachedObjectChangeType;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.IHaveAllowedLoadCarriers;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementLoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementVehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the trailer management definitions: which trailers a vehicle and which load carriers a
 * vehicle or trailer may carry, how much capacity is left, and which actions run when something is
 * attached, detached or confirmed. Capacities are counted in the consumption units of the
 * definitions; an object whose type has no definition uses one unit.
 */
public class TrailerManagementDefinitionHelper {

	private TrailerManagementDefinitionHelper() {
	}

	/**
	 * The definition carrying load carriers for a vehicle (its vehicle type) or a trailer (its
	 * trailer type); null when there is none.
	 */
	private static IHaveAllowedLoadCarriers getCarrierDefinition(ITrailerOrVehicle carrier, TrailerManagementDefinitions definitions) {
		if (carrier == null) {
			return null;
		}
		if (carrier instanceof VehicleManagementData) {
			return definitions.getVehicle(carrier.getType());
		}
		return definitions.getTrailers() != null ? definitions.getTrailer(carrier.getType()) : null;
	}

	private static TrailerManagementTrailer getTrailerDefinition(String type, TrailerManagementDefinitions definitions) {
		return definitions.getTrailers() != null ? definitions.getTrailer(type) : null;
	}

	private static TrailerManagementLoadCarrier getLoadCarrierDefinition(String type, TrailerManagementDefinitions definitions) {
		return definitions.getLoadCarriers() != null ? definitions.getLoadCarrier(type) : null;
	}

	private static int getTrailerConsumption(String type, TrailerManagementDefinitions definitions) {
		TrailerManagementTrailer definition = getTrailerDefinition(type, definitions);
		return definition != null ? definition.getConsumptionOfTrailerCapacity() : 1;
	}

	private static int getLoadCarrierConsumption(String type, TrailerManagementDefinitions definitions) {
		TrailerManagementLoadCarrier definition = getLoadCarrierDefinition(type, definitions);
		return definition != null ? definition.getConsumptionOfLoadCarrierCapacity() : 1;
	}

	/**
	 * Trailer capacity of the vehicle type left after the attached trailers; 0 without a vehicle
	 * definition.
	 */
	public static int calcTrailerCapacity(TrailerManagementVehicle vehicleDefinition, VehicleManagementData vehicleManagementData,
			TrailerManagementDefinitions definitions) {
		if (vehicleDefinition == null) {
			return 0;
		}
		int capacity = vehicleDefinition.getTrailerCapacity();
		for (Trailer trailer : vehicleManagementData.getTrailers()) {
			capacity -= getTrailerConsumption(trailer.getType(), definitions);
		}
		return capacity;
	}

	/**
	 * Load carrier capacity of a vehicle or trailer left after the load carriers on it.
	 */
	private static int calcLoadCarrierCapacity(ITrailerOrVehicle carrier, TrailerManagementDefinitions definitions) {
		IHaveAllowedLoadCarriers definition = getCarrierDefinition(carrier, definitions);
		if (definition == null) {
			return 0;
		}
		int capacity = definition.getLoadCarriersCapacity();
		if (carrier.getLoadCarriers() != null) {
			for (LoadCarrier loadCarrier : carrier.getLoadCarriers()) {
				capacity -= getLoadCarrierConsumption(loadCarrier.getType(), definitions);
			}
		}
		return capacity;
	}

	public static List<TrailerManagementTrailer> getAllowedTrailers(VehicleManagementData vehicleManagementData, TrailerManagementDefinitions definitions) {
		TrailerManagementVehicle vehicleDefinition = definitions.getVehicle(vehicleManagementData.getType());
		if (vehicleDefinition == null || vehicleDefinition.getAllowedTrailers() == null) {
			return new ArrayList<TrailerManagementTrailer>();
		}
		return vehicleDefinition.getAllowedTrailers();
	}

	public static List<TrailerManagementLoadCarrier> getAllowedLoadCarriers(ITrailerOrVehicle carrier, TrailerManagementDefinitions definitions) {
		IHaveAllowedLoadCarriers definition = getCarrierDefinition(carrier, definitions);
		if (definition == null || definition.getAllowedLoadCarriers() == null) {
			return new ArrayList<TrailerManagementLoadCarrier>();
		}
		return definition.getAllowedLoadCarriers();
	}

	/**
	 * The vehicle or trailers that allow load carriers and have capacity left, in list order.
	 */
	public static List<ITrailerOrVehicle> getAllITrailerOrVehicleWithFreeCapacity(List<ITrailerOrVehicle> carriers, TrailerManagementDefinitions definitions) {
		List<ITrailerOrVehicle> result = new ArrayList<ITrailerOrVehicle>();
		for (ITrailerOrVehicle carrier : carriers) {
			if (!getAllowedLoadCarriers(carrier, definitions).isEmpty() && calcLoadCarrierCapacity(carrier, definitions) > 0) {
				result.add(carrier);
			}
		}
		return result;
	}

	/**
	 * Trailers can be added by hand while the definitions allow it, the vehicle allows a trailer
	 * type and capacity is left.
	 */
	public static boolean canAddTrailers(VehicleManagementData vehicleManagementData, TrailerManagementDefinitions definitions) {
		return definitions.isManualTrailerAdditionAllowed() && !getAllowedTrailers(vehicleManagementData, definitions).isEmpty()
				&& calcTrailerCapacity(definitions.getVehicle(vehicleManagementData.getType()), vehicleManagementData, definitions) > 0;
	}

	/**
	 * Load carriers can be added by hand while the definitions allow it and the vehicle or a
	 * trailer can take one.
	 */
	public static boolean canAddLoadcarriers(VehicleManagementData vehicleManagementData, TrailerManagementDefinitions definitions) {
		return definitions.isManualLoadCarrierAdditionAllowed()
				&& !getAllITrailerOrVehicleWithFreeCapacity(vehicleManagementData.getAllITrailerOrVehicle(), definitions).isEmpty();
	}

	public static boolean isAllowedToAddTrailer(VehicleManagementData vehicleManagementData, String trailerType, TrailerManagementDefinitions definitions) {
		TrailerManagementVehicle vehicleDefinition = definitions.getVehicle(vehicleManagementData.getType());
		if (vehicleDefinition == null || vehicleDefinition.getAllowedTrailers() == null || !vehicleDefinition.isTrailerAllowed(trailerType)) {
			return false;
		}
		return calcTrailerCapacity(vehicleDefinition, vehicleManagementData, definitions) >= getTrailerConsumption(trailerType, definitions);
	}

	public static boolean isAllowedToAddLoadCarrier(ITrailerOrVehicle carrier, String loadCarrierType, TrailerManagementDefinitions definitions) {
		IHaveAllowedLoadCarriers definition = getCarrierDefinition(carrier, definitions);
		if (definition == null || definition.getAllowedLoadCarriers() == null || !definition.isLoadCarrierAllowed(loadCarrierType)) {
			return false;
		}
		return calcLoadCarrierCapacity(carrier, definitions) >= getLoadCarrierConsumption(loadCarrierType, definitions);
	}

	private static AbstractTrailerManagementObject getDefinition(ILoadCarrierOrTrailer object, TrailerManagementDefinitions definitions) {
		if (object instanceof Trailer) {
			return getTrailerDefinition(object.getType(), definitions);
		}
		return getLoadCarrierDefinition(object.getType(), definitions);
	}

	private static ActionTrailerManagementJobWithAttachedObject withObject(ActionTrailerManagementJob job, ILoadCarrierOrTrailer object, AttachedObjectChangeType changeType) {
		return job != null ? new ActionTrailerManagementJobWithAttachedObject(job, object, changeType) : null;
	}

	/**
	 * The action for attaching the trailer or load carrier; null when none is configured.
	 */
	public static ActionTrailerManagementJobWithAttachedObject getActionTrailerManagementLoadJob(ILoadCarrierOrTrailer object, TrailerManagementDefinitions definitions,
			AttachedObjectChangeType changeType, boolean isAutomatic) {
		AbstractTrailerManagementObject definition = getDefinition(object, definitions);
		return definition != null ? withObject(definition.getActionTrailerManagementLoadJob(isAutomatic), object, changeType) : null;
	}

	/**
	 * The action for detaching the trailer or load carrier; null when none is configured.
	 */
	public static ActionTrailerManagementJobWithAttachedObject getActionTrailerManagementUnloadJob(ILoadCarrierOrTrailer object, TrailerManagementDefinitions definitions,
			AttachedObjectChangeType changeType, boolean isAutomatic) {
		AbstractTrailerManagementObject definition = getDefinition(object, definitions);
		return definition != null ? withObject(definition.getActionTrailerManagementUnloadJob(isAutomatic), object, changeType) : null;
	}

	/**
	 * The action run for an attached object when the driver confirms the trailer management.
	 */
	public static ActionTrailerManagementJobWithAttachedObject getActionTrailerManagementOnConfirmation(ILoadCarrierOrTrailer object, TrailerManagementDefinitions definitions,
			AttachedObjectChangeType changeType) {
		AbstractTrailerManagementObject definition = getDefinition(object, definitions);
		return definition != null ? withObject(definition.getActionTrailerManagementOnConfirmation(), object, changeType) : null;
	}
}
