package de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.securityCheck;

/**
 * Configuration of one Fuel and Pay security check, read from the preference
 * FUEL_AND_PAY_SECURITY_CHECK_CONFIG (see {@link FuelAndPaySecurityCheckConfig}).
 */
public abstract class AbstractFuelAndPaySecurityCheckConfig {

	/**
	 * The check this configuration describes.
	 */
	public abstract IFuelAndPaySecurityCheck build();
}
