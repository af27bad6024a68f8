/*
 * Reads the GasStationResult XML answer into a list of stations, ignoring unknown elements.
 */
package de.obvitix.mobile.android.spedionapp.model.fueling;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The gas stations the fueling service found around a position.
 */
@Root(name = "GasStationResult", strict = false)
public class GasStationResult extends AbstractResult implements Serializable {

	private static final long serialVersionUID = 6608212730186614582L;

	/**
	 * Entries come from GasStation elements inside a GasStations wrapper; without that wrapper the
	 * list keeps its empty default instead of null.
	 */
	@ElementList(name = "GasStations", entry = "GasStation", required = false)
	public List<GasStation> GasStations = new ArrayList<GasStation>();
}
