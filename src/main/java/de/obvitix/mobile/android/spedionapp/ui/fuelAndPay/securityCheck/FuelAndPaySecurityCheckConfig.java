package de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.securityCheck;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The security checks that must pass before Fuel and Pay generates a fueling token, from the
 * preference FUEL_AND_PAY_SECURITY_CHECK_CONFIG, e.g.
 * &lt;FuelAndPaySecurityChecks&gt;&lt;FmsDataCheck fmsDataTimeoutInMs="300000"/&gt;&lt;/FuelAndPaySecurityChecks&gt;.
 * An empty list means no checks; a missing preference means the FMS data check with its defaults.
 */
@Root(name = "FuelAndPaySecurityChecks", strict = false)
public class FuelAndPaySecurityCheckConfig {

	@ElementListUnion({ @ElementList(entry = "FmsDataCheck", type = FmsDataFuelAndPaySecurityCheckConfig.class, inline = true, required = false) })
	public List<AbstractFuelAndPaySecurityCheckConfig> securityCheckConfigs = new ArrayList<>();
}
