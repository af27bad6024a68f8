/*
 * Builds, once when the class loads, a fixed lookup from tell tale IDs starting at 1 to display
 * names, taken in order from a name array. The map cannot be changed afterwards.
 */
package de.obvitix.mobile.fms.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Names of the tell tale IDs of the FMS standard, so a state can be shown with its symbol's name.
 */
public class TellTaleStateId {

	/**
	 * Order matters: the name at index i belongs to ID i + 1, so inserting or reordering an entry
	 * shifts the IDs of every entry after it.
	 */
	private static final String[] NAMES = {
			"Cooling air conditioning", "High beam, main beam", "Low beam, dipped beam", "Turn signals",
			"Hazard warning", "Provision for the disabled or handicapped persons", "Parking brake",
			"Brake failure/brake system malfunction", "Hatch open", "Fuel level", "Engine coolant temperature",
			"Battery charging condition", "Engine oil", "Position lights, side lights", "Front fog light",
			"Rear fog light", "Park heating", "Engine/MIL indicator", "Service, call for maintenance",
			"Transmission fluid temperature", "Transmission failure/malfunction", "Anti-lock brake system failure",
			"Worn brake linings", "Windscreen washer fluid", "Tire failure/malfunction", "Malfunction/general failure",
			"Engine oil temperature", "Engine oil level", "Engine coolant level", "Steering fluid level",
			"Steering failure", "Height control (levelling)", "Retarder", "Engine emission system failure",
			"ESC indication", "Brake lights", "Articulation", "Stop request", "Pram request", "Bus stop brake",
			"AdBlue level", "Raising", "Lowering", "Kneeling", "Engine compartment temperature",
			"Auxiliary air pressure", "Air filter clogged", "Fuel filter differential pressure", "Seat belt", "EBS",
			"Lane departure indication", "Advanced emergency braking system", "ACC", "Trailer connected",
			"ABS trailer 1,2", "Airbag", "EBS trailer 1,2", "Tachograph indication", "ESC switched off",
			"Lane departure warning switched off" };

	/**
	 * Tell tale ID (starting at 1) to its name.
	 */
	public static final Map<Integer, String> Ids;

	static {
		final Map<Integer, String> ids = new HashMap<Integer, String>();
		for (int i = 0; i < NAMES.length; i++) {
			// Shifted by one because IDs start at 1: index 0 gives ID 1 "Cooling air conditioning"
			// and index 3 gives ID 4 "Turn signals". An ID outside 1 to NAMES.length has no entry,
			// so get returns null for it.
			ids.put(i + 1, NAMES[i]);
		}
		// Read-only wrapper over the shared static table; a put on Ids throws
		// UnsupportedOperationException.
		Ids = Collections.unmodifiableMap(ids);
	}
}
