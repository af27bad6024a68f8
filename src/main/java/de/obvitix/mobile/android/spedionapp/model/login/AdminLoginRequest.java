package de.obvitix.mobile.android.spedionapp.model.login;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.DeviceInfoMaintenanceCommand;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The administrator login the device posts to "adminlogin/login". The same request logs in with a
 * single-tour number and PIN instead of an administrator's login and password.
 */
@Root(name = "AdminLoginRequest", strict = false)
public class AdminLoginRequest {

	@Element(name = "DeviceSerial", required = false)
	public String deviceSerial;

	@Element(name = "TourNrOrAdminLogin", required = false)
	public String tourNrOrAdminLogin;

	@Element(name = "TourPinOrAdminPassword", required = false)
	public String tourPinOrAdminPassword;

	@Element(name = "AppTheme", required = false)
	public String appTheme;

	@Element(name = "AppVersion", required = false)
	public String appVersion;

	@Element(name = "DeviceInfo", required = false)
	public DeviceInfoMaintenanceCommand deviceInfo;

	public String toXml() throws Exception {
		return SimpleXMLSerializer.serializeToString(this);
	}
}
