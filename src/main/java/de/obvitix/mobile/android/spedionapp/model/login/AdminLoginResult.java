/*
 * Response of an administrator login, parsed from XML on top of the shared result base. It carries
 * the administrator and login type, which are required, and optional vehicle and driver PINs.
 */
package de.obvitix.mobile.android.spedionapp.model.login;

import de.obvitix.mobile.android.spedionapp.model.data.Administrator;
import de.obvitix.mobile.android.spedionapp.model.login.singleTour.RestfulSimpexLoginType;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AdminLoginResult", strict = false)
public class AdminLoginResult extends AbstractResult {

	/**
	 * A required element, so a response without Admin fails to parse instead of producing a null
	 * administrator.
	 */
	@Element(name = "Admin", required = true)
	private Administrator administrator;

	@Element(name = "LoginType", required = true)
	private RestfulSimpexLoginType loginType;

	/**
	 * Optional: stays null when absent. The two-argument constructor also leaves both PINs null.
	 */
	@Element(name = "VehiclePIN", required = false)
	private String vehiclePin;

	@Element(name = "DriverPIN", required = false)
	private String driverPin;

	public AdminLoginResult() {}
	
	/**
	 * Builds a result without going through XML, setting only the two required values.
	 */
	public AdminLoginResult(Administrator administrator, RestfulSimpexLoginType loginType) {
		this.administrator = administrator;
		this.loginType = loginType;
	}

	public Administrator getAdministrator() {
		return administrator;
	}
	
	public RestfulSimpexLoginType getLoginType() {
		return loginType;
	}

	public String getDriverPin() {
		return driverPin;
	}

	public String getVehiclePin() {
		return vehiclePin;
	}
}
