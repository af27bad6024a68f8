package de.obvitix.mobile.android.spedionapp.model.ui;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Whether the device control screens ask for a password in secure mode, and which. Without a
 * password of its own the PIN derived from the date is asked.
 */
@Root(name = "DeviceControlPasswordSetting", strict = false)
public class DeviceControlPasswordSetting {

	@Attribute(name = "isPasswordProtected", required = false)
	private boolean isPasswordProtected = true;

	@Attribute(name = "customPassword", required = false)
	private String customPassword;

	public boolean isPasswordProtected() {
		return isPasswordProtected;
	}

	public String getCustomPassword() {
		return customPassword;
	}
}
