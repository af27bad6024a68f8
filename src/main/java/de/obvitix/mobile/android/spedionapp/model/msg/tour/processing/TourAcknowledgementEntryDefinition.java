package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One acknowledgement button: its label, whether it shows its icon, and an optional workflow run
 * when it is pressed.
 */
@Root(strict = false)
public class TourAcknowledgementEntryDefinition implements Serializable {

	private static final long serialVersionUID = 5170851630950116727L;

	@Attribute(required = false)
	private String label;

	@Attribute(required = false)
	private boolean showIcon = true;

	@Attribute(required = false)
	private String workflow;

	public String getLabel() {
		return label;
	}

	public String getWorkflow() {
		return workflow;
	}

	public boolean isShowIcon() {
		return showIcon;
	}
}
