package de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.securityCheck;

/**
 * A Fuel and Pay security check did not pass. The message is meant for the driver.
 */
public class FuelAndPaySecurityCheckException extends Exception {

	private static final long serialVersionUID = 2791349217853021657L;

	public FuelAndPaySecurityCheckException(final String message) {
		super(message);
	}

	public FuelAndPaySecurityCheckException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
