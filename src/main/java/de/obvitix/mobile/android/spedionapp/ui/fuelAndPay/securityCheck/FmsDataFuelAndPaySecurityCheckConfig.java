package de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.securityCheck;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Configuration of the FMS data check: the FMS data must not be older than
 * {@link #fmsDataTimeoutInMs} (default 10 minutes), e.g. &lt;FmsDataCheck fmsDataTimeoutInMs="300000"/&gt;.
 */
@Root(name = "FmsDataCheck", strict = false)
public class FmsDataFuelAndPaySecurityCheckConfig extends AbstractFuelAndPaySecurityCheckConfig {

	public static final long DEFAULT_FMS_DATA_TIMEOUT_IN_MS = 10 * 60 * 1000L;

	@Attribute(required = false)
	public long fmsDataTimeoutInMs = DEFAULT_FMS_DATA_TIMEOUT_IN_MS;

	@Override
	public IFuelAndPaySecurityCheck build() {
		return new FmsDataFuelAndPaySecurityCheck(this);
	}

	@Override
	public String toString() {
		return "FmsDataFuelAndPaySecurityCheckConfig [fmsDataTimeoutInMs=" + fmsDataTimeoutInMs + "]";
	}
}
