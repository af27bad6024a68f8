package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One preference as key and value, e.g. in the vehicle settings and in SetPreferenceMaintenanceCommand.
 */
@Root(name = "Preference", strict = false)
public class PreferenceEntry implements Serializable {

	private static final long serialVersionUID = -6488417853313567396L;

	@Attribute(name = "key")
	public String key;

	@Attribute(name = "value", required = false)
	public String value;
}
