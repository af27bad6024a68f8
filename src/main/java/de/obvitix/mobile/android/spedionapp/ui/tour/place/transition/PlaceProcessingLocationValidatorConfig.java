package de.obvitix.mobile.android.spedionapp.ui.tour.place.transition;

import android.content.Context;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Config of the location check: the place may only change its state within allowedRadiusInMeter,
 * judged by a position not older than maxAgeOfPosition ms and not less accurate than
 * maxInaccuracyOfPositionInMeter.
 */
@Root(name = "LocationCheck", strict = false)
public class PlaceProcessingLocationValidatorConfig extends AbstractPlaceStateTransitionCheckConfig {

	@Attribute(required = false)
	public int allowedRadiusInMeter = 500;

	@Attribute(required = false)
	public long maxAgeOfPosition = 300000;

	@Attribute(required = false)
	public float maxInaccuracyOfPositionInMeter = 100;

	/**
	 * With an old or missing position the check passes instead of failing.
	 */
	@Attribute(required = false)
	public boolean skipValidationOnOldPosition = false;

	@Attribute(required = false)
	public boolean skipValidationOnInaccuratePosition = false;

	@Override
	public IPlaceStateTransitionCheck buildCheck(Context context) {
		return new PlaceProcessingLocationValidator(context, this);
	}
}
