/*
 * Reads the list of place state transition checks from an XML preference and turns each configured
 * entry into a runnable check. Simple XML maps each known element name to its config class, and
 * loadChecks asks every config to build its own check.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.place.transition;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks run before a place changes its state, read from the preference
 * PLACE_STATE_TRANSITION_CHECKS, e.g.
 * &lt;PlaceStateTransitionChecks&gt;&lt;LocationCheck allowedRadiusInMeter="300"/&gt;&lt;/PlaceStateTransitionChecks&gt;.
 */
@Root(name = "PlaceStateTransitionChecks", strict = false)
public class PlaceStateTransitionCheckConfigList {

	/**
	 * Only LocationCheck is mapped, to PlaceProcessingLocationValidatorConfig; inline means the
	 * entries sit directly under the root element without a wrapper.
	 */
	@ElementListUnion({ @ElementList(entry = "LocationCheck", type = PlaceProcessingLocationValidatorConfig.class, inline = true, required = false) })
	public List<AbstractPlaceStateTransitionCheckConfig> checks;

	/**
	 * An unset or unreadable preference gives no checks.
	 */
	public static List<IPlaceStateTransitionCheck> loadChecks(Context context) {
		List<IPlaceStateTransitionCheck> result = new ArrayList<IPlaceStateTransitionCheck>();
		PlaceStateTransitionCheckConfigList list = PrefsHelper.loadXmlPref(context, "PLACE_STATE_TRANSITION_CHECKS", PlaceStateTransitionCheckConfigList.class);
		if (list != null && list.checks != null) {
			for (AbstractPlaceStateTransitionCheckConfig config : list.checks) {
				// Checks are built in the order they appear in the XML, each getting the same
				// context.
				result.add(config.buildCheck(context));
			}
		}
		return result;
	}
}
