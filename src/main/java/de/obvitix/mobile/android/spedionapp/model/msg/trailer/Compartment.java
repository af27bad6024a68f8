package de.obvitix.mobile.android.spedionapp.model.msg.trailer;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One cooling compartment of a reefer. Fields are boxed and optional, so an element missing from
 * the XML stays null.
 */
@Root(name = "Compartment", strict = false)
public class Compartment implements Serializable {

	private static final long serialVersionUID = -7016440924826893385L;

	@Element(name = "Number", required = false)
	public Integer number;

	@Element(name = "State", required = false)
	public String state;

	@Element(name = "OperationMode", required = false)
	public String operationMode;

	@Element(name = "SetPoint", required = false)
	public Double setPoint;

	@Element(name = "SupplyAirTemperature", required = false)
	public Double supplyAirTemperature;

	@Element(name = "ReturnAirTemperature", required = false)
	public Double returnAirTemperature;
}
