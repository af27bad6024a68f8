/*
 * Describes one trailer type read from XML, keyed by its required type string, which also serves
 * as its description. It lists the load carriers it accepts and a capacity for them. It also
 * states how much of a vehicle's trailer capacity it takes up; each numeric attribute is 0 when
 * absent.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import de.obvitix.mobile.android.spedionapp.ui.trailer.IAttachableToVehicle;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TrailerManagementTrailer", strict = false)
public class TrailerManagementTrailer extends AbstractTrailerManagementObject implements Serializable, IHaveAllowedLoadCarriers, IAttachableToVehicle {

	private static final long serialVersionUID = -1218850731563635650L;

	@Attribute(name = "type")
	private String type;

	@ElementList(name = "allowedLoadCarriers", required = false)
	private List<TrailerManagementLoadCarrier> allowedLoadCarriers;

	/**
	 * Limit for load carriers on this trailer; 0 when the attribute is omitted.
	 */
	@Attribute(name = "loadCarriersCapacity", required = false)
	private int loadCarriersCapacity;

	@Attribute(name = "consumptionOfTrailerCapacity", required = false)
	private int consumptionOfTrailerCapacity;

	@Attribute(name = "icon", required = false)
	private String icon;

	public String buildDescription() {
		return this.type;
	}

	@Override
	public List<TrailerManagementLoadCarrier> getAllowedLoadCarriers() {
		return allowedLoadCarriers;
	}

	public int getConsumptionOfTrailerCapacity() {
		return consumptionOfTrailerCapacity;
	}

	public String getIconName() {
		return this.icon;
	}

	@Override
	public int getLoadCarriersCapacity() {
		return loadCarriersCapacity;
	}

	@Override
	public String getType() {
		return type;
	}

	/**
	 * Returns true when any allowed load carrier has exactly this type, comparing
	 * case-sensitively. allowedLoadCarriers is optional in the XML, yet it must be set before this
	 * method is called, because the loop dereferences it.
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

	public void setAllowedLoadCarriers(List<TrailerManagementLoadCarrier> allowedLoadCarriers) {
		this.allowedLoadCarriers = allowedLoadCarriers;
	}

	public void setLoadCarriersCapacity(int loadCarriersCapacity) {
		this.loadCarriersCapacity = loadCarriersCapacity;
	}

	public void setType(String type) {
		this.type = type;
	}
}
