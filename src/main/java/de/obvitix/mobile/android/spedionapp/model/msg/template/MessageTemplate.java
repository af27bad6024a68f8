package de.obvitix.mobile.android.spedionapp.model.msg.template;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One text message template: its number (sent with the message as MTN) and its text, which is
 * translated before it is shown.
 */
@Root(name = "messagetemplate", strict = false)
public class MessageTemplate {

	@Attribute(name = "number", required = false)
	public String messageTemplateNumber;

	@Attribute(name = "label", required = false)
	public String messageLabel;
}
