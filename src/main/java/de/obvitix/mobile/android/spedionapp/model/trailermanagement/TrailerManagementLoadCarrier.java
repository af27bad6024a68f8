/*
 * Describes one load-carrier type read from XML. Type is its only required attribute, and it is
 * both the description text and the key that the definitions' lookups and isLoadCarrierAllowed
 * match against. The capacity consumption is 0 when the attribute is absent.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import de.obvitix.mobile.android.spedionapp.ui.trailer.IAttachableToVehicle;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "TrailerManagementLoadCarrier", strict = false)
public class TrailerManagementLoadCarrier extends AbstractTrailerManagementObject implements Serializable, IAttachableToVehicle {

	private static final long serialVersionUID = 2047415861225046651L;

	@Attribute(name = "type")
	private String type;

	@Attribute(name = "consumptionOfLoadCarrierCapacity", required = false)
	private int consumptionOfLoadCarrierCapacity;

	@Attribute(name = "icon", required = false)
	private String icon;

	public String buildDescription() {
		return this.type;
	}

	public int getConsumptionOfLoadCarrierCapacity() {
		return consumptionOfLoadCarrierCapacity;
	}

	public String getIconName() {
		return this.icon;
	}

	@Override
	public String getType() {
		return type;
	}

}
