package de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Packaging management settings per place workflow, read from the preference
 * PACKAGING_MANAGEMENT_CONFIG.
 */
@Root(name = "PackagingManagementConfig", strict = false)
public class PackagingManagementConfig {

	@ElementList(entry = "PackagingManagementConfigEntry", inline = true, required = false)
	public List<PackagingManagementConfigEntry> entries;

	/**
	 * The entry for exactly this workflow (an entry without onWorkflow serves places without
	 * workflow); null when packaging management is off for it.
	 */
	public static PackagingManagementConfigEntry getConfig(ContextWrapper context, String workflowName) {
		PackagingManagementConfig config = PrefsHelper.loadXmlPref(context, "PACKAGING_MANAGEMENT_CONFIG", PackagingManagementConfig.class);
		if (config != null && config.entries != null) {
			for (PackagingManagementConfigEntry entry : config.entries) {
				if (Objects.equals(entry.onWorkflow, workflowName)) {
					return entry;
				}
			}
		}
		return null;
	}
}
