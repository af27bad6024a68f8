/*
 * Describes one vehicle type read from XML. It lists the load carriers and trailers allowed on it,
 * each with a capacity, and answers membership questions by matching type strings. Unlike the
 * trailer and load-carrier classes, even its type attribute is optional, so getType can return
 * null. Every numeric attribute is 0 when absent.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TrailerManagementVehicle", strict = false)
public class TrailerManagementVehicle implements Serializable, IHaveAllowedLoadCarriers{

	private static final long serialVersionUID = 462234681308531879L;

	@Attribute(name = "type", required = false)
	private String type;

	@Attribute(name = "loadCarriersCapacity", required = false)
	private int loadCarriersCapacity;

	@Attribute(name = "icon", required = false)
	private String icon;

	@ElementList(name = "allowedLoadCarriers", required = false)
	private List<TrailerManagementLoadCarrier> allowedLoadCarriers;

	@ElementList(name = "allowedTrailers", required = false)
	private List<TrailerManagementTrailer> allowedTrailers;

	/**
	 * Limit on attached trailers, to be set against each trailer's consumptionOfTrailerCapacity; 0
	 * when omitted.
	 */
	@Attribute(name = "trailerCapacity", required = false)
	private int trailerCapacity;

	@Override
	public List<TrailerManagementLoadCarrier> getAllowedLoadCarriers() {
		return allowedLoadCarriers;
	}

	public List<TrailerManagementTrailer> getAllowedTrailers() {
		return allowedTrailers;
	}

	public String getIconName() {
		return this.icon;
	}

	@Override
	public int getLoadCarriersCapacity() {
		return loadCarriersCapacity;
	}

	public int getTrailerCapacity() {
		return trailerCapacity;
	}

	@Override
	public String getType() {
		return type;
	}

	/**
	 * Same case-sensitive type match as in the trailer class; allowedLoadCarriers must be
	 * non-null.
	 */
	@Override
	public boolean isLoadCarrierAllowed(String loadCarrierName) {
		for (TrailerManagementLoadCarrier loadCarrier : this.allowedLoadCarriers) {
			if (loadCarrier.getType().equals(loadCarrierName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when any allowed trailer has exactly this type. Example: allowed types [A, B]
	 * and trailerName b returns false, because equals is case-sensitive. allowedTrailers must be
	 * set before the call.
	 */
	public boolean isTrailerAllowed(String trailerName) {
		for (TrailerManagementTrailer trailer : this.allowedTrailers) {
			if (trailer.getType().equals(trailerName)) {
				return true;
			}
		}
		return false;
	}

	public void setAllowedLoadCarriers(List<TrailerManagementLoadCarrier> allowedLoadCarriers) {
		this.allowedLoadCarriers = allowedLoadCarriers;
	}

	public void setAllowedTrailers(List<TrailerManagementTrailer> allowedTrailers) {
		this.allowedTrailers = allowedTrailers;
	}

	public void setLoadCarriersCapacity(int loadCarriersCapacity) {
		this.loadCarriersCapacity = loadCarriersCapacity;
	}

	public void setTrailerCapacity(int trailerCapacity) {
		this.trailerCapacity = trailerCapacity;
	}

	public void setType(String type) {
		this.type = type;
	}
}
