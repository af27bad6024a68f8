package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.trailerTemperature;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.AbstractRequestedTourValueCheckConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.TourRequestedValuesCheckResult;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.TourValueCheckContext;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Warns when a trailer's temperature sensor differs from the temperature the tour requests by
 * more than allowedDeviation. The dialog text gets the requested and the actual temperature.
 */
@Root(strict = false)
public class TrailerTemperatureCheckConfig extends AbstractRequestedTourValueCheckConfig {

	/**
	 * Index into the tour's requested trailers; when set, only that trailer is checked.
	 */
	@Attribute(required = false)
	public Integer trailerIndexInRequestedTrailer;

	/**
	 * Attribute of place or tour (prefix TOUR. or PLACE.) holding the requested temperature.
	 */
	@Attribute(name = "tourAdditional")
	public String tourAdditionalName;

	/**
	 * Sensor 1 to 4.
	 */
	@Attribute(required = false)
	public int temperatureNr = 1;

	@Attribute(required = false)
	public double allowedDeviation = 0;

	@Override
	public TourRequestedValuesCheckResult check(TourValueCheckContext tourValueCheckContext) {
		TrailerTemperatureInfo info = tourValueCheckContext.trailerTemperatureInfo;
		if (info == null) {
			return new TourRequestedValuesCheckResult();
		}
		Object requestedValue = new TourXmlAttributeSelector(tourValueCheckContext.placeToCheck != null ? tourValueCheckContext.placeToCheck : tourValueCheckContext.tour, tourValueCheckContext.placeToCheck, tourValueCheckContext.tour).getValueByXmlAttributeName(tourAdditionalName, tourValueCheckContext.context);
		Double requested = toDouble(requestedValue);
		Double actual = getTemperature(info);
		if (requested == null || actual == null) {
			return new TourRequestedValuesCheckResult();
		}
		if (Math.abs(actual - requested) > allowedDeviation) {
			String text = MessageFormatWithQuoteEscaping.format(tourValueCheckContext.translator.translate(getDialogText()), requested, actual);
			return new TourRequestedValuesCheckResult(true, text, warningLevel == RequestedTourValueWarningLevel.STRICT);
		}
		return new TourRequestedValuesCheckResult();
	}

	private Double getTemperature(TrailerTemperatureInfo info) {
		switch (temperatureNr) {
			case 2:
				return info.Temp2;
			case 3:
				return info.Temp3;
			case 4:
				return info.Temp4;
			default:
				return info.Temp1;
		}
	}

	/**
	 * Accepts a decimal comma; anything unparsable gives null.
	 */
	private static Double toDouble(Object value) {
		if (value == null) {
			return null;
		}
		try {
			return Double.parseDouble(value.toString().trim().replace(",", "."));
		} catch (NumberFormatException e) {
			LogEx.e(e);
			return null;
		}
	}
}
