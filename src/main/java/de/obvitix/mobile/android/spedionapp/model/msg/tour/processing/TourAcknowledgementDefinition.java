/*
 * Holds the deserialized acknowledgement setup for a tour: optional positive and negative button
 * definitions, plus the title and text of a warning shown when no acknowledgement was given. All
 * of these are exposed through read-only getters.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Buttons offered to acknowledge a new or updated tour; a missing button is not shown.
 */
@Root(strict = false)
public class TourAcknowledgementDefinition implements Serializable {

	/**
	 * Fixed, so Java serialization matches instances written with the same class layout.
	 */
	private static final long serialVersionUID = -8120553385710432906L;

	@Element(name = "PositiveAckDefinition", required = false)
	private TourAcknowledgementEntryDefinition positiveAckDefinition;

	@Element(name = "NegativeAckDefinition", required = false)
	private TourAcknowledgementEntryDefinition negativeAckDefinition;

	/**
	 * Both warning strings are optional and stay null when they are absent in the XML.
	 */
	@Attribute(required = false)
	private String warningIfAckNotDoneTitle;

	@Attribute(required = false)
	private String warningIfAckNotDoneDesc;

	public TourAcknowledgementEntryDefinition getNegativeAckDefinition() {
		return negativeAckDefinition;
	}

	public TourAcknowledgementEntryDefinition getPositiveAckDefinition() {
		return positiveAckDefinition;
	}

	public String getWarningIfAckNotDoneDesc() {
		return warningIfAckNotDoneDesc;
	}

	public String getWarningIfAckNotDoneTitle() {
		return warningIfAckNotDoneTitle;
	}
}
